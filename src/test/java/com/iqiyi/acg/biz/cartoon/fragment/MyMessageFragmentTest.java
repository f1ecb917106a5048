package com.iqiyi.acg.biz.cartoon.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.activity.MineBaseActivity;
import com.iqiyi.acg.biz.cartoon.im.message.MyPraiseFragment;
import com.iqiyi.acg.biz.cartoon.im.message.MyReplyFragment;
import com.iqiyi.acg.reddot.RedDotConfig;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;
import org.velreren.video.router.router.ActivityRouter;

/**
 * My messages: the replies row and the praises row open the mine page with the replies list and
 * the praises list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMessageFragmentTest {

    @Before
    public void setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        ActivityRouter.getInstance().init(RuntimeEnvironment.getApplication());
        // the red dot tree, as the app's start registers it
        RedDotManager.getInstance().registerNodes(new RedDotConfig().getSubTree());
    }

    private static Intent tap(int row) {
        AcgBaseCompatTitleBarActivity host = Robolectric.buildActivity(AcgBaseCompatTitleBarActivity.class).setup().get();
        MyMessageFragment page = new MyMessageFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.getView().findViewById(row).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MineBaseActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theRowsOpenTheRepliesAndThePraises() {
        MineBaseActivity replies = Robolectric.buildActivity(MineBaseActivity.class, tap(R.id.fg_message_ll_my_reply)).create().get();
        replies.getSupportFragmentManager().executePendingTransactions();
        assertTrue(replies.getSupportFragmentManager().findFragmentByTag("MineBaseActivity") instanceof MyReplyFragment);
        MineBaseActivity praises = Robolectric.buildActivity(MineBaseActivity.class, tap(R.id.fg_message_ll_my_praise)).create().get();
        praises.getSupportFragmentManager().executePendingTransactions();
        assertTrue(praises.getSupportFragmentManager().findFragmentByTag("MineBaseActivity") instanceof MyPraiseFragment);
    }
}
