/*
 * Supplies MainActivity with an advertising ID, reusing one cached in private preferences and
 * otherwise asking Play services off the main thread, then caching the result.
 */
package welsaTia.UX45game.g6abc

import android.content.Context
import android.util.Log

import com.google.android.gms.ads.identifier.AdvertisingIdClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainActivity.fetchGoogleId(context: Context) {
    val prefs = context.getSharedPreferences("ad_cache", Context.MODE_PRIVATE)
    val cachedId = prefs.getString("google_ad_id", null)
    if (!cachedId.isNullOrEmpty()) {
        setAdvertisingId(cachedId)
        Log.e("GoogleAdId", "use cached id: $cachedId")
        return
    }
    withContext(Dispatchers.IO) {
        try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            // A null ID is stored as empty, and the check above treats an empty cached value as
            // missing, so the next call fetches again.
            val id = adInfo.id ?: ""
            setAdvertisingId(id)
            prefs.edit().putString("google_ad_id", id).apply()
            Log.e("GoogleAdId", "fetched id: $id")
        } catch (e: Exception) {
            Log.e("GoogleAdId", "getGoogleId error: ${e.message}")
        }
    }
}
