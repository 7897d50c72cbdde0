package com.telritec.mobile.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.manager.dpi.MenuManager;

/**
 * Shows a single URL in a WebView with a progress bar. Back walks the page history before closing
 * the screen.
 */
public class WebViewActivity extends AbstractMenuActivity {

    public static String TAG = "WebViewActivity";

    public static final String EXTRA__ACTIVITY_TITLE = "extra.activity_title";
    public static final String EXTRA__URL = "extra.url";
    public static final String EXTRA__MENU_CONTEXT = "extra.menu_context";
    public static final String EXTRA__NEED_TO_SEND_BROADCAST_USER_INFO = "extra.need_to_send_broadcast_user_info";

    /**
     * The menu context
     */
    private MenuManager.MenuContext mMenuContext;

    /**
     * WebView of the activity
     */
    private WebView mWebView;

    /**
     * Progressbar that displays the loading of the page
     */
    private ProgressBar mProgressBar;

    /**
     * Url of the webView
     */
    private String mUrl;

    /**
     * To know if need to send broadcast with user profile info when activity is finished
     */
    private boolean mNeedToSendBroadcastUserInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setMainView(R.layout.activity_webview);

        mWebView = findViewById(R.id.webView);
        mProgressBar = findViewById(R.id.progressBar);

        String activityTitle = null;
        if(getIntent().getExtras() != null) {
            mUrl = getIntent().getExtras().getString(EXTRA__URL);
            if(getIntent().getExtras().containsKey(EXTRA__ACTIVITY_TITLE)) {
                activityTitle = getIntent().getExtras().getString(EXTRA__ACTIVITY_TITLE);
            }
            if(getIntent().getExtras().containsKey(EXTRA__MENU_CONTEXT)){
                // The menu context arrives as a MenuContext ordinal. A value outside values()
                // throws, and reordering the enum constants changes what senders' ints mean.
                mMenuContext = MenuManager.MenuContext.values()[getIntent().getExtras().getInt(EXTRA__MENU_CONTEXT)];
            }
            if (getIntent().getExtras().containsKey(EXTRA__NEED_TO_SEND_BROADCAST_USER_INFO)) {
                mNeedToSendBroadcastUserInfo = getIntent().getExtras().getBoolean(EXTRA__NEED_TO_SEND_BROADCAST_USER_INFO);
            }
        }

        drawToolbar(false, true, activityTitle);

        // A max of 100 matches the 0 to 100 progress range that WebChromeClient reports.
        mProgressBar.setMax(100);

        loadWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only when the user leaves the screen, not when it is recreated (rotation).
        if (mNeedToSendBroadcastUserInfo && isFinishing()) {
            // Send broadcast with user profile info
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(new Intent("broadcast.user_info"));
        }
    }

    @Override
    public void onBackPressed() {

        // Back first steps through the WebView's own history. The activity finishes only when
        // there is nothing left to go back to.
        if(mWebView != null && mWebView.canGoBack()){
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected boolean hasMenu() {
        // The menu is shown only when a menu context was passed in the extras.
        return mMenuContext != null;
    }

    @Override
    protected MenuManager.MenuContext getMenuContext() {
        if (mMenuContext != null) {
            return mMenuContext;
        } else {
            return MenuManager.MenuContext.NONE;
        }
    }

    /**
     * Method which initializes and loads the webview.
     */
    private void loadWebView() {

        // Without a network, no settings are applied and no load is attempted; the error view is
        // shown instead.
        if(isNetworkConnection()) {

            // javascript is enabled for the webview
            mWebView.getSettings().setJavaScriptEnabled(true);

            // apply a 50% zoom factor for the page
            mWebView.setInitialScale(50);

            // use the wide viewport
            mWebView.getSettings().setUseWideViewPort(true);

            // enable the pinch on the webview
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setBuiltInZoomControls(true);

            // initialize the progress bar
            mProgressBar.setProgress(0);

            // set the webChromeClient to get the progression of the webview
            mWebView.setWebChromeClient(new ProgressLoadingWebChromeClient());

            // set the WebViewClient to load other urls in the webView
            mWebView.setWebViewClient(new WebViewClient());

            // load the webview with the Url
            if (!TextUtils.isEmpty(mUrl)) {
                // A missing or empty URL leaves the WebView blank and the progress bar at 0.
                mWebView.loadUrl(mUrl);
            }
        } else {
            displayNetworkErrorView();
        }
    }

    /**
     * This WebChromeClient is used to display the progression of the loading of the webview.
     */
    private class ProgressLoadingWebChromeClient extends WebChromeClient{

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // The bar is hidden at 100 and made visible again when a later load reports progress
            // below 100.
            if (newProgress < 100 && mProgressBar.getVisibility() == ProgressBar.GONE) {
                mProgressBar.setVisibility(ProgressBar.VISIBLE);
            }

            mProgressBar.setProgress(newProgress);
            if (newProgress == 100) {
                mProgressBar.setVisibility(ProgressBar.GONE);
            }

            super.onProgressChanged(view, newProgress);
        }
    }
}
