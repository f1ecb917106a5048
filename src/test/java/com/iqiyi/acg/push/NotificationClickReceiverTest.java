package com.iqiyi.acg.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * A click on the app's push notification: the broadcast that NotificationHelper's notification
 * sends opens the page the push names; other broadcasts open nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationClickReceiverTest {

    @Test
    public void clickBroadcastOpensThePushPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String exinfo = new JSONObject().put("biz_params", new JSONObject()
                .put("biz_sub_id", "2").put("biz_dynamic_params", "qipu_id=777")).toString();
        String message = new JSONObject().put("message", new JSONObject()
                .put("title", "New chapter").put("exinfo", exinfo)).toString();

        new NotificationClickReceiver().onReceive(app, new Intent("com.iqiyi.pushsdk.NOTIFICATION_CLICK")
                .putExtra("notification_message", message));

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.iqiyi.acg.biz.cartoon.router.TriggerActivity", started.getComponent().getClassName());
        assertEquals("comic_detail", started.getStringExtra("target"));
        assertEquals("777", started.getStringExtra("comicId"));
    }

    @Test
    public void theManifestsReceiverTakesTheClickBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.iqiyi.pushsdk.NOTIFICATION_CLICK").putExtra("notification_message", "{}"));
        ShadowLooper.idleMainLooper();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.iqiyi.acg.biz.cartoon.router.TriggerActivity", started.getComponent().getClassName());
    }

    @Test
    public void otherBroadcastsOpenNothing() {
        Application app = RuntimeEnvironment.getApplication();
        new NotificationClickReceiver().onReceive(app, new Intent("com.iqiyi.pushsdk.PUSH_MSG")
                .putExtra("notification_message", "{}"));
        new NotificationClickReceiver().onReceive(app, new Intent());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
