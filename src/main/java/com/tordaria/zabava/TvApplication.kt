/*
 * Sets up logging, stored preferences and the app-wide component at startup, then starts one
 * background service discovery whose result is only logged.
 */
package com.tordaria.zabava

import com.tordaria.zabava.dagger.DaggerTvComponent
import com.tordaria.zabava.dagger.TvComponent
import com.tordaria.zabava.utils.CorePreferences
import com.tordaria.zabava.utils.InjectHelper
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class TvApplication : CoreApplication() {
    private var tvComponent: TvComponent? = null

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        InjectHelper.preferences = CorePreferences.get(this)
        initComponents()
        // Runs on an io thread; the disposable is dropped, so the call is never cancelled and
        // failures only reach the log.
        tvComponent().sessionInteractor().discoverServices().subscribeOn(Schedulers.io())
            .subscribe({ Timber.d("Services discovered") }, Timber::e)
    }

    /** Creates the components once; the search provider calls it before onCreate has run. */
    fun initComponents() {
        // A second call keeps the first component, so every caller shares one graph.
        if (tvComponent == null) tvComponent = DaggerTvComponent.factory().create(this)
    }

    /**
     * Throws if initComponents has not run yet.
     */
    fun tvComponent() = tvComponent!!

    override fun coreComponent() = tvComponent()
}
