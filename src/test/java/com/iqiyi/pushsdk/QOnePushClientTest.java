package com.iqiyi.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.iqiyi.commom.KPush;
import com.iqiyi.commom.sharepreference.QiyiPrefUtils;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushsdk.token.PushParams;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The push start as the app makes it: QOnePushClient.init hands the settings to the push core,
 * which keeps them in the push store; the channel the server names is chosen with the app's key
 * and secret for it, and a channel's receiver woken in a fresh process finds it in the store.
 */
@RunWith(RobolectricTestRunner.class)
public class QOnePushClientTest {

    @Test
    public void theChosenChannelAndTheSettingsReachThePushStore() {
        Context context = RuntimeEnvironment.getApplication();
        PushParams params = new PushParams();
        params.setApp_id(13);
        params.setApp_ver("5.0.75");
        params.setDevice_id("device-1");
        params.setBusiness("comic");
        params.setApp_oppo_key("oppo-key");
        params.setApp_oppo_secret("oppo-secret");
        params.setApiHost("api.push.test");
        QOnePushClient.init(context, params, false);

        PushTaskManager.getInstance().startPush(context, "6", false);

        assertEquals(1023, QiyiPrefUtils.getAppId(context));
        assertEquals("device-1", QiyiPrefUtils.getQiyiDeviceId(context));
        HashMap hosts = QiyiPrefUtils.getHost(context);
        assertEquals("api.push.test", hosts.get("api"));
        assertEquals("", hosts.get("connector"));

        List<PushType> stored = QiyiPrefUtils.getPushType(context);
        assertEquals(1, stored.size());
        assertEquals(PushType.OP_PUSH, stored.get(0));
        assertEquals("oppo-key", stored.get(0).getKey());
        assertEquals("oppo-secret", stored.get(0).getSecret());
        assertEquals(stored, KPush.INSTANCE.getPushType());
    }

    @Test
    public void theQiyiChannelStartsWhenTheServerNamesIt() {
        Context context = RuntimeEnvironment.getApplication();
        PushParams params = new PushParams();
        params.setApp_id(13);
        params.setDevice_id("device-1");
        QOnePushClient.init(context, params, false);
        assertFalse(QiyiPrefUtils.getAllowQiyiPushService(context));

        PushTaskManager.getInstance().startPush(context, "1", false);

        assertEquals(PushType.TIGASE_PUSH, KPush.INSTANCE.getPushType().get(0));
        assertTrue(QiyiPrefUtils.getAllowQiyiPushService(context));
    }

    @Test
    public void aReleaseStartKeepsThePushCoreOutOfLogcat() {
        Context context = RuntimeEnvironment.getApplication();
        PushParams params = new PushParams();
        params.setApp_id(13);
        params.setDevice_id("device-1");
        QOnePushClient.init(context, params, false);
        ShadowLog.clear();

        PushTaskManager.getInstance().startPush(context, "6", false);

        assertTrue(ShadowLog.getLogsForTag("IM_PS").isEmpty());
    }

    @Test
    public void stopPushStopsTheStartedChannel() {
        Context context = RuntimeEnvironment.getApplication();
        PushParams params = new PushParams();
        params.setApp_id(13);
        params.setDevice_id("device-1");
        QOnePushClient.init(context, params, true);
        PushTaskManager.getInstance().startPush(context, "6", false);
        ShadowLog.clear();

        PushTaskManager.getInstance().stopPush();

        boolean stopped = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IM_PS")) {
            stopped |= item.msg.contains("[OpPushServiceManager] stopWork");
        }
        assertTrue(stopped);
    }
}
