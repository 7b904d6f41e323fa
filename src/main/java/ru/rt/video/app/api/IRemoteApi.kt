/*
 * Retrofit description of the server calls, each a Single that emits one parsed response. The
 * paths are relative, so they resolve against the client's base URL. The session header is added
 * by SessionIdInterceptor, not here.
 */
package ru.rt.video.app.api

import io.reactivex.Single
import retrofit2.http.*
import ru.rt.video.app.networkdata.data.*

interface IRemoteApi {
    @GET("discover")
    fun discoverServices(): Single<DiscoverServicesResponse>

    @POST("login")
    fun login(): Single<SessionResponse>

    // Paged: offset is the index of the first result and limit the page size.
    @GET("search")
    fun search(@Query("query") query: String, @Query("offset") offset: Int, @Query("limit") limit: Int): Single<SearchResponse>

    @GET("media_items/{id}")
    fun getMediaItem(@Path("id") id: Int, @Query("full") full: Boolean): Single<MediaItem>

    @GET("channels")
    fun getChannels(): Single<List<Channel>>

    @GET("channels/{id}")
    fun getChannel(@Path("id") id: Int): Single<Channel>

    @GET("channels/{id}/epgs")
    fun getChannelEpgs(@Path("id") channelId: Int): Single<List<Epg>>

    @GET("epgs/{id}")
    fun getEpg(@Path("id") id: Int): Single<Epg>

    @GET("services/{id}")
    fun getService(@Path("id") id: Int): Single<Service>

    @GET("media_positions")
    fun getMediaPositions(): Single<List<MediaPosition>>

    // Retrofit writes the enum path value with toString, so EPG and 7 give media_positions/EPG/7.
    @DELETE("media_positions/{type}/{id}")
    fun deleteMediaPosition(@Path("type") type: ContentType, @Path("id") id: Int): Single<ServerResponse>

    @POST("analytic")
    fun sendEvent(@Body event: Map<String, String>): Single<ServerResponse>
}
