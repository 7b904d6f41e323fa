/*
 * View helpers for inflating layouts and toggling visibility.
 */
package ru.rt.video.app.ext.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * With attachToRoot false the parent's layout params apply, but the view is not added to the
 * parent.
 */
fun ViewGroup.inflate(layoutId: Int): View = LayoutInflater.from(context).inflate(layoutId, this, false)

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}
