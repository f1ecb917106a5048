/*
 * Loads typefaces from the app's assets at fonts/<style>.ttf and keeps each one in a static map
 * keyed by style name, so a style already in the map is not read from assets again.
 */
package org.velreren.basecard.common.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;

import org.velreren.basecard.common.statics.CardContext;

public class CardFontFamily {

    private CardFontFamily() {
    }

    private static final String TAG = "CardFontFamily";

    /**
     * Created on the first successful load, so it stays null until a typeface has been read.
     */
    private static HashMap<String, Typeface> localType = null;

    public static Typeface getTypeFace(Context context, String fontStyle) {
        try {
            Typeface tf = null;
            if (localType != null) {
                tf = localType.get(fontStyle);
            }
            if (tf == null) {
                tf = Typeface.createFromAsset(context.getAssets(), "fonts" + File.separator + fontStyle + ".ttf");
                if (tf != null) {
                    if (localType == null) {
                        localType = new HashMap<String, Typeface>();
                    }
                    localType.put(fontStyle, tf);
                }
            }
            return tf;
        }catch (RuntimeException ex){
            if (CardContext.isDebug()){
                throw ex;
            } else {
                CardLog.e(TAG, ex);
            }
        }
        return null;
    }
}
