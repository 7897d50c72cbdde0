package com.telritec.mobile.news.factory.interfaces;

import android.content.Context;

import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.entity.editorial.Section;

import java.util.List;

public interface IDataProviderFactory {

    /**
     * Interface fields are implicitly final, so these string sentinels cannot change. Compare them
     * with equals, as strings, not as numbers.
     */
    public static String NODE_ID__NOT_FOUND = "0";
    public static String NODE_ID__ERROR = "-1";

    /**
     * This method initialize the providerFactory
     *
     * @param context
     */
    public void init(Context context);

    /**
     * This method download the menu and store it.
     *
     * @param context
     * @return
     */
    public boolean downloadMenu(Context context);

    /**
     * Get the menu of the News
     */
    public List<Section> getMenu(Context context);


    /**
     * Download all the Articles inside a section.
     *
     * @param context
     * @param section
     * @param position
     * @return
     */
    public boolean downloadArticles(Context context, Section section, int position);

    /**
     * This method return the Article instance corresponding to the ID.
     *
     * @param context
     * @param articleID
     * @return
     */
    public Article getArticle(Context context, String articleID);


    /**
     * This method return the ArticleID corresponding to the given path
     *
     * @param path
     * @return
     */
    public String getArticleID(String path);
}
