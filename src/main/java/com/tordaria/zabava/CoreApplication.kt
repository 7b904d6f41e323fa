/*
 * Lets code that knows only this base type reach the app's TvComponent.
 */
package com.tordaria.zabava

import android.app.Application
import com.tordaria.zabava.dagger.TvComponent

abstract class CoreApplication : Application() {
    abstract fun coreComponent(): TvComponent
}
