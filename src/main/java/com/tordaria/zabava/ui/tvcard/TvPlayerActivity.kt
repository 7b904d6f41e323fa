/*
 * Shows the player controls and program list for one channel. TranslationManager is a singleton
 * that holds what plays and the chosen bitrate for every screen. TvPlayerActivity hosts
 * TvPlayerFragment, which reads the channel, optional program and time point from the activity's
 * intent, starts playback only when PLAYBACK is true, builds the control rows and loads the
 * channel's programs in the background. Toggle buttons cycle their state in place; the channel
 * button opens a picker.
 */
package com.tordaria.zabava.ui.tvcard

import android.os.Bundle
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.app.PlaybackSupportFragment
import androidx.leanback.widget.Action
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.ControlButtonPresenterSelector
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.PlaybackControlsRow
import androidx.leanback.widget.PlaybackControlsRowPresenter
import com.tordaria.zabava.interactors.TvInteractor
import com.tordaria.zabava.ui.common.BaseActivity
import com.tordaria.zabava.ui.common.glue.AUTO
import com.tordaria.zabava.ui.common.glue.TvBitrate
import com.tordaria.zabava.ui.common.glue.actions.*
import com.tordaria.zabava.ui.tvcard.cardpresenters.EpgTvCardPresenter
import com.tordaria.zabava.ui.tvcard.channelselect.ChannelSelectFragment
import com.tordaria.zabava.utils.Router
import com.tordaria.zabava.utils.getAppComponent
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import javax.inject.Singleton
import ru.rt.video.app.networkdata.data.Channel
import ru.rt.video.app.networkdata.data.Epg
import ru.rt.video.app.utils.rx.RxSchedulersAbs
import ru.rt.video.app.utils.rx.ioToMain

/** Holds what plays. No video renderer is rebuilt, so nothing is drawn. */
@Singleton
class TranslationManager @Inject constructor() {
    var channel: Channel? = null
    var epg: Epg? = null
    var timePoint = 0
    /**
     * release does not clear this, so a chosen bitrate carries over to the next play.
     */
    var bitrate: TvBitrate = AUTO

    fun play(channel: Channel, epg: Epg?, timePoint: Int) {
        this.channel = channel
        this.epg = epg
        this.timePoint = timePoint
    }

    fun release() {
        channel = null
        epg = null
        timePoint = 0
    }
}

class TvPlayerActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation; after recreation the fragment manager restores the old fragment,
        // and adding another would stack two.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(android.R.id.content, TvPlayerFragment()).commit()
    }

    companion object {
        /**
         * Intent extra keys read by TvPlayerFragment; CHANNEL is required, the others are
         * optional.
         */
        const val CHANNEL = "CHANNEL"
        const val EPG = "EPG"
        const val PLAYBACK = "PLAYBACK"
        const val TIME_POINT = "TIME_POINT"
    }
}

class TvPlayerFragment : PlaybackSupportFragment() {
    @Inject
    lateinit var tvInteractor: TvInteractor

    @Inject
    lateinit var rxSchedulers: RxSchedulersAbs

    @Inject
    lateinit var router: Router

    @Inject
    lateinit var translationManager: TranslationManager

    lateinit var channel: Channel
    lateinit var primaryActions: ArrayObjectAdapter
    lateinit var secondaryActions: ArrayObjectAdapter
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getAppComponent().inject(this)
        val intent = requireActivity().intent
        // A missing CHANNEL extra makes this cast throw; EPG may be absent, and a missing
        // TIME_POINT starts at 0.
        channel = intent.getSerializableExtra(TvPlayerActivity.CHANNEL) as Channel
        val epg = intent.getSerializableExtra(TvPlayerActivity.EPG) as Epg?
        if (intent.getBooleanExtra(TvPlayerActivity.PLAYBACK, false)) translationManager.play(channel, epg, intent.getIntExtra(TvPlayerActivity.TIME_POINT, 0))

        val context = requireContext()
        primaryActions = ArrayObjectAdapter(ControlButtonPresenterSelector()).apply {
            // Inserted at index 0 in this order, which is the order the buttons show.
            addAll(0, listOf(RestartStreamAction(context), LiveStreamAction(context), SelectChannelsAction(context),
                ChangeEpgAction(context), FavChannelAction(context), ReminderEpgAction(context)))
        }
        secondaryActions = ArrayObjectAdapter(ControlButtonPresenterSelector()).apply {
            // Quality starts at its first state and bitrate mirrors the singleton, so the button
            // shows the bitrate kept across screens.
            addAll(0, listOf(AspectRatioAction(context), ChangeQualityAction(context).apply { index = 0 },
                ChangeBitrateAction(context).apply { setBitrate(translationManager.bitrate) }, ShowDebugInfoAction(context)))
        }
        // The row's item is the program when one was given, else the channel.
        val controlsRow = PlaybackControlsRow(epg ?: channel)
        controlsRow.primaryActionsAdapter = primaryActions
        controlsRow.secondaryActionsAdapter = secondaryActions
        val controlsPresenter = PlaybackControlsRowPresenter().apply { setOnActionClickedListener(::onActionClicked) }
        val epgs = ArrayObjectAdapter(EpgTvCardPresenter(context))
        // The selector picks a presenter by row class, so the controls row and the program list
        // each get their own.
        adapter = ArrayObjectAdapter(ClassPresenterSelector()
            .addClassPresenter(PlaybackControlsRow::class.java, controlsPresenter)
            .addClassPresenter(ListRow::class.java, ListRowPresenter())).apply {
            add(controlsRow)
            add(ListRow(HeaderItem(channel.name), epgs))
        }
        // Programs arrive later and are inserted at the front of the row already attached; errors
        // go to Router.
        disposables.add(tvInteractor.loadEpgs(channel.id).ioToMain(rxSchedulers).subscribe({ epgs.addAll(0, it) }, router::showError))
    }

    fun onActionClicked(action: Action) {
        // Checked first, so the channel button opens the picker and is never cycled.
        if (action is SelectChannelsAction) {
            GuidedStepSupportFragment.add(requireFragmentManager(), ChannelSelectFragment.newInstance(channel))
        } else if (action is PlaybackControlsRow.MultiAction) {
            // For a two-state SwitchAction this flips between unchecked and checked.
            action.nextIndex()
            // The action sits in one of the two adapters; notifying its single position there
            // redraws the button, and the -1 indexOf gives for the other adapter is skipped.
            listOf(primaryActions, secondaryActions).forEach { actions ->
                actions.indexOf(action).takeIf { it >= 0 }?.let { actions.notifyArrayItemRangeChanged(it, 1) }
            }
        }
    }

    override fun onDestroy() {
        // Disposing keeps a late program list from landing in a destroyed fragment.
        disposables.dispose()
        super.onDestroy()
    }
}
