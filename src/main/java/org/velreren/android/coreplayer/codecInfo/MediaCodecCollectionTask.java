/*
 * Fixed request descriptor for uploading collected codec data: it always targets one constant URL,
 * ignores any URL arguments and yields a String response.
 */
package org.velreren.android.coreplayer.codecInfo;

import android.content.Context;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;

public class MediaCodecCollectionTask extends PlayerRequestImpl
{
    private static final String BASE_URL = "http://player-api.example/fusion/3.0/player_info";

    private static final String TAG = "MediaCodecCollectionTask";

    private static final String USER_AGENT = "ua";

    @Override
    public void setGenericType(Class genericType) {
        super.setGenericType(String.class);
    }

    @Override
    public String buildRequestUrl(Context context, Object... objects) {
        return BASE_URL;
    }

    @Override
    public int getMethod() {
        return 2;
    }
}
