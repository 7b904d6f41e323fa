/*
 * Activity that only inflates its layout, together with a helper that encodes a search result as a
 * "TYPE/id" path.
 */
package com.tordaria.zabava.system.search.redirect

import android.os.Bundle
import com.tordaria.zabava.ui.common.BaseActivity
import ru.rt.ppda.app.tv.R
import ru.rt.video.app.networkdata.data.Channel
import ru.rt.video.app.networkdata.data.Epg
import ru.rt.video.app.networkdata.data.MediaItem
import ru.rt.video.app.networkdata.data.Service

class SearchRedirectActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_redirect_activity)
    }

    companion object {

        /**
         * The path is built from the enum constant name and the item's id: a MediaItem with id 42
         * gives "MEDIA_ITEM/42". Types other than MediaItem, Epg, Channel and Service throw
         * IllegalArgumentException.
         */
        fun buildRedirectPath(item: Any): String {
            return if (item is MediaItem) {
                SearchRedirectTargetType.MEDIA_ITEM.name + "/" + item.id
            } else if (item is Epg) {
                SearchRedirectTargetType.EPG.name + "/" + item.id
            } else if (item is Channel) {
                SearchRedirectTargetType.CHANNEL.name + "/" + item.id
            } else if (item is Service) {
                SearchRedirectTargetType.SERVICE.name + "/" + item.id
            } else {
                throw IllegalArgumentException("Unknown item type: $item")
            }
        }
    }
}
