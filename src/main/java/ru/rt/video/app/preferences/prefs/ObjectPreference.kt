/*
 * Stores one value per key as Gson JSON text; Preference casts reads to its own type.
 */
package ru.rt.video.app.preferences.prefs

import android.content.SharedPreferences
import com.google.gson.Gson

open class ObjectPreference(private val prefs: SharedPreferences, private val key: String, private val gson: Gson, private val type: Class<*>) {
    /**
     * True whenever the key exists, even after set(null), which stores Gson's text for null while
     * get returns null.
     */
    fun isSet() = prefs.contains(key)

    fun set(value: Any?) = prefs.edit().putString(key, gson.toJson(value)).apply()

    open fun get(): Any? = prefs.getString(key, null)?.let { gson.fromJson(it, type) }
}

class Preference<T>(prefs: SharedPreferences, key: String, gson: Gson, type: Class<T>) : ObjectPreference(prefs, key, gson, type) {
    /**
     * The cast is unchecked under erasure, so a wrong type fails only where the caller uses the
     * value.
     */
    @Suppress("UNCHECKED_CAST")
    override fun get() = super.get() as T
}
