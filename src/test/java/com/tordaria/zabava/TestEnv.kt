/*
 * Shared base for the Robolectric tests. The companion starts the stub server once, publishes its
 * URL as the api.url system property and routes main-thread Rx work to the trampoline. reset
 * reinstalls the trampoline for io and reloads the sample catalogue before each test. As a result,
 * Rx chains finish synchronously on the test thread.
 */
package com.tordaria.zabava

import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import android.app.Activity
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.leanback.app.GuidedStepSupportFragment
import java.io.File
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.rt.video.app.api.stub.ApiStub

/** The app talks to the API stand-in over the sample catalogue; Rx runs on the test thread. */
abstract class AppTest {
    companion object {
        val api = ApiStub()

        init {
            System.setProperty("api.url", api.start())
            RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        }

        /**
         * An empty static hook; calling it initializes the companion before any test in the class
         * runs.
         */
        @BeforeClass
        @JvmStatic
        fun startApi() = Unit
    }

    val app get() = RuntimeEnvironment.getApplication() as TvApplication

    /**
     * Clicks the first touchable whose text equals the given one; if none matches, first throws
     * NoSuchElementException.
     */
    fun tap(activity: Activity, text: String) = activity.window.decorView.touchables.first { (it as TextView).text == text }.performClick()

    fun guidedStep(activity: FragmentActivity) = activity.supportFragmentManager.let {
        // Runs pending transactions so that a guided step committed just now can be found.
        it.executePendingTransactions()
        GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(it)
    }

    /** The screen started last, with what it was given, or "none". */
    fun nextScreen() = shadowOf(app).nextStartedActivity?.let { intent ->
        intent.component!!.shortClassName.substringAfterLast('.') + intent.extras?.let { extras -> extras.keySet().sorted().map { extras.get(it) } }
    } ?: "none"

    @Before
    fun reset() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // The file is read relative to the working directory; loading it restores stub data that a
        // test replaced.
        api.load(File("stubs/api/sample-catalogue.json").readText())
    }
}
