/*
 * Turns each EPEvent into Piano Analytics calls: trackPage handles user identity for LOGIN and
 * LOGOUT, asks parameters for a property map, then either stores that map as persistent properties
 * or sends it with the event. The page value set by the last page view is remembered in
 * currentPageType so that later click, scroll and swipe events can report which page they came
 * from. parameters reads input only through safe casts, so null or wrong-typed input just leaves
 * the matching keys out. The nested enums are the inputs for scroll depth and swipe direction.
 */
package com.telritec.mobile.news.manager.analytics.sdk

import android.content.Context
import android.text.TextUtils
import com.telritec.mobile.news.entity.EPProduct
import com.telritec.mobile.news.entity.editorial.Article
import com.telritec.mobile.news.entity.editorial.Section
import com.telritec.mobile.news.manager.CredentialsManager
import com.telritec.mobile.news.manager.analytics.EPEvent
import com.telritec.mobile.news.manager.analytics.IAnalytics
import com.telritec.mobile.utils.helper.AppHelper
import io.piano.analytics.Event
import io.piano.analytics.PianoAnalytics
import java.util.Date

/**
 * Implementation for Piano analytics.
 */
class PianoAnalyticsImpl : IAnalytics() {

    /**
     * Page value of the last persistent event, for example "Article page" after PAGE_ARTICLE; it
     * stays null until the first page view, and the click branches turn that null into an empty
     * chapter.
     */
    private var currentPageType: String? = null

    override fun trackPage(context: Context, event: EPEvent, input: Any?) {
        when (event) {
            EPEvent.LOGOUT -> {
                // Only the Piano user is deleted here; parameters is not called and no event is
                // sent.
                PianoAnalytics.getInstance(context).deleteUser()
            }
            else -> {
                // The user is set before the event below is built and sent, so it is already in
                // place when LOGIN is sent.
                if (event == EPEvent.LOGIN) {
                    // we specify the user connected with his id on all Piano requests
                    PianoAnalytics.getInstance(context).setUser(CredentialsManager.getLoginId(context), "type", false)
                }
                // currentPageType still holds the previous page here; it is replaced only after a
                // persistent map is built.
                val map = parameters(context, event, currentPageType, input)
                if (event.isPersistent) {
                    // Each of the three persistent events puts a String under PAGE, so after the
                    // first page view this is never null.
                    currentPageType = map[PAGE] as? String
                    // Persistent data are kept to send with the next events, so the event have to be sent with empty parameters
                    PianoAnalytics.getInstance(context).setProperties(map, true)
                    PianoAnalytics.getInstance(context).sendEvent(Event(event.eventName, emptyMap()))
                } else {
                    // Non-persistent parameters are attached only to this one event and are not
                    // kept for later ones.
                    PianoAnalytics.getInstance(context).sendEvent(Event(event.eventName, map))
                }
            }
        }
    }

    /**
     * Builds a new map on each call with keys chosen by the event; the page context comes in as an
     * argument instead of being read from the field, and events with no branch get an empty map.
     */
    fun parameters(context: Context, event: EPEvent, currentPageType: String?, input: Any?): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        when (event) {
            // Page view
            EPEvent.PAGE_HOME -> {
                map[SITE_LEVEL2] = DEFAULT_DOMAIN
                // site level 2
                map[PAGE] = "Home page"
                // page
                map[PAGE_CHAPTER1] = "Editorial content"
                // chapter 1
                map[PAGE_CHAPTER2] = PAGE_HOME
                // chapter 2
                map[PAGE_TYPE] = PAGE_HOME
                // page_type
            }
            EPEvent.PAGE_CATEGORY -> {
                map[SITE_LEVEL2] = DEFAULT_DOMAIN
                // Chapter 1 is the section label; when input is not a Section the key is left out.
                map[PAGE] = "Category page"
                (input as? Section)?.let { map[PAGE_CHAPTER1] = it.label }
                map[PAGE_CHAPTER2] = PAGE_CATEGORY
                map[PAGE_TYPE] = PAGE_CATEGORY
            }
            EPEvent.PAGE_ARTICLE -> {
                map[SITE_LEVEL2] = DEFAULT_DOMAIN
                map[PAGE] = "Article page"
                map[PAGE_CHAPTER1] = "Editorial content"
                map[PAGE_TYPE] = PAGE_ARTICLE
                (input as? Article)?.let {
                    // A null mainDestination becomes the text "null", so chapter 2 is always set
                    // when an Article is given.
                    map[PAGE_CHAPTER2] = it.mainDestination ?: "null"
                    // TextUtils.isEmpty skips null as well as empty values, so a missing title,
                    // author or id leaves its key out.
                    if (!TextUtils.isEmpty(it.title))
                        map["article_headline"] = it.title
                    if (!TextUtils.isEmpty(it.authors))
                        map["article_author"] = it.authors
                    if (!TextUtils.isEmpty(it.id))
                        map["article_id"] = it.id
                    if (it.publicationDate != null)
                        map["article_publication_date"] = it.publicationDate
                    map["article_language"] = AppHelper.getLocale(context)
                    // isFreeAccess true gives "free", false gives "premium".
                    map["article_type"] = if (it.isFreeAccess) "free" else "premium"
                }
            }

            // Click
            EPEvent.CLICK_ARTICLE -> {
                (input as? Article)?.let {
                    map[CLICK] = it.title
                    // Only the LARGE_PLUS layout counts as XL; any other layout is reported as L.
                    map[CLICK_CHAPTER1] = if (it.layout == Article.Layout.LARGE_PLUS)
                        ARTICLE_PREVIEW_XL
                    else
                        ARTICLE_PREVIEW_L
                }
                // Set even when input is not an Article, so the map holds at least this key.
                map[CLICK_CHAPTER2] = "article_title"
            }
            EPEvent.CLICK_BURGER -> {
                map[CLICK] = BURGER_BUTTON
                // Empty text when no page view has been tracked yet.
                map[CLICK_CHAPTER1] = currentPageType ?: ""
                map[CLICK_CHAPTER2] = TOP_MENU
            }
            EPEvent.CLICK_BURGER_ELEMENT -> {
                map[CLICK] = "scroll"
                map[CLICK_CHAPTER1] = currentPageType ?: ""
                // Only String input is used; any other input yields null and chapter 2 is left
                // out.
                val param = if (input as? String != null) input else null
                param?.let { map[CLICK_CHAPTER2] = it }
            }
            EPEvent.CLICK_PAYWALL -> {
                // A String input becomes the click value; anything else leaves the click key out
                // while chapter 1 is still "paywall".
                val param = if (input as? String != null) input else null
                param?.let { map[CLICK] = it }
                map[CLICK_CHAPTER1] = "paywall"
            }
            EPEvent.CLICK_NOTIFICATION -> {
                // Without a String input this event is sent with an empty map.
                val param = if (input as? String != null) input else null
                param?.let { map["push_notification_title"] = it }
            }

            // scroll
            EPEvent.SCROLL_PAGE -> {
                map[CLICK] = "scroll"
                map[CLICK_CHAPTER1] = currentPageType ?: ""
                (input as? EPEventStep)?.let {
                    // Sends 25, 50, 75 or 100 from EPEventStep, e.g. SECOND gives scroll_rate 50.
                    map["scroll_rate"] = it.value
                }
            }

            // Swipe
            EPEvent.SWIPE_PAGE -> {
                map[CLICK] = "horizontal_swipe"
                map[CLICK_CHAPTER1] = currentPageType ?: ""
                (input as? EPEventDirection)?.let {
                    // Sends "left" or "right" from EPEventDirection.
                    map[CLICK_CHAPTER2] = it.value
                }
            }

            // Article detail
            EPEvent.CLICK_ARTICLE_BOOKMARK -> {
                map[CLICK] = "bookmark"
                (input as? Article)?.let {
                    map[CLICK_CHAPTER1] = if (it.layout == Article.Layout.LARGE_PLUS)
                        ARTICLE_PREVIEW_XL
                    else
                        ARTICLE_PREVIEW_L
                }
                // Chapter 2 is set whether or not an Article was given.
                map[CLICK_CHAPTER2] = ARTICLE_METADATA
            }
            EPEvent.CLICK_ARTICLE_SHARE -> {
                map[CLICK] = "share"
                (input as? Article)?.let {
                    map[CLICK_CHAPTER1] = if (it.layout == Article.Layout.LARGE_PLUS)
                        ARTICLE_PREVIEW_XL
                    else
                        ARTICLE_PREVIEW_L
                }
                map[CLICK_CHAPTER2] = ARTICLE_METADATA
            }
            // Article detail clicks need no input; all three values are fixed.
            EPEvent.CLICK_ARTICLE_DETAIL_COMMENT -> {
                map[CLICK] = "comment"
                map[CLICK_CHAPTER1] = "article_view"
                map[CLICK_CHAPTER2] = "bottom-menu"
            }
            EPEvent.CLICK_ARTICLE_DETAIL_FACEBOOK -> {
                map[CLICK] = "facebook"
                map[CLICK_CHAPTER1] = "article_view"
                map[CLICK_CHAPTER2] = "bottom-menu"
            }
            EPEvent.CLICK_ARTICLE_DETAIL_TWITTER -> {
                map[CLICK] = "twitter"
                map[CLICK_CHAPTER1] = "article_view"
                map[CLICK_CHAPTER2] = "bottom-menu"
            }
            EPEvent.CLICK_ARTICLE_DETAIL_SHARE -> {
                map[CLICK] = "share"
                map[CLICK_CHAPTER1] = "article_view"
                map[CLICK_CHAPTER2] = TOP_MENU
            }
            EPEvent.CLICK_EXIT -> {
                map[CLICK] = "back"
                map[CLICK_CHAPTER1] = "article_view"
                map[CLICK_CHAPTER2] = TOP_MENU
            }

            // paywall data
            EPEvent.PRODUCT_DISPLAY -> {
                (input as? EPProduct)?.let {
                    // The product id is sent under both product_id and product.
                    map["product_id"] = it.id
                    map["product"] = it.id
                    map["product_variant"] = it.variant
                    map["product_placement"] = it.placement
                }
            }
            EPEvent.PRODUCT_ADD_TO_CART -> {
                (input as? EPProduct)?.let {
                    map["product_id"] = it.id
                    map["product"] = it.id
                    map["product_variant"] = it.variant
                    map["product_placement"] = it.placement
                }
            }

            // transaction
            EPEvent.PRODUCT_PURCHASED -> {
                val data = input as? EPProduct
                data?.let {
                    map["product_id"] = it.id
                    map["product"] = it.id
                    map["product_variant"] = it.variant
                    map["product_placement"] = it.placement
                    // Purchases add the price and a fixed payment mode to the product fields used
                    // by display and add-to-cart.
                    map["product_pricetaxincluded"] = it.price
                    map["payment_mode"] = "Android"
                }
                val transactionId = if (data != null) input else null
                transactionId?.let { map["transaction_id"] = it }
            }
            EPEvent.TRANSACTION_CONFIRMATION -> {
                // Only Int input counts; e.g. 42 gives transaction_id 42, goal_type subscription
                // and the current time in epoch milliseconds from Date().time.
                val cartId = if (input as? Int != null) input else null
                cartId?.let {
                    map["transaction_id"] = it
                    map["goal_type"] = "subscription"
                    map["cart_creation_utc"] = Date().time
                }
            }
            EPEvent.ACCOUNT_SIGNUP -> {
                // A non-String input leaves the map empty.
                val email = if (input as? String != null) input else null
                email?.let { map["user_email"] = it }
            }
            EPEvent.LOGIN -> {
                // LOGIN ignores input and takes the email from CredentialsManager.
                val email = CredentialsManager.getLogin(context)
                map["user_email"] = email
            }
            else -> {
                // nothing to do
            }
        }

        // Events with no branch, such as PAYWALL_DISPLAY and NOTIFICATION_DISPLAY, return an empty
        // map.
        return map
    }

    /**
     * We encapsulate the value in an enum.
     */
    enum class EPEventStep(val value: Int) {
        /**
         * Percent of the page scrolled, sent as scroll_rate by SCROLL_PAGE.
         */
        FIRST(25), SECOND(50), THIRD(75), FOURTH(100)
    }

    /**
     * We encapsulate the value in an enum.
     */
    enum class EPEventDirection(val value: String) {
        /**
         * Text sent as click_chapter2 by SWIPE_PAGE.
         */
        LEFT("left"), RIGHT("right")
    }

    /**
     * Keys are Piano property names; values are fixed texts shared by several branches of
     * parameters.
     */
    companion object {
        // key
        private const val SITE_LEVEL2 = "site_level2"
        private const val PAGE = "page"
        private const val PAGE_TYPE = "page_type"
        private const val PAGE_CHAPTER1 = "page_chapter1"
        private const val PAGE_CHAPTER2 = "page_chapter2"
        private const val CLICK = "click"
        private const val CLICK_CHAPTER1 = "click_chapter1"
        private const val CLICK_CHAPTER2 = "click_chapter2"

        // value
        private const val DEFAULT_DOMAIN = "default_domain"
        /**
         * Inside this class the plain names PAGE_HOME, PAGE_CATEGORY and PAGE_ARTICLE mean these
         * strings, while the when branches reach the enum entries only through the EPEvent prefix.
         */
        private const val PAGE_HOME = "home_page"
        private const val PAGE_CATEGORY = "category_page"
        private const val PAGE_ARTICLE = "article_page"
        private const val ARTICLE_PREVIEW_L = "article_preview_L"
        private const val ARTICLE_PREVIEW_XL = "article_preview_XL"
        private const val ARTICLE_METADATA = "article_metadata"
        private const val BURGER_BUTTON = "burger_button"
        private const val TOP_MENU = "top-menu"
    }
}
