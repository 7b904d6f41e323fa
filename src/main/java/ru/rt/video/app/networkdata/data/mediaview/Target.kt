/*
 * A typed link; serialization succeeds only when a non-null link is itself Serializable.
 */
package ru.rt.video.app.networkdata.data.mediaview

import java.io.Serializable

class Target<T>(val type: String, val link: T?) : Serializable
