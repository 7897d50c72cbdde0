/*
 * Listener told when ArticlesManager reports a new status for a given section.
 */
package com.telritec.mobile.news.interfaces.manager;

import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;

public interface IArticlesManager {

	void statusUpdated(Section section, ArticlesManager.SectionStatus sectionStatus);

}
