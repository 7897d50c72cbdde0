package com.telritec.mobile.news.entity;

/**
 * Paywall shown over an article.
 */
public enum PaywallType
{
    /**
     * NONE: no paywall. SOFT: the body is cut and a subscription box is shown under it. HARD: the
     * article is hidden behind the authentication form. The ordinal is saved in the fragment state,
     * so the order of the constants must stay as it is.
     */
    NONE, SOFT, HARD
}
