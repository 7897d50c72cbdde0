/*
 * Receives an article click with a picture position, which OnArticleTemplateClickListener sends as
 * -1 when none was given.
 */
package com.telritec.mobile.news.interfaces;

import com.telritec.mobile.news.entity.editorial.Article;

public interface ISectionTemplateAdapter {

	void onArticleClicked(Article article, int picturePosition);

}
