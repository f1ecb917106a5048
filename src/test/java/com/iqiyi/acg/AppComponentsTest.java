package com.iqiyi.acg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.acg.biz.cartoon.router.ComicRouter;
import com.iqiyi.acg.commentcomponent.comic.ComicCommentListActivity;
import com.iqiyi.acg.biz.cartoon.web.WebViewActivity;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.rn.biz.activity.ComicRnBaseActivity;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.velreren.qyreact.core.QYReactConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.velreren.context.QyContext;
import org.velreren.video.router.router.ActivityRouter;

/**
 * The app's own March components, called as the other parts call them: the app component opens
 * trusted web pages only, the React Native component opens the page that the app's router names, and the
 * debug component turns away a search word that is not its keyword.
 */
@RunWith(RobolectricTestRunner.class)
public class AppComponentsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
        March.start(app);
    }

    @After
    public void tearDown() {
        March.destroy();
    }

    @Test
    public void appComponentOpensTrustedPagesOnly() {
        MarchResponse trusted = March.newRequest("AcgAppComponent", app, "GOTO_WEB_VIEW")
                .extra("target url", "https://m.portal.example/help").build().execute();
        assertEquals(MarchResult.ResultType.SUCCESS, trusted.getResultType());
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://m.portal.example/help", started.getStringExtra("target url"));

        March.newRequest("AcgAppComponent", app, "GOTO_WEB_VIEW")
                .extra("target url", "https://elsewhere.test/page").build().execute();
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void reactNativeComponentOpensThePageOfItsAction() {
        assertTrue(ComicRouter.tryRoute(app, "setting", null));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ComicRnBaseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("SettingPage",
                started.getBundleExtra(QYReactConstants.EXTRA_INIT_PROPS).getString("rootView"));
    }

    @Test
    public void routerTargetsThroughTheRouteTableOpenTheirScreens() {
        ActivityRouter.getInstance().init(app);
        assertTrue(ComicRouter.tryRoute(app, "comic_comment_list", new Bundle()));
        assertEquals(ComicCommentListActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void debugComponentRefusesAnotherSearchWord() {
        MarchResponse response = March.newRequest("acg_debug", app, "start_debug")
                .extra("input_keyword", "one piece").build().execute();
        assertEquals(MarchResult.ResultType.CANCEL, response.getResultType());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
