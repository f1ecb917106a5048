package com.iqiyi.pui.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.pbui.helper.PBUIHelper;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The up-SMS screen opens from the Intent that PBUIHelper.toUpSmsSelfActivity sends with the
 * phone: it asks the passport server (here, on this machine) what to send and where, and hands
 * that to the phone's SMS app; a refused request closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneUpSmsDirectActivityTest {

    private static final String INFO = "/apis/phone/up_biz_info.action";
    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        ResolveInfo smsApp = new ResolveInfo();
        smsApp.activityInfo = new ActivityInfo();
        smsApp.activityInfo.packageName = "sms.app";
        smsApp.activityInfo.name = "sms.app.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:10690001")), smsApp);
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    @Test
    public void theServersNumberAndTextGoToTheSmsApp() {
        passport.answers.put(INFO, "{\"code\":\"A00000\",\"data\":{\"serviceNum\":\"10690001\","
                + "\"content\":\"VERIFY 4711\",\"upToken\":\"up-1\"}}");
        PhoneUpSmsDirectActivity activity = open();

        Intent sms = null;
        long end = System.currentTimeMillis() + 10000;
        while (sms == null && System.currentTimeMillis() < end) {
            LocalPassport.waitUntil(() -> true);
            sms = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10690001", sms.getDataString());
        assertEquals("VERIFY 4711", sms.getStringExtra("sms_body"));
    }

    @Test
    public void aRefusedRequestClosesTheScreen() {
        passport.answers.put(INFO, "{\"code\":\"P00223\",\"msg\":\"too often\"}");
        PhoneUpSmsDirectActivity activity = open();

        LocalPassport.waitUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(1, (int) passport.asked.get(INFO));
    }

    @Test
    public void withoutAPageTheScreenOpensInANewTask() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", "13800000000");
        bundle.putString("areaCode", "86");
        // no page at hand: the application starts it
        PBUIHelper.toUpSmsSelfActivity(null, bundle);

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.iqiyi.pui.verify.PhoneUpSmsDirectActivity", intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private static PhoneUpSmsDirectActivity open() {
        // the verify pages that send it are the caller
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", "13800000000");
        bundle.putString("areaCode", "86");
        PBUIHelper.toUpSmsSelfActivity(page, bundle);
        Intent intent = shadowOf(page).getNextStartedActivity();
        return Robolectric.buildActivity(PhoneUpSmsDirectActivity.class, intent).setup().get();
    }
}
