/*
 * Forwards a paged search: offset and limit go to the API unchanged.
 */
package com.tordaria.zabava.interactors.search

import javax.inject.Inject
import ru.rt.video.app.api.IRemoteApi

class SearchInteractor @Inject constructor(private val api: IRemoteApi) {
    fun search(query: String, offset: Int, limit: Int) = api.search(query, offset, limit)
}
