/*
 * Renders the TITLE and ITEMS extras into one text view.
 */
package com.tordaria.zabava.ui

import android.os.Bundle
import android.widget.TextView
import com.tordaria.zabava.ui.common.BaseActivity

/** Stand-in for the screens this app opens but does not hold: it shows their title and the items given. */
class StandInScreenActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or non-list ITEMS extra shows just the title.
        val items = intent.getSerializableExtra(ITEMS) as? ArrayList<*> ?: arrayListOf<Any>()
        // Title first, then each item's toString, joined by newlines: title "History" with items
        // [a, b] gives three lines.
        setContentView(TextView(this).apply { text = (listOf(intent.getStringExtra(TITLE)) + items).joinToString("\n") })
    }

    companion object {
        const val TITLE = "TITLE"
        const val ITEMS = "ITEMS"
    }
}
