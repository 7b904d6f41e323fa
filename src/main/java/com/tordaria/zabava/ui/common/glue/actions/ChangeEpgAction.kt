/*
 * Single-icon player control for changing the EPG, passing one action id, icon and label to
 * SingleIconAction.
 */
package com.tordaria.zabava.ui.common.glue.actions

import android.content.Context
import ru.rt.ppda.app.tv.R

class ChangeEpgAction(context: Context) : SingleIconAction(
    context = context,
    actionId = R.id.action_change_epg.toLong(),
    iconId = R.drawable.player_change_epg_icon,
    labelId = R.string.player_change_epg
)
