/*
 * Loads typefaces from the app's assets and memoizes them by name in a static map, which is
 * created on the first successful load.
 */
package com.iqiyi.vipact.util;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;

public class FontCache {
  private static HashMap<String, Typeface> cache;

  public FontCache() {
  }

  public static Typeface loadTypeface(Context context, String fontName) {
    Typeface cached = null;
    if (context != null) {
      try {
        if (cache != null) {
          cached = (Typeface)cache.get(fontName);
        }

        Typeface typeface = cached;
        if (cached == null) {
          // The name maps to fonts/<name>.ttf; for example, IQYHT-Bold becomes
          // fonts/IQYHT-Bold.ttf. A RuntimeException while loading yields null and caches nothing,
          // so a later call tries again.
          typeface = Typeface.createFromAsset(context.getAssets(), "fonts" + File.separator + fontName + ".ttf");
          if (typeface != null) {
            if (cache == null) {
              cache = new HashMap();
            }

            cache.put(fontName, typeface);
          }
        }

        return typeface;
      } catch (RuntimeException e) {
        return null;
      }
    } else {
      return null;
    }
  }
}
