/*
 * Recovers from a lobby page load failure by asking JavaUtil.fetchHallUrl for a hall URL, then
 * reporting a base64-encoded description of the error to the receiver endpoint. When the error
 * came before the first load finished, the new hall URL is saved as localH5Url, assigned to url
 * and loaded into the WebView on the UI thread. If no hall URL comes back, localH5Url is set to
 * "-" instead.
 */
package welsaTia.UX45game.g6abc

import android.content.SharedPreferences
import android.util.Log

import org.json.JSONObject

fun MainActivity.postUrl(hallUrl2: String, errorType: String, errorMsg: String, errorCode: String, editor: SharedPreferences.Editor) {
    Log.d("TAG", "fetchHallUrl2");
    JavaUtil.fetchHallUrl(hallUrl2) { hallUrl, receiverUrl, status ->
        if(hallUrl != "" && hallUrl != null) {
            println("hallurl: $hallUrl");
            val lobbyLoadedSuccessStr = if (bReceiveErrBeforeFinish) "0" else "1"
            // Built before url is replaced below, so the report names the URL that failed;
            // lobbyLoadedSuccess is 0 when the error arrived before the page finished.
            val rawReqMsg =
                    "url:$url,lobbyLoadedSuccess:" + lobbyLoadedSuccessStr + ",errorType:$errorType,errMsg:$errorMsg errCode:$errorCode"
            val reqMsg = Base64Encoder.base64_encode(rawReqMsg)
            // 加载出错且首页尚未加载完成时，改为加载新的大厅地址
            if (bReceiveErrBeforeFinish) {
                // 将新的 URL 存储到 SharedPreferences
                editor.putString("localH5Url", hallUrl);
                editor.commit();
                url = hallUrl;

                // 打开 lobby
                runOnUiThread {
                    // Resetting both flags before loading lets an error on the new page be judged
                    // afresh.
                    bLoadFinish = false
                    bReceiveErrBeforeFinish = false;
                    Log.i("postUrl after time", System.currentTimeMillis().toString());
                    webView.loadUrl(hallUrl);
                }
            }

            // 向后台上报 cdn 链接错误信息
            val params = mapOf(
                "type" to "cdnlink_error",
                "appId" to getString(R.string.appId),
                "reqMsg" to reqMsg
            );
            if (receiverUrl != "") {
                val postBodyjsonStr = JSONObject(params).toString()
                JavaUtil.postWithPar(
                    "${receiverUrl}actadmin/infoCollect",
                    mapOf(),
                    postBodyjsonStr // Body
                ) { responseText, status ->
                    if (responseText != null) {
                        println("info_collect Response: $responseText")
                    } else {
                        println("info_collect Request failed with code: $status")
                    }
                }
            }
        } else {
            // 设置默认值为 "-"
            editor.putString("localH5Url", "-");
            editor.commit();
            println("Failed to fetch hallurl, status code: $status");
        }
    }
}
