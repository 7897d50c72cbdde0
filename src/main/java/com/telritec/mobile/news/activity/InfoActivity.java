/*
 * Loads the page named by the URL extra into a WebView and uses the label extra as the toolbar
 * title. While the page loads, the loading view is shown. When the page finishes, the content view
 * replaces it, unless the client has recorded an error, in which case the network error view stays
 * up. Links the page tries to follow open through an ACTION_VIEW intent instead of in the WebView.
 * When the network comes back, the page is loaded again.
 */
package com.telritec.mobile.news.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telritec.mobile.news.R;

public class InfoActivity extends AbstractBaseActivity {
    public static String TAG = InfoActivity.class.getSimpleName();
    /**
     * Extra : the url.
     */
    public static final String EXTRA__URL = "extra.url";
    /**
     * Extra : the label.
     */
    public static final String EXTRA__LABEL = "extra.label";
    private WebView mWebView;
    private String mUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_info);
        mWebView = findViewById(R.id.webView);
        // The launching intent must carry extras: getExtras() returns null otherwise and this call
        // throws.
        mUrl = getIntent().getExtras().getString(EXTRA__URL);
        
        // Toolbar.
        drawToolbar(false, true, getIntent().getExtras().getString(EXTRA__LABEL));
        
        // A null or empty URL loads nothing on creation.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            loadView();
        }
    }

    @Override
    protected void onNetworkAvailable() {
        loadView();
    }
    
    /**
     * Each call installs a new client, so its error flag starts false and a reload after an error
     * can reach the content view again.
     */
    private void loadView() {
        displayLoadingView();
        mWebView.loadUrl(mUrl);
        mWebView.setWebViewClient(new InfoWebViewClient());
    }
    
    private class InfoWebViewClient extends WebViewClient {
        private boolean mIsError = false;
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!mIsError) {
                displayContentView();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            mIsError = true;
            displayNetworkErrorView();
        }

        /**
         * Returning true keeps the WebView on its current page; the link is handed to whichever
         * app handles ACTION_VIEW for it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // No app opens this link; the page stays as it is.
            }
            return true;
        }
    }
}
