package com.iqiyi.commom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.coloros.mcssdk.mode.AppMessage;
import com.huawei.android.pushagent.PushReceiver;
import com.iqiyi.hwpush.receiver.HwPushMessageReceiver;
import com.iqiyi.impushservice.proto.nano.PushPacket$PushMessage;
import com.iqiyi.oppush.receiver.MyOpPushMessageReceiver;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.vivopush.receiver.VivoPushMessageReceiver;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import sdk.push.client.message.DeviceProperties;

/**
 * A message of each channel reaches the app's push receiver as the package-limited broadcast of
 * that channel: the long connection's through KPush, the makers' through their receivers (called
 * here as the makers' services would call them; their stand-ins call nothing).
 */
@RunWith(RobolectricTestRunner.class)
public class PushChannelsToAppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private List<Intent> sent() {
        return Shadows.shadowOf(app).getBroadcastIntents();
    }

    private void assertSent(Intent intent, String action, String msg, PushType type) {
        assertEquals(action, intent.getAction());
        assertEquals(msg, intent.getStringExtra("msg"));
        assertEquals(String.valueOf(type.value()), intent.getStringExtra("type"));
        assertEquals(app.getPackageName(), intent.getPackage());
    }

    @After
    public void forgetTheChosenChannels() {
        KPush.INSTANCE.setPushType(null); // the next read takes the push store's again
    }

    @Test
    public void theLongConnectionsMessageGoesToTheAppOncePerId() {
        PushPacket$PushMessage message = new PushPacket$PushMessage();
        message.payload = "{\"id\":\"k1\"}";
        message.appid = 1023;
        message.pushid = 77;
        KPush.INSTANCE.init(app, null);
        KPush.INSTANCE.dispatchMessage(message);
        KPush.INSTANCE.dispatchMessage(message);
        assertEquals(1, sent().size());
        assertSent(sent().get(0), "com.iqiyi.pushsdk.IM_PUSH_MSG", "{\"id\":\"k1\"}", PushType.TIGASE_PUSH);
        assertEquals(1023, sent().get(0).getIntExtra("im_push_appid", 0));
        assertEquals(77L, sent().get(0).getLongExtra("im_push_msgid", 0));
    }

    @Test
    public void huaweiAgentMessagesAndClickedNotifications() {
        HwPushMessageReceiver receiver = new HwPushMessageReceiver();
        assertTrue(receiver.onPushMsg(app, "{\"id\":\"w1\"}".getBytes(StandardCharsets.UTF_8), new Bundle()));
        assertFalse(receiver.onPushMsg(app, new byte[0], new Bundle()));
        Bundle extras = new Bundle();
        extras.putInt("pushNotifyId", 3);
        extras.putString("pushMsg", "{\"id\":\"w2\"}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(3, new android.app.Notification());
        receiver.onEvent(app, PushReceiver.Event.NOTIFICATION_OPENED, extras);

        assertEquals(2, sent().size());
        assertSent(sent().get(0), "com.iqiyi.pushsdk.PUSH_MSG", "{\"id\":\"w1\"}", PushType.HW_PUSH);
        assertSent(sent().get(1), "com.iqiyi.pushsdk.PUSH_MSG.notification_click", "{\"id\":\"w2\"}", PushType.HW_PUSH);
        assertEquals(0, Shadows.shadowOf(manager).size());
    }

    @Test
    public void vivoClicksWithDataAndTheTokenOnlyWhenVivoIsChosen() {
        VivoPushMessageReceiver receiver = new VivoPushMessageReceiver();
        receiver.a(app, new DeviceProperties()); // a click without data
        DeviceProperties clicked = new DeviceProperties();
        clicked.getParams().put("data", "{\"id\":\"v1\"}");
        receiver.a(app, clicked);

        KPush.INSTANCE.init(app, null);
        KPush.INSTANCE.setPushType(Collections.singletonList(PushType.OP_PUSH));
        receiver.a(app, "reg-1");
        KPush.INSTANCE.setPushType(Collections.singletonList(PushType.VIVO_PUSH));
        receiver.a(app, "reg-2");

        assertEquals(2, sent().size());
        assertSent(sent().get(0), "com.iqiyi.pushsdk.PUSH_MSG.notification_click", "{\"id\":\"v1\"}", PushType.VIVO_PUSH);
        assertSent(sent().get(1), "com.iqiyi.pushsdk.TOKEN_MSG", "reg-2", PushType.VIVO_PUSH);
    }

    @Test
    public void oppoServiceMessagesGoToTheApp() {
        MyOpPushMessageReceiver service = Robolectric.setupService(MyOpPushMessageReceiver.class);
        AppMessage message = new AppMessage();
        service.processMessage(app, message);
        service.processMessage(app, (AppMessage) null);

        assertEquals(1, sent().size());
        assertSent(sent().get(0), "com.iqiyi.pushsdk.PUSH_MSG", message.toString(), PushType.OP_PUSH);
    }
}
