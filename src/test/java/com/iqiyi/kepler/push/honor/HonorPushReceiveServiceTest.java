package com.iqiyi.kepler.push.honor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.hihonor.push.sdk.HonorPushDataMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Honor's push service hands a delivered message to the app as the push SDK's broadcast, the Honor channel's number as its type. */
@RunWith(RobolectricTestRunner.class)
public class HonorPushReceiveServiceTest {

    private static List<String> broadcasts() {
        List<String> seen = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            seen.add(intent.getAction() + " " + intent.getStringExtra("msg") + " " + intent.getStringExtra("type"));
        }
        return seen;
    }

    @Test
    public void aPassThroughMessageAndANotificationGoOutAsTheirBroadcasts() {
        HonorPushReceiveService service = Robolectric.setupService(HonorPushReceiveService.class);

        service.onMessageReceived(new HonorPushDataMsg(1, 0, 7L, "{\"id\":1}"));
        service.onMessageReceived(new HonorPushDataMsg(1, 1, 8L, "{\"id\":2}"));
        service.onMessageReceived(new HonorPushDataMsg(1, 0, 9L, " "));

        List<String> expected = new ArrayList<>();
        expected.add("com.iqiyi.pushsdk.PUSH_MSG {\"id\":1} 11");
        expected.add("com.iqiyi.pushsdk.PUSH_MSG.notification_click {\"id\":2} 11");
        assertEquals(expected, broadcasts());
    }

    @Test
    public void onlyANonBlankTokenIsSentOn() {
        HonorPushReceiveService service = Robolectric.setupService(HonorPushReceiveService.class);

        service.onNewToken(" ");
        service.onNewToken("token-1");

        List<String> expected = new ArrayList<>();
        expected.add("com.iqiyi.pushsdk.TOKEN_MSG token-1 11");
        assertEquals(expected, broadcasts());
    }
}
