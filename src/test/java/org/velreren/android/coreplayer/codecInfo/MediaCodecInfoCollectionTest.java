package org.velreren.android.coreplayer.codecInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.BaseRequestAdapter;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * The decoder and CPU collection goes out as one POST through the player's request adapter: its
 * JSON body is "ua=...&version=...&result=<json>&md5=...&length=<result's length>", and the
 * collected marker is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaCodecInfoCollectionTest {

    /** Keeps the request the player would send (no network). */
    private static class RecordingAdapter extends BaseRequestAdapter {
        PlayerRequestImpl request;

        @Override
        public void sendRequest(Context context, PlayerRequestImpl playerRequestImpl, IPlayerRequestCallBack callBack,
                                BaseResponseAdapter responseAdapter, Object... args) {
            request = playerRequestImpl;
        }

        @Override
        public <T> T execute(Context context, PlayerRequestImpl<T> playerRequestImpl, Object... reqArgs) {
            return null;
        }

        @Override
        public void sendRequestCallbackInWorkThread(Context context, PlayerRequestImpl playerRequestImpl,
                                                    IPlayerRequestCallBack callBack, BaseResponseAdapter responseAdapter,
                                                    Object... args) {
        }

        @Override
        public void cancelRequest(PlayerRequestImpl playerRequestImpl) {
        }
    }

    @After
    public void unbind() {
        ReflectionHelpers.setStaticField(PlayerRequestManager.class, "sBaseRequestAdapter", null);
    }

    @Test
    public void theCollectionGoesOutAsOnePostWithItsLengthAndMarker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayerGlobals.appContext = app;
        RecordingAdapter adapter = new RecordingAdapter();
        ReflectionHelpers.setStaticField(PlayerRequestManager.class, "sBaseRequestAdapter", adapter);

        new MediaCodecInfoCollection().collectMediaCodecInfo(app);

        assertEquals(MediaCodecInfoCollection.COLLECTED_MEDIA_CODEC_INFO_UPDATE_VAL,
                SharedPreferencesFactory.get(app, MediaCodecInfoCollection.COLLECTED_MEDIA_CODEC_INFO_UPDATE, 0));
        assertNotNull(adapter.request);
        assertEquals(2, adapter.request.getMethod());
        assertEquals("application/json", adapter.request.getBodyContentType());
        String body = adapter.request.getJsonBody();
        String head = body.substring(0, body.indexOf("&result="));
        String result = body.substring(body.indexOf("&result=") + "&result=".length(), body.indexOf("&md5="));
        assertTrue(body, head.startsWith("ua=") && head.contains("&version="));
        JSONObject collected = new JSONObject(result);
        assertTrue(collected.has("cpuInfo") && collected.has("codeInfo"));
        assertTrue(body, body.endsWith("&length=" + result.length()));
    }
}
