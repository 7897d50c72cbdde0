/*
 * Callbacks a purchase flow raises for billing readiness, success and failure.
 */
package com.telritec.mobile.news.purchase

interface IInAppPurchase {
    fun onBillingInitialized()

    fun onInAppPurchaseSuccess()

    fun onInAppPurchaseError()
}
