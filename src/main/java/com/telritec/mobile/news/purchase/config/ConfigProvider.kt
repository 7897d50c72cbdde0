/*
 * Loads a bundled asset by name and decodes its JSON into a caller-chosen type through the shared
 * JsonByteSerializer configuration.
 */
package com.telritec.mobile.news.purchase.config

import android.content.Context
import android.util.Log
import kotlinx.serialization.serializer

object ConfigProvider {
    fun contentOfFile(context: Context, name: String, extension: String): ByteArray? =
        context.assets.open("$name.$extension").use { stream ->
            stream.readBytes()
        }

    /**
     * reified lets serializer<T?>() look up T's serializer at the call site; a JSON null literal
     * makes the closing !! throw NullPointerException.
     */
    inline fun <reified T> make(context: Context, name: String): T {
        val bytes = contentOfFile(context, name, "json") ?: run {
            val message = "Could not load content of file: $name.json"
            Log.e("newsapp", message)
            throw Throwable(message)
        }
        val json = JsonByteSerializer.json
        return json.decodeFromString(json.serializersModule.serializer<T?>(), String(bytes))!!
    }
}
