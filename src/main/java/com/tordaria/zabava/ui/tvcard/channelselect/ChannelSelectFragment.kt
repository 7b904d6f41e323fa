/*
 * Lists every channel in a leanback guided step and opens the player on the one picked. The step
 * first shows a single loading row. onViewCreated injects dependencies, loads the channels,
 * fetches each channel's programmes in turn and then replaces all rows with one
 * GuidedChannelAction per channel. A click finishes the host activity and hands the channel and
 * its on-air programme to the router. The arguments bundle written by newInstance supplies the
 * channel currently playing.
 */
package com.tordaria.zabava.ui.tvcard.channelselect

import android.os.Bundle
import android.view.View
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidedAction
import com.tordaria.zabava.interactors.TvInteractor
import com.tordaria.zabava.utils.Router
import com.tordaria.zabava.utils.getAppComponent
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import ru.rt.ppda.app.tv.R
import ru.rt.video.app.networkdata.data.Channel
import ru.rt.video.app.networkdata.data.Epg
import ru.rt.video.app.utils.rx.RxSchedulersAbs
import ru.rt.video.app.utils.rx.ioToMain

/**
 * Carries the channel and its on-air programme, or null when none airs now, so the click handler
 * can pass both to the player.
 */
class GuidedChannelAction(val channel: Channel, val epg: Epg?, actionId: Long) : GuidedAction() {
    init {
        id = actionId
        title = channel.name
    }
}

/** A loading row (id 2), then each channel with what it airs now; id 1 is the one on screen. */
class ChannelSelectFragment : GuidedStepSupportFragment() {
    /**
     * Filled by inject in onViewCreated; reading any of these three fields earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var tvInteractor: TvInteractor

    @Inject
    lateinit var rxSchedulers: RxSchedulersAbs

    @Inject
    lateinit var router: Router

    private val disposables = CompositeDisposable()
    /**
     * Read lazily from the arguments that newInstance stores; its first use is while the rows are
     * built, after the view exists.
     */
    private val currentChannel by lazy { arguments!!.getSerializable(CHANNEL) as Channel }

    override fun onProvideTheme() = R.style.Theme_Tv_DefaultGuided

    override fun onCreateActionsStylist() = ChannelItemStylist()

    /**
     * Only the loading row at first; the channel rows replace the whole list when loading
     * finishes.
     */
    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        actions.add(GuidedAction.Builder(activity).id(LOADING_ID).title(R.string.player_select_channel).build())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the load below, which uses all three injected fields.
        getAppComponent().inject(this)
        // Programmes are fetched one channel at a time, in channel order, and each channel keeps
        // the first programme whose interval covers the synced clock, or null. The rows appear
        // only after every request succeeded; any failure goes to router.showError and the loading
        // row stays. The playing channel gets id 1 and any other FIRST_ID plus its position, so
        // channels 10, 20, 30 with 20 playing get ids 3, 1, 5.
        disposables.add(tvInteractor.loadChannels()
            .flattenAsObservable { it }
            .concatMapSingle { channel -> tvInteractor.loadEpgs(channel.id).map { epgs -> channel to epgs.firstOrNull { it.isOnAir } } }
            .toList()
            .ioToMain(rxSchedulers)
            .subscribe({ channels ->
                actions = channels.mapIndexed { index, (channel, epg) ->
                    GuidedChannelAction(channel, epg, if (channel.id == currentChannel.id) CURRENT_ID else FIRST_ID + index)
                }
            }, router::showError))
    }

    /**
     * Only channel rows react, so clicks on the loading row are ignored; the player always starts
     * with the playback flag set.
     */
    override fun onGuidedActionClicked(action: GuidedAction) {
        if (action is GuidedChannelAction) {
            requireActivity().finish()
            router.showTvPlayerScreen(action.epg, action.channel, true)
        }
    }

    /**
     * Clearing drops a load still in flight so its result never sets actions on a destroyed view;
     * unlike dispose, clear lets the container take new work if the view is created again.
     */
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        private const val CHANNEL = "CHANNEL"
        const val CURRENT_ID = 1L
        const val LOADING_ID = 2L
        private const val FIRST_ID = 3L

        /**
         * The channel is stored as Serializable under CHANNEL and read back by currentChannel.
         */
        fun newInstance(channel: Channel) = ChannelSelectFragment().apply { arguments = Bundle().apply { putSerializable(CHANNEL, channel) } }
    }
}
