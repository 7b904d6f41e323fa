/*
 * Leanback multi-state control for picture quality with three icons: index 0 is SD, 1 is HD and 2
 * is 3D.
 */
package com.tordaria.zabava.ui.common.glue.actions

import android.content.Context
import androidx.leanback.widget.PlaybackControlsRow
import ru.rt.ppda.app.tv.R
import ru.rt.video.app.ext.content.getDrawable

class ChangeQualityAction(context: Context) : PlaybackControlsRow.MultiAction(R.id.action_change_quality) {
    init {
        // Nothing here maps a quality to an index, so callers choose 0 to 2 through setIndex, and
        // that choice must follow this array order.
        setDrawables(arrayOf(
            getDrawable(context, R.drawable.player_quality_sd_icon),
            getDrawable(context, R.drawable.player_quality_hd_icon),
            getDrawable(context, R.drawable.player_quality_3d_icon)
        ))
        label1 = context.getString(R.string.player_change_quality)
    }
}
