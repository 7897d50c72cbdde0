/*
 * Shows articles in a horizontal pager, one detail fragment per page, plus a vertical list beside
 * it when the layout has a recycler view. The articles come from the intent or are loaded for a
 * section. onCreate reads the extras into the article list, start position and launch context,
 * then gives the same list to the pager adapter and the list adapter. Each page change updates the
 * current position and invalidates the options menu, and rebuilding the menu redraws the position
 * badge and the favorite star. Favorite toggling, font size steps and back navigation act on the
 * page the pager shows, and favorite and font changes are announced through local broadcasts.
 */
package com.telritec.mobile.news.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.adapter.ArticleDetailTabletAdapter;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.factory.builder.LookAndFeelFactory;
import com.telritec.mobile.news.fragment.AbstractArticleDetailFragment;
import com.telritec.mobile.news.interfaces.activity.IArticlesActivity;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.analytics.AnalyticsManager;
import com.telritec.mobile.news.manager.analytics.EPEvent;
import com.telritec.mobile.news.manager.analytics.sdk.PianoAnalyticsImpl;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;
import com.telritec.mobile.news.manager.dpi.DBArticlesManager;
import com.telritec.mobile.news.purchase.IInAppPurchase;
import com.telritec.mobile.news.widget.DividerItemDecoration;
import com.telritec.mobile.utils.widget.RegisteredFragmentVisibilityStatePagerAdapter;
import com.manuelpeinado.refreshactionitem.RefreshActionItem;

import java.util.ArrayList;
import java.util.List;

public class ArticlesNewsActivity extends AbstractBaseActivity implements IArticlesActivity, IInAppPurchase,BillingClientStateListener {

	/**
	 * Intent extra keys read in onCreate; the context extra carries an enum ordinal, not a name.
	 */
	public static final String EXTRA__SECTION = "extra.section";
	public static final String EXTRA__ARTICLES = "extra.articles";
	public static final String EXTRA__ARTICLE_POSITION = "extra.article_position";
	public static final String EXTRA__ARTICLE_PICTURE_POSITION = "extra.article_picture_position";
	public static final String EXTRA__TOOLBAR_TITLE = "extra.toolbar_title";
	public static final String EXTRA__TOOLBAR_COLOR = "extra.toolbar_color";
	public static final String EXTRA__ARTICLES_CONTEXT = "extra.articles_context";
	public static String TAG = ArticlesNewsActivity.class.getSimpleName();
	/**
	 * Local broadcast action sent after menuFavorite toggles an article.
	 */
	public static final String BROADCAST__FAVORITES = "broadcast.favorites";

	private MenuItem mMenuItemFavorites;
	private MenuItem mMenuItemFontIncrease;
	private MenuItem mMenuItemFontDecrease;

	/**
	 * The pager adapter keeps a reference to this same list object, so removals made in
	 * menuFavorite change its count directly.
	 */
	private List<Article> mArticles = new ArrayList<Article>();
	private Section mSection;
	/**
	 * True only when the list came through EXTRA__ARTICLES and the is_link extra was set; home
	 * then just finishes and never reopens the news screen.
	 */
	private boolean mIsLink = false;

	/**
	 * Index of the shown page: set from the extra, updated on each page selection, and moved back
	 * by one when a favorite is removed in favorites context.
	 */
	private int mCurrentArticlePosition;
	private int mCurrentArticlePicturePosition;

	private ViewPager mViewPager;
	private ArticleDetailTabletAdapter mAdapter;

	private ArticlesVisibilityFragmentPagerAdapter mArticlesFragmentPagerAdapter;
	/**
	 * Defaults to NEWS when the extra is missing; FAVORITES changes what menuFavorite and menuHome
	 * do.
	 */
	private ArticlesNewsActivityContext mArticlesNewsActivityContext;

	private SharedPreferences mUserPreferences;

	// List of all the contexts in which this activity can be launched
	// It can be launched from a section or from favorites
	public static enum ArticlesNewsActivityContext {
		NEWS,
		FAVORITES
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainView(R.layout.activity_articles_news);

		RecyclerView recyclerView = findViewById(R.id.recyclerView);

		mViewPager = findViewById(R.id.viewPager);

		this.mUserPreferences = getSharedPreferences(getString(com.telritec.mobile.utils.R.string.prefs_user), Context.MODE_PRIVATE);

		// Retrieve the intent info
		Bundle extras = getIntent().getExtras();
		// Without extras nothing else is set up: the pager gets no adapter and the toolbar is not
		// drawn, and the menu code checks for that null adapter.
		if (extras == null) {
			return;
		}

		if (extras.containsKey(EXTRA__SECTION)) {
			mSection = extras.getParcelable(EXTRA__SECTION);
		}

		// An explicit list wins over the section; with neither extra the list stays the empty one
		// created with the field.
		if (extras.containsKey(EXTRA__ARTICLES)) {
			mArticles = extras.getParcelableArrayList(EXTRA__ARTICLES);
		} else {
			if (mSection != null) {
				mArticles = ArticlesManager.getAll(mSection);
			}
		}
		mCurrentArticlePosition = extras.getInt(EXTRA__ARTICLE_POSITION);
		mCurrentArticlePicturePosition = extras.getInt(EXTRA__ARTICLE_PICTURE_POSITION);
		if (extras.containsKey(EXTRA__ARTICLES_CONTEXT)) {
			// The extra holds an ordinal, e.g. FAVORITES.ordinal() is 1, so values()[1] restores
			// FAVORITES; a value outside the enum's range throws.
			mArticlesNewsActivityContext = ArticlesNewsActivityContext.values()[extras.getInt(EXTRA__ARTICLES_CONTEXT)];
		} else {
			mArticlesNewsActivityContext = ArticlesNewsActivityContext.NEWS;
		}

		if (extras.containsKey(EXTRA__ARTICLES)) {
			mIsLink = extras.getBoolean("extra.is_link");
		}

		String title = null;
		// The parent's label replaces the given title only when the title extra is present at all;
		// without that key the title stays null.
		if (extras.containsKey(EXTRA__TOOLBAR_TITLE)) {
			// When the section has a parent, its label is used as toolbar title
			if (mSection != null && mSection.getParent() != null) {
				title = mSection.getParent().getLabel();
			} else {
				title = extras.getString(EXTRA__TOOLBAR_TITLE);
			}
		}

		String color = null;
		if (extras.containsKey(EXTRA__TOOLBAR_COLOR)) {
			color = extras.getString(EXTRA__TOOLBAR_COLOR);
		}

		// The adapter gets its articles before it is attached, so setCurrentItem below can reach
		// the requested page.
		mArticlesFragmentPagerAdapter = new ArticlesVisibilityFragmentPagerAdapter(getSupportFragmentManager());
		mArticlesFragmentPagerAdapter.setArticles(mArticles);
		drawToolbar(false, true, title, color);

		// Create a local back callback handler
		getOnBackPressedDispatcher().addCallback(this, new ArticlesNewsActivity.OnBackPressedCallback(true));

		mViewPager.setAdapter(mArticlesFragmentPagerAdapter);
		mViewPager.setCurrentItem(mCurrentArticlePosition);
		mViewPager.addOnPageChangeListener(new OnPageChangeListener());

		// The list view exists only in layouts that include it; when present it shows the same
		// articles, and onItemClicked moves the pager to the given index.
		if (recyclerView != null) {
			LinearLayoutManager layoutManager = new LinearLayoutManager(this);
			layoutManager.setOrientation(RecyclerView.VERTICAL);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			mAdapter = new ArticleDetailTabletAdapter(this);
			recyclerView.setAdapter(null);
			recyclerView.setAdapter(mAdapter);
			// Add a separator
			recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
			recyclerView.setVisibility(View.VISIBLE);
			mAdapter.setArticles(mArticles);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_article, menu);

		MenuItem menuItemArticlePosition = menu.findItem(R.id.actionArticlePosition);
		// The position badge appears only on tablets and counts from 1: page index 2 of 5 articles
		// reads "3 / 5".
		if (isTablet()) {
			RefreshActionItem refreshActionItem = (RefreshActionItem) menuItemArticlePosition.getActionView();
			menuItemArticlePosition.setVisible(true);
			if (refreshActionItem != null && mViewPager != null && mArticlesFragmentPagerAdapter != null) {
				refreshActionItem.setMenuItem(menuItemArticlePosition);
				int position = mViewPager.getCurrentItem() + 1;
				String text = String.format(getLocale(), "%s / %s", position, mArticlesFragmentPagerAdapter.getCount());
				refreshActionItem.showBadge(text);
				refreshActionItem.getBadge().setBackgroundColor(Color.TRANSPARENT);
				refreshActionItem.getBadge().setTextColor(Color.WHITE);
			}
		}

		mMenuItemFavorites = menu.findItem(R.id.actionFavorite);

		if (mViewPager != null) {
			// Retrieve the current article which is displayed to mark it as favorite
			int currentArticle = mViewPager.getCurrentItem();

			// The star is refreshed only when the current index is inside the adapter's count.
			if (mArticlesFragmentPagerAdapter != null && mArticlesFragmentPagerAdapter.getCount() > currentArticle) {
				refreshMenuItemFavorites(mArticlesFragmentPagerAdapter.getArticle(currentArticle));
			}
		}

		mMenuItemFontIncrease = menu.findItem(R.id.actionFontIncrease);
		mMenuItemFontDecrease = menu.findItem(R.id.actionFontDecrease);

		// This only seeds the stored typography size; the font menu items are looked up but not
		// changed.
		refreshMenuItemFonts();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			return menuHome();
		} else if (id == R.id.actionFavorite) {
			return menuFavorite();
		} else if (id == R.id.actionFontIncrease) {
			return menuFontIncrease();
		} else if (id == R.id.actionFontDecrease) {
			return menuFontDecrease();
		} else {
			return false;
		}
	}

	/**
	 * Action when the home icon is pressed.
	 */
	@Override
	public boolean menuHome() {
		// If the fragment is displaying the choose newspaper UI
		if (getCurrentFragment() != null && getCurrentFragment().isViewChooseNewspaperDisplayed()) {
			// Hide the choose newspaper view
			getCurrentFragment().hideChooseNewspaperView();
		} else {
			if (mIsLink) {
				finish();
			} else {
				// With exactly one article outside favorites context, the news screen is started
				// before this one finishes; otherwise home only finishes.
				if (mArticles != null && mArticles.size() == 1 && ArticlesNewsActivityContext.FAVORITES != mArticlesNewsActivityContext) {
					startActivity(new Intent(this, NewsActivity.class));
				}
				finish();
			}
		}
		return true;
	}

	private boolean menuFontIncrease() {
		changeFont(true);
		return true;
	}

	private boolean menuFontDecrease() {
		changeFont(false);
		return true;
	}

	/**
	 * Steps the stored size by one with no bound checked here, e.g. 16 becomes 17 or 15, then
	 * broadcasts broadcast.font_size so listeners can re-render text.
	 */
	private void changeFont(boolean isIncrease) {
		int value = PreferencesManager.getPrefUserTypographySize(getActivity());
		if (isIncrease) {
			value++;
		} else {
			value--;
		}

		PreferencesManager.setPrefUserTypographySize(getActivity(), value);
		refreshMenuItemFonts();
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("broadcast.font_size"));
	}

	private void refreshMenuItemFonts() {
		String key = getString(R.string.prefs_user_typoSize);
		// Writes 16 only when the key is absent, so an existing user choice is never overwritten.
		if (!mUserPreferences.contains(key)) {
			mUserPreferences.edit().putInt(key, 16).apply();
		}
	}

	/**
	 * Toggles the favorite state of the current article.
	 */
	private boolean menuFavorite() {
		// The article comes from the pager's current item, not from mCurrentArticlePosition, so it
		// matches what is on screen.
		Article article = mArticlesFragmentPagerAdapter.getArticle(mViewPager.getCurrentItem());
		// If article is not found, nothing can be done
		if (article == null) {
			return false;
		}

		// Ask to track the event CLICK_ARTICLE_BOOKMARK
		AnalyticsManager.Companion.getInstance().track(this, EPEvent.CLICK_ARTICLE_BOOKMARK, article);

		// If we're in favorites context
		if (ArticlesNewsActivityContext.FAVORITES == mArticlesNewsActivityContext) {
			// Removing a favorite while in favorites also removes it from the displayed list
			if (DBArticlesManager.contains(article.getId())) {
				// Only one article left: toggle it and close the activity
				if(mArticles.size() == 1){
					// With one article left, the toggle is done here and the activity closes;
					// returning early skips the shared toggle at the end, so the article is
					// toggled only once.
					DBArticlesManager.toggle(article);
					finish();
					return true;
				}
				// This applies to all the other cases
				int removedPosition = mCurrentArticlePosition;
				// The removed index is kept for the side list, and the pager steps back one page
				// unless it is on the first one. Removing at index 3 shows index 2 next. Removing
				// at index 0 stays on 0, which then holds the following article.
				if (mCurrentArticlePosition != 0) {
					// New position = current -1 if not first one
					mCurrentArticlePosition = mCurrentArticlePosition - 1;

				}
				// The list shrinks before the shared toggle below flips the article's stored
				// state.
				mArticles.remove(article);
				// A new adapter is built and attached instead of only notifying the old one, so
				// the pager drops its existing pages and asks for fresh fragments.
				mArticlesFragmentPagerAdapter = new ArticlesVisibilityFragmentPagerAdapter(getSupportFragmentManager());
				mArticlesFragmentPagerAdapter.setArticles(mArticles);
				// then attach the new adapter
				mViewPager.setAdapter(mArticlesFragmentPagerAdapter);
				mArticlesFragmentPagerAdapter.setArticles(mArticles);
				// Set the current item of the pager
				mViewPager.setCurrentItem(mCurrentArticlePosition);
				if (mAdapter != null) {
					mAdapter.notifyItemRemoved(removedPosition);
				}
			}
		}
		// toggle DB Value
		DBArticlesManager.toggle(article);
		// Rebuilding the menu reruns onCreateOptionsMenu, which redraws the star and the badge for
		// the current page.
		supportInvalidateOptionsMenu();
		refreshMenuItemFavorites(article);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(BROADCAST__FAVORITES));
		return true;
	}

	/**
	 * Picks the title and icon from the stored favorite state: a stored article offers removal,
	 * any other offers adding; nothing happens before the menu exists.
	 */
	private void refreshMenuItemFavorites(Article article) {
		// If icon is found and article is established
		if (mMenuItemFavorites != null && article != null) {
			// If the current article is a favorite
			if (DBArticlesManager.contains(article.getId())) {
				mMenuItemFavorites.setTitle(getString(R.string.toolbar_removeFavorite));
				removeFavoriteIcon();
			} else {
				mMenuItemFavorites.setTitle(getString(R.string.toolbar_addFavorite));
				addFavoriteIcon();
			}
		}
	}

	/**
	 * Handling intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Forwards the purchase only to a page that is showing its choose-newspaper view.
	 */
	@Override
	public void onInAppPurchaseSuccess() {
		if (getCurrentFragment() != null && getCurrentFragment().isViewChooseNewspaperDisplayed()) {
			getCurrentFragment().onInAppPurchaseSuccess();
		}
	}

	/**
	 * Returns the last selected index tracked by the page listener, or the launch position before
	 * any page change.
	 */
	@Override
	public int getCurrentPosition() {
		return mCurrentArticlePosition;
	}

	@Override
	public void onItemClicked(int position) {
		mViewPager.setCurrentItem(position);
	}

	/**
	 * Returns whatever fragment the adapter registered for the current index; callers check for
	 * null because that page may not be instantiated yet.
	 */
	private AbstractArticleDetailFragment getCurrentFragment() {
		return (AbstractArticleDetailFragment) mArticlesFragmentPagerAdapter.getRegisteredFragment(mViewPager.getCurrentItem());
	}

	private void addFavoriteIcon() {
		tintMenuItem(mMenuItemFavorites, R.drawable.ic_menu_toolbar_favorite_add);
	}

	private void removeFavoriteIcon() {
		tintMenuItem(mMenuItemFavorites, R.drawable.ic_menu_toolbar_favorite_remove);
	}

	public Article getArticle() {
		return getCurrentFragment() != null ? getCurrentFragment().getArticle() : null;
	}

	@Override
	public void onBillingInitialized() {
	}

	@Override
	public void onBillingServiceDisconnected() {
	}

	@Override
	public void onBillingSetupFinished(BillingResult result) {
	}

	@Override
	public void onInAppPurchaseError() {
	}

	/**
	 * Pager adapter over the activity's article list; it holds the list reference given to
	 * setArticles and creates one full-detail fragment per index through the look-and-feel
	 * factory.
	 */
	private class ArticlesVisibilityFragmentPagerAdapter extends RegisteredFragmentVisibilityStatePagerAdapter {

		private List<Article> mArticles;

		ArticlesVisibilityFragmentPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		/**
		 * Notifies the pager first so the count is current, then refreshes the star for the shown
		 * page when both the pager and the menu exist.
		 */
		public void setArticles(List<Article> articles) {
			mArticles = articles;
			notifyDataSetChanged();
			// If the view pager is instantiated and menu is established
			if (mViewPager != null && mMenuItemFavorites != null) {
				// Refresh favorites menu item
				refreshMenuItemFavorites(getArticle(mViewPager.getCurrentItem()));
			}
		}

		@Override
		public AbstractArticleDetailFragment getItem(int position) {
			// mSection may be null when the articles came straight from the intent; it is passed
			// through unchanged.
			return LookAndFeelFactory.getInstance().getArticleDetailTemplateFullFragment(mSection, mArticles.get(position), false);
		}

		public Article getArticle(int position) {
			// An index past the end gives null instead of throwing, and callers treat null as no
			// article.
			return mArticles != null && mArticles.size() > position ? mArticles.get(position) : null;
		}

		@Override
		public int getCount() {
			return mArticles != null ? mArticles.size() : 0;
		}
	}

	/**
	 * Remembers the last two distinct scroll positions so it can log a swipe direction each time
	 * the pager starts settling.
	 */
	private class OnPageChangeListener implements ViewPager.OnPageChangeListener {

		private int currentPosition = 0;
		private int oldPosition;

		public OnPageChangeListener() {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Each time the reported position changes, the previous one is kept; scrolling from
			// page 4 back to 3 leaves old 4 and current 3.
			if (currentPosition != position) {
				oldPosition = currentPosition;
				currentPosition = position;
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps mCurrentArticlePosition in step with the pager, because menuFavorite uses it
			// as the removal index.
			mCurrentArticlePosition = position;
			// The star and the position badge are read from the current page.
			supportInvalidateOptionsMenu();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// If the page scrolling has a state changed
			switch (state) {
				case ViewPager.SCROLL_STATE_SETTLING:
					// Equal positions also count as a right swipe, including the initial 0 and 0;
					// old 4 with current 3 is logged as left.
					if (oldPosition <= currentPosition) {
						// Swipe right
						AnalyticsManager.Companion.getInstance().track(getActivity(), EPEvent.SWIPE_PAGE, PianoAnalyticsImpl.EPEventDirection.RIGHT);
					} else {
						// Swipe left
						AnalyticsManager.Companion.getInstance().track(getActivity(), EPEvent.SWIPE_PAGE, PianoAnalyticsImpl.EPEventDirection.LEFT);
					}
					break;
			}
		}
	}

	/**
	 * Registered in onCreate with the back dispatcher. It tracks the exit, lets the default back
	 * handling run, then starts the news screen when no running task has it on top.
	 */
	private class OnBackPressedCallback extends androidx.activity.OnBackPressedCallback {

		public OnBackPressedCallback(boolean enabled) {
			super(enabled);
		}

		@Override
		public void handleOnBackPressed() {
			if (isEnabled()) {
				// Disabling before re-dispatching makes the dispatcher skip this callback, so the
				// nested onBackPressed reaches the default handling instead of coming back here.
				setEnabled(false);
				// Ask to track the event CLICK_EXIT
				AnalyticsManager.Companion.getInstance().track(getActivity(), EPEvent.CLICK_EXIT, null);
				getActivity().getOnBackPressedDispatcher().onBackPressed();
				boolean needToStartNewsActivity = true;
				// Here, we have to verify if we have to start our News Activity
				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				// Only the top activity of up to 10 running tasks is compared, so a NewsActivity
				// below another activity does not count and a new one is started.
				List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);
				for(ActivityManager.RunningTaskInfo task: taskInfo) {
					if (task.topActivity != null &&  task.topActivity.getClassName().equals(NewsActivity.class.getCanonicalName())) {
						needToStartNewsActivity = false;
						break;
					}
				}
				if (needToStartNewsActivity) {
					Intent intent = new Intent(getActivity(), NewsActivity.class);
					// NEW_TASK with CLEAR_TOP reuses a running NewsActivity in the target task by
					// closing the activities above it.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivity(intent);
				}
			}
		}
	}
}
