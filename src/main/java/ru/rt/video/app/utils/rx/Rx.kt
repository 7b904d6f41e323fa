/*
 * Puts scheduler choice behind an abstraction so tests can supply their own. applySchedulers runs
 * work on io and delivers results on the main thread.
 */
package ru.rt.video.app.utils.rx

import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class RxSchedulersAbs {
    abstract fun io(): Scheduler
    abstract fun mainThread(): Scheduler
}

class RxSchedulers : RxSchedulersAbs() {
    override fun io() = Schedulers.io()
    override fun mainThread() = AndroidSchedulers.mainThread()
}

fun <T> Single<T>.applySchedulers(schedulers: RxSchedulersAbs): Single<T> = subscribeOn(schedulers.io()).observeOn(schedulers.mainThread())

/**
 * Same as applySchedulers.
 */
fun <T> Single<T>.ioToMain(schedulers: RxSchedulersAbs) = applySchedulers(schedulers)
