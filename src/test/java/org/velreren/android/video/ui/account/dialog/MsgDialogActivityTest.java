package org.velreren.android.video.ui.account.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.iqiyi.passportsdk.LocalPassport;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The push message screen opens from the Intent that MsgDialogActivity.show sends with the push's
 * body: the main device change notice closes with the screen; an offline notice is dropped while
 * the passport server (here, on this machine) still knows the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgDialogActivityTest {

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    @Test
    public void theDeviceChangeNoticeShowsThePushMessageAndClosesTheScreen() throws JSONException {
        MsgDialogActivity activity = open(body(177, new JSONObject().put("msg", "another phone is main now")));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(org.velreren.basecore.widget.dialog.R.id.message);
        assertEquals("another phone is main now", message.getText().toString());

        dialog.findViewById(org.velreren.basecore.widget.dialog.R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOfflineNoticeIsDroppedWhileTheServerStillKnowsTheSession() throws JSONException {
        // (a refused session signs the user out, which reaches the app's client: PassportInit)
        passport.signIn("1001", "cookie-1");
        passport.answers.put("/apis/user/uid.action", "{\"code\":\"A00000\",\"data\":{\"uid\":\"1001\"}}");
        MsgDialogActivity activity = open(body(156, new JSONObject().put("msg", "signed in elsewhere")));
        LocalPassport.waitUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(1, (int) passport.asked.get("/apis/user/uid.action"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("OfflineDialog"));
    }

    /** A push body as the push channel hands it on: biz_params with the sub id and its own params. */
    private static String body(int subId, JSONObject params) throws JSONException {
        return new JSONObject().put("biz_params", new JSONObject().put("biz_sub_id", subId).put("biz_params", params))
                .toString();
    }

    private static MsgDialogActivity open(String body) {
        Application app = RuntimeEnvironment.getApplication();
        MsgDialogActivity.show(app, body);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MsgDialogActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MsgDialogActivity.class, intent).setup().get();
    }
}
