/*
 * Callbacks a menu host implements to react to section clicks and swipes and to expose its menu
 * adapter.
 */
package com.telritec.mobile.news.interfaces;

import com.telritec.mobile.news.adapter.AbstractMenuNewsAdapter;
import com.telritec.mobile.news.entity.editorial.Section;

public interface IMenu {

	void onSectionClicked(Section section);

	AbstractMenuNewsAdapter getMenuAdapter();

	void onSectionSwiped(Section section);

}
