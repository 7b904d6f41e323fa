package com.tordaria.zabava

import android.app.Application
import com.tordaria.zabava.dagger.CoreComponent

abstract class CoreApplication : Application() {
    abstract fun coreComponent(): CoreComponent
}
