/*
 * Stores favourite articles as Gson JSON in a dedicated SharedPreferences file, with one entry per
 * article keyed by its id. init() must be called before anything else, because every other method
 * reads the preferences field it sets. toggle() adds or removes an article depending on whether
 * its id is present, and contains() checks by id alone.
 */
package com.telritec.mobile.news.manager.dpi;

import android.content.Context;
import android.content.SharedPreferences;

import com.telritec.mobile.news.entity.editorial.Article;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DBArticlesManager {

    // ===========================================================
    // Constants
    // ===========================================================

    private static final String PREF_ARTICLES__FAVORITES = "articlesFavorites.dat";

    // ===========================================================
    // Fields
    // ===========================================================

    private static SharedPreferences mSharedPreferencesFavorites;

    public static void init(Context context) {
        mSharedPreferencesFavorites = context.getSharedPreferences(PREF_ARTICLES__FAVORITES, Context.MODE_PRIVATE);
    }

    public enum DB {
        FAVORITES
    };

    // ===========================================================
    // Getters
    // ===========================================================

    public static List<Article> getAll() {
        // The order follows the preferences key set and is not sorted; an empty file gives an
        // empty list.
        List<Article> articles = new ArrayList<Article>();
        Set<String> keys = mSharedPreferencesFavorites.getAll().keySet();
        for (String key : keys) {
            Gson gson = new Gson();
            String json = mSharedPreferencesFavorites.getString(key, "");
            Article article = gson.fromJson(json, Article.class);
            articles.add(article);
        }
        return articles;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    public static void add(Article article) {
        Gson gson = new Gson();
        String json = gson.toJson(article);
        // A second add with the same id overwrites the stored JSON, so each id appears once;
        // commit() writes synchronously before returning.
        mSharedPreferencesFavorites.edit().putString(article.getId(), json).commit();
    }

    public static void remove(Article article) {
        // Removing an id that is not stored leaves the file unchanged.
        mSharedPreferencesFavorites.edit().remove(article.getId()).commit();
    }

    public static void toggle(Article article) {
        // The check is by id only, so an article with changed fields but the same id is removed
        // rather than updated.
        boolean contains = mSharedPreferencesFavorites.contains(article.getId());
        if (contains)
            remove(article);
        else
            add(article);
    }

    public static boolean contains(String articleId) {
        return mSharedPreferencesFavorites.contains(articleId);
    }

}
