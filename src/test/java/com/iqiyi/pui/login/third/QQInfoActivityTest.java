package com.iqiyi.pui.login.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The QQ profile screen signs in through QQ and hands the profile to the waiting listener. Without
 * a QQ app the sign-in is cancelled: the listener hears that there is no profile, once, and the
 * screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class QQInfoActivityTest {

    @Test
    public void aCancelledQQSignInTellsTheListenerOnceAndCloses() {
        final Bundle[] heard = {new Bundle()};
        final int[] calls = {0};
        ThirdLoginCallbackHolder.getInstance().callback = bundle -> {
            heard[0] = bundle;
            calls[0]++;
        };

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QQInfoActivity.class);
        ActivityController<QQInfoActivity> controller = Robolectric.buildActivity(QQInfoActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(heard[0]);
        assertEquals(1, calls[0]);
        assertNull(ThirdLoginCallbackHolder.getInstance().callback);
        assertTrue(controller.get().isFinishing());
    }
}
