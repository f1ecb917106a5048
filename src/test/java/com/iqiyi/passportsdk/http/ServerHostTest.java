package com.iqiyi.passportsdk.http;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.iqiyi.passportsdk.external.http.HttpRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Passport requests name their servers under ".example"; once the SDK read the setting they go to
 * the server it names (this machine by default), with their path and query kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerHostTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void passportHostsGoToThisMachineByDefault() {
        ServerHost.init(context);

        HttpRequest<JSONObject> request = HttpRequest.create(JSONObject.class)
                .url("https://passport.service.example/apis/reglogin/mobile_login.action?agenttype=1");

        assertEquals("http://127.0.0.1:8060/apis/reglogin/mobile_login.action?agenttype=1", request.getUrl());
    }

    @Test
    public void theSettingWinsAndOtherHostsStay() {
        context.getSharedPreferences(ServerHost.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ServerHost.KEY, "http://localhost:9000").commit();
        ServerHost.init(context);

        assertEquals("http://localhost:9000/api/outer/verifycenter/initpage",
                ServerHost.resolve("https://captcha.service.example/api/outer/verifycenter/initpage"));
        assertEquals("https://cdn.other.org/a.png", ServerHost.resolve("https://cdn.other.org/a.png"));
    }
}
