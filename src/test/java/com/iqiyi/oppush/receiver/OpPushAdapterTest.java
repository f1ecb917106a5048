package com.iqiyi.oppush.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The OPPO push callback tells the app its token only when the registration succeeded. */
@RunWith(RobolectricTestRunner.class)
public class OpPushAdapterTest {

    @Test
    public void onlyASuccessfulRegistrationSendsTheToken() {
        Application app = RuntimeEnvironment.getApplication();
        OpPushAdapter adapter = new OpPushAdapter(app);

        adapter.onRegister(-2, "refused");
        adapter.onRegister(0, "op-token");

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        Intent token = sent.get(0);
        assertEquals("com.iqiyi.pushsdk.TOKEN_MSG", token.getAction());
        assertEquals("op-token", token.getStringExtra("msg"));
        assertEquals("8", token.getStringExtra("type"));
        assertEquals(app.getPackageName(), token.getPackage());
    }
}
