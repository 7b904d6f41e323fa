/*
 * Two-state player control for the favourite-channel flag, giving SwitchAction a separate icon and
 * label for the checked and unchecked states.
 */
package com.tordaria.zabava.ui.common.glue.actions

import android.content.Context
import ru.rt.ppda.app.tv.R

class FavChannelAction(context: Context) : SwitchAction(
    context = context,
    actionId = R.id.action_fav_channel.toLong(),
    checkedIconId = R.drawable.player_fav_icon,
    uncheckedIconId = R.drawable.player_not_fav_icon,
    labelCheckedId = R.string.player_fav_channel_checked,
    labelUncheckedId = R.string.player_fav_channel_unchecked
)
