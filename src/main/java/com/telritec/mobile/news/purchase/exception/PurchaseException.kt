/*
 * Defines an Exception carrying only a message, plus two prebuilt shared instances in its
 * companion.
 */
package com.telritec.mobile.news.purchase.exception

class PurchaseException(message: String) : Exception(message) {

    companion object {
        val productUnavailable = PurchaseException("Product unavailable.")
        val billingError = PurchaseException("Product unavailable.")
    }
}
