/*
 * Encodes the string's UTF-8 bytes as Base64 on a single line, with no line breaks.
 */
package welsaTia.UX45game.g6abc

import android.util.Base64

object Base64Encoder {
    fun base64_encode(text: String): String = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)
}
