/*
 * Builds a horizontal bar of clickable items for an activity. Each addItem call inflates an item
 * layout, shows the icon (a dp-sized square, tinted) and/or the label in the item color, hides
 * whichever is absent, and stores the view. getBottomBar then puts the stored items into a new
 * LinearLayout with equal weights over the bar color. Add items before calling getBottomBar,
 * because the list is read only then.
 */
package com.telritec.mobile.utils.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telritec.mobile.utils.R;
import com.telritec.mobile.utils.helper.DrawableHelper;
import com.telritec.mobile.utils.helper.WindowHelper;

import java.util.ArrayList;
import java.util.List;

public class BottomBar {

    private final Activity mActivity;
    private final List<View> mItems = new ArrayList<>();
    private int mBarColor;
    private int mItemColor;
    private int mIconSizeDP;

    public BottomBar(Activity activity) {
        mBarColor = Color.WHITE;
        mItemColor = Color.BLACK;
        // Defaults are a white bar, black items and 30 dp icons; the three-argument constructor
        // sets its own colors but keeps the same icon size.
        mIconSizeDP = 30;
        mActivity = activity;
    }

    public BottomBar(Activity activity, int iconSizeDP) {
        this(activity);
        mIconSizeDP = iconSizeDP;
    }

    public BottomBar(Activity activity, int barColor, int itemColor) {
        mActivity = activity;
        mBarColor = barColor;
        mItemColor = itemColor;
        mIconSizeDP = 30;
    }

    public void addItem(String name, View.OnClickListener listener) {
        addItem(null, name, listener);
    }

    public void addItem(Drawable drawable, View.OnClickListener listener) {
        addItem(drawable, null, listener);
    }

    public void addItem(Drawable drawable, String name, View.OnClickListener listener) {
        View view = mActivity.getLayoutInflater().inflate(R.layout.item_bottom_bar, null);

        ImageView imageView = view.findViewById(R.id.imageView);
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
            // Converting dp to pixels keeps icons the same physical size across screen densities.
            int widthHeight = WindowHelper.convertDpToPixel(mIconSizeDP);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(widthHeight, widthHeight));
            DrawableHelper.setTint(imageView.getDrawable(), mItemColor);
        } else {
            imageView.setVisibility(View.GONE);
        }

        TextView textView = view.findViewById(R.id.textView);
        // isEmpty treats both null and "" as no label, so the text view is hidden.
        if (!TextUtils.isEmpty(name)) {
            textView.setText(name);
            textView.setTextColor(mItemColor);
        } else {
            textView.setVisibility(View.GONE);
        }

        view.setOnClickListener(listener);
        mItems.add(view);
    }

    public ViewGroup getBottomBar() {
        LinearLayout bottomBar = new LinearLayout(mActivity);

        // Each item gets an equal share, e.g. 4 items give weight 0.25 each.
        float weight = 1.f / mItems.size();
        bottomBar.setBackgroundColor(mBarColor);

        for (View view : mItems) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, weight);
            view.setLayoutParams(layoutParams);
            bottomBar.addView(view);
        }

        return bottomBar;
    }

}
