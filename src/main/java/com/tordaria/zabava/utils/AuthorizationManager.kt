/*
 * Gates screens behind sign-in and remembers what to open afterwards. A caller asks for a screen,
 * and whenAuthorized runs it at once when a session id is stored. Otherwise it records the action,
 * raises isActionPending and opens sign-in. The public fields hold the pending action and the item
 * it needs, and are shared state for the code that runs the pending action. MainActivityTest sets
 * them directly and resumes the main activity to drive that path.
 */
package com.tordaria.zabava.utils

import com.tordaria.zabava.interactors.MediaItemInteractor
import com.tordaria.zabava.interactors.TvInteractor
import com.tordaria.zabava.ui.menu.view.MenuFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import javax.inject.Singleton
import ru.rt.ppda.app.tv.R
import ru.rt.video.app.networkdata.data.Channel
import ru.rt.video.app.networkdata.data.Epg
import ru.rt.video.app.networkdata.data.PurchaseParam
import ru.rt.video.app.networkdata.data.Service
import ru.rt.video.app.utils.rx.RxSchedulersAbs

/** Signed in means a session id is stored; signed out, a screen is kept as the pending action and sign-in opens. */
@Singleton
class AuthorizationManager @Inject constructor(
    val mediaItemInteractor: MediaItemInteractor,
    val tvInteractor: TvInteractor,
    val rxSchedulers: RxSchedulersAbs,
    private val preferences: CorePreferences
) {
    /**
     * MainActivityTest pairs these constants by ordinal with expected screens, so reordering or
     * inserting one breaks that test.
     */
    enum class ActionAfterAuthorization {
        SHOW_MEDIA_ITEM_DETAILS_SCREEN, ADD_MEDIA_ITEM_TO_MY_COLLECTION, SHOW_SEASONS_SCREEN, SHOW_CHANNEL_DEMO_SCREEN,
        SHOW_BUY_CHANNEL_SCREEN, SHOW_PURCHASE_OPTIONS_SCREEN, SHOW_EPG_SCREEN, ADD_EPG_TO_MY_COLLECTION, ADD_EPG_TO_REMINDERS,
        SHOW_EPG_DETAILS_SCREEN, ADD_EPG_TO_MY_COLLECTION_FROM_DETAILS_SCREEN, ADD_EPG_TO_REMINDERS_FROM_DETAILS_SCREEN,
        SHOW_TV_PLAYER_SCREEN, SHOW_SERVICE_SCREEN, SHOW_MY_COLLECTION_SCREEN, SHOW_HISTORY_SCREEN, SHOW_REMINDERS_SCREEN,
        SHOW_PAYMENTS_SCREEN, SHOW_SETTINGS_SCREEN, SHOW_PROFILES_SCREEN, SHOW_MULTISCREEN
    }

    val disposables = CompositeDisposable()
    /**
     * Set by whenAuthorized together with actionAfterAuthorization; the default action means
     * nothing while this is false.
     */
    var isActionPending = false
    var actionAfterAuthorization = ActionAfterAuthorization.SHOW_MY_COLLECTION_SCREEN
    /**
     * Parameters for the pending action; MainActivityTest expects the first three actions to show
     * mediaItemId and the next two the channel.
     */
    var mediaItemId: Int? = null
    var channelId: Int? = null
    var purchaseParam: PurchaseParam? = null
    var channel: Channel? = null
    var epg: Epg? = null
    var playbackFlag = false
    var service: Service? = null

    /**
     * True once the session_id key exists in core preferences, whatever value it holds.
     */
    fun isAuthorized() = preferences.sessionId.isSet()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun showErrorToast(router: Router, throwable: Throwable) = router.showError(throwable)

    fun showEpgScreen(router: Router) = showSection(ActionAfterAuthorization.SHOW_EPG_SCREEN, router, R.string.screen_epg)

    fun showMyCollectionScreen(router: Router) = showSection(ActionAfterAuthorization.SHOW_MY_COLLECTION_SCREEN, router, R.string.menu_my_collection)

    /**
     * History opens the media positions activity rather than a titled section.
     */
    fun showHistoryScreen(router: Router) = whenAuthorized(ActionAfterAuthorization.SHOW_HISTORY_SCREEN, router) { router.showMediaPositionsScreen() }

    fun showRemindersScreen(router: Router) = showSection(ActionAfterAuthorization.SHOW_REMINDERS_SCREEN, router, R.string.menu_reminders)

    fun showPaymentsScreen(router: Router, pinCodeHelper: PinCodeHelper) = showSection(ActionAfterAuthorization.SHOW_PAYMENTS_SCREEN, router, R.string.menu_payments)

    fun showSettingsScreen(router: Router) = showSection(ActionAfterAuthorization.SHOW_SETTINGS_SCREEN, router, R.string.menu_settings)

    fun showProfilesScreen(router: Router) = showSection(ActionAfterAuthorization.SHOW_PROFILES_SCREEN, router, R.string.menu_profiles)

    /**
     * Uses the router held by the fragment.
     */
    fun showMultiscreen(menuFragment: MenuFragment) = showSection(ActionAfterAuthorization.SHOW_MULTISCREEN, menuFragment.router, R.string.menu_multiscreen)

    private fun showSection(action: ActionAfterAuthorization, router: Router, titleId: Int) = whenAuthorized(action, router) { router.showMenuScreen(titleId) }

    /**
     * While signed out only the latest request is kept: a second call before sign-in overwrites
     * the first action.
     */
    private fun whenAuthorized(action: ActionAfterAuthorization, router: Router, show: () -> Unit) {
        if (isAuthorized()) {
            show()
        } else {
            actionAfterAuthorization = action
            isActionPending = true
            router.showSignInScreen()
        }
    }
}
