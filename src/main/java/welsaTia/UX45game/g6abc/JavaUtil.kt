/*
 * Runs HTTP requests on a new background thread and hands the reply body and status to a callback
 * on that same thread, so callers must switch threads themselves before touching UI. fetchHallUrl
 * sends a plain GET with no extra headers through postWithPar, then reads two fields from the JSON
 * reply.
 */
package welsaTia.UX45game.g6abc

import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

import org.json.JSONObject

object JavaUtil {
    fun fetchHallUrl(url: String, callback: (String?, String, Int) -> Unit) = postWithPar(url, mapOf(), null) { text, status ->
        val json = try { JSONObject(text) } catch (e: Exception) { JSONObject() }
        callback(json.optString("hallUrl", null), json.optString("receiverUrl"), status)
    }

    // GET when body is null.
    fun postWithPar(url: String, par: Map<String, String>, body: String?, callback: (String?, Int) -> Unit) = thread {
        // Stays -1 when the request fails before any response code is read.
        var status = -1
        var text: String? = null
        try {
            val conn = URL(url).openConnection() as HttpURLConnection
            par.forEach(conn::setRequestProperty)
            if (body != null) {
                conn.setRequestProperty("Content-Type", "application/json")
                conn.doOutput = true
                conn.outputStream.use { it.write(body.toByteArray()) }
            }
            status = conn.responseCode
            // HttpURLConnection throws here for error statuses, so text stays null while status
            // still holds the code.
            text = conn.inputStream.bufferedReader().readText()
        } catch (e: Exception) {
            println("$url failed: $e")
        }
        // Always reached, so callers hear back on success and failure alike.
        callback(text, status)
    }
}
