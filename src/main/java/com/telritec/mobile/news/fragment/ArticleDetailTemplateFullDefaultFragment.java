/*
 * Full article-detail template that uses the default layout. newInstance packs the section, the
 * article and the secondary-article flag into the arguments under literal keys, so any change to a
 * key must be mirrored where it is read.
 */
package com.telritec.mobile.news.fragment;

import android.os.Bundle;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.entity.editorial.Section;

public class ArticleDetailTemplateFullDefaultFragment extends AbstractArticleDetailTemplateFullFragment {

    public static ArticleDetailTemplateFullDefaultFragment newInstance (Section section, Article articleToDisplay, final boolean isSecondaryArticle) {
        ArticleDetailTemplateFullDefaultFragment fragment = new ArticleDetailTemplateFullDefaultFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable ("arg.section", section);
        arguments.putParcelable("arg.article", articleToDisplay);
        arguments.putBoolean("arg.is_secondary_article", isSecondaryArticle);

        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    int getLayoutResID () {
        return R.layout.fragment_article_detail_template_full_default;
    }

}
