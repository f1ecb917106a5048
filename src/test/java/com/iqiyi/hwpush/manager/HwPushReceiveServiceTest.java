package com.iqiyi.hwpush.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.huawei.hms.push.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HwPushReceiveServiceTest {

    /**
     * The Huawei channel's service: a data message goes to the app's push receiver once per
     * message id, a notification as a notification click, both as broadcasts of the channel.
     */
    @Test
    public void dataMessagesOncePerIdAndNotificationsAsClicks() {
        Application app = RuntimeEnvironment.getApplication();
        HwPushReceiveService service = Robolectric.setupService(HwPushReceiveService.class);

        service.onMessageReceived(new RemoteMessage("{\"id\":\"h1\"}", null));
        service.onMessageReceived(new RemoteMessage("{\"id\":\"h1\"}", null));
        service.onMessageReceived(new RemoteMessage("", new RemoteMessage.Notification("{\"id\":\"h2\"}")));

        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals("com.iqiyi.pushsdk.PUSH_MSG", sent.get(0).getAction());
        assertEquals("{\"id\":\"h1\"}", sent.get(0).getStringExtra("msg"));
        assertEquals("5", sent.get(0).getStringExtra("type"));
        assertEquals("com.iqiyi.pushsdk.PUSH_MSG.notification_click", sent.get(1).getAction());
        assertEquals("{\"id\":\"h2\"}", sent.get(1).getStringExtra("msg"));
        assertEquals(app.getPackageName(), sent.get(1).getPackage());
    }
}
