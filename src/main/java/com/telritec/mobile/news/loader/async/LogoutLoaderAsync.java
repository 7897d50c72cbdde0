/*
 * Loader whose background step asks the SSOFactory singleton to log out using the loader's
 * context; it carries no data, so its result is always null.
 */
package com.telritec.mobile.news.loader.async;

import android.app.Activity;

import com.telritec.mobile.news.factory.builder.SSOFactory;
import com.telritec.mobile.utils.async.AbstractAsyncTaskLoader;

public class LogoutLoaderAsync extends AbstractAsyncTaskLoader<Void> {

	public LogoutLoaderAsync(Activity activity) {
		super(activity);
	}

	@Override
	public Void loadInBackground() {
		SSOFactory.getInstance().logout(getContext());
		return null;
	}
}
