/*
 * Fills one MatrixCursor row of system search suggestion columns per search result, using the
 * provider for image URLs and strings. The extra-data column is what SearchRedirectFragment later
 * reads back from EXTRA_DATA_KEY.
 */
package com.tordaria.zabava.system.search.results.mappers

import android.app.SearchManager
import android.database.MatrixCursor.RowBuilder
import com.tordaria.zabava.system.search.redirect.SearchRedirectActivity
import com.tordaria.zabava.system.search.results.SearchResultsProvider
import ru.rt.ppda.app.tv.R
import ru.rt.video.app.networkdata.data.Epg
import ru.rt.video.app.networkdata.data.MediaItem
import ru.rt.video.app.networkdata.data.Service

class MediaItemMapper {
    fun fillMediaItemRow(srp: SearchResultsProvider, outRow: RowBuilder, item: MediaItem) {
        outRow.add("_id", item.id)
        outRow.add(SearchManager.SUGGEST_COLUMN_TEXT_1, item.name)
        // The year appears twice: as text on the visible second line, and as the numeric
        // production-year column.
        outRow.add(SearchManager.SUGGEST_COLUMN_TEXT_2, item.year.toString())
        outRow.add(SearchManager.SUGGEST_COLUMN_CONTENT_TYPE, "video/*")
        outRow.add(SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR, item.year)
        // Catalog items are always marked as not live.
        outRow.add(SearchManager.SUGGEST_COLUMN_IS_LIVE, 0)
        outRow.add(SearchManager.SUGGEST_COLUMN_DURATION, item.duration)
        outRow.add(SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE, srp.buildResizedImageUrl(item.logo))
        outRow.add(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA, SearchRedirectActivity.buildRedirectPath(item))
    }
}

class EpgMapper {
    /**
     * Gives the 0/1 form the IS_LIVE column uses: 1 while the program is on air, else 0.
     */
    fun liveFlag(epg: Epg) = if (epg.isOnAir) 1 else 0
}

class ServiceMapper {
    fun fillServiceRow(srp: SearchResultsProvider, outRow: RowBuilder, item: Service) {
        outRow.add("_id", item.id)
        outRow.add(SearchManager.SUGGEST_COLUMN_TEXT_1, item.name)
        // Services have no year, so the second line is a fixed localized label.
        outRow.add(SearchManager.SUGGEST_COLUMN_TEXT_2, srp.getResourceString(R.string.service))
        outRow.add(SearchManager.SUGGEST_COLUMN_CONTENT_TYPE, "video/*")
        outRow.add(SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR, 0)
        outRow.add(SearchManager.SUGGEST_COLUMN_IS_LIVE, 0)
        outRow.add(SearchManager.SUGGEST_COLUMN_DURATION, 0)
        // Unlike media items, the service icon goes through buildImageUrl rather than the resized
        // variant.
        outRow.add(SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE, srp.buildImageUrl(item.icon))
        outRow.add(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA, SearchRedirectActivity.buildRedirectPath(item))
    }
}
