package com.iqiyi.acg.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.HotAdHelper;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.task.activity.TaskCompletionActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterpassport;

/**
 * The user part's March components answer: the user info component with the signed-out user, the
 * task component with the buy task's dialog when the reader reports a purchase, the ad component
 * with no ad (the ad SDKs are stand-ins).
 */
@RunWith(RobolectricTestRunner.class)
public class UserComponentsAnswerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        AppGlobals.application = app;
        QyContext.sAppContext = app;
        ModuleRegisterpassport.registerModules(app, app.getPackageName());
        March.start(app);
    }

    @After
    public void tearDown() {
        March.destroy();
    }

    private MarchResponse answer(String component, String action, Bundle params) throws Exception {
        AtomicReference<MarchResponse> answer = new AtomicReference<>();
        March.newRequest(component, app, action).setParams(params).build().execute(answer::set);
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return answer.get();
    }

    @Test
    public void theUserInfoComponentAnswersWithTheSignedOutUser() throws Exception {
        MarchResponse info = answer("ACG_USER_INFO_COMPONENT", "ACTION_GET_USER_INFO", null);
        assertEquals(MarchResult.ResultType.SUCCESS, info.getResultType());
        assertFalse(((AcgUserInfo) info.getResult()).isLogin);

        Bundle unknown = new Bundle();
        unknown.putString("ACTION", "ACTION_NO_SUCH");
        assertEquals(MarchResult.ResultType.FAIL, answer("ACG_USER_INFO_COMPONENT", null, unknown).getResultType());
    }

    @Test
    public void aBuyInTheReaderOpensTheBuyTasksDialogThroughTheTaskComponent() throws Exception {
        AtomicReference<Boolean> rewarded = new AtomicReference<>();
        AcgRouterUtils.TaskTriggerCallback callback = (page, behavior, onLine, isReward) -> rewarded.set(isReward);
        Bundle bought = new Bundle();
        bought.putString("KEY_PUBLICATION_ID", "4001");
        // (as the reader's pay channel, MethodChannelManager.doPayTask, reports a purchase)
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(app, "AcgCReaderActivity", "BEHAVIOR_BUY", bought, callback);
        for (int i = 0; i < 100 && rewarded.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Boolean.TRUE, rewarded.get());

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TaskCompletionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(TaskType.TASK_BUY.getTaskType(), intent.getIntExtra("task_type", 0));
        assertEquals("4001", intent.getStringExtra("comic_id"));
        TaskCompletionActivity page = Robolectric.buildActivity(TaskCompletionActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull("the buy task's dialog shows", page.getSupportFragmentManager().findFragmentByTag("everyday"));
    }

    @Test
    public void theAdComponentShowsNoHotStartAd() throws Exception {
        Activity shown = Robolectric.buildActivity(Activity.class).setup().get();
        HotAdHelper.tryPopHotAd(shown);
        Bundle allowed = new Bundle();
        allowed.putBoolean("HOT_AD_SHOWN", false);
        assertEquals(MarchResult.ResultType.SUCCESS, answer("ACG_AD", "ACTION_SET_HOT_AD_SHOWN", allowed).getResultType());
        HotAdHelper.tryPopHotAd(shown);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
