package com.tordaria.zabava

import org.robolectric.RuntimeEnvironment
import com.tordaria.zabava.ui.MainActivity
import com.tordaria.zabava.ui.menu.view.MenuFragment
import com.tordaria.zabava.utils.CorePreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {
    @Test
    fun launcherOpensMainMenu() {
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLeanbackLaunchIntentForPackage(context.packageName)!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertTrue(activity.supportFragmentManager.findFragmentById(com.tordaria.zabava.tv.R.id.main_browse_fragment) is MenuFragment)
        assertTrue(CorePreferences.get(context).discoverServicesResponse.isSet())
    }

}
