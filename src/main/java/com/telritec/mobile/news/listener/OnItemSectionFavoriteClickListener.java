/*
 * Click listener that toggles an article's stored favorite state, redraws the given icon, then
 * records a bookmark click event through the analytics singleton. The clicked view itself is not
 * used; the context, icon and article are all fixed at construction.
 */
package com.telritec.mobile.news.listener;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.helper.LayoutHelper;
import com.telritec.mobile.news.manager.analytics.AnalyticsManager;
import com.telritec.mobile.news.manager.analytics.EPEvent;
import com.telritec.mobile.news.manager.dpi.DBArticlesManager;

public class OnItemSectionFavoriteClickListener implements View.OnClickListener {

	private final Context mContext;
	private final ImageView mImageView;
	private final Article mArticle;

	public OnItemSectionFavoriteClickListener(Context context, ImageView imageView, Article article) {
		mContext = context;
		mImageView = imageView;
		mArticle = article;
	}

	@Override
	public void onClick(View v) {
		// Toggle article as favorite in database
		DBArticlesManager.toggle(mArticle);
		// Called after the toggle, so the icon is redrawn only once the change has been made.
		LayoutHelper.displayFavoriteIcon(mContext, mArticle, mImageView);

		// Add event to Analytics
		final AnalyticsManager manager = AnalyticsManager.Companion.getInstance();
		manager.track(mContext, EPEvent.CLICK_ARTICLE_BOOKMARK, mArticle);
	}
}
