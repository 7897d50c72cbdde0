/*
 * Wraps the Play Billing client as a process-wide singleton that loads product details, launches
 * purchase flows and acknowledges subscription purchases. Callers must call initialize, then
 * startStoreConnection, then getSubscriptionDetails for a product, and only then startPurchase,
 * because startPurchase reads the details cached by that query. The product being bought is kept
 * in currentInAppProduct. The purchase listener set up in initialize reads it and acknowledges
 * returned purchases only while that product is a subscription. A successful acknowledgement
 * grants access through CredentialsManager and sends a local broadcast, while failures clear the
 * current product.
 */
package com.telritec.mobile.news.purchase.manager

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.telritec.mobile.news.interfaces.ISubscriptionDetailsCallback
import com.telritec.mobile.news.manager.CredentialsManager
import com.telritec.mobile.news.purchase.entity.AbstractInAppProduct
import com.telritec.mobile.news.purchase.entity.InAppProductDetails
import com.google.firebase.crashlytics.internal.model.ImmutableList

import java.util.Objects

class BillingManager {

    var TAG: String = "BillingManager"

    private var billingClient: BillingClient? = null
    /**
     * Set by startPurchase and read by the purchase listener to decide whether to acknowledge; it
     * is reset to null when the listener gets a non-OK result or when acknowledgement fails.
     */
    private var currentInAppProduct: AbstractInAppProduct? = null

    /**
     * Product details keyed by product id, filled by getSubscriptionDetails and read by
     * startPurchase using the product's sku, so the sku and the queried id must match.
     */
    private val productDetailsMap: MutableMap<String, ProductDetails> = HashMap()

    companion object {
        // Singleton instance
        @Volatile
        private var sInstance: BillingManager? = null

        // Returns the stored instance, creating and storing one on the first call.
        fun getInstance(): BillingManager {
            return sInstance ?: BillingManager().also { sInstance = it }
        }
    }

    /**
     * Initialize purchase manager
     */
    fun initialize(context: Context) {
        // Each call builds a new client and replaces any earlier one; the listener receives
        // purchase updates for flows launched through this client.
        billingClient =
            BillingClient.newBuilder(context).setListener { billingResult, list ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                    for (purchase in list) {
                        // A purchase is handled only when startPurchase has set a product whose
                        // type is SUBS; any other purchase in the list is ignored.
                        if (currentInAppProduct != null && currentInAppProduct?.type.equals(BillingClient.ProductType.SUBS)) {
                            handleSubscriptionPurchase(context, purchase!!)
                        }
                    }
                } else {
                    // A non-OK response, such as a cancelled flow, or a null list clears the
                    // pending product.
                    currentInAppProduct = null
                }
            }.enablePendingPurchases().build()
    }

    /**
     * Check if service is already initialize
     *
     * @return true or false
     */
    fun isInitialize(): Boolean {
        return billingClient != null
    }

    /**
     * Starts up BillingClient setup process asynchronously.
     *
     * @param billingClientStateListener setup finished callback
     */
    fun startStoreConnection(billingClientStateListener: BillingClientStateListener) {
        billingClient?.startConnection(billingClientStateListener)
    }

    /**
     * Closes the connection and releases all held resources such as service connections.
     */
    fun endStoreConnection() {
        billingClient?.endConnection()
    }

    /**
     * Start purchase
     *
     * @param activity       activity hosting purchase
     * @param inAppProduct product to buy
     */
    fun startPurchase(activity: Activity, inAppProduct: AbstractInAppProduct) {
        // Looks up details cached by getSubscriptionDetails; for a sku that was never queried this
        // is null, and the requireNonNull or !! below throws NullPointerException.
        val productDetails = productDetailsMap[inAppProduct.sku]
        currentInAppProduct = inAppProduct
        var offerToken: String = ""
        // For a subscription with offers, the first offer's token is used; for other product types
        // offerToken keeps its initial value.
        if (inAppProduct.type == BillingClient.ProductType.SUBS && Objects.requireNonNull(
                productDetails
            )?.subscriptionOfferDetails != null
        ) {
            offerToken =
                productDetails!!.subscriptionOfferDetails!![0].offerToken
        }
        val productDetailsParamsList = ImmutableList.from(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails!!)
                .setOfferToken(offerToken)
                .build()
        )
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()
        billingClient?.launchBillingFlow(activity, billingFlowParams)
    }

    fun getCurrentSubscription(): AbstractInAppProduct? {
        return currentInAppProduct
    }


    /**
     * Get details of in-app product
     *
     * @param productId             productId
     * @param subscriptionDetailsCallback callback to handle product details
     */
    fun getSubscriptionDetails(
        productType: String,
        productId: String,
        subscriptionDetailsCallback: ISubscriptionDetailsCallback
    ) {
        val productDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    ImmutableList.from(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(productType)
                            .build()
                    )
                )
                .build()
        // The billing result is not checked. Only details whose id equals productId are cached and
        // passed to the callback, so if none match, or billingClient is null, the callback is
        // never invoked.
        billingClient?.queryProductDetailsAsync(productDetailsParams) { _, productDetailsList ->
            for (productDetail in productDetailsList) {
                if (productId == productDetail.productId) {
                    productDetailsMap[productId] = productDetail
                    subscriptionDetailsCallback.onProductDetails(InAppProductDetails(productDetail))
                }
            }
        }
    }

    private fun handleSubscriptionPurchase(context: Context, purchase: Purchase) {
        // Only purchased, unacknowledged purchases are acknowledged; pending or already
        // acknowledged ones are left as they are.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && purchase.isAcknowledged.not()) {
            val acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
            billingClient?.let { billingClient ->
                billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        val params = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
                        // After a successful acknowledgement, access is granted and local
                        // receivers registered for the action broadcast.user_info are notified.
                        CredentialsManager.allowAccessToAllServices(context)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("broadcast.user_info"))
                    } else {
                        currentInAppProduct = null
                    }
                }
            }
        }
    }

}
