/*
 * Holds purchase settings decoded from JSON: payment fields plus products keyed by string, each
 * with store SKU, offer id and renewal flags. Loading reads the purchase_conf.json bytes through
 * ConfigProvider and decodes them as UTF-8 text with JsonByteSerializer's shared json instance.
 */
package com.telritec.mobile.news.purchase.entity

import android.content.Context
import android.util.Log
import com.telritec.mobile.news.purchase.config.ConfigProvider
import com.telritec.mobile.news.purchase.config.JsonByteSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

/**
 * Purchase configuration
 */
@Serializable
data class PurchaseConfig(
    val paymentMode: String = "",
    val paymentId: String = "",
    val group: String = "",
    val inAppLicenceKey: String = "",
    val products: Map<String, Product> = mapOf(),
    val offerVersion: String? = null,
) {

    /**
     * Fields without defaults must be present in each product entry, or decoding fails.
     */
    @Serializable
    data class Product(
        val type: String,
        val renewable: Boolean,
        val offerId: String,
        val skuStore: String,
        val useReceiptData: Boolean = false,
        val campaign: String? = null
    ) {

        companion object {
            const val PREMIUM_MONTH = "subscriptionPremiumMonth"
            const val PREMIUM_YEAR = "subscriptionPremiumYear"
            const val START_MONTH = "subscriptionStartMonth"
            const val START_YEAR = "subscriptionStartYear"
        }
    }

    companion object {
        /**
         * Logs and throws a plain Throwable when no content is returned; decode errors propagate
         * unchanged.
         */
        fun load(context: Context): PurchaseConfig {
            val purchaseConfig = ConfigProvider.contentOfFile(context, "purchase_conf", "json")
            if (purchaseConfig == null) {
                Log.e("telritec", "Could not load content of file: purchase_conf.json")
                throw Throwable("Could not load content of file: purchase_conf.json")
            }
            // Decoding as nullable lets a top-level JSON null pass the decoder, after which the !!
            // throws NullPointerException.
            return JsonByteSerializer.json.decodeFromString<PurchaseConfig?>(purchaseConfig.toString(Charsets.UTF_8))!!
        }
    }
}
