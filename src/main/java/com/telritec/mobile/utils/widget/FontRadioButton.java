/*
 * A radio button that follows the app's button rules for font and case. Ones built in code use the
 * default font family unless it is Roboto; ones inflated from XML use the form font. Both show all
 * caps unless AppConfigurator enables lower-case button text.
 */
package com.telritec.mobile.utils.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.telritec.mobile.utils.R;
import com.telritec.mobile.utils.manager.AppConfigurator;
import com.telritec.mobile.utils.manager.FontManager;

public class FontRadioButton extends AppCompatRadioButton {

    public FontRadioButton(Context context) {
        super(context);
        if (!context.getString(R.string.default__fontFamily).equals(context.getString(R.string.fontFamily__ROBOTO))) {
            FontManager.setTypeFace(context, this, R.string.default__fontFamily);
        }

        boolean isFeatureLowerCaseDisplayed = AppConfigurator.isFeatureThemeButtonTextLowerCaseDisplayed(context);
        setAllCaps(!isFeatureLowerCaseDisplayed);
    }

    public FontRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The case comes from the button text setting, not from a separate form setting.
        boolean isFeatureLowerCaseDisplayed = AppConfigurator.isFeatureThemeButtonTextLowerCaseDisplayed(context);
        setAllCaps(!isFeatureLowerCaseDisplayed);
        FontManager.setTypeFace(context, this, R.string.form__font);
    }
}
