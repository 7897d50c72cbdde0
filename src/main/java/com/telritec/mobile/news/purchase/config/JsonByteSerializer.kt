package com.telritec.mobile.news.purchase.config

import kotlinx.serialization.json.Json

/**
 * The Json instance that decodes the JSON configuration files of the purchase module (see
 * [ConfigProvider]). Keys unknown to the target class are skipped.
 */
object JsonByteSerializer {
    val json = Json { ignoreUnknownKeys = true }
}
