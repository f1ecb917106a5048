package com.iqiyi.pui.account;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.bean.PsdkLoginInfoBean;
import com.iqiyi.psdk.base.utils.PsdkSwitchLoginHelper;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.velreren.android.video.ui.account.R;
import org.velreren.video.router.registry.RegistryJsonBuilder;
import org.velreren.video.router.router.ActivityRouter;

/**
 * The account switch screen opens from its registry jump (103_700), lists the saved accounts with
 * the row that adds one, and its manage button puts the list in edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class PsdkNewAccountActivityTest {

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        // the saved accounts' pictures are drawee views (Fresco, no native libraries here)
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    @Test
    public void theRegistryJumpOpensTheSavedAccountsAndTheirEditMode() {
        passport.signIn("1001", "cookie-1");
        PsdkSwitchLoginHelper.Companion.addLogoutRecord(new PsdkLoginInfoBean("", "one", "", "", "1001", "t1", 1L, 0L, false, false), true);
        PsdkSwitchLoginHelper.Companion.addLogoutRecord(new PsdkLoginInfoBean("", "two", "", "", "2002", "t2", 2L, 0L, false, false), false);
        Application app = RuntimeEnvironment.getApplication();
        ActivityRouter.getInstance().init(app);
        ActivityRouter.getInstance().start(app, new RegistryJsonBuilder(103, 700).build());
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PsdkNewAccountActivity.class.getName(), started.getComponent().getClassName());

        PsdkNewAccountActivity activity = Robolectric.buildActivity(PsdkNewAccountActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.psdk_switch_recycle);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.getTopRightTv().getVisibility());
        View deleteBar = activity.findViewById(R.id.psdk_switch_bottom_select);
        assertEquals(View.GONE, deleteBar.getVisibility());

        activity.getTopRightTv().performClick();
        assertEquals(View.VISIBLE, deleteBar.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.psdk_del_notify_tips).getVisibility());
    }
}
