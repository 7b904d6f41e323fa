package com.tordaria.zabava

import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Before
import org.junit.BeforeClass
import ru.rt.video.app.api.stub.ApiStub

/** Points the app at the API stand-in before it is created; Rx work runs on the test thread. */
abstract class AppTest {
    companion object {
        val api = ApiStub()

        init {
            System.setProperty("api.url", api.start())
            RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
            RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        }

        @BeforeClass
        @JvmStatic
        fun startApi() = Unit
    }

    @Before
    fun loadCatalogue() = api.load(CATALOGUE)
}
