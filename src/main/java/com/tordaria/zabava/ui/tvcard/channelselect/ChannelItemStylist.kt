/*
 * Styles the rows of a leanback guided-step channel list. getItemViewType splits actions by id:
 * the action with LOADING_ID gets a plain holder on the loading layout, and every other action
 * gets a ChannelViewHolder on the row layout. Rows are filled only for GuidedChannelAction items.
 * Each row gets a channel number, a rounded logo, and current, favourite and lock markers. It also
 * gets either the current programme's name, start time and progress, or a "live" label and icon
 * when no EPG is attached.
 */
package com.tordaria.zabava.ui.tvcard.channelselect

import androidx.leanback.widget.GuidedAction
import androidx.leanback.widget.GuidedActionsStylist
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.tordaria.zabava.utils.dpToPx
import com.tordaria.zabava.utils.ext.loadImage
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import ru.rt.ppda.app.tv.R
import ru.rt.video.app.ext.content.getDrawableCompat
import ru.rt.video.app.ext.view.hide
import ru.rt.video.app.ext.view.inflate
import ru.rt.video.app.ext.view.show
import ru.rt.video.app.networkdata.data.Channel
import ru.rt.video.app.utils.timesync.formatDate

class ChannelItemStylist : GuidedActionsStylist() {
    /**
     * The false argument marks the holder as a main action, not a sub-action. This holder type is
     * only used for the row layout.
     */
    inner class ChannelViewHolder(v: View) : GuidedActionsStylist.ViewHolder(v, false)

    /**
     * Any view type other than the loading one falls back to the row layout.
     */
    override fun onProvideItemLayoutId(viewType: Int): Int {
        return when (viewType) {
            ChannelItemStylist.loadingViewType -> R.layout.channel_action_item_loading
            else -> R.layout.channel_action_item_row
        }
    }

    /**
     * CURRENT_ID marks the current channel in onBindViewHolder.
     */
    override fun getItemViewType(action: GuidedAction?): Int {
        // the action with LOADING_ID is shown as the loading item
        return when (action?.id) {
            ChannelSelectFragment.LOADING_ID -> ChannelItemStylist.loadingViewType
            else -> ChannelItemStylist.rowViewType
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuidedActionsStylist.ViewHolder {
        // The layout comes from onProvideItemLayoutId, so the layout and the holder class are
        // always chosen from the same viewType.
        val view = parent.inflate(onProvideItemLayoutId(viewType))
        return when (viewType) {
            ChannelItemStylist.loadingViewType -> GuidedActionsStylist.ViewHolder(view, false)
            else -> ChannelViewHolder(view)
        }
    }

    override fun onBindViewHolder(vh: GuidedActionsStylist.ViewHolder, action: GuidedAction) {
        // super binds the title, description and icon from the GuidedAction first. The code below
        // then overwrites those views, so this call must stay first or its values would replace
        // the channel-specific ones.
        super.onBindViewHolder(vh, action)

        // Loading rows and any other action class keep only the base binding.
        if (action is GuidedChannelAction) {
            val channelNumber: TextView = vh.itemView.findViewById(com.tordaria.zabava.tv.R.id.channel_number)
            channelNumber.text = String.format(Channel.CHANNEL_NUMBER_FORMAT, action.channel.number)

            vh.titleView.ellipsize = TextUtils.TruncateAt.END
            vh.titleView.maxLines = 1
            // A null key listener stops the title from taking typed input.
            vh.titleView.keyListener = null
            // clipToOutline clips the icon to its outline. The Glide transformation also rounds
            // the loaded logo's corners by 2 dp.
            vh.iconView.clipToOutline = true
            vh.iconView.loadImage(
                    action.channel.fullLogo,
                    RoundedCornersTransformation(dpToPx(2), 0)
            )

            val currentChannelIndicator: View = vh.itemView.findViewById(com.tordaria.zabava.tv.R.id.current_channel_indicator)
            // vh.action is the action that super just bound, so this compares the same id as
            // action.id.
            currentChannelIndicator.visibility = if (vh.action.id == ChannelSelectFragment.CURRENT_ID) View.VISIBLE else View.INVISIBLE

            val channelFavIcon: ImageView = vh.itemView.findViewById(com.tordaria.zabava.tv.R.id.channel_fav_icon)
            // INVISIBLE keeps the favourite icon's space in the layout, while the lock icon below
            // uses GONE and gives its space up.
            channelFavIcon.visibility = if (action.channel.isFavorite) View.VISIBLE else View.INVISIBLE

            val channelLockIcon: ImageView = vh.itemView.findViewById(com.tordaria.zabava.tv.R.id.channel_lock_icon)
            channelLockIcon.visibility = if (action.channel.isBlocked) View.VISIBLE else View.GONE

            val actionName: TextView = vh.itemView.findViewById(com.tordaria.zabava.tv.R.id.action_name)
            actionName.visibility = if (action.epg != null) View.VISIBLE else View.GONE

            val epg = action.epg
            // Both branches set the title and description margins, the title's compound drawable
            // and the progress bar's visibility. Holders are recycled, so a row that had no EPG
            // keeps the live icon and its 12 dp and 8 dp margins until this branch resets them.
            if (epg != null) {
                val time = formatDate(epg.startTime, ChannelItemStylist.TIME_FORMAT)
                vh.descriptionView.text = time
                (vh.descriptionView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0

                actionName.text = epg.name

                val channelProgress: ProgressBar = vh.itemView.findViewById(com.tordaria.zabava.tv.R.id.channel_progress)
                channelProgress.progress = epg.currentProgress
                channelProgress.show()

                (vh.titleView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
                vh.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            } else {
                // The title text that super set is replaced by the "live" string, while the
                // description keeps the value super gave it.
                vh.titleView.text = vh.titleView.resources.getString(R.string.live)
                val context = vh.titleView.context
                vh.titleView.setCompoundDrawablesWithIntrinsicBounds(context.getDrawableCompat(R.drawable.live_big), null, null, null)
                (vh.titleView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = dpToPx(12)
                (vh.descriptionView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = dpToPx(8)
                val channelProgress: ProgressBar = vh.itemView.findViewById(com.tordaria.zabava.tv.R.id.channel_progress)
                channelProgress.hide()
            }
        }
    }

    companion object {
        /**
         * These ids only need to differ from each other. The three overrides above use them to
         * pick the layout and holder.
         */
        private val loadingViewType = 2
        private val rowViewType = 3
        private val TIME_FORMAT = "HH:mm"
    }
}
