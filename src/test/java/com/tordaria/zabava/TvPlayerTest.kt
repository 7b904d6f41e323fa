/*
 * Robolectric tests that drive the TV player and watch-history screens through their real
 * activities, fragments and presenters. They check action labels, row view visibility and text,
 * progress values and the screen each choice opens next. Both classes rely on helpers inherited
 * from AppTest (app, api, tap, guidedStep, nextScreen, reset). MediaPositionsTest signs in before
 * its activity is built. One test swaps the RxJava IO scheduler for a TestScheduler partway
 * through, so a deletion runs only when the test triggers it.
 */
package com.tordaria.zabava

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.Action
import androidx.leanback.widget.GuidedAction
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.ListRow
import com.tordaria.zabava.ui.common.glue.LOW
import com.tordaria.zabava.ui.common.glue.actions.*
import com.tordaria.zabava.ui.mediapositions.view.MediaPositionActionsFragment
import com.tordaria.zabava.ui.mediapositions.view.MediaPositionsActivity
import com.tordaria.zabava.ui.tvcard.TvPlayerActivity
import com.tordaria.zabava.ui.tvcard.TvPlayerFragment
import com.tordaria.zabava.ui.tvcard.cardpresenters.EpgTvCardPresenter
import com.tordaria.zabava.ui.tvcard.channelselect.ChannelItemStylist
import com.tordaria.zabava.ui.tvcard.channelselect.GuidedChannelAction
import com.tordaria.zabava.utils.Router
import java.text.SimpleDateFormat
import java.util.Date
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import ru.rt.ppda.app.tv.R
import ru.rt.video.app.networkdata.data.*
import ru.rt.video.app.utils.timesync.SyncedTime

@RunWith(RobolectricTestRunner::class)
class TvPlayerTest : AppTest() {
    /**
     * The row test reads the third argument back as the shown channel number, and for this channel
     * expects the favourite icon shown and the lock hidden.
     */
    private val channel = Channel(3, "Winter TV", 3, "/c.png", true, false)
    /**
     * Read once per test instance; the programme times below are placed around it, so their
     * progress and day labels are fixed relative to it.
     */
    private val now = SyncedTime.get()

    @Test
    fun playerShowsControlsProgrammesAndChannelList() {
        Router(app).showTvPlayerScreen(null, channel, true)
        // The intent fired by the router is taken from the shadow application and used to build
        // the activity, and setup() runs it through create, start and resume.
        val player = Robolectric.buildActivity(TvPlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val controls = player.supportFragmentManager.fragments.filterIsInstance<TvPlayerFragment>().single()
        // Primary then secondary adapters are flattened in order, so index 2 is Channels and index
        // 4 is Add to favourites in the list asserted next.
        val actions = listOf(controls.primaryActions, controls.secondaryActions).flatMap { a -> (0 until a.size()).map { a[it] as Action } }
        assertEquals("Restart,Live,Channels,Programmes,Add to favourites,Remind me,Aspect ratio,Quality,Bitrate,Debug info", actions.joinToString(",") { it.label1 })
        // The click changes the label of the same Action object, which is why the old list element
        // is read again.
        controls.onActionClicked(actions[4])
        assertEquals("Remove from favourites", actions[4].label1)
        assertEquals("Winter News", ((controls.adapter[1] as ListRow).adapter[0] as Epg).name)
        controls.onActionClicked(actions[2])
        val list = guidedStep(player)
        // The action ids are 1 and 4, which differ from the channel ids 3 and 4.
        assertEquals(listOf(1L to "Winter TV", 4L to "Sport"), list.actions.map { it.id to it.title })
        list.onGuidedActionClicked(list.actions[1])
        // Picking another channel finishes this player and starts a new one for Sport.
        assertTrue(player.isFinishing)
        assertTrue(nextScreen().let { it.startsWith("TvPlayerActivity") && "name=Sport" in it })
    }

    @Test
    fun channelRowsShowCurrentFavouriteLockAndProgramme() {
        val stylist = ChannelItemStylist()
        // Builds a view holder of the view type the stylist picks for the action, binds the action
        // to it and returns the item view.
        fun row(action: GuidedAction) = stylist.onCreateViewHolder(FrameLayout(app), stylist.getItemViewType(action)).also { stylist.onBindViewHolder(it, action) }.itemView
        // An action that is not a channel action gets a row whose first child is a ProgressBar.
        assertTrue((row(GuidedAction.Builder(app).id(2).build()) as FrameLayout).getChildAt(0) is ProgressBar)
        // The programme runs from one hour before now to one hour after, so 3600000 of 7200000 ms
        // have passed, which the last assertion expects as progress 50.
        val current = row(GuidedChannelAction(channel, Epg(7, 3, "Winter News", Date(now - 3600000), Date(now + 3600000), "/e.png"), 1))
        val blocked = row(GuidedChannelAction(Channel(4, "Sport", 14, "/p.png", false, true), null, 5))
        val ids = listOf(R.id.current_channel_indicator, R.id.channel_fav_icon, R.id.channel_lock_icon, R.id.channel_progress, R.id.action_name)
        // Android values 0, 4 and 8 are VISIBLE, INVISIBLE and GONE. The current row shows
        // indicator, favourite, progress and name and hides the lock. The blocked row without a
        // programme shows only the lock.
        assertEquals(listOf(0, 0, 8, 0, 0, 4, 4, 0, 8, 8), listOf(current, blocked).flatMap { row -> ids.map { row.findViewById<View>(it).visibility } })
        val texts = listOf(R.id.channel_number, R.id.action_name, R.id.guidedactions_item_title)
        // A row without a programme has an empty name, and its title reads Live rather than the
        // channel name.
        assertEquals(listOf("3", "Winter News", "Winter TV", "14", "", "Live"), listOf(current, blocked).flatMap { row -> texts.map { row.findViewById<TextView>(it).text.toString() } })
        assertEquals(50, current.findViewById<ProgressBar>(R.id.channel_progress).progress)
    }

    @Test
    fun cardShowsDayUnlessToday() {
        val presenter = EpgTvCardPresenter(app)
        val card = presenter.onCreateViewHolder(FrameLayout(app))
        // 3 * 86400000 ms is three days, so the first start is today and gets time only, while the
        // second adds the weekday.
        listOf(now to "HH:mm", now - 3 * 86400000L to "HH:mm EEEE").forEach { (start, format) ->
            presenter.onBindViewHolder(card, Epg(1, 3, "News", Date(start), Date(start + 1000), "/e.png"))
            assertEquals(SimpleDateFormat(format).format(Date(start)), (card.view as ImageCardView).contentText)
        }
        // The card still holds the last bound programme, which ended one second after its start
        // three days ago, so it shows as fully elapsed.
        assertEquals(100, card.view.findViewById<ProgressBar>(R.id.epg_progress).progress)
    }

    @Test
    fun switchDefaultsAndMultiActionIndices() {
        // Advancing the index leaves this action's label unchanged.
        assertEquals("Debug info", ShowDebugInfoAction(app).apply { nextIndex() }.label1)
        // The shadow drawable records the resource id it was created from, which identifies the
        // icon chosen for LOW.
        assertEquals(R.drawable.tv_bitrate_low, shadowOf(ChangeBitrateAction(app).apply { setBitrate(LOW) }.icon).createdFromResId)
        // The index is set to 2 and then advanced once before the icon is read.
        assertEquals(R.drawable.player_quality_sd_icon, shadowOf(ChangeQualityAction(app).apply { index = 2; nextIndex() }.icon).createdFromResId)
    }
}

@RunWith(RobolectricTestRunner::class)
class MediaPositionsTest : AppTest() {
    /**
     * Lazy, so the first use in a test signs in and blocks until that finishes, and only then
     * builds and sets up the activity.
     */
    private val history by lazy {
        app.tvComponent().sessionInteractor().signIn().blockingGet()
        Robolectric.buildActivity(MediaPositionsActivity::class.java).setup().get()
    }

    /**
     * Taps the entry with this text and returns the guided step then shown, cast to the actions
     * fragment.
     */
    private fun open(name: String): MediaPositionActionsFragment {
        tap(history, name)
        return guidedStep(history) as MediaPositionActionsFragment
    }

    /**
     * Takes the text of every touchable view and fails if one is not a TextView.
     */
    private fun names() = history.window.decorView.touchables.map { (it as TextView).text }

    @Test
    fun deleteOrOpenWatchedEntry() {
        assertEquals(listOf("Winter Film", "Winter News", "Winter TV"), names())
        open("Winter News").let { it.onGuidedActionClicked(it.actions[1]) }
        assertTrue(nextScreen().let { it.startsWith("TvPlayerActivity") && "2000" in it && "name=Winter News" in it })
        val news = open("Winter News")
        assertEquals("Winter News", news.guidanceStylist.titleView.text)
        assertTrue("december" in news.guidanceStylist.descriptionView.text)
        // Action 0 deletes the entry and action 1 opens it.
        news.onGuidedActionClicked(news.actions[0])
        assertEquals(app.getString(R.string.media_position_delete_success), ShadowToast.getTextOfLatestToast())
        val io = TestScheduler()
        // Set before the delete below, so the delete waits on this scheduler until triggerActions.
        RxJavaPlugins.setIoSchedulerHandler { io }
        open("Winter TV").let { it.onGuidedActionClicked(it.actions[0]) }
        history.onBackPressed()
        io.triggerActions()
        reset()
        // Winter News, deleted earlier, is gone. Winter TV, whose deletion ran only after back was
        // pressed, is still listed.
        assertEquals(listOf("Winter Film", "Winter TV"), names())
        assertNull(guidedStep(history))
        val film = open("Winter Film")
        // An empty catalogue leaves the stub no position to delete, so it answers 404 and the
        // error toast starts with HTTP 404.
        api.load("{}")
        film.onGuidedActionClicked(film.actions[0])
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("HTTP 404"))
        film.onGuidedActionClicked(film.actions[1])
        // Opening a film leads to a screen other than the player, for item id 5.
        assertTrue(nextScreen().let { it.startsWith("StandIn") && "id=5" in it })
        open("Winter TV").let { it.onGuidedActionClicked(it.actions[1]) }
        assertTrue(nextScreen().let { it.startsWith("TvPlayerActivity") && "3000" in it })
    }

    @Test
    fun guidanceNamesEachKind() {
        val data = MediaPositionData(null, 0)
        val film = MediaItem(5, "F", MediaItemType.FILM, "/f.png", 2020, 1, 0)
        // One position for each media item type, then one programme and one channel, six in all.
        val positions = MediaItemType.values().map { MediaPosition(5, "F", "/f.png", data, ContentType.MEDIA_ITEM, film.copy(type = it)) } +
            MediaPosition(7, "N", "/e.png", data, ContentType.EPG) + MediaPosition(3, "T", "/c.png", data, ContentType.CHANNEL)
        // The expected order assumes values() yields FILM, SERIES, EPISODE and SEASON. The fourth
        // word of each guidance description names the kind.
        assertEquals(listOf("film", "series", "episode", "season", "programme", "channel"), positions.map {
            GuidedStepSupportFragment.add(history.supportFragmentManager, MediaPositionActionsFragment.newInstance(it))
            guidedStep(history).guidanceStylist.descriptionView.text.split(" ")[3]
        })
    }
}
