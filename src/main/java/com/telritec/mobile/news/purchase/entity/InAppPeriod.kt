/*
 * Billing periods a product can have, each with an analytics label.
 */
package com.telritec.mobile.news.purchase.entity

enum class InAppPeriod(private val analyticsName: String) {
    MONTH("month"),
    YEAR("year");
}
