package com.velreren.qigsaw_ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.iqiyi.danmaku.dynamic.DanmakuChatRoomStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * The split installer as the danmaku chat room starts it: it asks the split install service for
 * the chat room's module; the service (Play Core) installs no split on this host, so the installer
 * closes without opening the chat room or marking the module launched.
 */
@RunWith(RobolectricTestRunner.class)
public class QigsawInstallerTest {

    @Test
    public void aModuleThatCannotBeInstalledClosesTheInstaller() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DanmakuChatRoomStarter.startChatRoomForResult(host, "1", "a1", "tv1", "Night Train", 0L);
        Intent sent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(DanmakuChatRoomStarter.class.getName(), sent.getComponent().getClassName());
        shadowOf(host).getNextStartedActivity();

        DanmakuChatRoomStarter installer =
                Robolectric.buildActivity(DanmakuChatRoomStarter.class, sent).setup().get();
        assertTrue(installer.isFinishing());
        assertNull(shadowOf(installer).getNextStartedActivity());
        assertEquals("", SharedPreferencesFactory.get(host, "qigsaw_module_launch-QYDanmakuDynamic", "",
                "launch_sharePreference"));
    }
}
