/*
 * Full article-detail template built with the same arguments as the default variant, under the
 * same literal keys. It differs from that variant only in the layout that getLayoutResID returns.
 */
package com.telritec.mobile.news.fragment;

import android.os.Bundle;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.entity.editorial.Section;

public class ArticleDetailTemplateFullFragment extends AbstractArticleDetailTemplateFullFragment {

    public static ArticleDetailTemplateFullFragment newInstance (Section section, Article articleToDisplay, final boolean isSecondaryArticle) {
        ArticleDetailTemplateFullFragment fragment = new ArticleDetailTemplateFullFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable ("arg.section", section);
        arguments.putParcelable("arg.article", articleToDisplay);
        arguments.putBoolean("arg.is_secondary_article", isSecondaryArticle);

        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    int getLayoutResID () {
        // Selects this variant's layout; the rest of the behavior comes from the base class.
        return R.layout.fragment_article_detail_template_full_be;
    }

}
