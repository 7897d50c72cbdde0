/*
 * Subscription tiers, each carrying the label sent to analytics.
 */
package com.telritec.mobile.news.purchase.entity

enum class SubscriptionType(var analyticsName: String) {
    START("start"),
    PREMIUM("premium")
}
