/*
 * Builds the main menu as a vertical column of buttons, one per section, in list order; each press
 * hands the Router to AuthorizationManager for that section.
 */
package com.tordaria.zabava.ui.menu.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.tordaria.zabava.utils.AuthorizationManager
import com.tordaria.zabava.utils.PinCodeHelper
import com.tordaria.zabava.utils.Router
import com.tordaria.zabava.utils.getAppComponent
import javax.inject.Inject
import ru.rt.ppda.app.tv.R

class MenuFragment : Fragment() {
    @Inject
    lateinit var router: Router

    @Inject
    lateinit var authorizationManager: AuthorizationManager

    @Inject
    lateinit var pinCodeHelper: PinCodeHelper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): LinearLayout {
        // Injected here rather than in onCreate, so the fields are set before any click lambda
        // below can run.
        getAppComponent().inject(this)
        // Pairs of title resource and action; the lambdas read the injected fields when pressed,
        // and payments also get the pin helper while multiscreen gets this fragment.
        val sections = listOf(
            R.string.menu_my_collection to { authorizationManager.showMyCollectionScreen(router) },
            R.string.menu_history to { authorizationManager.showHistoryScreen(router) },
            R.string.menu_reminders to { authorizationManager.showRemindersScreen(router) },
            R.string.menu_payments to { authorizationManager.showPaymentsScreen(router, pinCodeHelper) },
            R.string.menu_settings to { authorizationManager.showSettingsScreen(router) },
            R.string.menu_profiles to { authorizationManager.showProfilesScreen(router) },
            R.string.menu_multiscreen to { authorizationManager.showMultiscreen(this) }
        )
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            // Destructuring splits each pair into the title id and its action.
            sections.forEach { (titleId, open) -> addView(Button(context).apply { setText(titleId); setOnClickListener { open() } }) }
        }
    }
}
