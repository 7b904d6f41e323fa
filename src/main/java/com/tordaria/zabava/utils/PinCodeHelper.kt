/*
 * Lets an item through only when its age level is within the allowed one, as a Single so it can
 * sit in a request chain.
 */
package com.tordaria.zabava.utils

import android.content.Context
import io.reactivex.Single
import javax.inject.Inject
import ru.rt.ppda.app.tv.R
import ru.rt.video.app.networkdata.data.MediaItem

class PinCodeHelper @Inject constructor(private val context: Context) {
    /**
     * Inclusive limit: age level 16 passes, and 18 fails with the localized age-restricted
     * message.
     */
    var allowedAgeLevel = 16

    fun checkAgeLevel(mediaItem: MediaItem): Single<MediaItem> =
        if (mediaItem.ageLevel <= allowedAgeLevel) Single.just(mediaItem)
        else Single.error(IllegalStateException(context.getString(R.string.age_restricted)))
}
