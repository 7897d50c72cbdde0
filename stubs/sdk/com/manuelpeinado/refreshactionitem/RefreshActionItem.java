// Stand-in for the RefreshActionItem library (com.manuelpeinado.refreshactionitem), not the
// library's code: written from this app's calls (ArticlesNewsActivity,
// AbstractArticleDetailTemplateFullFragment) because no registry serves it.
package com.manuelpeinado.refreshactionitem;

import android.content.Context;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Action view of a menu item (android:actionViewClass): the item's icon with a text badge drawn
 * over it.
 */
public class RefreshActionItem extends FrameLayout {

    /**
     * Told when the action view is clicked (the app implements it; nothing here registers it).
     */
    public interface RefreshActionListener {
        void onRefreshButtonClick(RefreshActionItem refreshActionItem);
    }

    private final ImageView mIcon;
    private final TextView mBadge;

    public RefreshActionItem(Context context) {
        super(context);
        mIcon = new ImageView(context);
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mBadge = new TextView(context);
        mBadge.setGravity(Gravity.CENTER);
        mBadge.setVisibility(GONE);
        addView(mBadge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Shows the menu item's icon and uses its title as the content description.
     *
     * @param menuItem the menu item this view stands for
     */
    public void setMenuItem(MenuItem menuItem) {
        mIcon.setImageDrawable(menuItem.getIcon());
        setContentDescription(menuItem.getTitle());
    }

    /**
     * @param text the badge text, e.g. "3 / 10"
     */
    public void showBadge(String text) {
        mBadge.setText(text);
        mBadge.setVisibility(VISIBLE);
    }

    /**
     * @return the badge view, for its colours
     */
    public TextView getBadge() {
        return mBadge;
    }
}
