package com.iqiyi.acg.comic.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdetail.widget.GiftAndTicketVoteView;
import com.iqiyi.acg.comic.fragment.MonthlyTicketPageFragment;
import com.iqiyi.acg.comic.fragment.RewardGiftPageFragment;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.userinfo.support.PassportUtils;
import com.iqiyi.acg.userinfo.support.UserInfoCache;
import com.iqiyi.passportsdk.LocalPassport;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The vote dialog page opens from the Intent that the ticket pages' vote button sends for a
 * signed-in user: the energy page's for a gift, the monthly page's for a ticket vote. Signed out,
 * the button opens no vote page.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketVoteDialogActivityTest {

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        QyContext.bindContext(app);
        passport = new LocalPassport();
        March.start(app);
        UserInfoCache.init();
    }

    private void signIn() {
        passport.signIn("1001", "cookie-1");
        AcgUserInfo signedIn = new AcgUserInfo();
        PassportUtils.fillUserInfo(signedIn);
        UserInfoCache.setUserInfo(signedIn);
    }

    @After
    public void tearDown() {
        UserInfoCache.clear();
        passport.stop();
        March.destroy();
    }

    private TicketGiftActivity ticketPages() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        GiftAndTicketVoteView gifts = new GiftAndTicketVoteView(caller);
        gifts.setComicId("4001");
        gifts.findViewById(R.id.ll_vote_reward_gift_rank).performClick();
        return Robolectric.buildActivity(TicketGiftActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    private void tapVote(TicketGiftActivity page, Class<? extends Fragment> tab) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                fragment.getView().findViewById(R.id.ticket_gift_bottom_btn).performClick();
            }
        }
    }

    private Intent voteFrom(TicketGiftActivity page, Class<? extends Fragment> tab) {
        tapVote(page, tab);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(TicketVoteDialogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("4001", intent.getStringExtra("comicId"));
        return intent;
    }

    @Test
    public void theVoteDialogOpensForAGiftAndForATicket() {
        signIn();
        TicketGiftActivity page = ticketPages();

        Intent gift = voteFrom(page, RewardGiftPageFragment.class);
        assertEquals("reward_gift", gift.getStringExtra("vote_type"));
        TicketVoteDialogActivity giftDialog = Robolectric.buildActivity(TicketVoteDialogActivity.class, gift).setup().get();
        assertFalse(giftDialog.isFinishing());
        assertTrue(giftDialog.getSupportFragmentManager().findFragmentByTag("TicketVoteDialog") instanceof RewardGiftVoteDialog);

        Intent ticket = voteFrom(page, MonthlyTicketPageFragment.class);
        assertEquals("monthly_ticket", ticket.getStringExtra("vote_type"));
        TicketVoteDialogActivity ticketDialog = Robolectric.buildActivity(TicketVoteDialogActivity.class, ticket).setup().get();
        assertFalse(ticketDialog.isFinishing());
        assertTrue(ticketDialog.getSupportFragmentManager().findFragmentByTag("TicketVoteDialog") instanceof TicketVoteDialog);
    }

    @Test
    public void signedOutTheVoteButtonOpensNoVotePage() {
        TicketGiftActivity page = ticketPages();
        tapVote(page, MonthlyTicketPageFragment.class);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertTrue(next == null || !TicketVoteDialogActivity.class.getName().equals(next.getComponent().getClassName()));
    }
}
