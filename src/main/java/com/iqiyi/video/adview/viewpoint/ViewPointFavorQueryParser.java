/*
 * Turns a text response into ViewPointFavorData. Any text before the first '{' is cut off, the
 * rest is parsed into a JSONObject, and that object goes through the JSONObject overload to
 * ViewPointFavorDataParser.
 */
package com.iqiyi.video.adview.viewpoint;

import android.text.TextUtils;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPointFavorQueryParser extends BaseResponseAdapter<ViewPointFavorData> {
    @Override
    public ViewPointFavorData parse(String response) {
        if (!TextUtils.isEmpty(response) && response != null) {
            // Drop anything in front of the first '{'
            int indexOf = response.indexOf('{');
            // indexOf is -1 when there is no '{' and 0 when the text already starts with one, and
            // both leave the string as it is; "abc{"k":1}" becomes "{"k":1}".
            if (indexOf > 0) {
                response = response.substring(indexOf);
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return parse(jsonObject);
        }
        return null;
    }

    @Override
    public ViewPointFavorData parse(JSONObject jsonObject) {
        return ViewPointFavorDataParser.parse(jsonObject);
    }

    @Override
    public ViewPointFavorData convert(byte[] bytes, String charset) {
        return null;
    }

    @Override
    public boolean isSuccessData(ViewPointFavorData data) {
        return false;
    }
}
