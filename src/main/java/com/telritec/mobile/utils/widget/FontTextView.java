/*
 * A TextView with the app typeface: built in code it takes the default font family unless that is
 * Roboto; inflated from XML it hands FontManager the layout attributes and the regular style name.
 */
package com.telritec.mobile.utils.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.telritec.mobile.utils.R;
import com.telritec.mobile.utils.manager.FontManager;

public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        super(context);
        if (!context.getString(R.string.default__fontFamily).equals(context.getString(R.string.fontFamily__ROBOTO))) {
            FontManager.setTypeFace(context, this, R.string.default__fontFamily);
        }
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontManager.applyFontToWidget(context, this, attrs, context.getString(R.string.fontStyle__REGULAR));
    }
}
