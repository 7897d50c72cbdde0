/*
 * Four product kinds, each pairing a start or premium tier with month or year.
 */
package com.telritec.mobile.news.purchase.entity

enum class ProductType {
    START_MONTH,
    START_YEAR,
    PREMIUM_MONTH,
    PREMIUM_YEAR
}
