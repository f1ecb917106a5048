package com.iqiyi.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels' broadcasts reach the app's push receiver: pass-through messages of every channel
 * go to onMessage, a clicked notification to onNotificationMessage, other actions nowhere.
 */
@RunWith(RobolectricTestRunner.class)
public class UniPushMessageReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static class Recorder extends UniPushMessageReceiver {
        final List<String> messages = new ArrayList<>();
        final List<String> clicks = new ArrayList<>();

        @Override
        public void onMessage(Context context, String message) {
            messages.add(message);
        }

        @Override
        public void onNotificationMessage(Context context, String extra) {
            clicks.add(extra);
            super.onNotificationMessage(context, extra);
        }
    }

    private static Intent broadcast(String action, String msg) {
        Intent intent = new Intent(action);
        intent.putExtra("msg", msg);
        intent.putExtra("type", "4");
        return intent;
    }

    @Test
    public void passThroughMessagesOfEveryChannelReachOnMessage() {
        Recorder receiver = new Recorder();
        receiver.onReceive(context, broadcast("com.iqiyi.pushsdk.PUSH_MSG", "{\"a\":1}"));
        receiver.onReceive(context, broadcast("com.iqiyi.pushsdk.IM_PUSH_MSG", "im"));
        receiver.onReceive(context, broadcast("com.iqiyi.pushsdk.PEC_MSG", "pec"));

        assertEquals(3, receiver.messages.size());
        assertEquals("{\"a\":1}", receiver.messages.get(0));
        assertEquals("im", receiver.messages.get(1));
        assertTrue(receiver.clicks.isEmpty());
    }

    @Test
    public void aClickedNotificationGoesToOnNotificationMessageAndOtherActionsNowhere() {
        Recorder receiver = new Recorder();
        // no message id: the click is handed on without a pingback
        receiver.onReceive(context, broadcast("com.iqiyi.pushsdk.PUSH_MSG.notification_click", "{\"message\":{}}"));
        receiver.onReceive(context, broadcast("com.iqiyi.pushsdk.TOKEN_MSG", "token"));
        receiver.onReceive(context, new Intent());

        assertEquals(1, receiver.clicks.size());
        assertEquals("{\"message\":{}}", receiver.clicks.get(0));
        assertTrue(receiver.messages.isEmpty());
    }
}
