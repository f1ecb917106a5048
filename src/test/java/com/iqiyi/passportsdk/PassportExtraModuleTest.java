package com.iqiyi.passportsdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.iqiyi.psdk.base.PassportSdkFacade;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.video.module.ModuleRegisterpassport_extra;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

/**
 * The passport module hands a nickname change on to the "passport_extra" module: the signed-in
 * user's nickname changes only when the server took it; a refusal's message reaches the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportExtraModuleTest {

    private LocalPassport passport;

    @Before
    public void setUp() throws Exception {
        passport = new LocalPassport();
        Context app = RuntimeEnvironment.getApplication();
        ModuleRegisterpassport_extra.registerModules(app, app.getPackageName());
        passport.signIn("1001", "cookie-1");
        PassportSdkFacade.getCurrentUser().getLoginResponse().uname = "old name";
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    @Test
    public void aTakenNicknameBecomesTheUsersAndARefusedOneDoesNot() {
        passport.answers.put("/apis/profile/update_info.action", "{\"code\":\"A00000\",\"msg\":\"success\"}");
        assertEquals("success", modifyUsername("new name").get());
        assertEquals("new name", PassportSdkFacade.getCurrentUser().getLoginResponse().uname);

        passport.answers.put("/apis/profile/update_info.action", "{\"code\":\"P00181\",\"msg\":\"name taken\"}");
        AtomicReference<Object> refused = modifyUsername("taken name");
        assertEquals("failed: name taken", refused.get());
        assertEquals("new name", PassportSdkFacade.getCurrentUser().getLoginResponse().uname);
    }

    private static AtomicReference<Object> modifyUsername(String name) {
        AtomicReference<Object> answer = new AtomicReference<>();
        ModuleManager.getModule("passport", IPassportApiV2.class).modifyUsername(name, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                answer.set(result);
            }

            @Override
            public void onFail(Object error) {
                answer.set("failed: " + error);
            }
        });
        LocalPassport.waitUntil(() -> answer.get() != null);
        return answer;
    }
}
