/*
 * Single-icon player control for channel selection, passing its action id, channel icon and label
 * to SingleIconAction.
 */
package com.tordaria.zabava.ui.common.glue.actions

import android.content.Context
import ru.rt.ppda.app.tv.R

class SelectChannelsAction(context: Context) : SingleIconAction(
    context = context,
    actionId = R.id.action_select_channels.toLong(),
    iconId = R.drawable.player_channel_icon,
    labelId = R.string.player_select_channel
)
