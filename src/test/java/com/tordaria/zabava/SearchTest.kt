package com.tordaria.zabava

import android.app.SearchManager
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

const val CATALOGUE = """{
 "mediaItems": [{"id": 5, "name": "Winter Film", "type": "FILM", "logo": "/f.png", "year": 2020, "duration": 60000, "ageLevel": 12},
                {"id": 6, "name": "Adult Film", "type": "FILM", "logo": "/a.png", "year": 2021, "duration": 60000, "ageLevel": 18}],
 "epgs": [{"id": 7, "channelId": 3, "name": "Winter News", "startTime": "2020-01-01T00:00:00Z", "endTime": "2090-01-01T00:00:00Z", "logo": "/e.png"}],
 "channels": [{"id": 3, "name": "Winter TV", "number": 3, "fullLogo": "/c.png", "isFavorite": true, "isBlocked": false}],
 "services": [{"id": 2, "name": "Winter Pack", "icon": "/s.png"}],
 "mediaPositions": [
  {"id": 5, "type": "MEDIA_ITEM", "name": "Winter Film", "image": "/f.png", "data": {"timestamp": "2026-12-01T20:00:00Z", "timepointInMillisec": 1000},
   "mediaItem": {"id": 5, "name": "Winter Film", "type": "FILM", "logo": "/f.png", "year": 2020, "duration": 60000, "ageLevel": 12}},
  {"id": 7, "type": "EPG", "name": "Winter News", "image": "/e.png", "data": {"timestamp": "2026-12-02T20:00:00Z", "timepointInMillisec": 2000},
   "epg": {"id": 7, "channelId": 3, "name": "Winter News", "startTime": "2020-01-01T00:00:00Z", "endTime": "2090-01-01T00:00:00Z", "logo": "/e.png"}}]
}"""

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
