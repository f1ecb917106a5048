package org.velreren.video.router.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.velreren.video.router.callback.IRouteCallBack;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.registry.RegistryJsonBuilder;

@RunWith(RobolectricTestRunner.class)
public class ActivityRouterTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActivityRouter.getInstance().init(app);
    }

    @Test
    public void startsTheActivityRegisteredForTheUrl() {
        ActivityRouter.getInstance().start(app, new QYIntent("iqiyi://router/qy_web_container?url=https%3A%2F%2Fexample.org").withParams("actionid", 1));

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.iqiyi.webcontainer.interactive.QYWebContainer", started.getComponent().getClassName());
        assertEquals("https://example.org", started.getStringExtra("url"));
        assertEquals(1, started.getIntExtra("actionid", 0));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void registryJumpGoesToTheMappedRouteWithItsJson() {
        String json = new RegistryJsonBuilder(106, 104).addBizParams("tvid", "42").build();
        ActivityRouter.getInstance().start(app, json);

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.iqiyi.danmaku.bizjump.RouterActivity", started.getComponent().getClassName());
        assertEquals(json, started.getStringExtra(ActivityRouter.KEY_REG));
    }

    @Test
    public void unknownRoutesAreReportedAndOpenNothing() {
        final StringBuilder notFound = new StringBuilder();
        IRouteCallBack callBack = new IRouteCallBack() {
            @Override public void beforeOpen(Context context, String url) { }
            @Override public void afterOpen(Context context, String url) { }
            @Override public void error(Context context, String url, Throwable t) { }
            @Override public void notFound(Context context, String url) { notFound.append(url).append(';'); }
        };
        ActivityRouter.getInstance().start(app, "iqiyi://router/nowhere", callBack);
        ActivityRouter.getInstance().start(app, new RegistryJsonBuilder(999, 1).build(), callBack);

        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        assertTrue(notFound.toString().startsWith("iqiyi://router/nowhere;{"));
    }

    @Test
    public void interceptorTakesOverItsRoutes() {
        ActivityRouter.getInstance().addRouteInterceptor((context, intent) -> intent.getUrl().contains("comic/web"));
        ActivityRouter.getInstance().start(app, "iqiyi://router/comic/web?id=7");

        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
