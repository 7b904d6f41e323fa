/*
 * Leanback multi-state control for bitrate whose four icons sit at indices auto, high, middle and
 * low; setBitrate turns a TvBitrate value into the matching index.
 */
package com.tordaria.zabava.ui.common.glue.actions

import android.content.Context
import androidx.leanback.widget.PlaybackControlsRow
import com.tordaria.zabava.ui.common.glue.AUTO
import com.tordaria.zabava.ui.common.glue.HIGH
import com.tordaria.zabava.ui.common.glue.LOW
import com.tordaria.zabava.ui.common.glue.MIDDLE
import com.tordaria.zabava.ui.common.glue.TvBitrate
import ru.rt.ppda.app.tv.R
import ru.rt.video.app.ext.content.getDrawable

class ChangeBitrateAction(context: Context) : PlaybackControlsRow.MultiAction(R.id.action_change_bitrate) {
    init {
        setDrawables(arrayOf(
            getDrawable(context, R.drawable.tv_bitrate_auto),
            getDrawable(context, R.drawable.tv_bitrate_high),
            getDrawable(context, R.drawable.tv_bitrate_middle),
            getDrawable(context, R.drawable.tv_bitrate_low)
        ))
        label1 = context.getString(R.string.player_change_bitrate)
    }

    fun setBitrate(bitrate: TvBitrate) {
        // Indices must follow the drawable order set in init, so HIGH selects index 1 and shows
        // tv_bitrate_high; a new TvBitrate subtype keeps this when from compiling until it gets an
        // index.
        setIndex(
            when (bitrate) {
                is AUTO -> 0
                is HIGH -> 1
                is MIDDLE -> 2
                is LOW -> 3
            }
        )
    }
}
