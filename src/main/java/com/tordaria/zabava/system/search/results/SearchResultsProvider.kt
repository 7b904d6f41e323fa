/*
 * Turns a search response into rows of a MatrixCursor using the Android SearchManager suggestion
 * columns. populateCursor checks the runtime type of each wrapped item: media items, channels and
 * services are handed to their mapper objects, while program guide entries are filled inline. The
 * mappers get this provider back so they can read resource strings and build image URLs from the
 * configured image root.
 */
package com.tordaria.zabava.system.search.results

import android.app.SearchManager
import android.content.Context
import android.database.MatrixCursor

import com.tordaria.zabava.system.search.redirect.SearchRedirectActivity
import com.tordaria.zabava.system.search.results.mappers.ChannelMapper
import com.tordaria.zabava.system.search.results.mappers.EpgMapper
import com.tordaria.zabava.system.search.results.mappers.MediaItemMapper
import com.tordaria.zabava.system.search.results.mappers.ServiceMapper
import com.tordaria.zabava.ui.mediaview.cardpresenters.EpgCardPresenter

import ru.rt.video.app.ext.lang.ensureTrailingSlash
import ru.rt.video.app.networkdata.data.BaseContentItem
import ru.rt.video.app.networkdata.data.Channel
import ru.rt.video.app.networkdata.data.Epg
import ru.rt.video.app.networkdata.data.MediaItem
import ru.rt.video.app.networkdata.data.SearchResponse
import ru.rt.video.app.networkdata.data.Service
import ru.rt.video.app.utils.timesync.formatWith

import timber.log.Timber

class SearchResultsProvider(private val context: Context, private val imageUrl: String) {

    private val mediaItemMapper = MediaItemMapper()
    private val epgMapper = EpgMapper()
    private val channelMapper = ChannelMapper()
    private val serviceMapper = ServiceMapper()

    /**
     * Mappers use this to put localized text, such as a channel's subtitle, into a row.
     */
    fun getResourceString(resId: Int): String = context.getString(resId)

    /** Adds a row to the cursor for every item of the search response. */
    fun populateCursor(outCursor: MatrixCursor, response: SearchResponse?) {
        // A null response adds no rows, so the cursor keeps whatever rows it already held.
        if (response == null) return

        // Rows are added in the response's item order; an item of any other type adds no row and
        // is only logged.
        response.items.forEach { wrappedItem: BaseContentItem ->
            when (val item = wrappedItem.item) {
                is MediaItem -> mediaItemMapper.fillMediaItemRow(this, outCursor.newRow(), item)
                is Epg -> {
                    // Guide entries get a video content type, production year 0, a live flag
                    // computed by EpgMapper, the entry's own duration and a card image built from
                    // its logo.
                    val outRow = outCursor.newRow()
                    outRow.add("_id", item.id)
                    outRow.add(SearchManager.SUGGEST_COLUMN_TEXT_1, item.name)
                    // The subtitle is the start time, formatted with the same date format that
                    // EpgCardPresenter provides.
                    outRow.add(SearchManager.SUGGEST_COLUMN_TEXT_2, item.startTime.formatWith(EpgCardPresenter.dateFormat()))
                    outRow.add(SearchManager.SUGGEST_COLUMN_CONTENT_TYPE, "video/*")
                    outRow.add(SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR, 0)
                    outRow.add(SearchManager.SUGGEST_COLUMN_IS_LIVE, epgMapper.liveFlag(item))
                    outRow.add(SearchManager.SUGGEST_COLUMN_DURATION, item.duration)
                    outRow.add(SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE, buildImageUrl(item.logo))
                    // The extra data column carries the path built by
                    // SearchRedirectActivity.buildRedirectPath for this entry.
                    outRow.add(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA, SearchRedirectActivity.buildRedirectPath(item))
                }
                is Channel -> channelMapper.fillChannelRow(this, outCursor.newRow(), item)
                is Service -> serviceMapper.fillServiceRow(this, outCursor.newRow(), item)
                else -> Timber.d("unknown search result item $item")
            }
        }
    }

    /** Builds source image URL by combining the image root and path.*/
    fun buildImageUrl(imagePath: String) = "${imageUrl.ensureTrailingSlash()}${imagePath.removePrefix("/")}"

    /**
     * Appends fixed resize parameters to the source URL, for example root "root/" and path
     * "/a.png" give "root/a.png?width=455&height=256&keep_ratio=true&crop=true".
     */
    fun buildResizedImageUrl(imagePath: String): String {
        val originalUrl = buildImageUrl(imagePath)
        return "$originalUrl?width=455&height=256&keep_ratio=true&crop=true"
    }
}
