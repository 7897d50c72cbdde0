/*
 * Loads Typefaces from the assets "fonts/" folder, applies them to TextViews and caches them in
 * two static maps. The first is filled lazily and keyed by file name; the second is built by init
 * from nested resource arrays and maps a font family to style names to Typefaces.
 * applyFontToWidget reads a widget's custom XML attributes and either loads an explicit file or
 * looks up the default family with a style. Failed lookups fall back to the default family string,
 * which then serves as a file name in the first cache.
 */
package com.telritec.mobile.utils.manager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telritec.mobile.utils.R;
import com.telritec.mobile.utils.helper.ExceptionHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;

public class FontManager {

    public static String TAG = FontManager.class.getSimpleName();

    //Typefaces cached by font file name
    private static final Map<String, Typeface> sFontsByFontName = new HashMap<>();

    //Typefaces by style, for each configured font family
    private static final Map<String, Map<String, Typeface>> sFontsByStyle = new HashMap<>();

    /**
     * Each top-level entry points to a two-item array: item 0 is the family name, item 1 an array
     * whose items each point to a [style, file] pair. For example, an entry ["X", styles] with
     * styles holding ["Regular", "x.ttf"] stores sFontsByStyle["X"]["Regular"] as the Typeface
     * from fonts/x.ttf. Each obtained TypedArray is recycled once its values are read. An
     * exception from createTypeFace propagates out of init, and families stored before it remain.
     * Running init again replaces existing families with newly created Typefaces.
     */
    public static void init(Context pContext) {
        //Configured Font Styles: [conf_customization_fonts_definition]
        TypedArray confCustomizationFontsStyles = AppConfigurator.getCustomizationFontsDefinition(pContext);
        Map<String, Typeface> fontsByStyle;
        TypedArray fontsByStyleDef;
        TypedArray fonts;
        TypedArray font;
        String fontStyle;
        String fontStyleFontName;
        String fontStyleFontFile;
        for (int i = 0; i < confCustomizationFontsStyles.length(); i++) {
            fontsByStyleDef = pContext.getResources().obtainTypedArray(confCustomizationFontsStyles.getResourceId(i, 0));
            fontStyle = fontsByStyleDef.getString(0);
            fontsByStyle = new HashMap<>();
            fonts = pContext.getResources().obtainTypedArray(fontsByStyleDef.getResourceId(1, 0));
            for (int j = 0; j < fonts.length(); j++) {
                font = pContext.getResources().obtainTypedArray(fonts.getResourceId(j, 0));
                fontStyleFontName = font.getString(0);
                fontStyleFontFile = font.getString(1);
                fontsByStyle.put(fontStyleFontName, createTypeFace(pContext, fontStyleFontFile));
                font.recycle();
            }
            fonts.recycle();
            fontsByStyleDef.recycle();
            // The family is stored only after all of its styles have loaded, so a family is never
            // registered half-built.
            sFontsByStyle.put(fontStyle, fontsByStyle);
        }
        confCustomizationFontsStyles.recycle();
    }

    /**
     * customFont names an asset file and takes priority. Otherwise the default family is looked up
     * with customFontStyle, or with pDefaultFontStyle when that attribute is empty.
     */
    public static void applyFontToWidget(Context pContext, TextView pTextView, AttributeSet pAttributeSet, String pDefaultFontStyle) {
        TypedArray confCustomFont = pContext.obtainStyledAttributes(pAttributeSet, R.styleable.CustomFontTextView);
        String fontName = confCustomFont.getString(R.styleable.CustomFontTextView_customFont);
        String fontStyle = confCustomFont.getString(R.styleable.CustomFontTextView_customFontStyle);
        if (!TextUtils.isEmpty(fontName)) {
            setTypeFace(pContext, pTextView, fontName);
        } else {
            setTypeFace(pContext, pTextView, pContext.getString(R.string.default__fontFamily), !TextUtils.isEmpty(fontStyle) ? fontStyle : pDefaultFontStyle);
        }
        // The styled attributes are recycled only after both strings have been read.
        confCustomFont.recycle();
    }

    private static Typeface createTypeFace(Context pContext, String pFileName) {
        // File names resolve under the assets fonts folder; for example, "a.ttf" becomes
        // fonts/a.ttf.
        return Typeface.createFromAsset(pContext.getAssets(), String.format("fonts/%s", pFileName));
    }

    public static void setTypeFace(Context pContext, TextView pTextView, int pFontLabel) {
        setTypeFace(pContext, pTextView, pContext.getString(pFontLabel));
    }

    public static void setTypeFace(Context pContext, final TextView pTextView, String pFontLabel) {
        Typeface tf = getTypeFace(pContext, pFontLabel);
        // Nothing is applied when the view is null or no Typeface was found, so the widget keeps
        // its current font.
        if (pTextView != null && tf != null) {
            pTextView.setTypeface(tf);
        }
    }

    public static void setTypeFace(Context pContext, final TextView pTextView, String pFontLabel, String pStyle) {
        Typeface tf = getTypeFace(pContext, pFontLabel, pStyle);
        if (pTextView != null && tf != null) {
            pTextView.setTypeface(tf);
        }
    }

    /**
     * Returns the cached Typeface for this file name, or creates and caches one. If creation
     * throws, it retries once with the default family file. If that default itself fails, the
     * exception goes to ExceptionHelper and null is returned. A failure caches nothing, so the
     * next call tries again. The recursion ends because the default name never recurses.
     */
    private static Typeface getTypeFace(Context pContext, String pFontName) {
        Typeface typeFace = null;

        if (sFontsByFontName.containsKey(pFontName)) {
            return sFontsByFontName.get(pFontName);
        }

        try {
            typeFace = createTypeFace(pContext, pFontName);
            sFontsByFontName.put(pFontName, typeFace);

        } catch (Exception ex) {
            if (!pFontName.equals(pContext.getString(R.string.default__fontFamily))) {
                typeFace = getTypeFace(pContext, pContext.getString(R.string.default__fontFamily));
            } else {
                ExceptionHelper.handleException(TAG, ex);
            }
        }

        return typeFace;
    }

    private static Typeface getTypeFace(Context pContext, String pFontName, String pFontStyle) {
        // Builds the style map lazily on first use; if init finds no families, the map stays empty
        // and init runs again on every call.
        if (MapUtils.isEmpty(sFontsByStyle)) {
            init(pContext);
        }
        // An empty style means the fontStyle__REGULAR string.
        if (TextUtils.isEmpty(pFontStyle)) {
            pFontStyle = pContext.getString(R.string.fontStyle__REGULAR);
        }
        if (sFontsByStyle.containsKey(pFontName)) {
            Map<String, Typeface> fontsByStyle = sFontsByStyle.get(pFontName);
            if (fontsByStyle.containsKey(pFontStyle)) {
                return fontsByStyle.get(pFontStyle);
            }
        }
        // An unknown family or style falls back to the default family string, treated as a file
        // name through the first cache.
        return FontManager.getTypeFace(pContext, pContext.getString(R.string.default__fontFamily));
    }
}
