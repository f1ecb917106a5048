package com.iqiyi.qyplayercardview.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import com.iqiyi.qyplayercardview.event.CardEventHost;
import com.iqiyi.qyplayercardview.event.LoginCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecore.card.model.item._B;

import static org.robolectric.Shadows.shadowOf;

/** A card's subscribe button waits for the sign-in: the receiver hands the card back on success, and says so on failure. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeBroadcastReceiverTest {

    @Test
    public void theSignInsOutcomeReachesTheCard() {
        Application app = RuntimeEnvironment.getApplication();
        View button = new View(app);
        CardEventHost host = new CardEventHost() { };
        _B card = new _B();
        List<Object> told = new ArrayList<>();
        SubscribeBroadcastReceiver receiver = new SubscribeBroadcastReceiver(button, host, card);
        receiver.setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginSuccess(View view, CardEventHost h, _B item) {
                told.add(view);
                told.add(h);
                told.add(item);
            }

            @Override
            public void onLoginFail() {
                told.add("fail");
            }
        });
        IntentFilter filter = new IntentFilter(SubscribeBroadcastReceiver.LOGIN_SUCCESS_ACTION);
        filter.addAction(SubscribeBroadcastReceiver.LOGIN_FAIL_ACTION);
        app.registerReceiver(receiver, filter);

        app.sendBroadcast(new Intent(SubscribeBroadcastReceiver.LOGIN_SUCCESS_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, told.size());
        assertSame(button, told.get(0));
        assertSame(host, told.get(1));
        assertSame(card, told.get(2));

        app.sendBroadcast(new Intent(SubscribeBroadcastReceiver.LOGIN_FAIL_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fail", told.get(3));
        assertEquals(4, told.size());
    }

    @Test
    public void aReceiverMadeWithoutACardStillTellsTheSignIn() {
        List<Object> told = new ArrayList<>();
        SubscribeBroadcastReceiver receiver = new SubscribeBroadcastReceiver();
        receiver.setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginSuccess(View view, CardEventHost h, _B item) {
                told.add("success");
            }

            @Override
            public void onLoginFail() {
                told.add("fail");
            }
        });

        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(SubscribeBroadcastReceiver.LOGIN_SUCCESS_ACTION));
        assertEquals(1, told.size());
        assertEquals("success", told.get(0));
    }
}
