/*
 * Keeps app state in two private SharedPreferences files. CorePreferences holds Gson-encoded
 * values in the core file. TvPreferences stores the last screen's Intent in the tv file as Base64
 * text of its parcel bytes. InjectHelper reports whether injection can start.
 */
package com.tordaria.zabava.utils

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.util.Base64
import com.google.gson.Gson
import javax.inject.Inject
import com.tordaria.zabava.push.qa.QaPushMessage
import ru.rt.video.app.networkdata.data.DiscoverServicesResponse
import ru.rt.video.app.preferences.prefs.Preference

class CorePreferences(context: Context, gson: Gson) {
    private val prefs = context.getSharedPreferences("core", Context.MODE_PRIVATE)
    val discoverServicesResponse = Preference(prefs, "discover_services_response", gson, DiscoverServicesResponse::class.java)
    val lastPushMessage = Preference(prefs, "last_push_message", gson, QaPushMessage::class.java)
    val sessionId = Preference(prefs, "session_id", gson, String::class.java)

    companion object {
        // Builds its own Gson, for callers outside the object graph such as the tests.
        fun get(context: Context) = CorePreferences(context, Gson())
    }
}

class TvPreferences @Inject constructor(context: Context) {
    private val prefs = context.getSharedPreferences("tv", Context.MODE_PRIVATE)

    /**
     * SharedPreferences cannot hold bytes, so the parcel is marshalled and Base64-encoded; the
     * Intent's extras must be parcelable or serializable to survive.
     */
    fun setLastScreenIntent(intent: Intent) = with(Parcel.obtain()) {
        intent.writeToParcel(this, 0)
        prefs.edit().putString("last_screen_intent", Base64.encodeToString(marshall(), 0)).apply()
        recycle()
    }

    /**
     * Null when nothing was stored.
     */
    fun getLastScreenIntent(): Intent? = prefs.getString("last_screen_intent", null)?.let {
        val bytes = Base64.decode(it, 0)
        with(Parcel.obtain()) {
            unmarshall(bytes, 0, bytes.size)
            // unmarshall leaves the position at the end, so it is rewound before the Intent is
            // read.
            setDataPosition(0)
            Intent.CREATOR.createFromParcel(this).also { recycle() }
        }
    }
}

/** The object graph needs the discovered services, so injection waits for them. */
object InjectHelper {
    /**
     * Must be assigned before isInjectionPossible is called, or the lateinit access throws.
     */
    lateinit var preferences: CorePreferences

    fun isInjectionPossible() = preferences.discoverServicesResponse.isSet()
}
