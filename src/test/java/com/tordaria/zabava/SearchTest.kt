/*
 * Queries the app's search suggestion provider and opens chosen suggestions through
 * SearchRedirectActivity, both over the sample catalogue. Each suggestion row carries a TYPE/id
 * path in its intent extra data. The redirect tests feed such paths back and expect the matching
 * screen to open.
 */
package com.tordaria.zabava

import android.app.SearchManager
import android.content.Intent
import android.net.Uri
import com.tordaria.zabava.system.search.redirect.SearchRedirectActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchTest : AppTest() {
    private val resolver = app.contentResolver
    private val suggest = Uri.parse("content://ru.rt.video.app.tv/search/search_suggest_query")

    /**
     * The search text goes in the first selection argument.
     */
    private fun query(text: String, uri: Uri = suggest) = resolver.query(uri, null, null, arrayOf(text), null)

    @Test
    fun suggestionsForEachKindOfItem() {
        val cursor = query("winter", Uri.withAppendedPath(suggest, "winter"))!!
        // One-letter names become suggest_text_1 and suggest_text_2, and the rest get the suggest_
        // prefix.
        val columns = listOf("1", "2", "result_card_image", "is_live", "duration", "intent_extra_data").map { if (it.length == 1) "suggest_text_$it" else "suggest_$it" }
        val rows = (0 until cursor.count).map { cursor.moveToPosition(it); columns.joinToString("|") { c -> cursor.getString(cursor.getColumnIndex(c)) } }
        val images = api.imageUrl
        // There is one row per kind of item; only the media item image gets size parameters, and
        // is_live is 1 for the programme and the channel.
        assertEquals(listOf("Winter Film|2020|$images/f.png?width=455&height=256&keep_ratio=true&crop=true|0|60000|MEDIA_ITEM/5",
            "Winter News|1 January, 00:00|$images/e.png|1|2209075200000|EPG/7", "Winter TV|TV channel|$images/c.png|1|0|CHANNEL/3",
            "Winter Pack|Service|$images/s.png|0|0|SERVICE/2"), rows)
        // "pack" matches only the service, and "nothing" matches no item.
        assertEquals(1, query("pack")!!.count)
        assertEquals(0, query("nothing")!!.count)
    }

    @Test
    fun typesAndFailures() {
        assertEquals(SearchManager.SUGGEST_MIME_TYPE, resolver.getType(suggest))
        val unknown = Uri.parse("content://ru.rt.video.app.tv/other")
        assertThrows(UnsupportedOperationException::class.java) { resolver.getType(unknown) }
        assertThrows(UnsupportedOperationException::class.java) { query("x", unknown) }
        // A query for "dummy" returns no cursor.
        assertNull(query("dummy"))
        // A catalogue whose channel has only an id gives an empty result rather than a failure.
        api.load("""{"channels": [{"id": 1}]}""")
        assertEquals(0, query("any")!!.count)
        // With core preferences cleared, no cursor is returned.
        app.getSharedPreferences("core", 0).edit().clear().commit()
        assertNull(query("winter"))
    }
}

@RunWith(RobolectricTestRunner::class)
class SearchRedirectTest : AppTest() {
    /**
     * Simulates choosing a suggestion: an ACTION_SEARCH intent carries the TYPE/id path as extra
     * data.
     */
    private fun redirect(path: String) = Robolectric.buildActivity(SearchRedirectActivity::class.java,
        Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.EXTRA_DATA_KEY, path)).setup().get()

    @Test
    fun chosenSuggestionOpensItsItem() {
        mapOf("MEDIA_ITEM/5" to "Media item details", "EPG/7" to "Programme details", "CHANNEL/3" to "TvPlayerActivity", "SERVICE/2" to "Service").forEach { (path, screen) ->
            val activity = redirect(path)
            val next = nextScreen()
            assertTrue(next, next.startsWith(screen) || screen in next && "id=${path.substringAfter('/')}" in next)
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun unknownIdShowsErrorAndCloses() {
        // An unknown channel id closes the redirect with a 404 toast and opens nothing.
        assertTrue(redirect("CHANNEL/99").isFinishing)
        assertEquals("none", nextScreen())
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"))
    }
}
