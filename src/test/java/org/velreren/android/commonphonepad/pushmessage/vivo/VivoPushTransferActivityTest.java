package org.velreren.android.commonphonepad.pushmessage.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VivoPushTransferActivityTest {

    /**
     * A clicked vivo push message opens the transfer screen with its "data": the screen hands it
     * on to the app's push receiver as a notification click of the vivo channel, and closes; a
     * click without data hands nothing on.
     */
    @Test
    public void clickWithDataIsHandedOnAsNotificationClick() {
        Application app = RuntimeEnvironment.getApplication();
        Intent empty = new Intent().setComponent(new ComponentName(app, VivoPushTransferActivity.class));
        assertTrue(Robolectric.buildActivity(VivoPushTransferActivity.class, empty).create().get().isFinishing());
        assertTrue(Shadows.shadowOf(app).getBroadcastIntents().isEmpty());

        Intent click = new Intent(empty).putExtra("data", "{\"id\":\"42\"}");
        VivoPushTransferActivity activity = Robolectric.buildActivity(VivoPushTransferActivity.class, click).create().get();

        assertTrue(activity.isFinishing());
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.iqiyi.pushsdk.PUSH_MSG.notification_click", sent.get(0).getAction());
        assertEquals("{\"id\":\"42\"}", sent.get(0).getStringExtra("msg"));
        assertEquals("9", sent.get(0).getStringExtra("type"));
        assertEquals(app.getPackageName(), sent.get(0).getPackage());
    }
}
