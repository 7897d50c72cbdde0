/*
 * Base for screens that appear as a full activity on smartphones and as a dialog on tablets.
 * onCreate picks the branch from isTablet: the smartphone path adds the subclass layout to the
 * base layout and draws the standard toolbar. The tablet path shows a dialog whose content area
 * receives the popup layout and whose toolbar closes the activity when tapped. isActivityPopup
 * returns isTablet, so the base class skips its own layout and drawer setup exactly when the
 * dialog is used.
 */
package com.telritec.mobile.news.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.manager.ThemeManager;
import com.telritec.mobile.utils.helper.APIUpgradeHelper;
import com.telritec.mobile.utils.util.KeyboardUtils;

public abstract class AbstractAdaptivePopupActivity extends AbstractBaseActivity {

    // Attributs
    // -----------------------------------------------------------------------------------
    // Popup design
    // Use ONLY for tablet, used for setOnClickListener in the toolbar
    private View mMaterialDialogCustomView;
    /**
     * Container subclasses work in: on smartphones the first child of the window content frame, on
     * tablets the dialog's content area that holds the popup layout.
     */
    private View mMainView;
    /**
     * Only created on tablets; onDestroy and hideKeyboard test it for null, so smartphone screens
     * skip the dialog handling there.
     */
    private MaterialDialog mMaterialDialog;

    protected View getMainView() {
        return mMainView;
    }


    // Life Cycle
    // -----------------------------------------------------------------------------------
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base onCreate has already set the base layout here, because isActivityPopup is false
        // on smartphones, so setMainView finds its content container.
        if (isSmartphone()) {

            // SMARTPHONE DESIGN
            setMainView(getSmartphoneLayoutResId());
            // AppTheme for Smartphone
            getApplication().setTheme(R.style.AppTheme);

            mMainView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        } else {

            // Cancelling the dialog finishes the activity, so the activity does not stay open
            // behind a closed popup.
            getApplication().setTheme(R.style.AppTheme_Popup);

            // activity_abstract_popup.xml + POPUP
            mMaterialDialog = new MaterialDialog.Builder(this)
                    .customView(R.layout.activity_abstract_popup, false)
                    .cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    })
                    .show();

            // Get a reference to the customView
            mMaterialDialogCustomView = mMaterialDialog.getCustomView();

            // When getCustomView returns null, no popup layout is inflated and the tablet styling
            // below is skipped.
            if (mMaterialDialogCustomView != null) {
                mMainView = mMaterialDialogCustomView.findViewById(R.id.content);

                ((ViewGroup) mMainView).addView(APIUpgradeHelper.inflate(getLayoutInflater(), getPopupLayoutResId(), false));
            }
        }

        // POPUP_TABLET
        if (isTablet() && mMaterialDialogCustomView != null) {

            // Without the default padding the content area reaches the dialog's edges.
            if (!hasDefaultPopupPadding()) {
                mMainView.setPadding(0, 0, 0, 0);
            }

            mMainView.setBackgroundColor(APIUpgradeHelper.getColor(this, getBackgroundColorResId()));

            mMaterialDialogCustomView.findViewById(R.id.popup_toolbar).setBackgroundColor(ThemeManager.getToolbarBackgroundColor(this, null));

            // Tapping anywhere on the popup toolbar closes the screen.
            mMaterialDialogCustomView.findViewById(R.id.popup_toolbar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    finish();
                }
            });
        }


        // On tablets no title is drawn during onCreate; it only appears there through
        // updateActivityTitle.
        if (isSmartphone()) {
            drawToolbar(getActivityTitleResId());
        }
    }

    /**
     * On smartphones there is no dialog, so only the base cleanup runs.
     */
    @Override
    protected void onDestroy() {
        // The popup's dialog leaves with its activity (finish or recreation).
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
        }
        super.onDestroy();
    }

    abstract boolean hasDefaultPopupPadding();


    abstract int getBackgroundColorResId();


    abstract int getSmartphoneLayoutResId();


    abstract int getPopupLayoutResId();


    /**
     * Read by AbstractBaseActivity.onCreate to skip its layout, its toolbar drawing and its drawer
     * lock on tablets.
     */
    @Override
    protected boolean isActivityPopup() {
        return isTablet();
    }


    abstract int getActivityTitleResId();


    // Toolbar
    // -----------------------------------------------------------------------------------
    private void drawToolbar(final int titleResId) {
        // A resource id of 0 means no title: the smartphone toolbar then shows the app icon
        // instead, and the tablet title view is hidden.
        if (isSmartphone()) {
            if (titleResId != 0) {
                drawToolbar(false, true, getString(titleResId));
            } else {
                drawToolbar(true, true, null);
            }
        } else {
            // Relies on the dialog custom view; this branch is reached on tablets through
            // updateActivityTitle.
            final TextView textTitle = mMaterialDialogCustomView.findViewById(R.id.textView_title);

            if (titleResId != 0) {
                textTitle.setVisibility(View.VISIBLE);
                textTitle.setText(getString(titleResId));
            } else {
                textTitle.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Allow to update the current activity tile
     * NOTE: can only updated when the activity has a title.
     */
    protected void updateActivityTitle(final int titleResId) {
        drawToolbar(titleResId);
    }


    protected void hideKeyboard() {
        KeyboardUtils.hideKeyboard(getActivity());

        // Besides hiding the keyboard now, the dialog window is set to keep it hidden and to
        // resize for it; on smartphones only the first call runs.
        if (mMaterialDialog != null && mMaterialDialog.getWindow() != null) {
            mMaterialDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

}
