/*
 * Lets a caller show a paywall of a given type, or hide it again.
 */
package com.telritec.mobile.news.interfaces.fragment;

import com.telritec.mobile.news.entity.PaywallType;

public interface IArticleDetailFragment {

	void displayPaywall(PaywallType paywallType);

	void hidePaywall();

}
