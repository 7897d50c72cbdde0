/*
 * Base for a purchasable product: subclasses supply billing type, period, tier and store SKU,
 * while the key and ProductType go to the constructor.
 */
package com.telritec.mobile.news.purchase.entity

import android.content.Context

abstract class AbstractInAppProduct(
    context: Context,
    val key: String,
    val productType: ProductType
) {
    private val purchaseConfig = PurchaseConfig.load(context)

    abstract val type: String
    abstract val period: InAppPeriod
    abstract val subscriptionType: SubscriptionType
    abstract val sku: String
}
