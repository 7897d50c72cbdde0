/*
 * An EditText with the app typeface: built in code it gets the default font family unless that is
 * Roboto; inflated from XML it gets the form font resource.
 */
package com.telritec.mobile.utils.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.telritec.mobile.utils.R;
import com.telritec.mobile.utils.manager.FontManager;

public class FontEditText extends AppCompatEditText {

    public FontEditText(Context context) {
        super(context);
        if (!context.getString(R.string.default__fontFamily).equals(context.getString(R.string.fontFamily__ROBOTO))) {
            FontManager.setTypeFace(context, this, R.string.default__fontFamily);
        }
    }

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontManager.setTypeFace(context, this, R.string.form__font);
    }
}
