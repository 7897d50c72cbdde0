/*
 * Plays the Video passed as an extra with the toolbar hidden, and shows the player error message
 * when the extras, the video or its URL are missing. A Dailymotion video loads into a
 * DMWebVideoView that also takes back presses. Any other video loads into a plain WebView with
 * JavaScript and DOM storage on, which is paused, resumed and destroyed along with the activity. A
 * YouTube video ends the activity once it stops being visible.
 */
package com.telritec.mobile.news.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.editorial.Video;
import com.telritec.mobile.utils.widget.DMWebVideoView;

public class PlayerActivity extends AbstractBaseActivity {
    public static String TAG = PlayerActivity.class.getSimpleName();
    /**
     * Extra : Video.
     */
    public static final String EXTRA__VIDEO = "extra.video";
    
    /**
     * Stays null on the error and Dailymotion paths, hence the null checks in the lifecycle
     * methods.
     */
    private WebView mWebView;
    private DMWebVideoView mDMWebVideoViewDailymotion;
    private Video mVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideToolbar();
        
        final Bundle extras = getIntent().getExtras();
        
        if (extras == null) {
            displayErrorView(R.string.message__player__error);
            return;
        }
        
        mVideo = extras.getParcelable(EXTRA__VIDEO);
        if (mVideo == null || TextUtils.isEmpty(mVideo.getUrl())) {
            displayErrorView(R.string.message__player__error);
            return;
        }
        
        // Dailymotion
        if (Video.VideoProvider.DAILYMOTION == mVideo.getProvider()) {
            mDMWebVideoViewDailymotion = new DMWebVideoView(this);
            mDMWebVideoViewDailymotion.loadUrl(mVideo.getUrl());
            setMainView(mDMWebVideoViewDailymotion);
            return;
        }
        
        mWebView = new WebView(this);
        setMainView(mWebView);
        //noinspection ResultOfMethodCallIgnored
        mWebView.getSettings();
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // A wide viewport with overview mode zooms the page out to fit the screen width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.loadUrl(mVideo.getUrl());
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            // Lets the page suspend WebView processing while the activity is paused; onResume
            // undoes it.
            mWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        // Youtube.
        if (mVideo != null && Video.VideoProvider.YOUTUBE == mVideo.getProvider()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // With a Dailymotion view, back goes to its handleBackPress alone and the default back
        // handling is not called here.
        if (mDMWebVideoViewDailymotion != null) {
            mDMWebVideoViewDailymotion.handleBackPress(this);
        } else {
            super.onBackPressed();
        }
    }
}
