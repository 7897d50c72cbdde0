/*
 * Lists the stored favorite articles and reloads them through a loader each time the screen
 * resumes. The loader callback stores the result and calls refresh. Refresh shows a loading view
 * until the first result, an instructions view for an empty list, and the list otherwise. On a
 * landscape tablet the list is not shown here: the articles go to ArticlesNewsActivity in
 * favorites context and this screen finishes.
 */
package com.telritec.mobile.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.adapter.FavoritesAdapter;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.loader.async.FavoritesLoaderAsync;
import com.telritec.mobile.news.manager.dpi.MenuManager;
import com.telritec.mobile.news.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Favorites items activity
 */

public class FavoritesActivity extends AbstractMenuActivity {

	public static String TAG = FavoritesActivity.class.getSimpleName();
	/**
	 * Stays true after the first load, so later resumes show the previous list while the reload
	 * runs instead of the loading view.
	 */
	private boolean mAreFavoritesLoaded;
	private List<Article> mArticles = new ArrayList<Article>();

	private FavoritesAdapter mAdapter;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		RecyclerView recyclerView = new RecyclerView(this);
		setMainView(recyclerView);
		// The list adapter exists only in portrait or on smartphones; in tablet landscape refresh
		// forwards to the article screen instead of using it.
		if (isPortrait() || isSmartphone()) {
			mAdapter = new FavoritesAdapter(this);
		}

		drawToolbar(false, true, getString(R.string.activityTitle_favoritesActivity));

		// use a linear layout manager
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		// Add a separator
		recyclerView.addItemDecoration(new DividerItemDecoration(this));

		if (isPortrait() || isSmartphone()) {
			recyclerView.setAdapter(mAdapter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarting rather than initialising the loader forces a fresh query on every resume, so
		// favorites changed elsewhere show up.
		getSupportLoaderManager().restartLoader(LOADER_1, null, new FavoritesLoaderCallback(this));
		refresh();
	}

	@Override
	protected boolean hasMenu() {
		return true;
	}

	@Override
	protected MenuManager.MenuContext getMenuContext() {
		return MenuManager.MenuContext.FAVORITES;
	}

	/**
	 * Loader used to fetch the items
	 */
	private class FavoritesLoaderCallback implements LoaderManager.LoaderCallbacks<List<Article>> {

		private final Context mContext;

		FavoritesLoaderCallback(Context context) {
			mContext = context;
		}

		@Override
		public Loader<List<Article>> onCreateLoader(int id, Bundle args) {
			return new FavoritesLoaderAsync(mContext);
		}

		@Override
		public void onLoadFinished(Loader<List<Article>> loader, List<Article> articles) {
			mAreFavoritesLoaded = true;
			// The loader result replaces the whole list before refresh redraws it.
			mArticles = articles;
			refresh();
		}

		@Override
		public void onLoaderReset(Loader<List<Article>> loader) {

		}
	}

	private void refresh() {
		// If favorites are not loaded yet
		if (!mAreFavoritesLoaded) {
			displayLoadingView();
		} else {
			// An empty result shows the instructions text through the error view.
			if (mArticles.size() == 0) {
				displayErrorView(R.string.favoritesActivity_instructions);
			} else {
				displayContentView();
				// If landscape mode, can already go to the article list item
				if (isTablet() && isLandscape()) {
					// Sends the full list starting at index 0 with the FAVORITES ordinal, so the
					// article screen removes entries as they are unfavorited; the cast requires
					// the loader to return an ArrayList.
					Intent intent = new Intent(this, ArticlesNewsActivity.class);
					Bundle bundle = new Bundle();
					// Add articles
					bundle.putParcelableArrayList(ArticlesNewsActivity.EXTRA__ARTICLES, (ArrayList<? extends Parcelable>) mArticles);
					// Set the toolbar title
					bundle.putString(ArticlesNewsActivity.EXTRA__TOOLBAR_TITLE, getString(R.string.activityTitle_favoritesActivity));
					// Article position
					bundle.putInt(ArticlesNewsActivity.EXTRA__ARTICLE_POSITION, 0);
					// Set the article context
					bundle.putInt(ArticlesNewsActivity.EXTRA__ARTICLES_CONTEXT, ArticlesNewsActivity.ArticlesNewsActivityContext.FAVORITES.ordinal());
					intent.putExtras(bundle);
					startActivity(intent);
					// This screen closes after forwarding, so it is not left behind the article
					// screen.
					finish();
				} else {
					mAdapter.setArticles(mArticles);
				}
			}
		}
	}
}
