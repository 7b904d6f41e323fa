/*
 * Thin wrappers that forward to IRemoteApi, giving screens one injectable entry point per area.
 */
package com.tordaria.zabava.interactors

import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton
import ru.rt.video.app.api.IRemoteApi
import ru.rt.video.app.networkdata.data.MediaPosition

class MediaItemInteractor @Inject constructor(private val api: IRemoteApi) {
    /**
     * Always asks for the short form; getMediaItemFull lets the caller choose.
     */
    fun getMediaItem(id: Int) = api.getMediaItem(id, false)

    fun getMediaItemFull(id: Int, full: Boolean) = api.getMediaItem(id, full)
}

class TvInteractor @Inject constructor(private val api: IRemoteApi) {
    fun loadChannel(id: Int) = api.getChannel(id)

    fun loadChannels() = api.getChannels()

    fun loadEpgs(channelId: Int) = api.getChannelEpgs(channelId)

    fun loadEpg(id: Int) = api.getEpg(id)

    fun loadService(id: Int) = api.getService(id)
}

@Singleton
class MediaPositionInteractor @Inject constructor(val api: IRemoteApi) {
    /**
     * Shared through the singleton scope; a PublishSubject replays nothing, so only screens
     * subscribed at the moment of a deletion hear of it.
     */
    val mediaPositionDeletedSubject: PublishSubject<MediaPosition> = PublishSubject.create()

    fun getMediaPositions() = api.getMediaPositions()
}
