package com.iqiyi.acg.biz.cartoon.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.iqiyi.acg.biz.cartoon.activity.VipComicListActivity;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.rn.biz.activity.ComicRnBaseActivity;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.velreren.qyreact.core.QYReactConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.velreren.context.QyContext;

/**
 * The member routes that the screens send: "comicvip_buy" opens the member page as "my_fun" does (through the
 * app's fallback and through the app's router), "comicvip_free" the members' free comics.
 */
@RunWith(RobolectricTestRunner.class)
public class VipRoutesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
        March.start(app);
        // (as the app's init sets it)
        Router.setFallbackHandler(DeepLinkRouter.routeHandler);
    }

    @After
    public void tearDown() {
        Router.setFallbackHandler(null);
        March.destroy();
    }

    private void opensTheMemberPage() {
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ComicRnBaseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Vip", started.getBundleExtra(QYReactConstants.EXTRA_INIT_PROPS).getString("rootView"));
    }

    @Test
    public void comicvipBuyOpensTheMemberPage() {
        // (as the mine page's VIP dialog sends it)
        Router.route(app, "comicvip_buy", null);
        opensTheMemberPage();
        // (as the members' free comics page's "open VIP" button sends it)
        assertTrue(ComicRouter.tryRoute(app, "comicvip_buy", null));
        opensTheMemberPage();
    }

    @Test
    public void comicvipFreeOpensTheMembersFreeComics() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // (as the React and Flutter pages' "VipFree" sends it)
        Router.route(caller, "comicvip_free", null);
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(VipComicListActivity.class.getName(), started.getComponent().getClassName());
    }
}
