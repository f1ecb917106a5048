package com.iqiyi.mipush.receiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.iqiyi.commom.KPush;
import com.iqiyi.mipush.PermissionActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiPushMessageReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetCallback() {
        MiPushMessageReceiver.setManager(null);
    }

    /**
     * A pass-through message of the Xiaomi channel goes to the app's push receiver as a
     * package-limited broadcast of the channel; the same message id again is dropped.
     */
    @Test
    public void passThroughMessageIsHandedOnOncePerId() {
        MiPushMessageReceiver receiver = new MiPushMessageReceiver();
        receiver.onReceivePassThroughMessage(app, new MiPushMessage("{\"id\":\"m1\"}"));
        receiver.onReceivePassThroughMessage(app, new MiPushMessage("{\"id\":\"m1\",\"fc\":\"again\"}"));
        receiver.onNotificationMessageArrived(app, new MiPushMessage("{\"id\":\"m2\"}"));

        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals("com.iqiyi.pushsdk.PUSH_MSG", sent.get(0).getAction());
        assertEquals("{\"id\":\"m1\"}", sent.get(0).getStringExtra("msg"));
        assertEquals("4", sent.get(0).getStringExtra("type"));
        assertEquals(app.getPackageName(), sent.get(0).getPackage());
        assertEquals("com.iqiyi.pushsdk.PUSH_MSG.notification_arrived", sent.get(1).getAction());
    }

    /**
     * The channel's permissions: the app's callback gets them when the app asks them itself;
     * otherwise the permission screen opens with only those not granted yet, and not at all when
     * all are granted.
     */
    @Test
    public void requiredPermissionsGoToTheAppOrToThePermissionScreen() {
        String[] needed = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        shadowApp.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final List<String[]> asked = new ArrayList<>();
        KPush.INSTANCE.init(app, null);
        KPush.INSTANCE.setPermissionRequest(true, new IXiaomiPermissionCallback() {
            @Override
            public void onXiaomiPermissionRequest(String[] permissions) {
                asked.add(permissions);
            }
        });
        MiPushMessageReceiver receiver = new MiPushMessageReceiver();

        receiver.onRequirePermissions(app, needed);
        assertEquals(1, asked.size());
        assertNull(shadowApp.getNextStartedActivity());

        KPush.INSTANCE.setPermissionRequest(false, null);
        receiver.onRequirePermissions(app, needed);
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, started.getStringArrayExtra("permissions"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        shadowApp.grantPermissions(Manifest.permission.READ_PHONE_STATE);
        receiver.onRequirePermissions(app, needed);
        assertNull(shadowApp.getNextStartedActivity());
        assertEquals(1, asked.size());
    }
}
