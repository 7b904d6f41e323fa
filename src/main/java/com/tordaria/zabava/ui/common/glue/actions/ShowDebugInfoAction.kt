/*
 * Two-state control for the player's debug view; both states use the platform ic_dialog_info icon,
 * so the icon alone never shows which state is active.
 */
package com.tordaria.zabava.ui.common.glue.actions

import android.content.Context
import ru.rt.ppda.app.tv.R

class ShowDebugInfoAction(context: Context) : SwitchAction(
    context = context,
    actionId = R.id.action_show_debug_info.toLong(),
    checkedIconId = android.R.drawable.ic_dialog_info,
    uncheckedIconId = android.R.drawable.ic_dialog_info,
    labelCheckedId = R.string.player_debug_view
)
