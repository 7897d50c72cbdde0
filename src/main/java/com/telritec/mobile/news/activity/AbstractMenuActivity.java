/*
 * Runs the navigation drawer shared by menu-bearing activities. When the subclass's hasMenu() is
 * true, onCreate inflates a header (a login/username flipper plus the main menu entries) and a
 * logout footer around an expandable list of news sections, wires their listeners and loads the
 * section list through a loader. That load reads the cache first, and onLoadFinished restarts the
 * same loader against the network when the cache is empty or MenuManager asks for a download.
 * getMenuContext(), which subclasses override, decides whether section clicks, Home and loader
 * results act in place (NEWS) or open NewsActivity. Login state is re-read in onResume, on a local
 * "broadcast.user_info" broadcast and after logout.
 */
package com.telritec.mobile.news.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.adapter.AbstractMenuNewsAdapter;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.MenuElement;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.factory.builder.LookAndFeelFactory;
import com.telritec.mobile.news.factory.builder.SSOFactory;
import com.telritec.mobile.news.helper.UniversalAppHelper;
import com.telritec.mobile.news.interfaces.IMenu;
import com.telritec.mobile.news.manager.CredentialsManager;
import com.telritec.mobile.news.manager.analytics.AnalyticsManager;
import com.telritec.mobile.news.manager.analytics.EPEvent;
import com.telritec.mobile.news.manager.dpi.MenuManager;
import com.telritec.mobile.news.manager.dpi.MenuManager.MenuContext;
import com.telritec.mobile.utils.async.AbstractAsyncTaskLoader;
import com.telritec.mobile.utils.helper.APIUpgradeHelper;
import com.telritec.mobile.utils.manager.FontManager;
import com.telritec.mobile.utils.util.AlertDialogUtils;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Classe Abstract de la menu
 */
public abstract class AbstractMenuActivity extends AbstractBaseActivity implements IMenu {

    public static String TAG = "AbstractMenuActivity";

    /**
     * Child indexes of the header ViewFlipper: child 0 is the login prompt and child 1 the
     * username/logout view, as refreshAuthenticationViews switches between them.
     */
    private static final int VIEW_FLIPPER__LOGIN = 0;
    private static final int VIEW_FLIPPER__LOGOUT = 1;

    /* Burger Menu */
    protected ActionBarDrawerToggle mActionBarDrawerToggle;
    protected DrawerLayout mDrawerLayout;
    protected View mViewDrawer;

    protected AbstractMenuNewsAdapter mMenuNewsAdapter;

    protected ExpandableListView mExpandableListView;
    private ViewGroup mViewMenuMain;

    private TextView mTextViewUsername;
    private ViewFlipper mViewFlipperHeader;
    private View mViewFooterLogout;

    /**
     * Refreshes the header and footer on each local "broadcast.user_info" broadcast; it is
     * registered in onCreate only when the menu is shown.
     */
    private final BroadcastReceiver mAuthenticationBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshAuthenticationViews();
        }
    };

    /*
     * Keep empty.
     */
    @SuppressWarnings("EmptyMethod")
    private final BroadcastReceiver mPricesUpdatedBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // findViewById runs right after super.onCreate, so the base class must already have set a
        // layout holding the drawer and the section list.
        mDrawerLayout = findViewById(R.id.drawerLayout);
        mViewDrawer = findViewById(R.id.view_drawer);

        View viewMenuHeader = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.menu_header, false);
        View viewLogin = viewMenuHeader.findViewById(R.id.view_login);
        View viewLogout = viewMenuHeader.findViewById(R.id.view_logout);
        mViewFlipperHeader = viewMenuHeader.findViewById(R.id.viewFlipper);
        mTextViewUsername = viewMenuHeader.findViewById(R.id.textView_username);

        View viewFooter = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.menu_footer, false);
        mViewFooterLogout = viewFooter.findViewById(R.id.view_logout);

        mViewMenuMain = viewMenuHeader.findViewById(R.id.view_menu_main);
        mExpandableListView = findViewById(R.id.expandableListView_menu_sections);

        // Without a menu, no drawer toggle, listeners, adapter or broadcast registration are set
        // up, and the toolbar shows an Up arrow instead; mMenuNewsAdapter then stays null.
        if (hasMenu()) {
            showMenu(true);

            displayToolbarToggleIcon(true);

            // Both header states open AuthenticationActivity on a tap. Only the logged-in view
            // also offers logout, on a long press, and the footer offers it on a tap.
            viewLogin.setOnClickListener(new OnLoginClickListener());
            viewLogout.setOnClickListener(new OnLoginClickListener());
            viewLogout.setOnLongClickListener(new OnLongClickUsernameListener());
            mViewFooterLogout.setOnClickListener(new OnLogoutClickListener());

            FontManager.setTypeFace(this, viewMenuHeader.findViewById(R.id.textView_login), R.string
                .menu__font);
            FontManager.setTypeFace(this, mTextViewUsername, R.string.itemMenuHeaderLogout__font);
            FontManager.setTypeFace(this, viewFooter.findViewById(R.id.textView_logout), R.string
                .menu__font);

            tintImageView(viewMenuHeader.findViewById(R.id.imageView_logout), R.drawable.ic_logout,
                          R.color.itemMenuHeaderLogin__textColor);
            tintImageView(viewMenuHeader.findViewById(R.id.imageView_user), R.drawable.ic_user,
                          R.color.itemMenuHeaderLogout__textColor);
            tintImageView(viewFooter.findViewById(R.id.imageView_shutdown), R.drawable.ic_logout,
                          R.color.itemMenuHeaderLogout__textColor);

            mExpandableListView.addHeaderView(viewMenuHeader);
            mExpandableListView.addFooterView(viewFooter);

            mMenuNewsAdapter = LookAndFeelFactory.getInstance().getMenuNewsAdapter(this, mExpandableListView);

            displayMenuMain();
            // Starts with the cached section list; MenuNewsLoaderCallback decides whether a
            // network reload follows.
            displayMenuNews(true);

            // Register information authentication state
            LocalBroadcastManager.getInstance(this).registerReceiver(mAuthenticationBroadcastReceiver,
                                                                     new IntentFilter("broadcast.user_info"));
        }
        else {
            showMenu(false);

            setHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // The main entries and login views are rebuilt on every resume, so the selected entry and
        // the username follow changes made while another activity was in front.
        displayMenuMain();
        refreshAuthenticationViews();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAuthenticationBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPricesUpdatedBroadcastReceiver);
    }

    @Override
    protected boolean menuHome() {

        // In the NEWS context with the drawer open, Home only closes the drawer; in every other
        // case it finishes the activity. Both paths report the event as handled.
        if (MenuContext.NEWS == getMenuContext() && mDrawerLayout.isDrawerOpen(mViewDrawer)) {
            mDrawerLayout.closeDrawer(mViewDrawer);
            return true;
        }
        finish();
        return true;
    }

    /**
     * Indique si le menu peut être affiché ou non
     *
     * @return vrai si le menu est disponible
     */
    protected abstract boolean hasMenu();

    /**
     * @return Le context du menu à afficher
     */
    protected MenuContext getMenuContext() {
        // With the default NONE, section clicks open NewsActivity and loader results only fill the
        // drawer.
        return MenuContext.NONE;
    }

    @Override
    public void onSectionClicked(Section section) {
        // Outside the news screen, a section tap opens NewsActivity with the section under
        // "extra.section" and closes this activity; in the NEWS context nothing happens here.
        if (MenuContext.NEWS != getMenuContext()) {
            final Intent intent = new Intent(this, NewsActivity.class);
            intent.putExtra("extra.section", (Parcelable) section);
            startActivity(intent);

            finish();
        }
    }

    @Override
    public void onSectionSwiped(Section section) {
        // Keeps the toolbar title and colour and the drawer's highlighted row in step with the
        // section swiped to.
        drawToolbar(section);
        mMenuNewsAdapter.setSelectedItem(section);
    }

    @Override
    public AbstractMenuNewsAdapter getMenuAdapter() {
        return mMenuNewsAdapter;
    }

    /**
     * Track section HOME or CATEGORY
     *
     * @param sections list of sections
     * @param index    section position
     */
    protected void trackingSection(List<Section> sections, int index) {
        // Index 0 is tracked as the home page and any other index as a category page; a null or
        // empty list tracks nothing.
        if ((null != sections) && !sections.isEmpty()) {
            AnalyticsManager.Companion.getInstance().track(this, 0 == index ? EPEvent.PAGE_HOME : EPEvent
                .PAGE_CATEGORY, sections.get(index));
        }
    }

    /**
     * Affiche les éléments du menu principal
     */
    private void displayMenuMain() {

        // The container is emptied and refilled on every call (onCreate and each onResume), so
        // entries are never duplicated.
        mViewMenuMain.removeAllViews();
        List<MenuElement> menuElements = MenuManager.getMenu(this, true);
        for (int i = 0; i < menuElements.size(); i++) {
            final MenuElement element = menuElements.get(i);

            // addView throws IllegalStateException for a view that already has a parent, so an
            // element view still attached elsewhere is detached first.
            if (null != element.getView().getParent()) {
                ((ViewGroup) element.getView().getParent()).removeView(element.getView());
            }

            // Update selected state
            element.setSelected(element.getMenuContext() == getMenuContext());
            element.getView().setOnClickListener(new OnItemMenuMainClickListener(this, element));
            mViewMenuMain.addView(element.getView());
        }
    }

    /**
     * Récupère les données du menu des news
     */
    protected void displayMenuNews(boolean isFromCache) {

        // The cache load and the network reload use the same loader id, so restartLoader drops any
        // load still running under that id and only the newest request delivers its result.
        getSupportLoaderManager().restartLoader(8, null, new MenuNewsLoaderCallback
            (isFromCache));
    }

    /**
     * Mise à jour de la toolbar
     */
    protected void drawToolbar(Section section) {
        // The logo variant of the toolbar is used only when the feature flag is on and the adapter
        // reports this section as the first one displayed.
        boolean isFirstSection = AppConfigurator.isFeatureNewsLogoFirstSectionDisplayed(this) && mMenuNewsAdapter
            .isFirstSectionDisplayed(section);
        drawToolbar(isFirstSection, true, section.getLabel(), section.getColor());
    }

    protected void displayToolbarToggleIcon(boolean isMenuTracked) {

        // isMenuTracked decides whether the next drawer opening is reported to analytics;
        // syncState aligns the burger icon with the drawer's current open state.
        mActionBarDrawerToggle = new AppActionBarDrawerToggle(this, mDrawerLayout, getToolbar(), R.string
                                                                  .drawer_open, R.string
                                                                  .drawer_close,
                                                              isMenuTracked);
        mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
        mActionBarDrawerToggle.syncState();
    }

    /**
     * Callback MENU_NEWS
     */
    private void callbackNewsMenu(final List<Section> menuNews) {

        // A non-empty list always refills the drawer. Only in the NEWS context does it also show
        // the content, style the toolbar after the first section, select it and pass the list on,
        // and that cast requires any subclass reporting NEWS to be a NewsActivity. An empty list
        // leaves the drawer unchanged and shows the network error view only in the NEWS context.
        final boolean isMenuNews = MenuContext.NEWS == getMenuContext();
        if (CollectionUtils.isNotEmpty(menuNews)) {
            final Section firstSection = menuNews.get(0);
            mMenuNewsAdapter.setSections(menuNews);
            mMenuNewsAdapter.expandItems();
            mMenuNewsAdapter.collapseItems();

            if (isMenuNews) {
                displayContentView();
                drawToolbar(firstSection);
                mMenuNewsAdapter.selectFirstItem();

                ((NewsActivity) this).onGetMenu(menuNews);
            }
        }
        else if (isMenuNews) {

            displayNetworkErrorView();
        }
    }

    private void refreshAuthenticationViews() {
        // Logged in: the flipper shows the username view, the footer logout is visible, and the
        // name falls back to the login when the full name is empty. Logged out: the login prompt
        // is shown and the footer is hidden.
        if (SSOFactory.getInstance().hasValidCredentials(this)) {
            mViewFlipperHeader.setDisplayedChild(VIEW_FLIPPER__LOGOUT);
            mViewFooterLogout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(CredentialsManager.getFullName(this))) {
                mTextViewUsername.setText(CredentialsManager.getFullName(this));
            }
            else {
                mTextViewUsername.setText(CredentialsManager.getLogin(this));
            }
        }
        else {
            mViewFlipperHeader.setDisplayedChild(VIEW_FLIPPER__LOGIN);
            mViewFooterLogout.setVisibility(View.GONE);
        }
    }

    public void showLogoutDialog() {
        AlertDialog.Builder builder = AlertDialogUtils.getCustomThemeAlertDialogBuilder(this);

        builder.setTitle(getString(R.string.abstractMenuActivity_navigationDrawer_popup_auth_title));
        builder.setMessage(getString(R.string.abstractMenuActivity_navigationDrawer_popup_auth_message));

        // Yes logs out, updates the header and footer at once without waiting for a broadcast, and
        // tracks the logout; No only dismisses the dialog.
        builder.setPositiveButton(com.telritec.mobile.utils.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SSOFactory.getInstance().logout(getActivity());
                refreshAuthenticationViews();
                AnalyticsManager.Companion.getInstance().track(getActivity(), EPEvent.LOGOUT, null);
            }
        });
        builder.setNegativeButton(com.telritec.mobile.utils.R.string.no, null);

        builder.show();
    }

    /*
     * Inner Classes
     */

    private class OnLoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            getActivity().startActivity(new Intent(getActivity(), AuthenticationActivity.class));
        }
    }

    private class OnLogoutClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            showLogoutDialog();
        }
    }

    private class OnLongClickUsernameListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            showLogoutDialog();
            return true;
        }

    }

    private class OnItemMenuMainClickListener implements View.OnClickListener {

        private final Activity mActivity;
        private final MenuElement mNavigationDrawerMenuMainLevel;

        OnItemMenuMainClickListener(Activity activity, MenuElement navigationDrawerMenuMainLevel) {

            this.mActivity = activity;
            mNavigationDrawerMenuMainLevel = navigationDrawerMenuMainLevel;
        }

        @Override
        public void onClick(View view) {

            // The target intent is built first but started last, after the news screen is reset
            // below.
            final Intent intent = new Intent(view.getContext(), mNavigationDrawerMenuMainLevel.getActivityToLaunch());

            // In the NEWS context, when sections are loaded, the drawer returns to the first
            // section (toolbar, selection, collapsed groups). Elsewhere the drawer selection is
            // cleared and the news activity is shown through UniversalAppHelper.
            if (MenuContext.NEWS == getMenuContext()) {
                if (CollectionUtils.isNotEmpty(MenuManager.getSections())) {
                    final Section section = MenuManager.getSections().get(0);

                    drawToolbar(section);
                    mMenuNewsAdapter.selectFirstItem();
                    mMenuNewsAdapter.collapseItems();

                    onSectionClicked(section);
                }
            }
            else {
                mMenuNewsAdapter.deselectItems();
                UniversalAppHelper.displayNewsActivity(mActivity);
            }
            // The resets above happen even when the tapped entry is the current screen; only the
            // launches below are skipped.
            if (mNavigationDrawerMenuMainLevel.getMenuContext() == getMenuContext()) {
                // Do nothing because we are already on this menu
                return;
            }

            // Reset stack
            final Intent intentNews = new Intent(mActivity, NewsActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing NewsActivity in the
            // task, so the target screen then starts directly on top of the news screen.
            intentNews.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(intentNews);

            Bundle bundle = mNavigationDrawerMenuMainLevel.getExtras();
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            // The tap is tracked with the element's push screen name before the target opens; the
            // element's extras are copied onto the target intent only, not onto the news intent.
            AnalyticsManager.Companion.getInstance().track(getActivity(), EPEvent.CLICK_BURGER_ELEMENT,
                                                           mNavigationDrawerMenuMainLevel.getPushScreenName());
            mActivity.startActivity(intent);
        }
    }

    /**
     * Loader {@link MenuManager#getMenuNews(android.content.Context, boolean)}
     */
    private static class MenuNewsLoaderAsync extends AbstractAsyncTaskLoader<List<Section>> {

        private final boolean mIsFromCache;

        MenuNewsLoaderAsync(final Context context, boolean isFromCache) {

            super(context);
            mIsFromCache = isFromCache;
        }

        @Override
        public List<Section> loadInBackground() {

            return MenuManager.getMenuNews(getContext(), mIsFromCache);
        }
    }

    /**
     * LoaderCallback {@link MenuNewsLoaderAsync}
     */
    private class MenuNewsLoaderCallback implements LoaderManager.LoaderCallbacks<List<Section>> {

        /**
         * isFromCache
         */
        private final boolean mIsFromCache;

        MenuNewsLoaderCallback(boolean isFromCache) {

            mIsFromCache = isFromCache;
        }

        @Override
        public Loader<List<Section>> onCreateLoader(int id, Bundle args) {

            return new MenuNewsLoaderAsync(getActivity(), mIsFromCache);
        }

        @Override
        public void onLoadFinished(Loader<List<Section>> loader, List<Section> menuNews) {

            // Cache path. An empty cache while online hands over to a network reload; an empty
            // cache offline shows the error view, in the NEWS context only. A non-empty cache is
            // shown at once, then reloaded from the network when online and MenuManager says a
            // download is needed. The first section is tracked only on this path.
            if (mIsFromCache) {
                if (menuNews.isEmpty()) {
                    if (isNetworkConnection()) {
                        displayMenuNews(false);
                    }
                    else if (!isNetworkConnection() && MenuContext.NEWS == getMenuContext()) {
                        displayNetworkErrorView();
                    }
                }
                else {
                    callbackNewsMenu(menuNews);
                    if (isNetworkConnection() && MenuManager.needToDownloadMenuNews()) {
                        displayMenuNews(false);
                    }
                }
                trackingSection(menuNews, 0);
            }
            else {
                // Network results are neither tracked nor reloaded again, so the
                // cache-then-network chain ends here.
                callbackNewsMenu(menuNews);
            }
        }

        @Override
        public void onLoaderReset(Loader<List<Section>> loader) {

            // Do nothing
        }

    }

    private class AppActionBarDrawerToggle extends ActionBarDrawerToggle {

        /**
         * True when the next opening should be reported. It is cleared after reporting and set
         * again on every close, so each opening sends one CLICK_BURGER event.
         */
        private boolean isMenuTracked;

        AppActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 @StringRes int openDrawerContentDescRes, @StringRes int closeDrawerContentDescRes,
                                 boolean isMenuTracked) {

            super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
            this.isMenuTracked = isMenuTracked;
        }

        @Override
        public void onDrawerClosed(View drawerView) {

            super.onDrawerClosed(drawerView);
            invalidateOptionsMenu();
            isMenuTracked = true;
        }

        @Override
        public void onDrawerOpened(View drawerView) {

            super.onDrawerOpened(drawerView);
            invalidateOptionsMenu();
            if (MenuContext.NEWS == getMenuContext()) {
                syncState();
            }

            if (isMenuTracked) {
                AnalyticsManager.Companion.getInstance().track(getActivity(), EPEvent.CLICK_BURGER, null);
                isMenuTracked = false;
            }
        }
    }

}
