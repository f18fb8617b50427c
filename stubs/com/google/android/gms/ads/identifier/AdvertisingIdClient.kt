// Stand-in for Google Play services' ad service: a fresh random id per call.
package com.google.android.gms.ads.identifier

import android.content.Context
import java.util.UUID

object AdvertisingIdClient {
    class Info(val id: String?)

    /**
     * Unlike Google Play services, which throws when called on the main thread, this stub never
     * throws.
     */
    fun getAdvertisingIdInfo(context: Context) = Info(UUID.randomUUID().toString())
}
