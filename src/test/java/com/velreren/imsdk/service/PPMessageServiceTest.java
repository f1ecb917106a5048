package com.velreren.imsdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.iqiyi.hcim.service.conn.ConnState;
import com.velreren.imsdk.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The IM's message service starts from the Intent ServiceController sends, binds the IM SDK's
 * service while it runs, and is not started a second time while it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class PPMessageServiceTest {

    @Test
    public void startsOnceAndBindsTheImServiceWhileItRuns() {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.setContext(app); // as the IM's start does
        ServiceController.start();
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(PPMessageService.class.getName(), sent.getComponent().getClassName());

        org.robolectric.android.controller.ServiceController<PPMessageService> controller =
                Robolectric.buildService(PPMessageService.class, sent).create().startCommand(0, 1);
        assertSame(controller.get(), PPMessageService.getInstance());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertEquals("com.iqiyi.hcim.service.IMService",
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        ServiceController.start();
        assertNull(shadowOf(app).getNextStartedService());

        controller.destroy();
        assertNull(PPMessageService.getInstance());
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void losingEveryNetworkMarksTheConnectionDisconnected() {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.setContext(app);
        org.robolectric.android.controller.ServiceController<PPMessageService> controller =
                Robolectric.buildService(PPMessageService.class).create();
        try {
            ConnState.getInstance().setConnState(ConnState.STATE_CONNECTED);
            ConnectivityManager cm =
                    (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(null);

            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(ConnState.STATE_DISCONNECTED, ConnState.getInstance().getConnState());
        } finally {
            controller.destroy();
        }
    }
}
