/*
 * Calls the session endpoints and saves what they return.
 */
package com.tordaria.zabava.interactors.auth

import com.tordaria.zabava.utils.CorePreferences
import javax.inject.Inject
import ru.rt.video.app.api.IRemoteApi
import ru.rt.video.app.utils.timesync.SyncedTime

class SessionInteractor @Inject constructor(private val api: IRemoteApi, private val preferences: CorePreferences) {
    /**
     * doOnSuccess runs before subscribers get the response, so the clock and the saved response
     * are updated by then; on error nothing is stored.
     */
    fun discoverServices() = api.discoverServices().doOnSuccess {
        SyncedTime.sync(it.serverTime)
        preferences.discoverServicesResponse.set(it)
    }

    fun signIn() = api.login().doOnSuccess { preferences.sessionId.set(it.sessionId) }
}
