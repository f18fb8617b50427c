/*
 * Shows a full-screen WebView with JavaScript on, loading a lobby URL picked at startup from saved
 * preferences or a string resource. A WebViewClient records whether a page has finished and
 * whether an error arrived before that, and it passes every load error to postUrl with the "lobby"
 * preferences editor. The fetchGoogleId call starts on a main-thread coroutine scope once the
 * first load has begun.
 */
package welsaTia.UX45game.g6abc

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class MainActivity : Activity() {
    lateinit var webView: WebView
    var url = ""
    /**
     * Set on the first finished page and never cleared here, so it stays true after that.
     */
    var bLoadFinish = false
    var bReceiveErrBeforeFinish = false
    var googleAdId = ""

    fun setAdvertisingId(id: String) { googleAdId = id }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = getSharedPreferences("lobby", MODE_PRIVATE)
        // A missing value, or the value "-", falls back to R.string.lobbyUrl; for example, a
        // stored "-" loads the resource URL.
        url = prefs.getString("localH5Url", null)?.takeUnless { it == "-" } ?: getString(R.string.lobbyUrl)
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) { bLoadFinish = true }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                // Only an error that comes before any page has finished sets the flag; later
                // errors leave it unchanged but are still reported.
                if (!bLoadFinish) bReceiveErrBeforeFinish = true
                postUrl(getString(R.string.hallUrl), "webview", description, errorCode.toString(), prefs.edit())
            }
        }
        setContentView(webView)
        webView.loadUrl(url)
        MainScope().launch { fetchGoogleId(this@MainActivity) }
    }
}
