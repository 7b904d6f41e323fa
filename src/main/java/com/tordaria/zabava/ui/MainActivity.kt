/*
 * Hosts the main TV screen and, each time it resumes, runs an action that was put off until
 * authorization finished. onCreate registers the analytics lifecycle observer with the process
 * lifecycle and reads the restore flag. When the activity is finishing, onPause sends an exit
 * event, releases the translation manager and unregisters the observer. onResume may first jump to
 * the last saved screen; otherwise it reads AuthorizationManager's pending action and the ids or
 * objects stored with it, and routes through Router. It then forwards a launching push
 * notification once, and the companion builds the launch intents.
 */
package com.tordaria.zabava.ui

import androidx.lifecycle.ProcessLifecycleOwner
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.tordaria.zabava.push.NotificationExtras
import com.tordaria.zabava.ui.common.BaseActivity
import com.tordaria.zabava.ui.menu.view.MenuFragment
import com.tordaria.zabava.utils.AuthorizationManager
import com.tordaria.zabava.utils.AuthorizationManager.ActionAfterAuthorization
import com.tordaria.zabava.utils.PinCodeHelper
import com.tordaria.zabava.utils.Router

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import javax.inject.Inject

import ru.rt.ppda.app.tv.R
import ru.rt.video.app.analytic.AppLifecycleObserver
import ru.rt.video.app.analytic.events.AnalyticExitTypes
import ru.rt.video.app.networkdata.data.mediaview.Target
import ru.rt.video.app.utils.rx.RxSchedulersAbs
import ru.rt.video.app.utils.rx.applySchedulers

import timber.log.Timber

class MainActivity : BaseActivity() {

    @Inject lateinit var router: Router
    @Inject lateinit var authorizationManager: AuthorizationManager
    @Inject lateinit var pinCodeHelper: PinCodeHelper
    @Inject lateinit var rxSchedulers: RxSchedulersAbs
    @Inject lateinit var appLifecycleObserver: AppLifecycleObserver

    /**
     * Set from the launch intent in onCreate and reset by the first onResume, so the restore runs
     * only once for each creation.
     */
    private var shouldRestoreLastScreen = false

    override fun injectDependencies() {
        getActivityComponent().inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
        // Added on every create and removed in onPause only when the activity is finishing.
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleObserver)
        shouldRestoreLastScreen = intent.getBooleanExtra("ARG_IS_NEED_RESTORE_LAST_SCREEN", false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // onResume registers its subscriptions through addDisposable, and they are cleared here
        // when the activity is destroyed.
        authorizationManager.disposables.clear()
    }

    override fun onPause() {
        super.onPause()
        // isFinishing separates a real exit from an ordinary pause, so the exit event and the
        // release happen only once, on leaving.
        if (isFinishing) {
            with(appLifecycleObserver) {
                Timber.d("Lifecycle: FINISHING!")
                analyticManager.sendAppExitEvent(AnalyticExitTypes.CLOSED)
                translationManager.release()
                ProcessLifecycleOwner.get().lifecycle.removeObserver(appLifecycleObserver)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (shouldRestoreLastScreen) {
            shouldRestoreLastScreen = false
            val intent = tvPreferences.getLastScreenIntent()
            // A saved intent that targets another activity is started, and the method returns.
            // This resume then skips the pending action and the notification handling. A saved
            // intent aimed at this activity falls through to normal handling.
            if (intent != null && intent.component != componentName) {
                startActivity(intent)
                return
            }
        }
        // The layout must hold a MenuFragment under this id, or the unchecked cast throws. It is
        // looked up before the switch because SHOW_MULTISCREEN passes it on.
        val menuFragment = supportFragmentManager.findFragmentById(com.tordaria.zabava.tv.R.id.main_browse_fragment) as MenuFragment
        if (authorizationManager.isActionPending) {
            when (authorizationManager.actionAfterAuthorization) {
                // Both actions open the details screen. The item loads through applySchedulers and
                // passes the age check, then routing happens on the main thread. Any error,
                // including a failed age check, shows a toast. mediaItemId must have been stored,
                // or !! throws.
                ActionAfterAuthorization.SHOW_MEDIA_ITEM_DETAILS_SCREEN,
                ActionAfterAuthorization.ADD_MEDIA_ITEM_TO_MY_COLLECTION -> authorizationManager.mediaItemInteractor
                        .getMediaItem(authorizationManager.mediaItemId!!)
                        .applySchedulers(authorizationManager.rxSchedulers)
                        .flatMap(Function { mediaItem -> pinCodeHelper.checkAgeLevel(mediaItem) })
                        .observeOn(authorizationManager.rxSchedulers.mainThread())
                        .subscribe(
                                Consumer { mediaItem -> router.showMediaItemDetailsScreen(mediaItem) },
                                Consumer { throwable -> authorizationManager.showErrorToast(router, throwable) }
                        ).also(authorizationManager::addDisposable)
                // Same chain as above, but it loads the full item (second argument true) and opens
                // the seasons screen.
                ActionAfterAuthorization.SHOW_SEASONS_SCREEN -> authorizationManager.mediaItemInteractor
                        .getMediaItemFull(authorizationManager.mediaItemId!!, true)
                        .applySchedulers(authorizationManager.rxSchedulers)
                        .flatMap(Function { mediaItem -> pinCodeHelper.checkAgeLevel(mediaItem) })
                        .observeOn(authorizationManager.rxSchedulers.mainThread())
                        .subscribe(
                                Consumer { mediaItem -> router.showSeasonsScreen(mediaItem) },
                                Consumer { throwable -> authorizationManager.showErrorToast(router, throwable) })
                        .also(authorizationManager::addDisposable)
                // Both channel actions open the demo screen. This chain has no age check and no
                // explicit observeOn, so it relies on applySchedulers for the thread used by the
                // callbacks.
                ActionAfterAuthorization.SHOW_CHANNEL_DEMO_SCREEN,
                ActionAfterAuthorization.SHOW_BUY_CHANNEL_SCREEN -> authorizationManager.tvInteractor
                        .loadChannel(authorizationManager.channelId!!)
                        .applySchedulers(authorizationManager.rxSchedulers)
                        .subscribe(
                                Consumer { channel -> router.showChannelDemoScreen(channel) },
                                Consumer { throwable -> authorizationManager.showErrorToast(router, throwable) })
                        .also(authorizationManager::addDisposable)
                // purchaseParam must have been stored along with this action.
                ActionAfterAuthorization.SHOW_PURCHASE_OPTIONS_SCREEN -> {
                    router.showPurchaseOptionsScreen(authorizationManager.purchaseParam!!)
                }
                ActionAfterAuthorization.SHOW_EPG_SCREEN,
                ActionAfterAuthorization.ADD_EPG_TO_MY_COLLECTION,
                ActionAfterAuthorization.ADD_EPG_TO_REMINDERS -> authorizationManager.showEpgScreen(router)
                // These three actions need both channel and epg to be stored, and all of them open
                // the details screen.
                ActionAfterAuthorization.SHOW_EPG_DETAILS_SCREEN,
                ActionAfterAuthorization.ADD_EPG_TO_MY_COLLECTION_FROM_DETAILS_SCREEN,
                ActionAfterAuthorization.ADD_EPG_TO_REMINDERS_FROM_DETAILS_SCREEN -> {
                    router.showEpgDetailsScreen(
                            authorizationManager.channel!!,
                            authorizationManager.epg!!
                    )
                }
                // Only channel is required here. epg may be null, and playbackFlag is passed as
                // stored.
                ActionAfterAuthorization.SHOW_TV_PLAYER_SCREEN -> router.showTvPlayerScreen(
                        authorizationManager.epg,
                        authorizationManager.channel!!,
                        authorizationManager.playbackFlag
                )
                ActionAfterAuthorization.SHOW_SERVICE_SCREEN -> {
                    router.showServiceScreen(authorizationManager.service!!)
                }
                ActionAfterAuthorization.SHOW_MY_COLLECTION_SCREEN -> {
                    authorizationManager.showMyCollectionScreen(router)
                }
                ActionAfterAuthorization.SHOW_HISTORY_SCREEN -> {
                    authorizationManager.showHistoryScreen(router)
                }
                ActionAfterAuthorization.SHOW_REMINDERS_SCREEN -> {
                    authorizationManager.showRemindersScreen(router)
                }
                ActionAfterAuthorization.SHOW_PAYMENTS_SCREEN -> {
                    authorizationManager.showPaymentsScreen(router, pinCodeHelper)
                }
                ActionAfterAuthorization.SHOW_SETTINGS_SCREEN -> {
                    authorizationManager.showSettingsScreen(router)
                }
                ActionAfterAuthorization.SHOW_PROFILES_SCREEN -> {
                    authorizationManager.showProfilesScreen(router)
                }
                // These remaining actions are handled by AuthorizationManager's own helpers.
                // Payments also receives the PIN helper, and multiscreen receives the menu
                // fragment looked up above.
                ActionAfterAuthorization.SHOW_MULTISCREEN -> {
                    authorizationManager.showMultiscreen(menuFragment)
                }
            }
        }
        // Reset even when nothing was pending, so a stored action runs at most once. Loads started
        // above keep running after the reset.
        authorizationManager.isActionPending = false

        // Handle a push notification the activity was started with, only once
        if (NotificationExtras.isFromNotification(intent) && !intent.getBooleanExtra("extra_ignore_notification", false)) {
            pushNotificationReceiver.onReceive(this, intent)
            // Marking the intent stops a later resume with the same intent from delivering the
            // notification again.
            intent.putExtra("extra_ignore_notification", true)
        }
    }

    companion object {
        /**
         * A plain launch, equivalent to createIntentRestoringScreen with false.
         */
        fun createIntent(context: Context): Intent {
            return createIntentRestoringScreen(context, false)
        }

        fun createIntentWithTarget(context: Context, target: Target<*>?) : Intent {
            return Intent(context, MainActivity::class.java).apply {
                // The target is stored only when it is non-null. This intent sets no restore
                // flag, so onCreate reads false.
                if (target != null) putExtra("ARG_TARGET_SCREEN", target)
            }
        }

        /**
         * onCreate reads this extra, and a true value makes the first onResume try the last saved
         * screen.
         */
        fun createIntentRestoringScreen(context: Context, isNeedRestoreLastScreen: Boolean): Intent {
            return Intent(context, MainActivity::class.java).apply {
                putExtra("ARG_IS_NEED_RESTORE_LAST_SCREEN", isNeedRestoreLastScreen)
            }
        }
    }
}
