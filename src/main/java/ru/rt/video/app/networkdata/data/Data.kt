/*
 * Server data models, Serializable so Router can put them in Intent extras. Epg times are read
 * against SyncedTime, the server-adjusted clock, to give progress and on-air state.
 */
package ru.rt.video.app.networkdata.data

import java.io.Serializable
import java.util.Date
import ru.rt.video.app.utils.timesync.SyncedTime

enum class ContentType { MEDIA_ITEM, EPG, CHANNEL, SERVICE }

enum class MediaItemType { FILM, SERIES, EPISODE, SEASON }

data class Channel(val id: Int, val name: String, val number: Int, val fullLogo: String, val isFavorite: Boolean, val isBlocked: Boolean) : Serializable {
    companion object {
        const val CHANNEL_NUMBER_FORMAT = "%d"
    }
}

data class Epg(val id: Int, val channelId: Int, val name: String, val startTime: Date, val endTime: Date, val logo: String) : Serializable {
    val duration: Long get() = endTime.time - startTime.time

    /**
     * Percent of the programme elapsed, clamped: start 0, end 1000 and clock 250 give 25; before
     * the start it is 0, after the end 100.
     */
    val currentProgress: Int get() = ((SyncedTime.get() - startTime.time) * 100 / duration).coerceIn(0, 100).toInt()

    /**
     * Half-open: true at startTime, false at endTime itself.
     */
    val isOnAir get() = SyncedTime.get() in startTime.time until endTime.time
}

data class MediaItem(val id: Int, val name: String, val type: MediaItemType, val logo: String, val year: Int, val duration: Long, val ageLevel: Int) : Serializable

data class Service(val id: Int, val name: String, val icon: String) : Serializable

/** Gson fills whichever of the typed fields the server sent; [item] is that one. */
open class BaseContentItem(val type: ContentType, val mediaItem: MediaItem? = null, val epg: Epg? = null, val channel: Channel? = null, val service: Service? = null) : Serializable {
    /**
     * If several are filled, mediaItem wins, then epg, channel and service; null when none is.
     */
    val item: Any? get() = mediaItem ?: epg ?: channel ?: service
}

/**
 * The position within the item is in milliseconds; the timestamp may be absent.
 */
class MediaPositionData(val timestamp: Date?, val timepointInMillisec: Long) : Serializable

/**
 * Passes no service, so item never yields one for a position.
 */
class MediaPosition(val id: Int, val name: String, val image: String, val data: MediaPositionData, type: ContentType, mediaItem: MediaItem? = null, epg: Epg? = null, channel: Channel? = null) :
    BaseContentItem(type, mediaItem, epg, channel)

class SearchResponse(val items: List<BaseContentItem>)

class ServerResponse(val success: Boolean)

class DiscoverServicesResponse(val imgServerUrl: String, val serverTime: Long)

class SessionResponse(val sessionId: String)

data class PurchaseParam(val contentId: Int, val contentType: ContentType) : Serializable
