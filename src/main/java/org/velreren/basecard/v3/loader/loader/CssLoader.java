/*
 * Page style loader that plugs PureCssParser and PureCssData into the base flow. init fills the
 * shared load records, which also hold layout entries because the map is static in the base class.
 */
package org.velreren.basecard.v3.loader.loader;

import android.content.Context;
import androidx.annotation.NonNull;

import org.velreren.basecard.v3.data.style.PureCssData;
import org.velreren.basecard.v3.parser.gson.PureCssParser;
import org.velreren.net.convert.IResponseConvert;

public class CssLoader extends AbsCssLoader<PureCssData> {
    public static final String TAG = "Page Css Loading";

    public static void init(Context context) {
        loadRecords(context);
    }

    @NonNull
    @Override
    protected IResponseConvert<PureCssData> getParser() {
        return new PureCssParser();
    }

    @NonNull
    @Override
    protected Class<PureCssData> getClassType() {
        return PureCssData.class;
    }

    @NonNull
    @Override
    protected PureCssData newInstance() {
        return new PureCssData();
    }
}
