/*
 * Click listener that ignores the clicked view and passes its fixed context and URL to
 * UrlHelper.redirect, with true as the third argument.
 */
package com.telritec.mobile.news.listener;

import android.content.Context;
import android.view.View;

import com.telritec.mobile.news.helper.UrlHelper;

public class OnExternalUrlClickListener implements View.OnClickListener {

	private final Context mContext;
	private final String mExternalUrl;

	public OnExternalUrlClickListener(Context context, String externalUrl) {
		mContext = context;
		mExternalUrl = externalUrl;
	}

	@Override
	public void onClick(View v) {
		UrlHelper.redirect(mContext, mExternalUrl, true);
	}
}
