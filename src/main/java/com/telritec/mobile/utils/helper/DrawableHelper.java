/*
 * Tinting and ripple helpers built on DrawableCompat and ContextCompat. setTint is the shared
 * step: the menu-item and image-view helpers load a drawable, call mutate() so the tint doesn't
 * reach other users of the same resource, resolve a color resource, and pass both to setTint. The
 * ripple helper pairs a pressed/focused/activated color state list with a flat drawable of the
 * main color.
 */
package com.telritec.mobile.utils.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Helper class that handle DrawableCompat.
 */
public class DrawableHelper {

    /**
     * <div>Sets the tint color on a given drawable and returns it.</div>
     *
     * @param drawable The drawable which tint need to set
     * @param color    The tint color.
     * @return The modified drawable for convenience
     */
    public static Drawable setTint(Drawable drawable, int color) {
        // wrap may return a different object, so the returned drawable, not the argument, carries
        // the tint and must be used.
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }

    /**
     * Retrieves the drawable, tints it with the passed color and sets it as the icon
     */
    public static void tintMenuItem(Context context, MenuItem item, int drawableId, int color) {
        // mutate() gives this drawable its own state, so tinting it doesn't recolor the same icon
        // elsewhere.
        Drawable drawable = APIUpgradeHelper.getDrawable(context, drawableId).mutate();
        // The color argument is a color resource id resolved here, while setTint expects an
        // already resolved color int.
        item.setIcon(setTint(drawable, APIUpgradeHelper.getColor(context, color)));
    }

    public static void tintImageView(Context context, ImageView imageview, int drawableId, int color) {
        // ContextCompat may return null for the id; the image view is then left unchanged.
        final Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable != null) {
            imageview.setImageDrawable(setTint(drawable.mutate(), ContextCompat.getColor(context, color)));
        }
    }

    public static RippleDrawable getPressedColorRippleDrawable(@ColorInt final int mainColor, @ColorInt final int pressedColor) {
        // The ripple uses the state list as its color and a flat mainColor drawable as content;
        // with a null mask the ripple is bounded by that content.
        return new RippleDrawable(getPressedColorSelector(mainColor, pressedColor), getColorDrawableFromColor(mainColor), null);
    }

    private static ColorStateList getPressedColorSelector(@ColorInt final int mainColor, @ColorInt final int pressedColor) {
        // ColorStateList uses the first state set that matches, and the empty set matches
        // anything, so it must stay last: a pressed view gets pressedColor, one in none of the
        // three states gets mainColor.
        return new ColorStateList(
                new int[][]
                        {
                                new int[]{android.R.attr.state_pressed},    // pressed
                                new int[]{android.R.attr.state_focused},    // focused
                                new int[]{android.R.attr.state_activated},  // activated
                                new int[]{}                                 // default
                        },
                new int[]
                        {
                                pressedColor,
                                pressedColor,
                                pressedColor,
                                mainColor
                        }
        );
    }

    private static ColorDrawable getColorDrawableFromColor(@ColorInt final int color) {
        return new ColorDrawable(color);
    }

    public static Drawable getDrawableByIdentifier(final Context context, final String identifier) {
        // getIdentifier returns 0 when no drawable has that name, and loading id 0 then throws
        // Resources.NotFoundException.
        return APIUpgradeHelper.getDrawable(context,
                context.getResources().getIdentifier(identifier, "drawable", context.getPackageName()), null);
    }
}
