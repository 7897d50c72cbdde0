/*
 * Shared base for the app's activities. Unless a subclass reports itself as a popup, onCreate
 * installs the common layout with toolbar, drawer and a view flipper holding content, loading and
 * error pages. It then runs the DidomiManager activation, the notification permission request,
 * crash-report user data and the push token request. Each onResume checks the sign-in token on a
 * background task. Subclasses place their layout with setMainView and switch pages with the
 * display methods, and the error page's reload button calls the overridable onNetworkAvailable.
 */
package com.telritec.mobile.news.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.app.LoaderManager;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.factory.builder.SSOFactory;
import com.telritec.mobile.news.helper.CrashlyticsHelper;
import com.telritec.mobile.news.helper.MessageHelper;
import com.telritec.mobile.news.helper.ToolbarHelper;
import com.telritec.mobile.news.manager.didomi.DidomiManager;
import com.telritec.mobile.utils.helper.APIUpgradeHelper;
import com.telritec.mobile.utils.helper.AppHelper;
import com.telritec.mobile.utils.helper.DrawableHelper;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Locale;

public abstract class AbstractBaseActivity extends AppCompatActivity {

    public static String TAG = AbstractBaseActivity.class.getSimpleName();

    protected static final int LOADER_1 = 1;

    private static final String TAG__DIALOG_FRAGMENT = "tag.dialog_fragment";
    /**
     * Child positions inside the base layout's ViewFlipper; VIEW_FLIPPER__CONTENT is also the
     * insertion index setMainView uses in the content container.
     */
    private static final int VIEW_FLIPPER__CONTENT = 0;
    private static final int VIEW_FLIPPER__LOADING = 1;
    private static final int VIEW_FLIPPER__ERROR = 2;

    // Views
    protected Toolbar mToolbar;
    private ViewFlipper mViewFlipper;
    private ViewGroup mViewMainContent;

    private ProgressDialog mProgressDialog;

    /**
     * Static, so one value is shared by every activity and is overwritten from AppConfigurator on
     * each onCreate.
     */
    private static Locale mLocale; // Class Cache

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Popup subclasses supply their own window content, so the base layout is not set and the
        // three lookups below can find nothing; setMainView and the display methods check for
        // null.
        if (!isActivityPopup()) {
            setContentView(R.layout.activity_abstract_base);
        }

        this.mToolbar = findViewById(R.id.toolbar);
        this.mViewFlipper = findViewById(R.id.viewFlipper_base);
        this.mViewMainContent = findViewById(R.id.content_main);

        mLocale = AppConfigurator.getLocale();

        //Update crashlytics information
        CrashlyticsHelper.updateUserInformation(this);


        // Registered in onCreate because the activity result API requires registration before the
        // activity is started; the permission outcome is not used.
        final ActivityResultLauncher requestPermissionLauncher =
                registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {});

        // The permission request waits until DidomiManager invokes this callback; the flag limits
        // it to one request per activity instance, and a recreated activity starts with it false
        // again.
        DidomiManager.getInstance().activate(this, () -> {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED
                    && !isPermissionNotificationDisplayed) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                isPermissionNotificationDisplayed = true;
            }
        });

        // Must come before drawToolbar, which works on getSupportActionBar.
        setSupportActionBar(this.mToolbar);

        if (!isActivityPopup()) {
            drawToolbar(true, true, null);
        }

        // The token itself is not written to the log
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> Log.i("Firebase token", "token : " + (task.isSuccessful() ? "received" : "unavailable")));

        // The drawer stays locked closed until a subclass calls showMenu(true).
        if (!isActivityPopup()) {
            final DrawerLayout drawerLayout = findViewById(R.id.drawerLayout);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

    }

    private boolean isPermissionNotificationDisplayed = false;

    /**
     * Overridden by subclasses that show in a dialog; onCreate reads it three times, so it must
     * give the same answer throughout.
     */
    protected boolean isActivityPopup() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new task is created on each resume because an AsyncTask can only be executed once.
        new EnsureValidTokenAsyncTask(this, getSupportLoaderManager()).execute();
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's home/up button is routed to menuHome so subclasses can override its
        // behaviour.
        if (item.getItemId() == android.R.id.home) {
            return menuHome();
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Behaves like the back button and reports the item as handled.
     */
    protected boolean menuHome() {
        super.onBackPressed();

        return true;
    }

    protected void setHomeAsUpEnabled(final boolean enabled) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        }
    }

    /**
     * Allows an activity to be launched in singleTop and get the new given Intent.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // Stores the newest intent so later getIntent calls return it instead of the one that
        // created the activity.
        setIntent(intent);
    }


    // Helpers
    // -----------------------------------------------------------------


    protected boolean isSmartphone() {
        return !isTablet();
    }


    protected boolean isTablet() {
        return AppHelper.isTablet(this);
    }


    protected boolean isPortrait() {
        return !isLandscape();
    }


    protected boolean isLandscape() {
        return AppHelper.isLandscape(this);
    }


    protected boolean isNetworkConnection() {
        return AppHelper.isNetworkConnection(getActivity());
    }


    // Getter
    // -----------------------------------------------------------------


    protected Toolbar getToolbar() {
        return this.mToolbar;
    }


    protected Locale getLocale() {
        return mLocale;
    }


    // Setter
    // -----------------------------------------------------------------


    protected void setMainView(final View view) {
        // Inserts at index 0, ahead of anything the content container already holds; does nothing
        // for popups, where the container is not found.
        if (this.mViewMainContent != null) {
            this.mViewMainContent.addView(view, VIEW_FLIPPER__CONTENT);
        }
    }


    /**
     * Same as the View overload but inflates layoutResId first, and only when the container
     * exists.
     */
    protected void setMainView(final int layoutResId) {
        if (this.mViewMainContent != null) {
            this.mViewMainContent.addView(APIUpgradeHelper.inflate(getLayoutInflater(), layoutResId, false), VIEW_FLIPPER__CONTENT);
        }
    }


    public void displayContentView() {
        if (this.mViewFlipper != null) {
            this.mViewFlipper.setDisplayedChild(VIEW_FLIPPER__CONTENT);
        }
    }


    public void displayLoadingView() {
        if (this.mViewFlipper != null) {
            this.mViewFlipper.setDisplayedChild(VIEW_FLIPPER__LOADING);
        }
    }


    /**
     * Passes 0 and null, so the error button is not configured by this call.
     */
    public void displayErrorView(final int stringResTitle) {
        displayErrorView(stringResTitle, 0, null);
    }


    public void displayNetworkErrorView() {
        displayErrorView(R.string.abstractBaseActivity_internet_text, R.string.abstractBaseActivity_internet_button, new OnReloadContentClickListener());
    }


    /**
     * The button is configured only when both a label and a listener are given; otherwise it keeps
     * its current visibility, text and listener, for example those set by an earlier
     * displayNetworkErrorView.
     */
    public void displayErrorView(final int stringResTitle, final int stringResButton, final View.OnClickListener onClickListener) {
        if (this.mViewFlipper != null) {
            this.mViewFlipper.setDisplayedChild(VIEW_FLIPPER__ERROR);
            final TextView textViewError = this.mViewFlipper.getChildAt(VIEW_FLIPPER__ERROR).findViewById(R.id.textView_error);
            textViewError.setText(getString(stringResTitle));

            if (stringResButton != 0 && onClickListener != null) {
                final Button buttonReload = this.mViewFlipper.getChildAt(VIEW_FLIPPER__ERROR).findViewById(R.id.button_error);
                buttonReload.setVisibility(View.VISIBLE);
                buttonReload.setText(getString(stringResButton));
                buttonReload.setOnClickListener(onClickListener);
            }

        }
    }


    protected void hideToolbar() {
        // Clearing the support action bar as well stops toolbar actions from being routed through
        // it while it is hidden.
        this.mToolbar.setVisibility(View.GONE);
        setSupportActionBar(null);
    }


    /**
     * Draw the toolbar for the standard activities
     */
    protected void drawToolbar(final boolean showAppIcon, final boolean showTitle, final String subTitle) {
        // subTitle is passed in the helper's title slot with no date; the fifth argument is false
        // in both overloads.
        ToolbarHelper.setUniversalToolbarTheme(this,
                getSupportActionBar(),
                this.mToolbar,
                showAppIcon,
                false,
                showTitle,
                subTitle,
                null);
    }


    protected void drawToolbar(final boolean showAppIcon, final boolean showTitle, final String title, final String date) {
        ToolbarHelper.setUniversalToolbarTheme(this,
                getSupportActionBar(),
                this.mToolbar,
                showAppIcon,
                false,
                showTitle,
                title,
                date);
    }


    /**
     * Display a snack bar with an erro message
     */
    public void showUserError(final int stringResError) {
        MessageHelper.showSnackBarError(this, stringResError);
    }


    /**
     * Display a network error message using a snack bar
     */
    public void showUserNetworkError() {
        MessageHelper.showSnackBarNetworkError(this);
    }


    /**
     * LOCK_MODE_UNLOCKED lets the user open the drawer; LOCK_MODE_LOCKED_CLOSED also blocks the
     * swipe gesture, as set in onCreate.
     */
    protected void showMenu(final boolean show) {
        final DrawerLayout drawerLayout = findViewById(R.id.drawerLayout);
        int lockMode = DrawerLayout.LOCK_MODE_UNLOCKED;
        if (!show) {
            lockMode = DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
        }

        drawerLayout.setDrawerLockMode(lockMode);
    }


    protected void tintMenuItem(final MenuItem menuItem, final int drawableId) {
        // Uses one fixed colour for all toolbar menu icons.
        DrawableHelper.tintMenuItem(this, menuItem, drawableId, R.color.toolbar__bgColor__menuItem);
    }


    public void tintImageView(final ImageView imageView, final int drawableId, final int colorResId) {
        DrawableHelper.tintImageView(this, imageView, drawableId, colorResId);
    }


    public void showProgressDialog(final int resId) {
        // Indeterminate dialog with an empty title; the reference is kept so hideProgressDialog
        // can dismiss it.
        mProgressDialog = ProgressDialog.show(this, "", getString(resId), true);
    }


    public void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Clearing the field makes repeated calls do nothing.
            mProgressDialog = null;
        }
    }


    public CoordinatorLayout getCoordinatorLayout() {
        // Looked up on each call; findViewById returns null when the current layout has no such
        // view.
        return findViewById(R.id.coordinatorLayout);
    }


    protected AppCompatActivity getActivity() {
        return this;
    }


    /**
     * Inner rather than static so it can call the enclosing activity's onNetworkAvailable.
     */
    private class OnReloadContentClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            AbstractBaseActivity.this.onNetworkAvailable();
        }
    }


    /**
     * Hook for subclasses to reload after the user taps the network error button.
     */
    protected void onNetworkAvailable() {
        // Do nothing
    }

    /**
     * Static nested class that gets the activity and loader manager through its constructor rather
     * than through an outer instance.
     */
    private static class EnsureValidTokenAsyncTask extends AsyncTask<Void, Void, Void> {

        private final Activity mActivity;

        private final LoaderManager mLoaderManager;

        EnsureValidTokenAsyncTask(final Activity activity, final LoaderManager loaderManager) {
            this.mActivity = activity;
            this.mLoaderManager = loaderManager;
        }


        /**
         * Runs on a background thread; the token is only ensured when valid credentials already
         * exist, so signed-out users start no SSO work.
         */
        @Override
        protected Void doInBackground(Void... params) {            
            
            // Check valid token
            if (SSOFactory.getInstance().hasValidCredentials(mActivity)) {
                SSOFactory.getInstance().ensureValidToken(mActivity, mLoaderManager);
            }
            
            return null;
        }
    }
}
