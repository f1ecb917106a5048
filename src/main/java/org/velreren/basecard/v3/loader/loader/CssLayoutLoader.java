/*
 * Loads card layouts through the shared CSS loader flow with CssLayoutParser. Each accepted layout
 * is mirrored into the LayoutLoader card layout map, which lookups check before the theme
 * registry. init fills the shared load records.
 */
package org.velreren.basecard.v3.loader.loader;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.Map;

import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.parser.gson.CssLayoutParser;
import org.velreren.net.convert.IResponseConvert;

public class CssLayoutLoader extends AbsCssLoader<CssLayout> {

    public static void init(Context context) {
        loadRecords(context);
    }

    @NonNull
    @Override
    protected IResponseConvert<CssLayout> getParser() {
        return new CssLayoutParser();
    }

    @NonNull
    @Override
    protected Class<CssLayout> getClassType() {
        return CssLayout.class;
    }

    @NonNull
    @Override
    protected CssLayout newInstance() {
        return new CssLayout();
    }


    /**
     * Adds to the layout map only when the base class accepted the data and a non-empty name was
     * passed in; the base method's name fallback does not apply here. An existing layout is
     * replaced only by a newer version.
     */
    @Override
    protected boolean cacheInMemory(@NonNull Context context, String name, String localCacheKey, String from, @NonNull CssLayout layout) {
        boolean ret = super.cacheInMemory(context, name, localCacheKey, from, layout);
        if (ret && !TextUtils.isEmpty(name)) {
            Map<String, CssLayout> map = LayoutLoader.getCardLayoutMaps();
            if (map == null) {
                return ret;
            }
            CssLayout cache = map.get(name);
            if (cache == null || compareVersion(layout, cache.getVersion()) > 0) {
                map.put(name, layout);
            }
        }
        return ret;
    }


    /**
     * A layout from the map is returned as is; otherwise a new layout is built around the
     * registered theme, or null.
     */
    @Override
    protected CssLayout obtainFromMemory(@NonNull Context context, @NonNull String name) {
        Map<String, CssLayout> map = LayoutLoader.getCardLayoutMaps();
        CssLayout ret = null;
        if (map != null) {
            ret = map.get(name);
        }
        return ret == null ? super.obtainFromMemory(context, name) : ret;
    }
}
