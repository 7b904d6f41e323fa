// Stand-in for the app's API server: a MockWebServer over a catalogue read from JSON. It answers
// discovery, sign-in, search, items by id (404 when unknown), channels, programmes, history, events.
package ru.rt.video.app.api.stub

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.UUID
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class ApiStub : Dispatcher() {
    private val server = MockWebServer()
    private var catalogue = JsonObject()
    private val sessions = mutableSetOf<String>()
    val events = mutableListOf<JsonObject>()

    val imageUrl get() = server.url("/images").toString()

    fun start(): String {
        server.dispatcher = this
        server.start()
        return server.url("/api/").toString()
    }

    fun load(json: String) {
        catalogue = JsonParser.parseString(json).asJsonObject
    }

    private fun list(name: String): JsonArray = catalogue.getAsJsonArray(name) ?: JsonArray().also { catalogue.add(name, it) }

    private fun find(name: String, id: String) = list(name).firstOrNull { it.asJsonObject["id"].asString == id }

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse = try {
        answer(request)
    } catch (e: RuntimeException) {
        MockResponse().setResponseCode(500)
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val path = url.pathSegments().drop(1)
        val signedIn = request.getHeader("X-Session-Id") in sessions
        return when (request.method + " " + path.first()) {
            "GET discover" -> ok(JsonObject().apply {
                addProperty("imgServerUrl", imageUrl)
                addProperty("serverTime", System.currentTimeMillis())
            })
            "POST login" -> ok(JsonObject().apply { addProperty("sessionId", UUID.randomUUID().toString().also { sessions.add(it) }) })
            "GET search" -> search(url.queryParameter("query")!!.lowercase(), url.queryParameter("offset")!!.toInt(), url.queryParameter("limit")!!.toInt())
            "GET media_items" -> ok(find("mediaItems", path[1]))
            "GET epgs" -> ok(find("epgs", path[1]))
            "GET services" -> ok(find("services", path[1]))
            "GET channels" -> when (path.size) {
                1 -> ok(list("channels"))
                2 -> ok(find("channels", path[1]))
                else -> ok(JsonArray().apply { list("epgs").filter { it.asJsonObject["channelId"].asString == path[1] }.forEach(::add) })
            }
            "GET media_positions" -> if (signedIn) ok(list("mediaPositions")) else MockResponse().setResponseCode(401)
            "DELETE media_positions" -> {
                val position = list("mediaPositions").firstOrNull { it.asJsonObject["type"].asString == path[1] && it.asJsonObject["id"].asString == path[2] }
                ok(position?.let { list("mediaPositions").remove(it); JsonObject().apply { addProperty("success", true) } })
            }
            "POST analytic" -> ok(JsonParser.parseString(request.body.readUtf8()).asJsonObject.also { events.add(it) })
            else -> ok(null)
        }
    }

    private fun search(query: String, offset: Int, limit: Int): MockResponse {
        val found = listOf("mediaItem", "epg", "channel", "service").flatMap { field ->
            list(field + "s").filter { query in it.asJsonObject["name"].asString.lowercase() }.map { item ->
                JsonObject().apply {
                    addProperty("type", field.replace(Regex("([A-Z])"), "_$1").uppercase())
                    add(field, item)
                }
            }
        }
        return ok(JsonObject().apply { add("items", JsonArray().apply { found.drop(offset).take(limit).forEach(::add) }) })
    }

    private fun ok(body: JsonElement?) = if (body == null) MockResponse().setResponseCode(404) else MockResponse().setBody(body.toString())
}
