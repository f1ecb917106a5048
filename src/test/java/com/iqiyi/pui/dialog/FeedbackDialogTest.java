package com.iqiyi.pui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.iqiyi.passportsdk.PassportInit;
import com.iqiyi.passportsdk.external.IClient;
import com.iqiyi.passportsdk.http.ServerHost;
import com.iqiyi.passportsdk.internal.ClientDelegate;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.ui.account.R;

/**
 * The login-problem dialog: an empty contact is not sent and the dialog stays; a number is handed
 * to the host's feedback (IClient.sendFeedback) and the dialog closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogTest {
    private IClient previous;
    private String sentPhone;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(ServerHost.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ServerHost.KEY, "http://127.0.0.1:9").commit();
        PassportInit.init(app);
        previous = ClientDelegate.getInstance().getClient();
        ClientDelegate.getInstance().setClient((IClient) Proxy.newProxyInstance(IClient.class.getClassLoader(),
                new Class<?>[]{IClient.class}, (proxy, method, args) -> {
                    if ("sendFeedback".equals(method.getName())) {
                        sentPhone = (String) args[2];
                    }
                    return null;
                }));
    }

    @After
    public void tearDown() {
        ClientDelegate.getInstance().setClient(previous);
    }

    @Test
    public void anEmptyContactStaysANumberGoesToTheHostsFeedback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new FeedbackDialog().showDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.confirm_btn).performClick();
        assertTrue(dialog.isShowing());
        assertNull(sentPhone);

        ((EditText) dialog.findViewById(R.id.psdk_et_phone_num)).setText("13800000000");
        dialog.findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("13800000000", sentPhone);
    }
}
