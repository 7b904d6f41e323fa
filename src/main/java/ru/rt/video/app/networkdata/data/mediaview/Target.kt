package ru.rt.video.app.networkdata.data.mediaview

import java.io.Serializable

/** The screen a push message leads to: its kind and what it shows. */
class Target<T>(val type: String, val link: T?) : Serializable
