package com.telritec.mobile.utils.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebView playing a Dailymotion video in the Dailymotion embed player page.
 * <p>
 * The player's full screen mode is shown over the whole window; the back key leaves it first,
 * then leaves the activity (see handleBackPress).
 */
public class DMWebVideoView extends WebView {

    /**
     * Embed player page of a video, %s being the video id.
     */
    private static final String EMBED_URL = "https://www.dailymotion.com/embed/video/%s?autoplay=1";

    /**
     * View of the player in full screen mode, null when not in full screen.
     */
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    @SuppressLint("SetJavaScriptEnabled")
    public DMWebVideoView(Context context) {
        super(context);
        // The embed player is a JavaScript application.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // The video was chosen by a tap, so it may start without another one.
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });
    }

    /**
     * Loads the embed player page of a video.
     *
     * @param url the Dailymotion video id (e.g. "x7tgad0") or a Dailymotion video URL whose last
     *            path segment is the id, like https://www.dailymotion.com/video/x7tgad0,
     *            https://dai.ly/x7tgad0 or an embed URL
     */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(String.format(EMBED_URL, getVideoId(url)));
    }

    /**
     * Leaves the player's full screen mode if it is shown, otherwise stops the video and finishes
     * the activity.
     *
     * @param activity the activity holding this view
     */
    public void handleBackPress(Activity activity) {
        if (mCustomView != null) {
            hideCustomView();
        } else {
            // Loading a blank page stops the playback, which would otherwise go on until the view
            // is garbage collected.
            super.loadUrl("about:blank");
            activity.finish();
        }
    }

    /**
     * Id of a video from its id or URL: the last path segment, without the "_title" suffix of the
     * older video page URLs (e.g. /video/x7tgad0_some-title).
     */
    private static String getVideoId(String url) {
        String videoId = Uri.parse(url).getLastPathSegment();
        if (videoId == null) {
            videoId = url;
        }
        int titleStart = videoId.indexOf('_');
        return titleStart > 0 ? videoId.substring(0, titleStart) : videoId;
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        mCustomView = view;
        mCustomViewCallback = callback;
        // The root view is the window's decor view, so the player covers the whole window.
        ((ViewGroup) getRootView()).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                             ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void hideCustomView() {
        if (mCustomView == null) {
            return;
        }
        ((ViewGroup) getRootView()).removeView(mCustomView);
        mCustomView = null;
        mCustomViewCallback.onCustomViewHidden();
        mCustomViewCallback = null;
    }
}
