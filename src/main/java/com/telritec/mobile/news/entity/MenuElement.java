package com.telritec.mobile.news.entity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.manager.dpi.MenuManager.MenuContext;
import com.telritec.mobile.utils.helper.APIUpgradeHelper;
import com.telritec.mobile.utils.helper.DrawableHelper;
import com.telritec.mobile.utils.manager.FontManager;

/**
 * One main entry of the navigation drawer (Favorites, News, Settings...). It holds the activity
 * to launch with its extras, and its own row view, built once from R.layout.item_menu_main: the
 * label in R.id.textView and the icon in R.id.imageView.
 */
public class MenuElement {

    private final View mView;
    private final TextView mTextViewLabel;
    private final ImageView mImageViewIcon;
    private final int mIconResId;
    private final boolean mTintIcon;
    private final MenuContext mMenuContext;
    private final Class<?> mActivityToLaunch;
    private final String mPushScreenName;
    private final Bundle mExtras;

    /**
     * Element without extras.
     *
     * @see #MenuElement(Context, String, int, MenuContext, Class, String, boolean, Bundle, boolean)
     */
    public MenuElement(Context context, String label, int iconResId, MenuContext menuContext, Class<?> activityToLaunch,
            String pushScreenName, boolean tintIcon, boolean highlighted) {
        this(context, label, iconResId, menuContext, activityToLaunch, pushScreenName, tintIcon, null, highlighted);
    }

    /**
     * Builds the row view at once with the given context, unselected.
     *
     * @param label            The label displayed.
     * @param iconResId        Drawable of the icon.
     * @param menuContext      The context of the screen this entry opens, used to mark it selected.
     * @param activityToLaunch The activity started by a tap.
     * @param pushScreenName   The screen name used by pushes and analytics.
     * @param tintIcon         true to tint the icon with the label colour, false to keep its own colours.
     * @param extras           Extras given to the activity, or null.
     * @param highlighted      Given only for the highlighted section entry. Nothing reads it, so it
     *                         changes nothing.
     */
    public MenuElement(Context context, String label, int iconResId, MenuContext menuContext, Class<?> activityToLaunch,
            String pushScreenName, boolean tintIcon, Bundle extras, boolean highlighted) {
        mIconResId = iconResId;
        mTintIcon = tintIcon;
        mMenuContext = menuContext;
        mActivityToLaunch = activityToLaunch;
        mPushScreenName = pushScreenName;
        mExtras = extras;

        mView = APIUpgradeHelper.inflate(LayoutInflater.from(context), R.layout.item_menu_main, false);
        mTextViewLabel = mView.findViewById(R.id.textView);
        mImageViewIcon = mView.findViewById(R.id.imageView);
        mTextViewLabel.setText(label);
        FontManager.setTypeFace(context, mTextViewLabel, R.string.menu__font);
        if (!mTintIcon) {
            mImageViewIcon.setImageDrawable(APIUpgradeHelper.getDrawable(context, iconResId));
        }
        setSelected(false);
    }

    /**
     * The row view. It has no parent until the caller adds it to one.
     */
    public View getView() {
        return mView;
    }

    /**
     * Colours the row with the selected or the normal background and label colours; a tinted icon
     * takes the label colour.
     */
    public void setSelected(boolean selected) {
        final Context context = mView.getContext();
        final int textColorResId = selected ? R.color.menu__textColor__item_selected : R.color.menu__textColor__item;
        mView.setSelected(selected);
        mView.setBackgroundColor(APIUpgradeHelper.getColor(context,
                selected ? R.color.menu__bgColor__item_selected : R.color.menu__bgColor__item));
        mTextViewLabel.setTextColor(APIUpgradeHelper.getColor(context, textColorResId));
        if (mTintIcon) {
            DrawableHelper.tintImageView(context, mImageViewIcon, mIconResId, textColorResId);
        }
    }

    public MenuContext getMenuContext() {
        return mMenuContext;
    }

    public Class<?> getActivityToLaunch() {
        return mActivityToLaunch;
    }

    /**
     * Null when the element was built without extras.
     */
    public Bundle getExtras() {
        return mExtras;
    }

    public String getPushScreenName() {
        return mPushScreenName;
    }
}
