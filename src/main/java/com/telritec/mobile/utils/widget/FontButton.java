/*
 * A Button that applies the app's configured typeface and letter case. Buttons built in code use
 * the default font family unless it is Roboto; buttons inflated from XML use the button font
 * resource. Both show all caps unless AppConfigurator enables lower-case button text.
 */
package com.telritec.mobile.utils.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.telritec.mobile.utils.R;
import com.telritec.mobile.utils.manager.AppConfigurator;
import com.telritec.mobile.utils.manager.FontManager;

public class FontButton extends AppCompatButton {

    public FontButton(Context context) {
        super(context);
        // Comparing the two string resources skips the FontManager call when the default family is
        // Roboto.
        if (!context.getString(R.string.default__fontFamily).equals(context.getString(R.string.fontFamily__ROBOTO))) {
            FontManager.setTypeFace(context, this, R.string.default__fontFamily);
        }

        boolean isFeatureLowerCaseDisplayed = AppConfigurator.isFeatureThemeButtonTextLowerCaseDisplayed(context);
        setAllCaps(!isFeatureLowerCaseDisplayed);
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean isFeatureLowerCaseDisplayed = AppConfigurator.isFeatureThemeButtonTextLowerCaseDisplayed(context);
        setAllCaps(!isFeatureLowerCaseDisplayed);
        FontManager.setTypeFace(context, this, R.string.button__font);
    }
}
