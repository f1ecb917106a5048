package com.iqiyi.basepay.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.pay.order.activity.PhonePayActivity;

/**
 * A registered pay link (biz 101, the pay plugin) as the cashier's own jumps build and dispatch it:
 * sub id 1 opens the app's VIP cashier with the link's album, fr and fc.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisteredPayTaskTest {

    @Test
    public void aRegisteredVipLinkOpensTheVipCashier() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        params.put("packageName", app.getPackageName());
        params.put("albumId", "album-7");
        params.put("fr", "fr-1");
        params.put("fc", "fc-2");
        String link = new RegisteredParamsBuilder(101, 1).setPlugin("qiyipay").addParams(params).toJson();

        RegisteredPayTask.getInstance().dispatchRegistered(app, link, -1);

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(PhonePayActivity.class.getName(), sent.getComponent().getClassName());
        String uri = sent.getData().toString();
        assertTrue(uri, uri.contains("&aid=album-7&fr=fr-1&fc=fc-2"));
    }
}
