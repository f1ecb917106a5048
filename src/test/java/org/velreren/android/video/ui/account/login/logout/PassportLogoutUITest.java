package org.velreren.android.video.ui.account.login.logout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.LocalPassport;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.video.module.ModuleRegisterfingerprint;

/**
 * The account cancellation page on the account screen, in its query form: an application's number
 * and account asked about, the passport server's steps of it show as the progress list.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportLogoutUITest {

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        // the start's module tables: the device fingerprint module that the screen asks
        Application app = RuntimeEnvironment.getApplication();
        ModuleRegisterfingerprint.registerModules(app, app.getPackageName());
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    @Test
    public void queryingAnApplicationShowsItsSteps() {
        passport.answers.put("/apis/user/logout/process.action",
                "{\"code\":\"A00000\",\"data\":{\"process\":[{\"time\":1700000000,\"desc\":\"submitted\"},"
                        + "{\"time\":1700086400,\"desc\":\"frozen\"}]}}");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent();
        intent.setClassName(app.getPackageName(), "org.velreren.android.video.ui.account.PhoneAccountActivity");
        intent.putExtra("actionid", 4);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        LocalPassport.waitUntil(() -> activity.getCurrentUIPage() != null);

        Bundle query = new Bundle();
        query.putBoolean("is_open_logout", false);
        activity.openUIPage(UiId.ACCOUNT_LOGOUT_PAGE.ordinal(), query);
        LocalPassport.waitUntil(() -> activity.getCurrentUIPage() instanceof PassportLogoutUI
                && activity.getCurrentUIPage().getView() != null);
        PassportLogoutUI page = (PassportLogoutUI) activity.getCurrentUIPage();

        ((EditText) page.getView().findViewById(R.id.psdk_et_appid)).setText("A123");
        ((EditText) page.getView().findViewById(R.id.psdk_et_username)).setText("13800000000");
        TextView query1 = page.getView().findViewById(R.id.psdk_query_process_tv);
        assertTrue(query1.isEnabled());
        query1.performClick();
        LocalPassport.waitUntil(() -> page.getView().findViewById(R.id.psdk_logout_rc) != null
                && ((RecyclerView) page.getView().findViewById(R.id.psdk_logout_rc)).getAdapter() != null);

        assertEquals(Integer.valueOf(1), passport.asked.get("/apis/user/logout/process.action"));
        RecyclerView steps = page.getView().findViewById(R.id.psdk_logout_rc);
        assertNotNull(steps.getAdapter());
        assertEquals(2, steps.getAdapter().getItemCount());
    }
}
