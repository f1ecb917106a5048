/*
 * Builds the like URL from the first two arguments, user id then content id, inserted without URL
 * encoding. With fewer than two arguments it returns an empty string, and extra arguments are
 * ignored.
 */
package org.teldetix.video.social;

import android.content.Context;

import com.iqiyi.danmaku.contract.network.HttpRequestWrapper;

public class LikeRequest extends HttpRequestWrapper {

    @Override
    public String buildRequestUrl(Context context, Object... objects) {
        if (objects == null || objects.length < 2) {
            return "";
        }
        Object userId = objects[0];
        Object danmuId = objects[1];
        return "https://bar-i.videoplatform.example/myna-api/like?authcookie=" + userId
                + "&contentid=" + danmuId;
    }
}
