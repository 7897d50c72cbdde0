/*
 * A SwitchCompat with the app typeface: the code constructor uses the default font family unless
 * it is Roboto, and the XML constructor uses the switch font resource.
 */
package com.telritec.mobile.utils.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import com.telritec.mobile.utils.R;
import com.telritec.mobile.utils.manager.FontManager;

public class FontSwitch extends SwitchCompat {

    public FontSwitch(Context context) {
        super(context);
        if (!context.getString(R.string.default__fontFamily).equals(context.getString(R.string.fontFamily__ROBOTO))) {
            FontManager.setTypeFace(context, this, R.string.default__fontFamily);
        }
    }

    public FontSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontManager.setTypeFace(context, this, R.string.switch__font);
    }
}
