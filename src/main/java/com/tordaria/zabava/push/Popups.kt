/*
 * Push messages travel as intent extras under these keys, and PopupFactory turns such an intent
 * into a dialog over the given activity.
 */
package com.tordaria.zabava.push

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent

object NotificationExtras {
    const val FROM_NOTIFICATION = "extra_from_notification"
    const val TITLE = "extra_push_title"
    const val TEXT = "extra_push_text"

    /**
     * False when the extra is absent.
     */
    fun isFromNotification(intent: Intent) = intent.getBooleanExtra(FROM_NOTIFICATION, false)
}

class PopupFactory(private val activity: Activity) {
    fun showPopup(intent: Intent) {
        // A null listener on the OK button still dismisses the dialog.
        AlertDialog.Builder(activity)
            .setTitle(intent.getStringExtra(NotificationExtras.TITLE))
            .setMessage(intent.getStringExtra(NotificationExtras.TEXT))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
