/*
 * Derives display prices from a Play Billing ProductDetails. It scans every pricing phase of every
 * subscription offer, keeps the cheapest and the most expensive phase, and turns them into a
 * regular price and an optional introductory price.
 */
package com.telritec.mobile.news.purchase.entity

import com.android.billingclient.api.ProductDetails

class InAppProductDetails(details: ProductDetails) {
    private var id: String = details.productId
    private var title: String = details.title
    var price: String? = null
    var introductoryPrice: String? = null

    init {
        val leastPricedOfferPhase = getLeastPricedOfferPhase(details)

        this.price = leastPricedOfferPhase.first?.formattedPrice
        // Different phases mean an intro offer: phases of 0.99 and 9.99 give introductoryPrice
        // from 0.99 and price from 9.99. With one phase, or all phases tied, both slots hold the
        // first phase, so only price is set.
        if (leastPricedOfferPhase.first != leastPricedOfferPhase.second) {
            this.introductoryPrice = leastPricedOfferPhase.first?.formattedPrice
            this.price = leastPricedOfferPhase.second?.formattedPrice
        }
    }

    // Returns the cheapest and the most expensive pricing phase over all offers
    private fun getLeastPricedOfferPhase(details: ProductDetails): Pair<ProductDetails.PricingPhase?, ProductDetails.PricingPhase?> {
        var leastPricedPhase: ProductDetails.PricingPhase? = null
        var mostPricedPhase: ProductDetails.PricingPhase? = null
        // The extreme starting values let the first phase seen set both the cheapest and the most
        // expensive slot.
        var lowestPrice = Long.MAX_VALUE
        var highestPrice = Long.MIN_VALUE
        // Null for non-subscription products; then both phases stay null, and price and
        // introductoryPrice stay null.
        val offerDetails = details.subscriptionOfferDetails
        offerDetails?.forEach { offer ->
            val pricingPhases = offer.pricingPhases.pricingPhaseList
            pricingPhases.forEach { pricingPhase ->
                if (pricingPhase.priceAmountMicros < lowestPrice) {
                    lowestPrice = pricingPhase.priceAmountMicros
                    leastPricedPhase = pricingPhase
                }
                if (pricingPhase.priceAmountMicros > highestPrice) {
                    highestPrice = pricingPhase.priceAmountMicros
                    mostPricedPhase = pricingPhase
                }
            }
        }
        return Pair(leastPricedPhase, mostPricedPhase)
    }
}
