package com.telritec.mobile.news.parser;

import android.content.Context;

import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.helper.ExceptionHelper;
import com.telritec.mobile.utils.parser.handler.AbstractJsonParser;

import java.util.ArrayList;

import org.apache.commons.collections4.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Formats a List of articles from a JSONObject, creates and fills articles DataModel and adds them to an ArrayList of articles and finally returns it.
 */
public class ArticlesParser extends AbstractJsonParser<ArrayList<Article>, JSONObject> {

    /**
     * For debugging purpose.
     */
    private static final String TAG = "ArticlesParser";

    /**
     * The Android context.
     */
    private final Context mContext;

    /**
     * Current Section to enrich the article with.
     */
    private final Section mSection;

    /**
     * Only page 0 gets the headline layout.
     */
    private final int mPage;

    /**
     * The final ArrayList that will contain all the articles.
     */
    private final ArrayList<Article> mArticles = new ArrayList<>();

    /**
     * Constructor.
     * @param context The Android context.
     * @param section The article's section.
     * @param page The page index.
     */
    public ArticlesParser(final Context context, final Section section, final int page) {
        mContext = context;
        mSection = section;
        mPage = page;
    }

    @Override
    public void parseJson(final JSONObject json) {
        try {
            String sectionId = null;
            if (hasValidString(json, "id")) {
                sectionId = json.getString("id");
            }

            // If "packages" is missing, this throws before any article is added, and the list
            // stays empty.
            final JSONArray packages = json.getJSONArray("packages");
            for (int i = 0; i < packages.length(); ++i) {
                if (!packages.isNull(i)) {
                    final JSONObject currentObject = packages.getJSONObject(i);
                    if (currentObject != null) {
                        // A new parser is needed per package because ArticleParser fills a single
                        // Article. The feed id is passed so destination layouts can match.
                        ArticleParser articleParser = new ArticleParser(mContext, mSection, sectionId);
                        articleParser.parseJson(currentObject);
                        final Article article = articleParser.getResult();
                        article.setSectionContext("");
                        mArticles.add(article);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
        }

        // The first article in the list is the "headline" : we add a "LARGE_PLUS" layout to show it with a picture
        if (mPage == 0 && CollectionUtils.isNotEmpty(mArticles) && CollectionUtils.isNotEmpty(mArticles.get(0).getPictures()) && Article.Layout.NORMAL == mArticles.get(0).getLayout()) {
            mArticles.get(0).setLayout(Article.Layout.LARGE_PLUS);
        }
    }

    @Override
    public ArrayList<Article> getResult() {
        return mArticles;
    }

    @Override
    public void onParseError(Exception pException) {
    }
}
