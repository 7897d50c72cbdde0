/*
 * Thin facade that forwards each call to the BillingManager singleton, so every caller shares one
 * billing client and one purchase state. init builds the client and starts connecting in one step,
 * while restoreStoreConnection only reconnects a client that already exists.
 */
package com.telritec.mobile.news.purchase.manager

import android.app.Activity
import android.content.Context
import android.util.Log

import com.android.billingclient.api.BillingClientStateListener
import com.telritec.mobile.news.interfaces.ISubscriptionDetailsCallback
import com.telritec.mobile.news.purchase.entity.AbstractInAppProduct

class PurchasesManager {

    companion object {

        @Volatile
        private var sInstance: PurchasesManager? = null

        /**
         * Returns the stored instance, creating and storing one on the first call.
         */
        fun getInstance(): PurchasesManager {
            return sInstance ?: PurchasesManager().also { sInstance = it }
        }
    }

    var TAG: String = "PurchasesManager"

    fun isInitialize(): Boolean {
        return BillingManager.getInstance().isInitialize()
    }

    fun init(context: Context, billingClientStateListener: BillingClientStateListener) {
        BillingManager.getInstance().initialize(context)
        BillingManager.getInstance().startStoreConnection(billingClientStateListener)
    }

    /**
     * If init was never called, BillingManager has no client and this call does nothing.
     */
    fun restoreStoreConnection(billingClientStateListener: BillingClientStateListener) {
        BillingManager.getInstance().startStoreConnection(billingClientStateListener)
    }

    fun endStoreConnection() {
        BillingManager.getInstance().endStoreConnection()
    }

    fun getSubscriptionDetails(productType: String, productId: String, subscriptionDetailsCallback: ISubscriptionDetailsCallback){
        BillingManager.getInstance().getSubscriptionDetails(productType, productId, subscriptionDetailsCallback)
    }

    fun startPurchase(activity: Activity, inAppProduct: AbstractInAppProduct) {
        BillingManager.getInstance().startPurchase(activity, inAppProduct)
    }

    /**
     * Returns the product set by the last startPurchase, or null if none was started or if a
     * purchase or its acknowledgement failed.
     */
    fun getCurrentSubscription(): AbstractInAppProduct? {
        Log.i(TAG, "getCurrentSubscription")
        return BillingManager.getInstance().getCurrentSubscription()
    }

}
