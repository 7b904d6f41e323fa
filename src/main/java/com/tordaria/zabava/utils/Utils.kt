/*
 * Small helpers for pixel sizes and for the app's injection component.
 */
package com.tordaria.zabava.utils

import android.content.res.Resources
import androidx.fragment.app.Fragment
import com.tordaria.zabava.TvApplication

/**
 * Uses the system density and truncates: at density 1.5, 3 dp gives 4.5 and so 4.
 */
fun dpToPx(dp: Int) = (dp * Resources.getSystem().displayMetrics.density).toInt()

fun Fragment.getAppComponent() = (requireActivity().application as TvApplication).tvComponent()
