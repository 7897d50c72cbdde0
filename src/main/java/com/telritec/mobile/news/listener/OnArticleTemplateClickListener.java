/*
 * Click listener that reads the Article stored as the clicked view's tag and forwards it, with an
 * optional picture position, to an ISectionTemplateAdapter.
 */
package com.telritec.mobile.news.listener;

import android.view.View;

import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.interfaces.ISectionTemplateAdapter;

public class OnArticleTemplateClickListener implements View.OnClickListener {

	private final ISectionTemplateAdapter mCallback;
	/**
	 * Stays -1 when the one-argument constructor is used and is forwarded as is.
	 */
	private int mPicturePosition = -1;

	public OnArticleTemplateClickListener(ISectionTemplateAdapter callback) {
		mCallback = callback;
	}

	public OnArticleTemplateClickListener(ISectionTemplateAdapter callback, int picturePosition) {
		this(callback);
		mPicturePosition = picturePosition;
	}

	@Override
	public void onClick(View v) {
		final Article article = (Article) v.getTag();
		if (article != null) {
			mCallback.onArticleClicked(article, mPicturePosition);
		}
	}
}
