/*
 * Drives MainActivity under Robolectric against the stub API. Each test writes core preferences or
 * AuthorizationManager fields and launches the activity. It then uses pause followed by resume to
 * make the activity act on pending work. Results are checked through nextScreen, toasts or
 * dialogs. Push tests feed messages straight into MessagingService.
 */
package com.tordaria.zabava

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.google.firebase.messaging.RemoteMessage
import com.tordaria.zabava.push.service.MessagingService
import com.tordaria.zabava.ui.MainActivity
import com.tordaria.zabava.ui.StandInScreenActivity
import com.tordaria.zabava.ui.auth.SignInActivity
import com.tordaria.zabava.ui.menu.view.MenuFragment
import com.tordaria.zabava.utils.AuthorizationManager.ActionAfterAuthorization
import com.tordaria.zabava.utils.CorePreferences
import com.tordaria.zabava.utils.TvPreferences
import java.util.Date
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import ru.rt.ppda.app.tv.R
import ru.rt.video.app.networkdata.data.*

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {
    // This is the same core file the app reads, so a stored session id means signed in.
    private val preferences = CorePreferences.get(app)

    // setup runs create, start and resume.
    private fun launch(intent: Intent = MainActivity.createIntent(app)) = Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    @Test
    fun launchedMenuOpensSignedOutSectionAfterSignIn() {
        val intent = app.packageManager.getLeanbackLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        val main = launch(intent)
        assertTrue(main.get().supportFragmentManager.findFragmentById(R.id.main_browse_fragment) is MenuFragment)
        // Launching alone stores the discover response.
        assertTrue(preferences.discoverServicesResponse.isSet())
        tap(main.get(), "History")
        // While signed out, History opens sign-in instead.
        assertTrue(nextScreen().startsWith("SignInActivity"))
        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        tap(signIn, "Sign in")
        assertTrue(signIn.isFinishing)
        // Resuming after sign-in runs the pending History action once; Settings then opens
        // directly because a session is now stored.
        main.pause().resume()
        assertTrue(nextScreen().startsWith("MediaPositionsActivity"))
        tap(main.get(), "Settings")
        // The section title is the last extra that nextScreen lists.
        assertTrue(nextScreen().endsWith("Settings]"))
    }

    @Test
    fun pendingActionsOpenTheirScreensOnce() {
        preferences.sessionId.set("session")
        val main = launch()
        with(main.get().authorizationManager) {
            mediaItemId = 5
            channelId = 3
            channel = Channel(3, "Winter TV", 3, "/c.png", true, false)
            epg = Epg(7, 3, "Winter News", Date(0), Date(1), "/e.png")
            service = Service(2, "Winter Pack", "/s.png")
            purchaseParam = PurchaseParam(5, ContentType.MEDIA_ITEM)
            // One expected screen per action, in declaration order: activity names match the start
            // of nextScreen and section titles its end.
            val screens = ("Media item details,Media item details,Seasons,Channel demo,Channel demo,Purchase options,TV guide,TV guide,TV guide," +
                "Programme details,Programme details,Programme details,TvPlayerActivity,Service,My collection,MediaPositionsActivity,Reminders," +
                "Payments,Settings,Profiles,Multiscreen").split(",")
            ActionAfterAuthorization.values().zip(screens).forEach { (action, screen) ->
                actionAfterAuthorization = action
                isActionPending = true
                main.pause().resume()
                val next = nextScreen()
                assertTrue("$action: $next", next.startsWith(screen) || next.endsWith("$screen]"))
                // The first three actions should show media item 5 and the next two channel 3;
                // SHOW_SEASONS_SCREEN, ordinal 2, expects id=5.
                if (action.ordinal < 5) assertTrue(next, "id=${if (action.ordinal < 3) 5 else 3}, name=Winter" in next)
            }
        }
        // Nothing starts here, so no action is still pending after the loop.
        main.pause().resume()
        assertEquals("none", nextScreen())
    }

    @Test
    fun unknownOrRestrictedItemShowsError() {
        preferences.sessionId.set("session")
        val main = launch()
        // Id 99 is unknown to the stub and yields HTTP 404, and id 6 is expected to fail the age
        // check; in both cases no screen opens and a toast carries the error.
        listOf(99 to "HTTP 404", 6 to app.getString(R.string.age_restricted)).forEach { (id, error) ->
            main.get().authorizationManager.apply {
                mediaItemId = id
                actionAfterAuthorization = ActionAfterAuthorization.SHOW_MEDIA_ITEM_DETAILS_SCREEN
                isActionPending = true
            }
            main.pause().resume()
            assertEquals("none", nextScreen())
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(error))
        }
    }

    @Test
    fun restoresLastScreenOnceAndReportsExit() {
        val tvPreferences = TvPreferences(app)
        tvPreferences.setLastScreenIntent(Intent(app, StandInScreenActivity::class.java).putExtra("ITEMS", arrayListOf(Service(2, "Winter Pack", "/s.png"))))
        val main = launch(MainActivity.createIntentRestoringScreen(app, true))
        assertTrue(nextScreen().startsWith("StandInScreenActivity[[Service(id=2"))
        main.pause().resume()
        assertEquals("none", nextScreen())
        launch(MainActivity.createIntentRestoringScreen(app, true))
        assertEquals("none", nextScreen())
        // Events from earlier requests are dropped so that only the exit event remains.
        api.events.clear()
        main.get().finish()
        main.pause()
        // Finishing and then pausing the main activity reports the exit as CLOSED.
        assertEquals("CLOSED", api.events.single()["value"].asString)
    }

    // Delivers a message straight to the service, then idles the main looper so that posted
    // notification and dialog work runs.
    private fun push(id: String) {
        Robolectric.setupService(MessagingService::class.java)
            .onMessageReceived(RemoteMessage.Builder("app").setMessageId("m$id").setData(mapOf("id" to id, "title" to "Title $id", "message" to "Text $id")).build())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pushBecomesNotificationAndPopup() {
        // Each push is stored as the last message, notified under its numeric id and shown in a
        // dialog.
        launch()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        listOf("1", "2").forEach { id ->
            push(id)
            assertEquals("m$id", preferences.lastPushMessage.get().messageId)
            assertEquals("Title $id", shadowOf(notifications.getNotification(id.toInt())).contentTitle)
            assertEquals("Text $id", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        }
        // Opening notification 1's intent shows message 1 again, and a resume afterwards adds no
        // dialog.
        val opened = launch(shadowOf(notifications.getNotification(1).contentIntent).savedIntent)
        assertEquals("Text 1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        val shown = ShadowAlertDialog.getShownDialogs().size
        opened.pause().resume()
        assertEquals(shown, ShadowAlertDialog.getShownDialogs().size)
    }

    @Test
    fun badOrEarlyPushIsDropped() {
        // A non-numeric id is still stored but produces no notification.
        push("x")
        assertEquals("mx", preferences.lastPushMessage.get().messageId)
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager::class.java)).size())
        // Without a discover response, the next push is not stored at all.
        app.getSharedPreferences("core", 0).edit().clear().commit()
        push("3")
        assertFalse(preferences.lastPushMessage.isSet())
    }
}
