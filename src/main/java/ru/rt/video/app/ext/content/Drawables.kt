/*
 * Drawable lookups typed as non-null.
 */
package ru.rt.video.app.ext.content

import android.content.Context
import android.graphics.drawable.Drawable

fun getDrawable(context: Context, id: Int): Drawable = context.getDrawable(id)!!

/**
 * Extension form of getDrawable for any Context.
 */
fun Context.getDrawableCompat(id: Int) = getDrawable(this, id)
