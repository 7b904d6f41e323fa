/*
 * Single-icon player control for restarting the stream, passing its action id, icon and label to
 * SingleIconAction.
 */
package com.tordaria.zabava.ui.common.glue.actions

import android.content.Context
import ru.rt.ppda.app.tv.R

class RestartStreamAction(
    context: Context
) : SingleIconAction(
    context = context,
    actionId = R.id.action_restart.toLong(),
    iconId = R.drawable.player_restart_stream_icon,
    labelId = R.string.player_restart_epg
)
