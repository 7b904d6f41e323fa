/*
 * Common base for screens: it injects fields before super.onCreate, listens for in-app push
 * broadcasts only while resumed, and saves the intent of any screen paused without finishing.
 */
package com.tordaria.zabava.ui.common

import android.content.IntentFilter
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.tordaria.zabava.TvApplication
import com.tordaria.zabava.push.PopupFactory
import com.tordaria.zabava.push.PushNotificationReceiver
import com.tordaria.zabava.push.internal.PushNotificationManager
import com.tordaria.zabava.utils.TvPreferences
import javax.inject.Inject

abstract class BaseActivity : FragmentActivity() {
    @Inject
    lateinit var tvPreferences: TvPreferences

    /**
     * Created on first resume and then reused, so the unregister in onPause gets the same instance
     * that was registered.
     */
    val pushNotificationReceiver by lazy { PushNotificationReceiver(PopupFactory(this)) }

    open fun injectDependencies() = getActivityComponent().inject(this)

    fun getActivityComponent() = (application as TvApplication).tvComponent()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the fields are set before any fragment that call restores.
        injectDependencies()
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        registerReceiver(pushNotificationReceiver, IntentFilter(PushNotificationManager.ACTION_PUSH))
    }

    /** The screen the user leaves without closing it is the one to restore. */
    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws.
        unregisterReceiver(pushNotificationReceiver)
        if (!isFinishing) tvPreferences.setLastScreenIntent(intent)
    }
}
