/*
 * Supplies the default UI pieces behind the look-and-feel factory: the adapter for the expandable
 * navigation menu, the smartphone and tile section fragments, and the full-template article detail
 * fragment. Each call builds a new instance through the concrete class's constructor or
 * newInstance factory and passes its arguments through unchanged. Callers therefore only depend on
 * the abstract adapter and fragment types.
 */
package com.telritec.mobile.news.factory.impl.lookandfeel;

import android.content.Context;
import android.widget.ExpandableListView;

import com.telritec.mobile.news.adapter.AbstractMenuNewsAdapter;
import com.telritec.mobile.news.adapter.MenuNewsAdapter;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.factory.interfaces.ILookAndFeelFactory;
import com.telritec.mobile.news.fragment.AbstractArticleDetailFragment;
import com.telritec.mobile.news.fragment.AbstractSectionTemplateSmartphoneFragment;
import com.telritec.mobile.news.fragment.AbstractSectionTemplateTileFragment;
import com.telritec.mobile.news.fragment.ArticleDetailTemplateFullFragment;
import com.telritec.mobile.news.fragment.SectionTemplateSmartphoneFragment;
import com.telritec.mobile.news.fragment.SectionTemplateTileFragment;

public class LookAndFeelImpl implements ILookAndFeelFactory {

    @Override
    public AbstractMenuNewsAdapter getMenuNewsAdapter(Context context, ExpandableListView expandableListView) {
        return new MenuNewsAdapter(context, expandableListView);
    }

    @Override
    public AbstractSectionTemplateSmartphoneFragment getSectionTemplateSmartphoneFragment(Section section, int position) {
        return SectionTemplateSmartphoneFragment.newInstance(section, position);
    }

    @Override
    public AbstractSectionTemplateTileFragment getSectionTemplateTileFragment(Section section) {
        return SectionTemplateTileFragment.newInstance(section);
    }

    @Override
    public AbstractArticleDetailFragment getArticleDetailTemplateFullFragment(Section section, Article article, boolean isSecondaryArticle) {
        // isSecondaryArticle is forwarded unchanged for the fragment to act on.
        return ArticleDetailTemplateFullFragment.newInstance(section, article, isSecondaryArticle);
    }

}
