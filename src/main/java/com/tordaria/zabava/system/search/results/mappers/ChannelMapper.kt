/*
 * Fills one suggestion row for a TV channel. The name and logo come from the channel, and the
 * subtitle and image URL are built through the passed SearchResultsProvider. The other columns are
 * fixed values, so every channel is listed as live video with year 0 and duration 0.
 */
package com.tordaria.zabava.system.search.results.mappers

import android.app.SearchManager
import android.database.MatrixCursor.RowBuilder

import com.tordaria.zabava.system.search.redirect.SearchRedirectActivity
import com.tordaria.zabava.system.search.results.SearchResultsProvider

import ru.rt.ppda.app.tv.R
import ru.rt.video.app.networkdata.data.Channel

class ChannelMapper {

    fun fillChannelRow(srp: SearchResultsProvider, outRow: RowBuilder, item: Channel) {
        outRow.add("_id", item.id)
        outRow.add(SearchManager.SUGGEST_COLUMN_TEXT_1, item.name)
        outRow.add(SearchManager.SUGGEST_COLUMN_TEXT_2, srp.getResourceString(R.string.tv_channel))
        outRow.add(SearchManager.SUGGEST_COLUMN_CONTENT_TYPE, "video/*")
        outRow.add(SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR, 0)
        // Channels are always marked live (1).
        outRow.add(SearchManager.SUGGEST_COLUMN_IS_LIVE, 1)
        outRow.add(SearchManager.SUGGEST_COLUMN_DURATION, 0)
        outRow.add(SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE, srp.buildImageUrl(item.fullLogo))
        outRow.add(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA, SearchRedirectActivity.buildRedirectPath(item))
    }
}
