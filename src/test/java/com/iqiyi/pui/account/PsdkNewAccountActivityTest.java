package com.iqiyi.pui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.bean.PsdkLoginInfoBean;
import com.iqiyi.psdk.base.utils.PsdkSwitchLoginHelper;

import java.io.IOException;
import java.util.List;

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
 * the row that adds one, and its manage button puts the list in edit mode, where the accounts
 * other than the signed-in one can be deleted.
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

    /** Signs in 1001 with 2002 saved beside it and opens the screen from its registry jump. */
    private PsdkNewAccountActivity openWithTwoSavedAccounts() {
        passport.signIn("1001", "cookie-1");
        PsdkSwitchLoginHelper.Companion.addLogoutRecord(new PsdkLoginInfoBean("", "one", "", "", "1001", "t1", 1L, 0L, false, false), true);
        PsdkSwitchLoginHelper.Companion.addLogoutRecord(new PsdkLoginInfoBean("", "two", "", "", "2002", "t2", 2L, 0L, false, false), false);
        Application app = RuntimeEnvironment.getApplication();
        ActivityRouter.getInstance().init(app);
        ActivityRouter.getInstance().start(app, new RegistryJsonBuilder(103, 700).build());
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PsdkNewAccountActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PsdkNewAccountActivity.class, started).setup().get();
    }

    @Test
    public void theRegistryJumpOpensTheSavedAccountsAndTheirEditMode() {
        PsdkNewAccountActivity activity = openWithTwoSavedAccounts();
        RecyclerView list = activity.findViewById(R.id.psdk_switch_recycle);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.getTopRightTv().getVisibility());
        View deleteBar = activity.findViewById(R.id.psdk_switch_bottom_select);
        assertEquals(View.GONE, deleteBar.getVisibility());

        activity.getTopRightTv().performClick();
        assertEquals(View.VISIBLE, deleteBar.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.psdk_del_notify_tips).getVisibility());
    }

    @Test
    public void deletingTheOtherAccountKeepsTheSignedInOneAndDropsTheOtherOnTheServer() {
        PsdkNewAccountActivity activity = openWithTwoSavedAccounts();
        activity.getTopRightTv().performClick();
        RecyclerView list = activity.findViewById(R.id.psdk_switch_recycle);
        shadowOf(Looper.getMainLooper()).idle();
        // every account row is clicked: the signed-in account's row takes no click
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView id = list.getChildAt(i).findViewById(R.id.psdk_show_phonenum);
            if (id != null) {
                list.getChildAt(i).performClick();
            }
        }
        activity.findViewById(R.id.psdk_menu_item_delete).performClick();

        List<PsdkLoginInfoBean> saved = PsdkSwitchLoginHelper.Companion.getAllRecordUserInfo();
        assertEquals(1, saved.size());
        assertEquals("1001", saved.get(0).getUserId());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.getTopRightTv().getVisibility());
        LocalPassport.waitUntil(() -> passport.asked.containsKey("/apis/sso/del_device_otp.action"));
        assertTrue(passport.asked.containsKey("/apis/sso/del_device_otp.action"));
    }
}
