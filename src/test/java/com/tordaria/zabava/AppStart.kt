/*
 * Starts the app's leanback launch activity under Robolectric and prints every text on its window.
 */
package com.tordaria.zabava

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tordaria.zabava.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStart : AppTest() {
    @Test
    fun start() {
        val intent = app.packageManager.getLeanbackLaunchIntentForPackage(app.packageName)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        println("== ${activity.localClassName} shows:\n" + texts(activity.window.decorView).joinToString("\n"))
    }

    /**
     * Depth-first, with children in index order; buttons count because they are TextViews, and
     * other leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf("[${view.text}]")
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
