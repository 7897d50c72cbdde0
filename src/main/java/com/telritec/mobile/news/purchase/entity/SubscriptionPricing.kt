/*
 * Holds formatted intro and regular price strings for each of the four tier and period
 * combinations, as display text only.
 */
package com.telritec.mobile.news.purchase.entity

data class SubscriptionPricing(
    val startMonthIntroPrice: String,
    val startMonthPrice: String,
    val startYearIntroPrice: String,
    val startYearPrice: String,
    val premiumMonthIntroPrice: String,
    val premiumMonthPrice: String,
    val premiumYearIntroPrice: String,
    val premiumYearPrice: String
)
