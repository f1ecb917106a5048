/*
 * Carries the page, block and seat a navigation came from. The object is Serializable so it can
 * travel as an intent extra, and its values can be written into URLs or parameter maps. The fields
 * start as empty strings, not null.
 */
package org.velreren.android.card.v3;

import android.app.Activity;
import android.content.Context;

import java.io.Serializable;
import java.util.LinkedHashMap;

import org.velreren.context.utils.UrlParamUtils;

public class PingbackSource implements Serializable {

    public String from_rpage = "";
    public String from_block = "";
    public String from_rseat= "";

    /**
     * The extra key under which getPingbackSource reads this object from an activity's intent.
     */
    public final static String INTRNT_FOR_PINGBACK = "source_pingback";

    /**
     * 在context中获取发送该intent的sourcepingback.
     */
    public static PingbackSource getPingbackSource(Context context) {
        // Returns null when the context is not an Activity, its intent is null or the extra is
        // missing. A value of another type stored under this key makes the cast fail.
        PingbackSource source = null;
        if (context instanceof Activity && ((Activity) context).getIntent() != null) {
            source = (PingbackSource) ((Activity) context).getIntent().getSerializableExtra(INTRNT_FOR_PINGBACK);
        }
        return source;
    }

    /**
     * 将pingbackSource的信息拼到url中
     */
    public static String buildPingbackSource(String url, PingbackSource pingbackSource) {
        // With a null url or a null source, the url comes back unchanged. Otherwise the three keys
        // are passed to appendOrReplaceUrlParameter in the order they are put here.
        if (pingbackSource != null && url != null) {
            LinkedHashMap<String, String> pbSource = new LinkedHashMap<String, String>();
            pbSource.put("from_rpage", pingbackSource.from_rpage);
            pbSource.put("from_block", pingbackSource.from_block);
            pbSource.put("from_rseat", pingbackSource.from_rseat);
            url = UrlParamUtils.appendOrReplaceUrlParameter(url, pbSource);
        }
        return url;
    }


    /**
     * 将pingbackSource信息拼到params
     */
    public static LinkedHashMap<String, String> getPingbackSourceParams(PingbackSource pingbackSource, LinkedHashMap<String, String> params) {
        // Writes into the given map and returns it, replacing any existing values for the three
        // keys. A null map is replaced by a new one, and a null source leaves the map as it was.
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (pingbackSource != null) {
            params.put("from_rpage", pingbackSource.from_rpage);
            params.put("from_block", pingbackSource.from_block);
            params.put("from_rseat", pingbackSource.from_rseat);
        }
        return params;
    }


}
