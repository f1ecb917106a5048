package org.velreren.android.video.ui.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.login.third.QQAuthActivity;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velreren.video.module.ModuleRegisterpassport_extra;

/**
 * The passport test screen opens from its manifest entry with nobody signed in; binding QQ goes
 * through the passport module and its "passport_extra" module to QQ's authorization screen, and
 * QQ's refusal (its SDK stands in here: it answers "cancelled") ends in the screen's failure toast.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportTestActivityTest {

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        Application app = RuntimeEnvironment.getApplication();
        ModuleRegisterpassport_extra.registerModules(app, app.getPackageName());
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    @Test
    public void bindingQqEndsInTheFailureToastWhenQqRefuses() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        Intent intent = new Intent().setClassName(app, PassportTestActivity.class.getName());
        PassportTestActivity activity = Robolectric.buildActivity(PassportTestActivity.class, intent).setup().get();
        assertEquals("未登录", ((Button) activity.findViewById(R.id.bt_login)).getText().toString());

        GridView grid = activity.findViewById(R.id.gv_main);
        grid.performItemClick(null, 6, 6);
        Intent auth = shadowOf(app).getNextStartedActivity();
        assertEquals(QQAuthActivity.class.getName(), auth.getComponent().getClassName());
        Robolectric.buildActivity(QQAuthActivity.class, auth).setup();
        shadowOf(Looper.getMainLooper()).idle();

        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.iqiyi.acg.runtime.R.id.message);
        assertEquals("绑定失败", toast.getText().toString());
    }
}
