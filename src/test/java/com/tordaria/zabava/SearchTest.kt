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
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchTest : AppTest() {
    private val resolver = RuntimeEnvironment.getApplication().contentResolver
    private val suggest = Uri.parse("content://ru.rt.video.app.tv/search/search_suggest_query")

    private fun query(text: String, uri: Uri = suggest) = resolver.query(uri, null, null, arrayOf(text), null)

    @Test
    fun suggestionsForEachKindOfItem() {
        val cursor = query("winter", Uri.withAppendedPath(suggest, "winter"))!!
        val rows = (0 until cursor.count).map { cursor.moveToPosition(it); (0 until cursor.columnCount).associate { c -> cursor.getColumnName(c) to cursor.getString(c) } }
        assertEquals(listOf("Winter Film", "Winter News", "Winter TV", "Winter Pack"), rows.map { it[SearchManager.SUGGEST_COLUMN_TEXT_1] })
        assertEquals(listOf("MEDIA_ITEM/5", "EPG/7", "CHANNEL/3", "SERVICE/2"), rows.map { it[SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA] })
        assertEquals(listOf("2020", "TV channel", "Service"), listOf(0, 2, 3).map { rows[it][SearchManager.SUGGEST_COLUMN_TEXT_2] })
        val images = api.imageUrl
        assertEquals(listOf("$images/f.png?width=455&height=256&keep_ratio=true&crop=true", "$images/e.png", "$images/c.png", "$images/s.png"),
            rows.map { it[SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE] })
        assertEquals(listOf("0", "1", "1", "0"), rows.map { it[SearchManager.SUGGEST_COLUMN_IS_LIVE] })
        assertEquals(listOf("60000", "2209075200000", "0", "0"), rows.map { it[SearchManager.SUGGEST_COLUMN_DURATION] })
        assertEquals(1, query("pack")!!.count)
        assertEquals(0, query("nothing")!!.count)
    }

    @Test
    fun typesAndFailures() {
        assertEquals(SearchManager.SUGGEST_MIME_TYPE, resolver.getType(suggest))
        val unknown = Uri.parse("content://ru.rt.video.app.tv/other")
        assertThrows(UnsupportedOperationException::class.java) { resolver.getType(unknown) }
        assertThrows(UnsupportedOperationException::class.java) { query("x", unknown) }
        assertNull(query("dummy"))
        api.load("""{"channels": [{"id": 1}]}""")
        assertEquals(0, query("any")!!.count)
        RuntimeEnvironment.getApplication().getSharedPreferences("core", 0).edit().clear().commit()
        assertNull(query("winter"))
    }
}

@RunWith(RobolectricTestRunner::class)
class SearchRedirectTest : AppTest() {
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
        assertTrue(redirect("CHANNEL/99").isFinishing)
        assertEquals("none", nextScreen())
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"))
    }
}
