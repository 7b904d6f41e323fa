package com.tordaria.zabava.ui

import android.os.Bundle
import android.widget.TextView
import com.tordaria.zabava.ui.common.BaseActivity

/**
 * Stand-in for the screens this app opens but does not hold (details, seasons, channel demo,
 * purchase options, EPG, service and the menu sections): it shows the screen's title and the items
 * it was given.
 */
class StandInScreenActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val items = intent.getSerializableExtra(ITEMS) as? ArrayList<*> ?: arrayListOf<Any>()
        setContentView(TextView(this).apply { text = (listOf(intent.getStringExtra(TITLE)) + items).joinToString("\n") })
    }

    companion object {
        const val TITLE = "TITLE"
        const val ITEMS = "ITEMS"
    }
}
