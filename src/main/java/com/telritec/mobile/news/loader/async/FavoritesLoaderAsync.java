/*
 * Loader whose background step returns the stored article list from DBArticlesManager.getAll,
 * unchanged, as the loader result.
 */
package com.telritec.mobile.news.loader.async;

import android.content.Context;

import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.manager.dpi.DBArticlesManager;
import com.telritec.mobile.utils.async.AbstractAsyncTaskLoader;

import java.util.List;

public class FavoritesLoaderAsync extends AbstractAsyncTaskLoader<List<Article>> {

	public FavoritesLoaderAsync(Context context) {
		super(context);
	}

	@Override
	public List<Article> loadInBackground() {
		return DBArticlesManager.getAll();
	}
}
