/*
 * Two-state player control for a programme reminder, giving SwitchAction reminder and no-reminder
 * icons plus distinct checked and unchecked labels.
 */
package com.tordaria.zabava.ui.common.glue.actions

import android.content.Context
import ru.rt.ppda.app.tv.R

class ReminderEpgAction(context: Context) : SwitchAction(
    context = context,
    actionId = R.id.action_reminder_epg.toLong(),
    checkedIconId = R.drawable.player_reminder_icon,
    uncheckedIconId = R.drawable.player_not_reminder_icon,
    labelCheckedId = R.string.player_reminder_checked,
    labelUncheckedId = R.string.player_reminder_unchecked
)
