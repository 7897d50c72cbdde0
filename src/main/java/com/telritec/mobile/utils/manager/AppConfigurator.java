/*
 * Static access to app configuration: a locale captured once by init, and settings read from
 * resources on each call.
 */
package com.telritec.mobile.utils.manager;

import android.content.Context;
import android.content.res.TypedArray;

import com.telritec.mobile.utils.R;
import com.telritec.mobile.utils.helper.AppHelper;

import java.util.Locale;

public class AppConfigurator {

    public enum Environment {
        PROD, STAGE
    }

    private static Locale mLocale;

    public static void init(Context pContext) {
        mLocale = AppHelper.getLocale(pContext);
    }

    public static Locale getLocale() {
        // Before init runs, a null context is passed to AppHelper.getLocale and the result is not
        // cached.
        return (mLocale == null ? AppHelper.getLocale(null) : mLocale);
    }

    public static boolean isFeatureThemeButtonTextLowerCaseDisplayed(Context pContext){
        return pContext.getResources().getBoolean(R.bool.conf_feature_theme_buttonTextLowerCase);
    }

    /**
     * Package-private; each call obtains a new TypedArray that the caller must recycle, as
     * FontManager.init does.
     */
    static TypedArray getCustomizationFontsDefinition(Context pContext) {
        return pContext.getResources().obtainTypedArray(R.array.conf_customization_fonts_definition);
    }

}
