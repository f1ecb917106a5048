package org.velreren.android.corejar.deliver.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;


import com.iqiyi.danmaku.util.ShareUtils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.video.module.api.IShareApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

@RunWith(RobolectricTestRunner.class)
public class ShareRequestTest {

    /** The danmaku image share reaches the registered share module as a share request of its own. */
    @Test
    public void imageShareReachesShareModuleAndCrossesProcesses() throws Exception {
        final List<Object[]> calls = new ArrayList<>();
        IShareApi module = (IShareApi) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IShareApi.class}, (proxy, method, args) -> {
                    calls.add(new Object[]{method.getName(), args});
                    return null;
                });
        ModuleManager.registerModule("share", module);

        ShareUtils.shareImage(RuntimeEnvironment.getApplication(), "wechat",
                "http://img.example/a.png", new Callback<String>() {
                    @Override
                    public void onSuccess(String result) {
                    }
                });

        assertEquals(1, calls.size());
        assertEquals("share", calls.get(0)[0]);
        ShareBean sent = (ShareBean) ((Object[]) calls.get(0)[1])[0];
        assertEquals(ShareBean.MODULE_ID, sent.getModule());
        assertEquals(ShareBean.ACTION_SHARE, sent.getAction());

        Parcel parcel = Parcel.obtain();
        sent.setShareResultListener((code, platform, extra) -> { });
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ShareBean received = ShareBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(sent.getAction(), received.getAction());
        assertEquals("wechat", received.getPlatform());
        assertEquals(3, received.getShareType());
        assertEquals("http://img.example/a.png", received.getBitmapUrl());
        assertEquals("full_ply", received.getRpage());
        assertFalse(received.isShowCancelResultToast());
        assertTrue(received.isShowFailResultToast());
        assertNull("listeners stay in the sending process", received.getShareResultListener());
    }

    /** A result of the share panel goes to a callback as JSON and back to a listener unchanged. */
    @Test
    public void shareResultCrossesBetweenListenerAndCallback() throws Exception {
        final List<String> json = new ArrayList<>();
        ShareBean.IonShareResultListener toCallback = ShareAdapterUtil.resultCallbackToListener(
                new Callback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        json.add(result);
                    }
                });
        toCallback.onShareResult(1, "qq", "{\"k\":1}");
        JSONObject result = new JSONObject(json.get(0));
        assertEquals(1, result.getInt("share_result"));
        assertEquals("qq", result.getString("platform"));

        final List<Object[]> heard = new ArrayList<>();
        Callback<String> toListener = ShareAdapterUtil.resultListenerToCallback(
                (code, platform, extra) -> heard.add(new Object[]{code, platform}));
        toListener.onSuccess(json.get(0));
        toListener.onSuccess("not json");
        toListener.onFail("timeout");

        assertEquals(1, heard.get(0)[0]);
        assertEquals("qq", heard.get(0)[1]);
        assertEquals("an answer that is no panel result counts as failed", 2, heard.get(1)[0]);
        assertEquals(2, heard.get(2)[0]);
        assertNull(ShareAdapterUtil.resultListenerToCallback(null));
    }
}
