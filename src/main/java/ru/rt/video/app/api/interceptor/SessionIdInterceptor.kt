/*
 * Adds the stored session id as the X-Session-Id header to every outgoing request.
 */
package ru.rt.video.app.api.interceptor

import com.tordaria.zabava.utils.CorePreferences
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

class SessionIdInterceptor @Inject constructor(private val preferences: CorePreferences) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Without a stored id the request goes out unchanged.
        val sessionId = preferences.sessionId.get() ?: return chain.proceed(chain.request())
        return chain.proceed(chain.request().newBuilder().header(HEADER, sessionId).build())
    }

    companion object {
        const val HEADER = "X-Session-Id"
    }
}
