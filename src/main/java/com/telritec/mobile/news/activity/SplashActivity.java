/*
 * Entry screen that shows the splash layout and starts a logout loader when the remember-me
 * preference is stored as false. It then either opens the news screen for a notification or hands
 * over to NewsActivity after a one-second delay. Any non-empty extras on the launching intent are
 * treated as notification data and skip the delay. The pending hand-over lives on mHandler and is
 * cancelled in onDestroy.
 */
package com.telritec.mobile.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.loader.async.LogoutLoaderAsync;
import com.telritec.mobile.news.strategy.ScreenStrategy;

public class SplashActivity extends AppCompatActivity {
    public static String TAG = SplashActivity.class.getSimpleName();
    private static final long SPLASH_DELAY = 1000l;
    /**
     * Created with the activity on the main thread, so posted runnables run on its looper.
     */
    private final Handler mHandler = new Handler();
    private static final int LOADER__LOGOUT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_color);

        final SharedPreferences userPrefs = getSharedPreferences(
                getString(com.telritec.mobile.utils.R.string.prefs_user), Context.MODE_PRIVATE);

        // Only a stored false logs out; a missing key fails the contains check.
        if (userPrefs.contains(getString(R.string.prefs_user_rememberMe))
                && !userPrefs.getBoolean(getString(R.string.prefs_user_rememberMe), true)) {
            // restartLoader drops any earlier loader with this id and starts anew; the callbacks
            // ignore its completion.
            getSupportLoaderManager().restartLoader(LOADER__LOGOUT, null, new LogoutLoaderCallback(this));
        }

        handleNotificationData(getIntent());
    }

    private void handleNotificationData(Intent intent) {
        final Bundle extras;
        boolean showSplash = true;

        // Has notification data ?
        if (intent != null && (extras = intent.getExtras()) != null) {
            if (!extras.isEmpty()) {

                showSplash = false;
                // Any non-empty extras count, even without "newsUrl"; getString then gives null,
                // which is passed on.
                Log.d(TAG, "newsUrl: " + extras.getString("newsUrl"));
                ScreenStrategy.openNewsScreen(this, extras.getString("newsUrl"));
                // Finishing here posts no runnable, so no delayed hand-over follows.
                finish();
            }
        }

        // Should open splash ?
        if (showSplash) {
            mHandler.postDelayed(new SplashRunnable(this), SPLASH_DELAY);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving or rotating during the splash cancels its hand-over.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds the activity until it runs or onDestroy removes it from the handler.
     */
    private static class SplashRunnable implements Runnable {
        private final Activity mActivity;

        SplashRunnable(final Activity activity) {
            mActivity = activity;
        }

        @Override
        public void run() {
            final Intent intent = new Intent(mActivity, NewsActivity.class);
            // If the task already holds a NewsActivity, CLEAR_TOP removes the activities above it
            // before the launch.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(intent);
            mActivity.finish();
        }
    }

    private class LogoutLoaderCallback implements LoaderManager.LoaderCallbacks<Void> {
        private final Activity mActivity;

        LogoutLoaderCallback(final Activity activity) {
            mActivity = activity;
        }

        @Override
        public Loader<Void> onCreateLoader(int id, Bundle args) {
            return new LogoutLoaderAsync(mActivity);
        }

        @Override
        public void onLoadFinished(Loader<Void> loader, Void data) {
            // nothing to do
        }

        @Override
        public void onLoaderReset(Loader<Void> loader) {
            // nothing to do
        }
    }
}
