/*
 * Turns navigation requests into activity starts. Most screens are StandInScreenActivity, given a
 * title string and an ArrayList of the items passed. The player, media positions and sign-in have
 * their own activities. Every start goes through start, which adds FLAG_ACTIVITY_NEW_TASK because
 * the injected context need not be an Activity.
 */
package com.tordaria.zabava.utils

import android.content.Context
import android.content.Intent
import com.tordaria.zabava.ui.StandInScreenActivity
import com.tordaria.zabava.ui.auth.SignInActivity
import com.tordaria.zabava.ui.mediapositions.view.MediaPositionsActivity
import com.tordaria.zabava.ui.tvcard.TvPlayerActivity
import es.dmoral.toasty.Toasty
import java.io.Serializable
import javax.inject.Inject
import javax.inject.Singleton
import ru.rt.ppda.app.tv.R
import ru.rt.video.app.networkdata.data.Channel
import ru.rt.video.app.networkdata.data.Epg
import ru.rt.video.app.networkdata.data.MediaItem
import ru.rt.video.app.networkdata.data.PurchaseParam
import ru.rt.video.app.networkdata.data.Service

@Singleton
class Router @Inject constructor(val context: Context) {
    fun showMediaItemDetailsScreen(mediaItem: MediaItem) = showStandIn(R.string.screen_media_item, mediaItem)

    fun showSeasonsScreen(mediaItem: MediaItem) = showStandIn(R.string.screen_seasons, mediaItem)

    fun showChannelDemoScreen(channel: Channel) = showStandIn(R.string.screen_channel_demo, channel)

    fun showPurchaseOptionsScreen(purchaseParam: PurchaseParam) = showStandIn(R.string.screen_purchase_options, purchaseParam)

    fun showEpgDetailsScreen(channel: Channel, epg: Epg) = showStandIn(R.string.screen_epg_details, channel, epg)

    fun showServiceScreen(service: Service) = showStandIn(R.string.service, service)

    fun showMenuScreen(titleId: Int) = showStandIn(titleId)

    /**
     * Uses the localized message, falling back to toString when that message is null.
     */
    fun showError(throwable: Throwable) = Toasty.error(context, throwable.localizedMessage ?: throwable.toString())

    /**
     * The programme may be null; timePoint defaults to 0.
     */
    fun showTvPlayerScreen(epg: Epg?, channel: Channel, playbackFlag: Boolean, timePoint: Int = 0) = start(
        Intent(context, TvPlayerActivity::class.java).putExtra(TvPlayerActivity.CHANNEL, channel).putExtra(TvPlayerActivity.EPG, epg)
            .putExtra(TvPlayerActivity.PLAYBACK, playbackFlag).putExtra(TvPlayerActivity.TIME_POINT, timePoint)
    )

    fun showMediaPositionsScreen() = start(Intent(context, MediaPositionsActivity::class.java))

    fun showSignInScreen() = start(Intent(context, SignInActivity::class.java))

    /**
     * The varargs are copied into one ArrayList extra, which is empty for menu screens;
     * showEpgDetailsScreen(channel, epg) gives the items [channel, epg].
     */
    private fun showStandIn(titleId: Int, vararg items: Serializable) = start(
        Intent(context, StandInScreenActivity::class.java).putExtra(StandInScreenActivity.TITLE, context.getString(titleId))
            .putExtra(StandInScreenActivity.ITEMS, arrayListOf(*items))
    )

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
     * context.
     */
    private fun start(intent: Intent) = context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
