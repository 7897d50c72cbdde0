/*
 * Yearly start-tier subscription product, which passes key subscriptionStartYear and
 * ProductType.START_YEAR to the base constructor and reads its store SKU from AppConfigurator.
 */
package com.telritec.mobile.news.purchase.entity

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.telritec.mobile.news.app.AppConfigurator

class SubscriptionYear(context: Context) : AbstractInAppProduct(context, "subscriptionStartYear", ProductType.START_YEAR) {
    /**
     * SUBS marks this as a subscription, so its ProductDetails carry the subscriptionOfferDetails
     * that InAppProductDetails scans.
     */
    override val type: String = BillingClient.ProductType.SUBS
    override val period: InAppPeriod = InAppPeriod.YEAR
    override val subscriptionType: SubscriptionType = SubscriptionType.START
    override val sku: String = AppConfigurator.getInAppSubscriptionSkuStoreYear(context)
}
