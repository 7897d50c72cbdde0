/*
 * Opens one news article from either a deep link (the intent's data URI) or extras carrying an
 * article URL and a notification flag. DataProviderFactory maps the URL to an article id, and
 * special ids send the user to the news list, the web view or an error view. Otherwise a loader
 * fetches the article. On success the activity hands it to ArticlesNewsActivity as a one-item list
 * and finishes itself.
 */
package com.telritec.mobile.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.factory.builder.DataProviderFactory;
import com.telritec.mobile.news.manager.analytics.AnalyticsManager;
import com.telritec.mobile.news.manager.analytics.EPEvent;
import com.telritec.mobile.utils.async.AbstractAsyncTaskLoader;

import java.util.ArrayList;

public class ArticleNewsSingleActivity extends AbstractBaseActivity {

    public static String TAG = "ArticleNewsSingleActivity";
    public static final String EXTRA__ARTICLE_URL = "extra.article_url";
    public static final String EXTRA__COME_FROM_NOTIFICATION = "extra.come_from_notification";

    /**
     * NodeID demandé
     */
    private String mNodeId;
    /**
     * True only for a notification launch through extras; it makes Home and Back open NewsActivity
     * and sets "extra.is_link" to false.
     */
    private boolean mIsNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        final Bundle bundle = getIntent().getExtras();
        String urlArticle = getIntent().getDataString();

        drawToolbar(false, true, null);

        // A data URI takes precedence over extras. On this path an id of "0" shows the error view,
        // and the notification flag stays false.
        if (null != urlArticle) {
            // From Deeplink
            mNodeId = extractNewsIdFromWebUrl(urlArticle);
            if (mNodeId.equals("0")) {
                cannotLoadArticle();
                return;
            }
        }
        else {
            if (null != bundle) {
                this.mIsNotification = bundle.getBoolean(EXTRA__COME_FROM_NOTIFICATION);
                urlArticle = bundle.getString(EXTRA__ARTICLE_URL);
                if (this.mIsNotification) {
                    // Notification opens are tracked with the extracted id, hyphens replaced by
                    // spaces; for example, "a-b" is sent as "a b".
                    AnalyticsManager.Companion.getInstance().track(this, EPEvent.CLICK_NOTIFICATION,
                                extractNewsIdFromWebUrl(urlArticle).replace("-", " "));
                }
            }
            // Covers both a missing extras bundle and a bundle without a URL.
            if (TextUtils.isEmpty(urlArticle)) {
                cannotLoadArticle();
                return;
            }
            mNodeId = extractNewsIdFromWebUrl(urlArticle);

            // "-1": back to the news list; "0": url not recognized, open it in the web view
            if (mNodeId.equals("-1")) {
                startActivity(new Intent(this, NewsActivity.class));
                finish();
                return;
            }
            else if (mNodeId.equals("0")) {
                Intent intent = new Intent(this, WebViewActivity.class);
                Bundle extras = new Bundle();
                extras.putString("extra.url", urlArticle);
                intent.putExtras(extras);
                startActivity(intent);
                finish();
                return;
            }
        }
        loadArticle();
    }

    @Override
    public boolean menuHome() {
        // A notification launch opens NewsActivity before finishing, so the user lands on the news
        // list; any other launch just finishes. Back goes through the same path.
        if (mIsNotification) {
            startActivity(new Intent(this, NewsActivity.class));
            finish();
        }
        else {
            finish();
        }
        return true;
    }

    @Override
    protected void onNetworkAvailable() {

        // Retries the article load when the base activity reports that the network is available
        // again.
        loadArticle();
    }

    /**
     * Récupère les données de l'article
     */
    private void loadArticle() {
        // When offline, no loader is started and the network error view is shown; restartLoader
        // drops any earlier load under LOADER_1.
        if (isNetworkConnection()) {
            getSupportLoaderManager().restartLoader(LOADER_1, null, new ArticleLoaderCallback());
        }
        else {
            displayNetworkErrorView();
        }
    }

    /**
     * extraction de l'identifiant de l'article depuis l'url
     *
     * @param webUrl chemin web
     * @return identifiant de l'article
     */
    private static String extractNewsIdFromWebUrl(final String webUrl) {

        return DataProviderFactory.getInstance().getArticleID(webUrl);
    }

    /**
     * Display loading error message
     */
    private void cannotLoadArticle() {

        displayErrorView(R.string.articleNewsSingleActivity_loading_error);
    }

    @Override
    public void onBackPressed() {
        menuHome();
    }

    /*
     * Inner Classes
     */

    /**
     * Loader {@link DataProviderFactory#getArticle(Context, String)}
     */
    private static class ArticleLoaderAsync extends AbstractAsyncTaskLoader<Article> {

        private final Context mContext;
        private final String mNodeId;

        ArticleLoaderAsync(final Context context, String nodeId) {

            super(context);
            mContext = context;
            mNodeId = nodeId;
        }

        @Override
        public Article loadInBackground() {

            return DataProviderFactory.getInstance().getArticle(mContext, mNodeId);
        }

    }

    /**
     * LoaderCallback {@link ArticleLoaderAsync}
     */
    private class ArticleLoaderCallback implements LoaderManager.LoaderCallbacks<Article> {

        @Override
        public Loader<Article> onCreateLoader(int id, Bundle args) {

            // Reads mNodeId when the loader is created, so it must be set before loadArticle runs.
            return new ArticleLoaderAsync(ArticleNewsSingleActivity.this, mNodeId);
        }

        @Override
        public void onLoadFinished(Loader<Article> loader, Article article) {
            // A null article shows the loading error, and the activity stays open.
            if (article == null) {
                cannotLoadArticle();
                return;
            }

            // The single article is passed as a list at position 0; "extra.is_link" is true for
            // deep links and plain URL launches and false for notifications.
            final Intent intent = new Intent(ArticleNewsSingleActivity.this, ArticlesNewsActivity.class);
            ArrayList<Article> articles = new ArrayList<Article>();
            articles.add(article);
            intent.putExtra("extra.article_position", 0);
            intent.putExtra("extra.articles", articles);
            intent.putExtra("extra.is_link", !mIsNotification);
            ArticleNewsSingleActivity.this.startActivity(intent);
            ArticleNewsSingleActivity.this.finish();
        }

        @Override
        public void onLoaderReset(Loader<Article> loader) {

            // Do nothing
        }

    }

}
