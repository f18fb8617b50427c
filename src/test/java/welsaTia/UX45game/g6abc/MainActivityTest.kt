/*
 * These Robolectric tests each build a fully set-up MainActivity and check what its WebView loads
 * and what it keeps. One test checks the URL loaded at startup. Another waits for the cached ad
 * id. A third runs a local HTTP server that captures the requests postUrl sends after a load error
 * and serves a new hall URL.
 */
package welsaTia.UX45game.g6abc

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * setup() runs onCreate, so loadUrl and the ad id lookup have already started before any test
     * body runs.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun start() {
        assertEquals(activity.getString(R.string.lobbyUrl), shadowOf(activity.webView).lastLoadedUrl)
    }

    @Test
    fun advertisingId() {
        val prefs = activity.getSharedPreferences("ad_cache", 0)
        // Polls up to 500 × 10 ms, about 5 seconds, for "google_ad_id" to appear in "ad_cache".
        for (i in 1..500) if (prefs.getString("google_ad_id", null) == null) Thread.sleep(10)
        assertEquals(prefs.getString("google_ad_id", null), activity.googleAdId)
    }

    @Test
    fun lobbyError() {
        val requests = LinkedBlockingQueue<String>()
        // Port 0 lets the system choose a free port, which base reads back.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${server.address.port}/"
        server.createContext("/") {
            // Each request is recorded as its path followed by its body.
            requests.add(it.requestURI.path + it.requestBody.reader().readText())
            it.sendResponseHeaders(200, 0)
            it.responseBody.use { out -> out.write("""{"hallUrl":"${base}new","receiverUrl":"$base"}""".toByteArray()) }
        }
        server.start()
        // Makes postUrl act as though the error came before any page finished.
        activity.bReceiveErrBeforeFinish = true
        activity.postUrl(base, "webview", "failed", "-2", activity.getSharedPreferences("lobby", 0).edit())
        // The first captured request is skipped, and the second one must be the infoCollect
        // report.
        requests.poll(5, SECONDS)
        val report = requests.poll(5, SECONDS)
        assertTrue(report.startsWith("/actadmin/infoCollect") && "cdnlink_error" in report)
        // Runs the tasks queued on the main looper, so the loadUrl triggered by the server reply
        // takes effect before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(base + "new", shadowOf(activity.webView).lastLoadedUrl)
    }
}
