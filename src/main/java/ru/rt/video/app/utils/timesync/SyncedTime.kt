/*
 * A server-adjusted clock and date formatting helpers.
 */
package ru.rt.video.app.utils.timesync

import android.content.Context
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

/** The server's clock, as the device clock plus the offset found at discovery. */
object SyncedTime {
    /**
     * Zero until sync runs, so get matches the device clock.
     */
    private var offset = 0L

    /**
     * A server time of 1000500 against a device time of 1000000 gives offset 500; get then adds
     * 500 to the device clock.
     */
    fun sync(serverTime: Long) {
        offset = serverTime - System.currentTimeMillis()
    }

    fun get() = System.currentTimeMillis() + offset
}

/**
 * Creates a new formatter on each call, in the default locale.
 */
fun formatDate(date: Date, pattern: String): String = SimpleDateFormat(pattern).format(date)

fun Date.formatDate(context: Context, format: String): String? = SimpleDateFormat(format, context.resources.configuration.locales[0]).format(this)

fun Date.formatWith(format: DateFormat): String = format.format(this)
