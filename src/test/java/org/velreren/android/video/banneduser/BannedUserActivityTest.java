package org.velreren.android.video.banneduser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.velreren.android.video.pay.R;

@RunWith(RobolectricTestRunner.class)
public class BannedUserActivityTest {

    /**
     * The pay screens' banned-user path opens this screen; with no suspension of the signed-in
     * account it shows the permanent ban, and its button leads to the account's password page.
     */
    @Test
    public void bannedUserScreenShowsPermanentBanAndLeadsToAccountPage() {
        Application app = RuntimeEnvironment.getApplication();
        Activity payPage = Robolectric.buildActivity(Activity.class).create().get();
        PayBannedUserTool.startBannedUserActivity(payPage);
        Intent opened = Shadows.shadowOf(payPage).getNextStartedActivity();
        assertTrue(payPage.isFinishing());

        BannedUserActivity banned = Robolectric.buildActivity(BannedUserActivity.class, opened).setup().get();
        assertEquals(app.getString(R.string.banned_user_tips_content_forever),
                ((TextView) banned.findViewById(R.id.p_content_tv)).getText().toString());
        banned.findViewById(R.id.p_btn).performClick();

        Intent account = Shadows.shadowOf(banned).getNextStartedActivity();
        assertEquals("android.intent.action.qiyivideo.phone.fortk.account." + app.getPackageName(), account.getAction());
        assertEquals(15, account.getIntExtra("actionid", 0));
        assertTrue(banned.isFinishing());
    }

    /** A temporarily suspended account's button opens the password page once, not twice. */
    @Test
    public void suspendedUsersButtonOpensThePasswordPageOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalPassport passport = new LocalPassport();
        try {
            passport.signIn("1001", "cookie-1");
            UserInfo.Vip vip = new UserInfo.Vip();
            vip.status = "0";
            PB.user().getLoginResponse().vip = vip;

            BannedUserActivity banned = Robolectric.buildActivity(BannedUserActivity.class).setup().get();
            assertEquals(app.getString(R.string.banned_user_tips_content_tmp),
                    ((TextView) banned.findViewById(R.id.p_content_tv)).getText().toString());
            banned.findViewById(R.id.p_btn).performClick();

            Intent account = Shadows.shadowOf(banned).getNextStartedActivity();
            assertEquals("android.intent.action.qiyivideo.phone.fortk.account." + app.getPackageName(), account.getAction());
            assertNull(Shadows.shadowOf(banned).getNextStartedActivity());
        } finally {
            passport.stop();
        }
    }
}
