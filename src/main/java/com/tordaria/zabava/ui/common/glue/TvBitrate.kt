/*
 * Closed set of player bitrate choices, so a when over them is exhaustive.
 */
package com.tordaria.zabava.ui.common.glue

sealed class TvBitrate

object AUTO : TvBitrate()

object HIGH : TvBitrate()

object MIDDLE : TvBitrate()

object LOW : TvBitrate()
