/*
 * Static wrappers around layout inflation, drawable and color lookup, and HTML decoding. The
 * shorter overloads pass a null parent or theme, or attachToRoot true, to the widest overload, so
 * all real work happens in one place per call. The color and HTML methods check the running SDK
 * level: the newer API is used where it exists, and on older devices the extra theme or flags
 * argument is silently ignored.
 */
package com.telritec.mobile.utils.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

public class APIUpgradeHelper {

    public static View inflate(LayoutInflater inflater, @LayoutRes int layoutResId) {
        // With a null parent, attachToRoot has no effect, so this returns the inflated layout's
        // own root view, unattached.
        return inflate(inflater, layoutResId, null, true);
    }

    /**
     * Convenience method to {@link LayoutInflater#inflate(int, ViewGroup, boolean)}.
     */
    public static View inflate(LayoutInflater inflater, @LayoutRes int layoutResId,
                               @Nullable ViewGroup parent) {
        // With a non-null parent the layout is attached to it, and LayoutInflater then returns the
        // parent rather than the inflated root.
        return inflater.inflate(layoutResId, parent, true);
    }

    public static View inflate(LayoutInflater inflater, @LayoutRes int layoutResId, boolean attachToRoot) {
        return inflate(inflater, layoutResId, null, attachToRoot);
    }

    public static View inflate(LayoutInflater inflater, @LayoutRes int layoutResId,
                               @Nullable ViewGroup parent, boolean attachToRoot) {
        return inflater.inflate(layoutResId, parent, attachToRoot);
    }

    // ---------------------------------------------------------------------------------------------

    public static Drawable getDrawable(Context context, @DrawableRes int drawableResId) {
        return getDrawable(context, drawableResId, null);
    }

    public static Drawable getDrawable(Context context, @DrawableRes int drawableResId, final @Nullable Resources.Theme theme) {
        // Passing a null theme resolves theme attributes against no theme.
        return context.getResources().getDrawable(drawableResId, theme);
    }

    public static int getColor(Context context, @ColorRes int colorResId) {
        return getColor(context, colorResId, null);
    }

    public static int getColor(Context context, @ColorRes int colorResId, final @Nullable Resources.Theme theme) {
        // The theme-aware getColor exists from API 23 (M); below that, the theme argument is
        // dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getResources().getColor(colorResId, theme);
        } else {
            return context.getResources().getColor(colorResId);
        }
    }

    /**
     * Convenience method to decode a html String.
     */
    public static Spanned fromHtml(String source) {
        // The legacy mode matches what older versions do.
        return fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Convenience method to decode a html String.
     */
    public static Spanned fromHtml(String source, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, flags);
        } else {
            // Below API 24 (N) there is no flags parameter, so the flags are ignored and the
            // legacy parse is used.
            return Html.fromHtml(source);
        }
    }
}
