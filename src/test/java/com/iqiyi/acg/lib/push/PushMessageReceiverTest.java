package com.iqiyi.acg.lib.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The push receiver: a pass-through message is shown as a notification, and a clicked
 * notification opens the page its exinfo names through the app's router screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static String push(String title, String exinfo) throws Exception {
        JSONObject message = new JSONObject().put("title", title).put("content", "Chapter 12 is out");
        if (exinfo != null) {
            message.put("exinfo", exinfo);
        }
        return new JSONObject().put("message", message).toString();
    }

    private void deliver(String action, String msg) {
        new PushMessageReceiver().onReceive(app, new Intent(action).putExtra("msg", msg).putExtra("type", "1"));
    }

    @Test
    public void passThroughMessageIsShownAsNotification() throws Exception {
        deliver("com.iqiyi.pushsdk.PUSH_MSG", push("New chapter", "{\"biz_params\":{\"biz_sub_id\":\"1\"}}"));

        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("New chapter", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notification.contentIntent);
    }

    @Test
    public void messagesWithoutJumpDataOrTextShowNothing() throws Exception {
        deliver("com.iqiyi.pushsdk.PUSH_MSG", push("No target", null));
        deliver("com.iqiyi.pushsdk.PUSH_MSG", "");

        assertEquals(0, notifications.size());
    }

    @Test
    public void clickedNotificationOpensThePageItsExinfoNames() throws Exception {
        String exinfo = new JSONObject().put("biz_params", new JSONObject()
                .put("biz_sub_id", "100")
                .put("biz_extend_params", "{\"eventType\":\"6032\"}")).toString();

        deliver("com.iqiyi.pushsdk.PUSH_MSG.notification_click", push("New chapter", exinfo));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.iqiyi.acg.biz.cartoon.router.TriggerActivity", started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("type_card_action", started.getStringExtra("router_type"));
        assertEquals("6032", ((ClickEventBean) started.getSerializableExtra("params_card_action")).eventType);
    }

    @Test
    public void clickedNotificationWithoutExinfoOpensNothing() throws Exception {
        deliver("com.iqiyi.pushsdk.PUSH_MSG.notification_click", push("New chapter", null));

        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
