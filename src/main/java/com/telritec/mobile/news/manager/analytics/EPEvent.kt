/*
 * Lists the app's analytics events, each with the event name Piano sends and a flag marking the
 * three page views as persistent. Several entries share one name and are told apart only by the
 * parameters PianoAnalyticsImpl builds for them. A persistent event's parameters are stored as
 * properties for the following events, and the event itself is sent without parameters. Gemius
 * reads none of these names and uses only the page-view entries.
 */
package com.telritec.mobile.news.manager.analytics

enum class EPEvent(val eventName: String, val isPersistent: Boolean) {
    // Page view
    PAGE_HOME("page.display", true),
    PAGE_CATEGORY("page.display", true),
    PAGE_ARTICLE("page.display", true),

    // Click
    CLICK_ARTICLE("page.navigation", false),
    CLICK_BURGER("page.navigation", false),
    CLICK_BURGER_ELEMENT("page.navigation", false),
    CLICK_PAYWALL("click.navigation", false),
    CLICK_NOTIFICATION("pushnotification.click", false),

    // Scroll
    SCROLL_PAGE("page.navigation", false),

    // Swipe
    SWIPE_PAGE("page.navigation", false),

    // Article detail
    CLICK_ARTICLE_BOOKMARK("click.action", false),
    CLICK_ARTICLE_SHARE("click.action", false),
    CLICK_ARTICLE_DETAIL_COMMENT("click.action", false),
    CLICK_ARTICLE_DETAIL_FACEBOOK("click.action", false),
    CLICK_ARTICLE_DETAIL_TWITTER("click.action", false),
    CLICK_ARTICLE_DETAIL_SHARE("click.action", false),
    CLICK_EXIT("click.exit", false),

    // Paywall event
    PAYWALL_DISPLAY("paywall.display", false),
    PRODUCT_DISPLAY("product.display", false),
    NOTIFICATION_DISPLAY("pushnotification.display", false),
    PRODUCT_ADD_TO_CART("product.add_to_cart", false),

    // transaction
    PRODUCT_PURCHASED("product.purchased", false),
    TRANSACTION_CONFIRMATION("transaction.confirmation", false),
    ACCOUNT_SIGNUP("account.signup", false),

    // profile
    LOGIN("", false),
    LOGOUT("", false),
}
