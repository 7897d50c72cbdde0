/*
 * Base article detail screen that fills shared text views and an HTML body WebView from an Article
 * passed in arguments, and switches between soft and hard paywall layouts. Subclasses supply the
 * layout through abstract hooks that onCreate and onCreateView call in a fixed order: prepare,
 * inflate, bind views, configure, fill, load. Access checks run through the access manager on
 * resume, on visibility and on user-info broadcasts, passing this fragment as the callback for
 * displayPaywall and hidePaywall. Paywall state, the selected picture position and whether the
 * newspaper chooser is showing survive recreation through the saved-state bundle, and child
 * fragments in the paywall container are found by tag.
 */
package com.telritec.mobile.news.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.PaywallType;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.factory.builder.AccessManagerFactory;
import com.telritec.mobile.news.factory.builder.UrlBuilderFactory;
import com.telritec.mobile.news.helper.LayoutHelper;
import com.telritec.mobile.news.helper.UrlHelper;
import com.telritec.mobile.news.interfaces.fragment.IArticleDetailFragment;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.analytics.AnalyticsManager;
import com.telritec.mobile.news.manager.analytics.EPEvent;
import com.telritec.mobile.news.manager.analytics.sdk.PianoAnalyticsImpl;
import com.telritec.mobile.utils.R;
import com.telritec.mobile.utils.helper.APIUpgradeHelper;
import com.telritec.mobile.utils.helper.WindowHelper;
import com.telritec.mobile.utils.manager.LogsManager;
import com.telritec.mobile.utils.util.AndroidAssetsUtils;
import com.telritec.mobile.utils.widget.StateScrollView;

/**
 * The abstract hooks are package-private, so concrete subclasses must live in this package.
 */
public abstract class AbstractArticleDetailFragment extends AbstractVisibleFragment implements IArticleDetailFragment {

    // ============================================================================================
    // STATIC
    // ============================================================================================

    public static String TAG = "AbstractArticleDetailFragment";

    // --------------------------------------------------
    // EXTRAS
    // --------------------------------------------------

    public static final String EXTRA__SELECTED_PICTURE = "extra.selected_picture";

    // --------------------------------------------------
    // BROADCAST
    // --------------------------------------------------

    public static final String BROADCAST__FONT_SIZE = "broadcast.font_size";

    // --------------------------------------------------
    // TYPOGRAPHY
    // --------------------------------------------------

    public static final int TYPO_SIZE_MIN = 16;
    /**
     * Limits for the user typography size; loadBody reads the stored size without clamping it to
     * them.
     */
    public static final int TYPO_SIZE_MAX = 25;

    // --------------------------------------------------
    // WEBVIEW
    // --------------------------------------------------

    private static final int PAYWALL_SOFT__WEBVIEW_HEIGHT = 400;

    // --------------------------------------------------
    // FRAGMENT
    // --------------------------------------------------

    private static final String FRAGMENT__AUTHENTICATION = "fragment.authentication";
    /**
     * Tags used with the child fragment manager so an existing paywall child can be found again
     * and reused or removed instead of stacking a second copy.
     */
    private static final String FRAGMENT__CHOOSE_NEWSPAPER = "fragment.newspaper_billing_select";
    private static final String FRAGMENT__BOX_ARTICLE_TRUNCATED = "fragment.box_article_truncated";

    // --------------------------------------------------
    // SAVED STATE
    // --------------------------------------------------

    private static final String STATE__IS_NEWSPAPER_BILLING_SELECT_DISPLAYED = "state.is_newspaper_billing_select_displayed";
    /**
     * The paywall type is stored as its enum ordinal, so restoring depends on PaywallType keeping
     * the same constant order.
     */
    private static final String STATE__PAYWALL_TYPE = "state.paywall_type";
    private static final String STATE__SELECTED_PICTURE_ID = "state.is_selected_picture";

    // --------------------------------------------------
    // ARGUMENTS
    // --------------------------------------------------

    protected static final String ARG__ARTICLE = "arg.article";
    /**
     * Optional section argument; when absent mSection stays null and the advertising log falls
     * back to the label "Unknown".
     */
    protected static final String ARG__SECTION = "arg.section";


    // ============================================================================================
    // ATTRIBUTE
    // ============================================================================================

    // --------------------------------------------------
    // MODEL
    // --------------------------------------------------

    protected Article mArticle;
    protected Section mSection;

    // --------------------------------------------------
    // VIEW
    // --------------------------------------------------

    protected Menu mMenu;
    /**
     * Scroll container whose scrolling is turned off while a hard paywall or the newspaper chooser
     * is shown.
     */
    protected StateScrollView mStateScrollView;
    protected View mMainView;
    protected TextView mTextViewTitle;
    protected TextView mTextViewChapo;
    protected TextView mTextViewSubTitle;
    protected TextView mTextViewDate;
    protected TextView mTextViewAuthors;
    protected WebView mWebViewBody;
    protected Button mButtonExternalUrl;
    protected SharedPreferences mUserPreferences;

    /**
     * Index of the selected picture, kept across recreation through STATE__SELECTED_PICTURE_ID;
     * this class only saves and restores it.
     */
    protected int mSelectedPicturePosition;
    /**
     * Starts at NONE and is overwritten by paywall calls and by the restored state; hidePaywall
     * reads it to decide which layout to undo.
     */
    protected PaywallType mPaywallType = PaywallType.NONE;
    /**
     * Set on the first onFragmentVisibleToUser so the advertising load is logged once per fragment
     * instance.
     */
    private boolean mIsAdLoaded = false;
    /**
     * Set when displayPaywall arrives before the main view exists; onCreateView then replays the
     * paywall once the views are filled.
     */
    private boolean mNeedToDisplayPaywall = false;
    /**
     * When true, displayPaywall and hidePaywall return at once, so neither the flag below nor any
     * paywall layout changes.
     */
    protected boolean mIsSecondaryArticle = false;
    /**
     * Defaults to true and flips to false on displayPaywall and back on hidePaywall; onResume uses
     * it to decide whether to track a paywall display.
     */
    protected boolean mCanReadArticle = true;

    /**
     * One flag per reading quarter so each scroll step is tracked at most once; nothing in this
     * class resets them, so they persist across view recreation.
     */
    boolean isQuartScrolled = false;
    boolean isHalfScrolled = false;
    boolean isThreeQuartersScrolled = false;
    boolean isAllScrolled = false;

    // ============================================================================================
    // BROADCAST RECEIVER
    // ============================================================================================

    // --------------------------------------------------
    // AUTHENTICATION
    // --------------------------------------------------

    protected BroadcastReceiver mAuthenticationBroadcastReceiver = new BroadcastReceiver() {
        // Re-runs the access check for the current article when the user-info broadcast arrives,
        // so a login or logout can show or lift the paywall without leaving the screen.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mArticle != null) {
                AccessManagerFactory.getInstance().canReadArticle(context, getLoaderManager(), mArticle, AbstractArticleDetailFragment.this);
            }
        }
    };

    // --------------------------------------------------
    // TYPOGRAPHY SIZE
    // --------------------------------------------------

    protected BroadcastReceiver mTypographySizeBroadcastReceiver = new BroadcastReceiver() {
        // Rebuilds the body when the font size changes; displayBody reads the size from
        // preferences, so the broadcast itself carries no value. Skipped while the view is not
        // created.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mMainView != null && mWebViewBody != null) {
                displayBody();
            }
        }
    };


    // ============================================================================================
    // LIFE CYCLE :: DEFAULT METHODS
    // ============================================================================================

    // --------------------------------------------------
    // ON ATTACH
    // --------------------------------------------------

    @Override
    public void onAttach(Context context) {
        // Both receivers are registered here and unregistered in onDetach, so they stay active for
        // the whole attachment, even while the view is destroyed.
        super.onAttach(context);
        LocalBroadcastManager.getInstance(context).registerReceiver(mAuthenticationBroadcastReceiver, new IntentFilter("broadcast.user_info"));
        LocalBroadcastManager.getInstance(context).registerReceiver(mTypographySizeBroadcastReceiver, new IntentFilter(BROADCAST__FONT_SIZE));
    }

    // --------------------------------------------------
    // ON CREATE
    // --------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before onPrepare so subclasses can use mArticle and mSection there.
        mArticle = getArguments().getParcelable(ARG__ARTICLE);

        if (getArguments() != null && getArguments().containsKey(ARG__SECTION)) {
            mSection = getArguments().getParcelable(ARG__SECTION);
        }

        onPrepare();
    }

    // --------------------------------------------------
    // ON CREATE VIEW
    // --------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The hooks run in this order because each step uses what the previous one created: the
        // main view must exist before views are bound, and the display calls below read the bound
        // view fields.
        inflateMainView(inflater, container);

        initRequiredViews();
        initTemplateViews(inflater, container, savedInstanceState);

        // Restored values are applied after the views are bound, since showing the newspaper
        // chooser touches the scroll view and child fragments.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE__SELECTED_PICTURE_ID)) {
            mSelectedPicturePosition = savedInstanceState.getInt(STATE__SELECTED_PICTURE_ID);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE__IS_NEWSPAPER_BILLING_SELECT_DISPLAYED) && savedInstanceState.getBoolean(STATE__IS_NEWSPAPER_BILLING_SELECT_DISPLAYED)) {
            displayChooseNewspaperView(true);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE__PAYWALL_TYPE)) {
            // Reverses the ordinal stored in onSaveInstanceState; for example a saved 1 maps back
            // to the second declared PaywallType constant.
            mPaywallType = PaywallType.values()[savedInstanceState.getInt(STATE__PAYWALL_TYPE)];
        }

        mUserPreferences = getActivity().getSharedPreferences(getActivity().getString(R.string.prefs_user), Context.MODE_PRIVATE);

        setHasOptionsMenu(true);

        // Configuration runs before the display calls, and loadTemplateView after them, so
        // subclasses see filled views when loading.
        configureTemplateView();

        displayDate();
        displayTitle();
        displaySubtitle();
        displayChapo();
        displayAuthors();
        displayBody();

        loadTemplateView();

        // Replays a paywall requested before the view existed; displayPaywall clears the flag now
        // that mMainView is set.
        if (mNeedToDisplayPaywall) {
            displayPaywall(mPaywallType);
        }

        // Track reading progress once per quarter of the article
        mStateScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            // Fraction of the content scrolled: for a scrollY of 600 on a 2000-pixel child, y is
            // 0.3, which falls in the second band and tracks step SECOND once. Bands are checked
            // with strict comparisons, so a value of exactly 0.25, 0.50 or 0.70 matches none of
            // them.
            double y = (float) mStateScrollView.getScrollY() / mStateScrollView.getChildAt(0).getHeight();
            if (y < 0.25) {
                if (!isQuartScrolled) {
                    AnalyticsManager.Companion.getInstance().track(getContext(), EPEvent.SCROLL_PAGE, PianoAnalyticsImpl.EPEventStep.FIRST);
                    isQuartScrolled = true;
                }
            } else if (y > 0.25 && y < 0.50) {
                if (!isHalfScrolled) {
                    AnalyticsManager.Companion.getInstance().track(getContext(), EPEvent.SCROLL_PAGE, PianoAnalyticsImpl.EPEventStep.SECOND);
                    isHalfScrolled = true;
                }
            } else if (y > 0.50 && y < 0.70) {
                if (!isThreeQuartersScrolled) {
                    AnalyticsManager.Companion.getInstance().track(getContext(), EPEvent.SCROLL_PAGE, PianoAnalyticsImpl.EPEventStep.THIRD);
                    isThreeQuartersScrolled = true;
                }
            } else if (y > 0.70 && !isAllScrolled) {
                AnalyticsManager.Companion.getInstance().track(getContext(), EPEvent.SCROLL_PAGE, PianoAnalyticsImpl.EPEventStep.FOURTH);
                isAllScrolled = true;
            }

        });
        return mMainView;
    }

    private Float convertPixelsToDp(Context context, int px) {
        // Divides by display density; at a density of 2.0, 300 pixels gives 150.0 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    // --------------------------------------------------
    // ON RESUME
    // --------------------------------------------------

    @Override
    public void onResume() {
        super.onResume();

        // Access is checked again on every resume, with this fragment as the callback that can
        // show or hide the paywall.
        AccessManagerFactory.getInstance().canReadArticle(getActivity(), getLoaderManager(), mArticle, this);

        // Tracks a paywall display based on whatever mCanReadArticle holds when this line runs.
        if (!mCanReadArticle) {
            AnalyticsManager.Companion.getInstance().track(requireContext(), EPEvent.PAYWALL_DISPLAY, mArticle);
        }
    }

    // --------------------------------------------------
    // ON DETACH
    // --------------------------------------------------

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters the same receiver instances registered in onAttach, using the activity as
        // the context.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAuthenticationBroadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mTypographySizeBroadcastReceiver);
    }

    // --------------------------------------------------
    // ON SAVE INSTANCE STATE
    // --------------------------------------------------

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Round-tripping through name and valueOf yields the same constant, so the stored value is
        // the current paywall type's ordinal.
        outState.putInt(STATE__PAYWALL_TYPE, PaywallType.valueOf(mPaywallType.name()).ordinal());
        outState.putInt(STATE__SELECTED_PICTURE_ID, mSelectedPicturePosition);
        // Lets onCreateView re-open the newspaper chooser after recreation.
        outState.putBoolean(STATE__IS_NEWSPAPER_BILLING_SELECT_DISPLAYED, isViewChooseNewspaperDisplayed());
    }


    // ============================================================================================
    // LIFE CYCLE :: METHODS
    // ============================================================================================

    // --------------------------------------------------
    // ON PREPARE
    // --------------------------------------------------

    abstract void onPrepare();


    // ============================================================================================
    // LIFE CYCLE :: VIEW
    // ============================================================================================

    // --------------------------------------------------
    // INFLATE MAIN VIEW
    // --------------------------------------------------

    abstract void inflateMainView(LayoutInflater inflater, ViewGroup container);


    // --------------------------------------------------
    // INIT REQUIRED VIEWS
    // --------------------------------------------------

    abstract void initRequiredViews();


    // --------------------------------------------------
    // INIT TEMPLATE VIEWS
    // --------------------------------------------------

    abstract void initTemplateViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


    // --------------------------------------------------
    // TEMPLATE VIEW
    // --------------------------------------------------

    abstract void configureTemplateView();

    abstract void loadTemplateView();


    // ============================================================================================
    // PAYWALL
    // ============================================================================================

    @Override
    public void displayPaywall(PaywallType type) {
        // Secondary articles never show a paywall.
        if (mIsSecondaryArticle)
            return;

        mPaywallType = type;
        // The read flag and type are recorded even without a view so onResume and a later replay
        // see the right state.
        mCanReadArticle = false;

        if (mMainView != null) {

            // With the view present the paywall is applied now; SOFT and HARD pick the layout, and
            // any other type only records the state.
            mNeedToDisplayPaywall = false;

            if (PaywallType.SOFT == type) {
                displayPaywallSoft();
            } else if (PaywallType.HARD == type) {
                displayPaywallHard();
            }

        } else {

            // No view yet: the request is deferred until onCreateView calls displayPaywall again
            // with the stored type.
            mNeedToDisplayPaywall = true;

        }
    }

    @Override
    public void hidePaywall() {
        // Same guard as displayPaywall, so a secondary article keeps its reading flag unchanged.
        if (mIsSecondaryArticle)
            return;

        mCanReadArticle = true;

        // The layout undone depends on the type last applied; with NONE only the reading flag
        // changes.
        if (PaywallType.SOFT == mPaywallType) {
            hidePaywallSoft();
        } else if (PaywallType.HARD == mPaywallType) {
            hidePaywallHard();
        }
    }

    // --------------------------------------------------
    // PAYWALL SOFT
    // --------------------------------------------------

    private void displayPaywallSoft() {
        // Soft paywall: the body is cut to a fixed height, the subclass hides its soft-paywall
        // elements and the truncated-article box is added below.
        mPaywallType = PaywallType.SOFT;
        reduceBodyHeight(true);
        showTemplatePaywallSoftElements(false);
        showFragmentArticleTruncatedBox(true);
    }

    private void hidePaywallSoft() {
        // Reverses each step of displayPaywallSoft, restoring full body height and removing the
        // truncated box.
        mPaywallType = PaywallType.NONE;
        reduceBodyHeight(false);
        showTemplatePaywallSoftElements(true);
        showFragmentArticleTruncatedBox(false);
    }

    abstract void showTemplatePaywallSoftElements(boolean displaySoft);


    // --------------------------------------------------
    // PAYWALL HARD
    // --------------------------------------------------

    private void displayPaywallHard() {
        // Hard paywall: scrolling is blocked and the paywall container is shown with the
        // authentication child in it.
        mPaywallType = PaywallType.HARD;
        setScrollEnabled(false);

        if (mMainView != null) {

            mMainView.findViewById(com.telritec.mobile.news.R.id.container_fragment_paywall).setVisibility(View.VISIBLE);

            // When the newspaper chooser is already visible, for example after a restore, it is
            // left in place instead of being replaced by authentication.
            if (!isViewChooseNewspaperDisplayed()) {
                showFragmentAuthentication(true);
            }

        }

    }

    private void hidePaywallHard() {
        // Re-enables scrolling and removes both children of the paywall container; the container's
        // visibility itself is not reset here.
        mPaywallType = PaywallType.NONE;
        setScrollEnabled(true);

        showFragmentChooseNewspaper(false, false);
        showFragmentAuthentication(false);
    }

    // --------------------------------------------------
    // CHOOSE NEWSPAPER
    // --------------------------------------------------

    public void displayChooseNewspaperView(boolean flag) {
        // Removes the tagged chooser and adds it again with a new replace transaction. If no
        // fragment with that tag exists, both calls do nothing because the helpers ignore null.
        setScrollEnabled(false);

        showFragmentChooseNewspaper(false, flag);
        showFragmentChooseNewspaper(true, flag);
    }

    public void hideChooseNewspaperView() {
        // Replacing the paywall container's content with authentication takes the chooser out of
        // view.
        showFragmentAuthentication(true);
    }

    // --------------------------------------------------
    // MENU
    // --------------------------------------------------

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is kept in mMenu so subclasses can update items later; inflation and
        // configuration are left to them.
        super.onCreateOptionsMenu(menu, inflater);
        mMenu = menu;
        inflateMenu(inflater, menu);
        configureMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Selection handling is fully delegated, so the subclass return value decides whether the
        // event is consumed.
        return onMenuItemSelected(item);
    }

    abstract void inflateMenu(MenuInflater inflater, Menu menu);

    abstract void configureMenu();

    abstract boolean onMenuItemSelected(MenuItem item);

    // --------------------------------------------------
    // VISIBLE TO USER
    // --------------------------------------------------

    @Override
    public void onFragmentVisibleToUser() {
        // Becoming visible re-runs the access check and tracks a page view for the article each
        // time.
        AccessManagerFactory.getInstance().canReadArticle(getActivity(), getLoaderManager(), mArticle, this);
        AnalyticsManager.Companion.getInstance().track(requireContext(), EPEvent.PAGE_ARTICLE, mArticle);

        if (!mIsAdLoaded) {
            mIsAdLoaded = true;
            // Falls back to "Unknown" when there is no section or it has no label.
            String sectionLabel = mSection != null && mSection.getLabel() != null ? mSection.getLabel() : "Unknown";
            LogsManager.log(LogsManager.LogType.ADVERTISING, String.format(AppConfigurator.getLocale(), "Load advertising on AbstractArticleDetailFragment for %s.", sectionLabel));
        }

        // Called last so subclasses run after tracking and the access check have been started.
        onTemplateDisplayed();
    }

    // --------------------------------------------------
    // TEMPLATE DISPLAYED
    // --------------------------------------------------

    abstract void onTemplateDisplayed();


    // ============================================================================================
    // PRIVATE
    // ============================================================================================

    // -------------------------------------------------------------------
    //  SCROLL ENABLED
    // -------------------------------------------------------------------

    private void setScrollEnabled(boolean enabled) {
        if (mStateScrollView != null) {
            // Null check because paywall calls can come before the view is bound.
            mStateScrollView.setScrollingEnabled(enabled);
        }
    }

    // --------------------------------------------------
    // REDUCE BODY HEIGHT
    // --------------------------------------------------

    private void reduceBodyHeight(boolean flag) {
        if (mWebViewBody != null) {
            if (flag) {
                // Soft paywall height is set in raw layout pixels from
                // PAYWALL_SOFT__WEBVIEW_HEIGHT.
                ViewGroup.LayoutParams layoutParams = mWebViewBody.getLayoutParams();
                layoutParams.height = PAYWALL_SOFT__WEBVIEW_HEIGHT;
                mWebViewBody.setLayoutParams(layoutParams);
            } else {
                // Restoring uses new FrameLayout parameters, full width and content height,
                // instead of editing the current ones.
                mWebViewBody.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }


    // ============================================================================================
    // FRAGMENT SHOW / HIDE
    // ============================================================================================

    private void showFragment(Fragment fragment, int destinationView, String tag) {
        // Replaces whatever is in the container, registers the fragment under the tag and adds the
        // transaction to the back stack; a null fragment is ignored.
        if (fragment != null)
            getChildFragmentManager().beginTransaction().replace(destinationView, fragment, tag).addToBackStack(null).commit();
    }

    private void hideFragment(Fragment fragment) {
        // Removal is not added to the back stack; a null fragment is ignored.
        if (fragment != null)
            getChildFragmentManager().beginTransaction().remove(fragment).commit();
    }

    // --------------------------------------------------
    // FRAGMENT AUTHENTICATION
    // Show / Hide Fragment Authentication
    // --------------------------------------------------

    private void showFragmentAuthentication(boolean flag) {
        // Reuses an existing authentication child when one is registered under the tag, otherwise
        // creates one for the article context.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(FRAGMENT__AUTHENTICATION);
        if (fragment == null) {
            fragment = AuthenticationFragment.newInstance(AuthenticationActivity.AuthenticationContext.ARTICLE);
        }

        if (flag) {
            showFragment(fragment, com.telritec.mobile.news.R.id.container_fragment_paywall, FRAGMENT__AUTHENTICATION);
        } else {
            hideFragment(fragment);
        }
    }

    // --------------------------------------------------
    // FRAGMENT CHOOSE NEWSPAPER BILLING
    // Show / Hide Fragment Choose Newspaper Billing
    // --------------------------------------------------

    private void showFragmentChooseNewspaper(boolean flag, boolean refresh) {

        // Unlike the other helpers, no new instance is created here, so this only acts on a
        // chooser already registered under the tag.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(FRAGMENT__CHOOSE_NEWSPAPER);

        if (flag) {
            showFragment(fragment, com.telritec.mobile.news.R.id.container_fragment_paywall, FRAGMENT__CHOOSE_NEWSPAPER);
        } else {
            hideFragment(fragment);
        }
    }

    // --------------------------------------------------
    // FRAGMENT TRUNCATED BOX
    // Show / Hide Fragment Truncated Box (Paywall soft)
    // --------------------------------------------------

    private void showFragmentArticleTruncatedBox(boolean flag) {

        // Reuses or creates the truncated box, which goes into its own container rather than the
        // paywall container.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(FRAGMENT__BOX_ARTICLE_TRUNCATED);
        if (fragment == null) {
            fragment = BoxArticleTruncatedFragment.newInstance();
        }

        if (flag) {
            showFragment(fragment, com.telritec.mobile.news.R.id.container_fragment_truncated_box, FRAGMENT__BOX_ARTICLE_TRUNCATED);
        } else {
            hideFragment(fragment);
        }

    }

    public boolean isViewChooseNewspaperDisplayed() {

        // Returns false when the fragment is neither added nor detached, before the child fragment
        // manager is touched.
        if (!isAdded() && !isDetached()) {
            return false;
        }

        Fragment fragment = getChildFragmentManager().findFragmentByTag(FRAGMENT__CHOOSE_NEWSPAPER);
        // True only when a tagged chooser exists and is currently visible.
        return fragment != null && fragment.isVisible();

    }

    // ============================================================================================
    // DISPLAY
    // ============================================================================================

    // --------------------------------------------------
    // TEMPLATE VIEW COMMON DISPLAY
    // --------------------------------------------------

    private void displayTitle() {
        // Rendering of each header field is delegated to LayoutHelper with the bound view.
        LayoutHelper.displayTitle(getActivity(), mArticle, mTextViewTitle, null, false, 0);
    }

    private void displayChapo() {
        LayoutHelper.displayChapo(getActivity(), mArticle, mTextViewChapo);
    }

    private void displaySubtitle() {
        LayoutHelper.displaySubTitle(getActivity(), mArticle, mTextViewSubTitle);
    }

    private void displayDate() {
        LayoutHelper.displayPublicationDate(mArticle, mTextViewDate, null);
    }

    private void displayAuthors() {
        // Authors are hidden when the feature is switched off or the article has no authors;
        // otherwise the text is parsed as HTML.
        if (mTextViewAuthors == null) return;
        if (!AppConfigurator.isFeatureArticleDetailAuthorsDisplayed(requireActivity()) || TextUtils.isEmpty(mArticle.getAuthors())) {
            mTextViewAuthors.setVisibility(View.GONE);
            return;
        }
        mTextViewAuthors.setText(APIUpgradeHelper.fromHtml(mArticle.getAuthors()));
    }

    // --------------------------------------------------
    // BODY
    // --------------------------------------------------

    private void displayBody() {

        // An article with an external URL shows the button instead of the WebView and loads no
        // body.
        if (mWebViewBody != null) {

            if (!TextUtils.isEmpty(mArticle.getExternalUrl())) {
                mWebViewBody.setVisibility(View.GONE);
                if (mButtonExternalUrl != null) {
                    mButtonExternalUrl.setVisibility(View.VISIBLE);
                }
            } else {
                loadBody(mWebViewBody, mArticle.getBody());
            }

        }
    }

    protected void loadBody(WebView webView, String content) {

        // A body that is empty or the literal text "null" hides the WebView instead of loading it.
        if (!TextUtils.isEmpty(content) && !content.equals("null")) {

            // The stored size is written as pixels for both the wrapper and paragraphs; a size of
            // 18 gives font-size: 18px !important on each.
            int typoSize = PreferencesManager.getPrefUserTypographySize(getActivity());

            // Styles are layered in order: bundled default CSS, bundled custom CSS, a configured
            // stylesheet link, then the font-size rules, so later rules win on equal specificity;
            // the bundled iframe script's resizeFrames runs on body load.
            String htmlBody = "<html><head>" +
                    "<meta http-equiv='Content-Type' content='text/html' charset='UTF-8' />" +
                    "<script type=\"text/javascript\" src=\"https://platform.twitter.com/widgets.js\"></script>" +
                    "<style type=\"text/css\">" + AndroidAssetsUtils
                    .getStringFromAsset(getResources().getAssets(),
                            "article/default.css") + "</style>" +
                    "<style type=\"text/css\">" + AndroidAssetsUtils
                    .getStringFromAsset(getResources().getAssets(),
                            "article/custom.css") + "</style>" +
                    "<link rel=\"stylesheet\" href=" + AppConfigurator.confFeatureArticleDetailCSS(requireContext()) + " />" +
                    String.format(getLocale(), "<style type=\"text/css\">" + ".web_wrapper {font-size: %dpx !important; } " + "p {font-size: %dpx !important; }" + "</style>", typoSize, typoSize) +
                    "<script type=\"text/javascript\">" + AndroidAssetsUtils
                    .getStringFromAsset(getResources().getAssets(),
                            "article/iframe.js") + "</script>" +
                    "</head>" +
                    "<body onload=\"resizeFrames()\">" +
                    "<div class='web_wrapper'>" + content + "</div>" +
                    "</body>" +
                    "</html>";

            // JavaScript is enabled because the page loads scripts and calls resizeFrames on load.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setVerticalScrollBarEnabled(false);
            // The WebView does not scroll itself; the surrounding scroll view does.
            webView.setScrollContainer(false);
            webView.setFocusable(false);
            webView.setHapticFeedbackEnabled(false);
            // Returning true marks long presses as handled, so the WebView's default long-press
            // action does not run.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
            // Returning true on move events consumes them, leaving scrolling to the parent; taps
            // still reach the page.
            webView.setOnTouchListener((view, motionEvent) -> {
                // Consume move events so the WebView does not scroll by itself
                return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
            });
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link the page tries to open is handed to UrlHelper, and returning true
                    // stops the WebView from loading it.
                    UrlHelper.redirect(getActivity(), url, true);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Load completion can come after a paywall change, so the body height is set
                    // again from the current paywall type.
                    super.onPageFinished(view, url);

                    if (PaywallType.SOFT == mPaywallType) {
                        ViewGroup.LayoutParams layoutParams = mWebViewBody.getLayoutParams();
                        // The soft height here is 400 dp converted to pixels, for example 800
                        // pixels at a density of 2.0.
                        layoutParams.height = WindowHelper.convertDpToPixel(400.0F);
                        mWebViewBody.setLayoutParams(layoutParams);
                    } else {
                        mWebViewBody.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    }
                }
            });
            // The article's full URL is the base, so relative links and resources in the body
            // resolve against it.
            webView.loadDataWithBaseURL(UrlBuilderFactory.getInstance().formatArticleFullUrl(mArticle.getUrl()), htmlBody, "text/html; charset=UTF-8", "UTF-8", null);

        } else {
            webView.setVisibility(View.GONE);
        }
    }

    // ============================================================================================
    // GETTERS AND SETTERS
    // ============================================================================================

    public Article getArticle() {
        return mArticle;
    }

    // -------------------------------------------------------------------//
    //  IN-APP PURCHASE
    // -------------------------------------------------------------------//

    public void onInAppPurchaseSuccess() {
        // A successful purchase lifts whichever paywall is currently applied.
        hidePaywall();
    }

}
