/*
 * Applies one of three asset fonts, IQYHT-Black, IQYHT-Medium or IQYHT-Bold, to a TextView through
 * FontCache, so repeat calls reuse the cached typeface. The view is left unchanged when the
 * context or view is null or the font cannot be loaded.
 */
package com.iqiyi.vipact.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontHelper {
  public FontHelper() {
  }

  public static void setBlackFont(Context context, TextView view) {
    if (context != null) {
      Typeface typeface = FontCache.loadTypeface(context, "IQYHT-Black");
      if (typeface != null && view != null) {
        view.setTypeface(typeface);
      }
    }

  }

  public static void setMediumFont(Context context, TextView view) {
    if (context != null) {
      Typeface typeface = FontCache.loadTypeface(context, "IQYHT-Medium");
      if (typeface != null && view != null) {
        view.setTypeface(typeface);
      }
    }

  }

  public static void setBoldFont(Context context, TextView view) {
    if (context != null) {
      Typeface typeface = FontCache.loadTypeface(context, "IQYHT-Bold");
      if (typeface != null && view != null) {
        view.setTypeface(typeface);
      }
    }

  }
}
