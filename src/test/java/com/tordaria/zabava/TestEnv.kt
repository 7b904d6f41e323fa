package com.tordaria.zabava

import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import ru.rt.video.app.api.stub.ApiStub

/** The API stand-in the app is pointed at before it is created; Rx work runs on the test thread. */
object TestEnv {
    val api = ApiStub()

    init {
        System.setProperty("api.url", api.start())
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }
}
