/*
 * Binds EPG programme items into leanback image cards with a title, a start time, a logo and a
 * progress bar. The start time shows only the hour and minute when the programme starts on the
 * same day as the synced clock. Otherwise the weekday is added to the time. clearCardImage empties
 * only the main image, leaving the text and progress as they were.
 */
package com.tordaria.zabava.ui.tvcard.cardpresenters

import android.content.Context
import androidx.leanback.widget.ImageCardView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import com.tordaria.zabava.ui.common.AbstractCardPresenter
import com.tordaria.zabava.utils.ext.loadImage
import java.util.Date
import ru.rt.ppda.app.tv.R
import ru.rt.video.app.ext.util.isSameDay
import ru.rt.video.app.networkdata.data.Epg
import ru.rt.video.app.utils.timesync.SyncedTime
import ru.rt.video.app.utils.timesync.formatDate

class EpgTvCardPresenter(context: Context) : AbstractCardPresenter<ImageCardView, Epg>(context, R.style.EpgTvCardTheme) {

    override fun clearCardImage(cardView: ImageCardView) {
        cardView.mainImageView.setImageDrawable(null)
    }

    override fun bindCardView(item: Epg, cardView: ImageCardView) {
        cardView.titleText = item.name

        val itemDate = item.startTime
        // Today is judged against SyncedTime.get() rather than the device clock. The two instants
        // are compared by calendar day, not by a 24-hour window.
        val isItemOnToday = itemDate.isSameDay(Date(SyncedTime.get()))
        if (isItemOnToday) {
            cardView.contentText = formatDate(item.startTime, TIME_FORMAT)
        } else {
            cardView.contentText = formatDate(item.startTime, TIME_FORMAT_WITH_DAY)
        }

        val logoUrl = item.logo
        cardView.mainImageView.loadImage(logoUrl)

        // The progress bar comes from the inflated epg_tv_card_view layout. It is looked up on
        // every bind, so a recycled card always shows the current item's progress.
        val progressBar: ProgressBar = cardView.findViewById(com.tordaria.zabava.tv.R.id.epg_progress)
        progressBar.progress = item.currentProgress
    }

    override fun createCardView(parent: ViewGroup): ImageCardView {
        // attachToRoot is false because the leanback row adds the returned card to its parent
        // itself.
        return LayoutInflater.from(context).inflate(R.layout.epg_tv_card_view, parent, false) as ImageCardView
    }

    companion object {
        private val TIME_FORMAT = "HH:mm"
        private val TIME_FORMAT_WITH_DAY = "HH:mm EEEE"
    }
}
