/*
 * Reports app exits to the analytics endpoint and declares a lifecycle observer that holds the
 * analytics and translation managers.
 */
package ru.rt.video.app.analytic

import androidx.lifecycle.LifecycleObserver
import com.tordaria.zabava.ui.tvcard.TranslationManager
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import ru.rt.video.app.analytic.events.AnalyticExitTypes
import ru.rt.video.app.api.IRemoteApi
import timber.log.Timber

class AnalyticManager @Inject constructor(private val api: IRemoteApi) {
    fun sendAppExitEvent(type: AnalyticExitTypes) {
        // Sends the name app_exit and the exit type's name on the io scheduler without waiting;
        // failures are only logged through Timber.
        api.sendEvent(mapOf("name" to "app_exit", "value" to type.name)).subscribeOn(Schedulers.io()).subscribe({}, Timber::e)
    }
}

class AppLifecycleObserver @Inject constructor(val analyticManager: AnalyticManager, val translationManager: TranslationManager) : LifecycleObserver
