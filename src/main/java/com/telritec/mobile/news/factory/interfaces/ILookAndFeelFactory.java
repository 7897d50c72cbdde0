package com.telritec.mobile.news.factory.interfaces;

import android.content.Context;
import android.widget.ExpandableListView;

import com.telritec.mobile.news.adapter.AbstractMenuNewsAdapter;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.fragment.AbstractArticleDetailFragment;
import com.telritec.mobile.news.fragment.AbstractSectionTemplateSmartphoneFragment;
import com.telritec.mobile.news.fragment.AbstractSectionTemplateTileFragment;

/**
 * All the methods that should be implemented in order to handle the L&F of the app.
 */
public interface ILookAndFeelFactory {

    /**
     * Each method hands back an abstract adapter or fragment type, so an implementation picks the
     * concrete subclass that sets the look.
     */
    public AbstractMenuNewsAdapter getMenuNewsAdapter(Context context, ExpandableListView expandableListView);

    /**
     * isSecondaryArticle is true for an article shown inside another article's page, below the
     * main one.
     */
    public AbstractArticleDetailFragment getArticleDetailTemplateFullFragment(Section section, Article article, boolean isSecondaryArticle);

    public AbstractSectionTemplateSmartphoneFragment getSectionTemplateSmartphoneFragment(Section section, int position);

    public AbstractSectionTemplateTileFragment getSectionTemplateTileFragment(Section section);

}
