/*
 * Builds leanback control buttons from resource ids: a two-state toggle and a plain single-icon
 * action.
 */
package com.tordaria.zabava.ui.common.glue.actions

import android.content.Context
import androidx.leanback.widget.Action
import androidx.leanback.widget.PlaybackControlsRow
import ru.rt.video.app.ext.content.getDrawable

/** Index 0 is unchecked, 1 checked; nextIndex() switches both icon and label. */
open class SwitchAction(
    context: Context,
    actionId: Long,
    checkedIconId: Int,
    uncheckedIconId: Int,
    labelCheckedId: Int,
    labelUncheckedId: Int = labelCheckedId
) : PlaybackControlsRow.MultiAction(actionId.toInt()) {
    init {
        // Array order sets what each index means: the unchecked drawable and label at 0, the
        // checked ones at 1; with the default label both states read the same.
        setDrawables(arrayOf(getDrawable(context, uncheckedIconId), getDrawable(context, checkedIconId)))
        setLabels(arrayOf(context.getString(labelUncheckedId), context.getString(labelCheckedId)))
        index = 0
    }
}

/**
 * The second label is null, so the button has a single label.
 */
open class SingleIconAction(context: Context, actionId: Long, iconId: Int, labelId: Int) :
    Action(actionId, context.getString(labelId), null, getDrawable(context, iconId))
