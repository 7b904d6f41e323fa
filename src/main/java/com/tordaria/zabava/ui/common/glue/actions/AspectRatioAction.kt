/*
 * Two-state player control for aspect ratio: checked shows the exit-fullscreen icon and unchecked
 * the enter-fullscreen icon, and only a checked label is given.
 */
package com.tordaria.zabava.ui.common.glue.actions

import android.content.Context
import ru.rt.ppda.app.tv.R

class AspectRatioAction(context: Context) : SwitchAction(
    context = context,
    actionId = R.id.action_aspect_ratio.toLong(),
    checkedIconId = R.drawable.player_exit_fullscreen_icon,
    uncheckedIconId = R.drawable.player_enter_fullscreen_icon,
    labelCheckedId = R.string.player_aspect_ratio
)
