/*
 * A push message's id, texts and optional target link.
 */
package ru.rt.video.app.networkdata.data.push

import ru.rt.video.app.networkdata.data.mediaview.Target

class PushMessage(val id: Int, val title: String, val message: String, val target: Target<Any>?)
