/*
 * Passes each broadcast intent it receives straight to the constructor-supplied popupFactory's
 * showPopup, ignoring the context.
 */
package com.tordaria.zabava.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class PushNotificationReceiver( private val popupFactory: PopupFactory) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        popupFactory.showPopup(intent)
    }
}
