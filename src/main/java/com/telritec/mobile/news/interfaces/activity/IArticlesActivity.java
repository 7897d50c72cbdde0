package com.telritec.mobile.news.interfaces.activity;

/**
 * Activity showing a pager of articles, driven by a list of the same articles beside it.
 */
public interface IArticlesActivity {

	/**
	 * @return the position of the article displayed.
	 */
	int getCurrentPosition();

	/**
	 * Displays the article at this position of the list.
	 */
	void onItemClicked(int position);

}
