package com.telritec.mobile.news.entity

/**
 * Product of the paywall as reported to analytics (product display, add to cart, purchase).
 *
 * @property id the product id, e.g. the store SKU.
 * @property variant the product variant, e.g. the offer.
 * @property placement where the product was offered.
 * @property price the price, taxes included.
 */
data class EPProduct(
    val id: String,
    val variant: String,
    val placement: String,
    val price: Double
)
