/*
 * Callback interface that hands one InAppProductDetails to a listener through onProductDetails.
 */
package com.telritec.mobile.news.interfaces

import com.telritec.mobile.news.purchase.entity.InAppProductDetails

interface ISubscriptionDetailsCallback {
    fun onProductDetails(inAppProduct: InAppProductDetails)
}
