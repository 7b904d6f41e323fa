/*
 * Makes a new date formatter on each call: day, full month name, 24-hour time.
 */
package com.tordaria.zabava.ui.mediaview.cardpresenters

import java.text.SimpleDateFormat

class EpgCardPresenter {
    companion object {
        fun dateFormat() = SimpleDateFormat("d MMMM, HH:mm")
    }
}
