/*
 * Supplies neutral common parameters: empty strings for the API version and location, an empty
 * immutable map of extra parameters whatever the URL or flags, and new default player and passport
 * beans on each call.
 */
package org.teldetix.video.util;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

import org.velreren.context.utils.UrlAppendCommonParamTool;

public class DefaultCommonParamGetter implements UrlAppendCommonParamTool.ICommonParamGetter {
    public String getApiVersion() {
        return "";
    }


    public Map<String, String> getExtraCommonParams(Context context, String url, int flags) {
        return Collections.emptyMap();
    }


    public UrlAppendCommonParamTool.PlayerCommonBean getPlayerInfo() {
        return new UrlAppendCommonParamTool.PlayerCommonBean();
    }


    public UrlAppendCommonParamTool.PassportCommonBean getPassportInfo() {
        return new UrlAppendCommonParamTool.PassportCommonBean();
    }

    public String getLocationInfo(Context context, int type) {
        return "";
    }
}
