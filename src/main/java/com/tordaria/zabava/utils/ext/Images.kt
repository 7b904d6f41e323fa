/*
 * Glide wrappers that load a URL into an ImageView.
 */
package com.tordaria.zabava.utils.ext

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation

/**
 * Transformations are applied only when some are given; otherwise the plain request loads.
 */
fun ImageView.loadImage(url: String?, vararg transformations: Transformation<Bitmap>) {
    val request = Glide.with(this).load(url)
    (if (transformations.isEmpty()) request else request.transform(*transformations)).into(this)
}

/**
 * Decodes at the given width and height instead of the view's size.
 */
fun ImageView.loadImage(url: String?, width: Int, height: Int) {
    Glide.with(this).load(url).override(width, height).into(this)
}
