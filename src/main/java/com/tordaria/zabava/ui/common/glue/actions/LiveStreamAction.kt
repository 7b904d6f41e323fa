/*
 * Single-icon player control for the live stream, passing one action id, icon and label to
 * SingleIconAction.
 */
package com.tordaria.zabava.ui.common.glue.actions

import android.content.Context
import ru.rt.ppda.app.tv.R

class LiveStreamAction(context: Context) : SingleIconAction(
    context = context,
    actionId = R.id.action_live_stream.toLong(),
    iconId = R.drawable.player_live_stream_icon,
    labelId = R.string.player_live_stream
)
