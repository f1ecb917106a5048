package org.velreren.card.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.velreren.share.utils.ShareUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.card.page.utils.FollowedUtils;
import org.velreren.card.v3.eventBus.MovieSubscriptionMessageEvent;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.v2.ModuleManager;

/**
 * The card pages' "qypage" module as its callers reach it through the module manager: the share
 * panel's tablet check and report page, the followed creators of the cards and the movie
 * subscriptions.
 */
@RunWith(RobolectricTestRunner.class)
public class QYPageModuleTest {

    private Application app;

    @Before
    public void registerTheModule() {
        app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        // as ModuleRegisterqypage does from the start's GlobalModuleAutoRegister
        ModuleManager.registerModule("qypage", QYPageModule.getInstance());
    }

    @Test
    public void theSharePanelsTabletCheckAnswersOnAPhone() {
        assertFalse(ShareUtils.isTabletDevice2(app));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void theSharePanelsTabletCheckAnswersOnATablet() {
        assertTrue(ShareUtils.isTabletDevice2(app));
    }

    @Test
    public void theShareReportOpensTheWebPageForItsResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareUtils.openWebview(activity, "http://127.0.0.1/report", "Report", "tag");

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.iqiyi.webcontainer.commonwebview.CommonWebView", sent.getComponent().getClassName());
        CommonWebViewConfiguration configuration = sent.getParcelableExtra(QYWebContainer.QYWEBCONTAINER_CONF_K);
        assertEquals("http://127.0.0.1/report", configuration.b);
    }

    @Test
    public void followedCreatorsAreKeptByUid() {
        FollowedUtils.addFollowed("1001");
        assertTrue(FollowedUtils.hasFollowed("1001"));
        FollowedUtils.removeFollowed("1001");
        assertFalse(FollowedUtils.hasFollowed("1001"));
        // an unparsable uid is not added
        FollowedUtils.addFollowed("abc");
        assertFalse(FollowedUtils.hasFollowed("abc"));
    }

    @Test
    public void movieSubscriptionFollowsTheCardsEvents() {
        IQYPageApi pageApi = ModuleManager.getQYPageModule();
        assertEquals(-1, pageApi.isMovieSubscription("tv-1"));
        CardEventBusManager.getInstance().post(new MovieSubscriptionMessageEvent()
                .setTvId("tv-1").setAction(MovieSubscriptionMessageEvent.ADD_SUBSCRIPTION_MOVIE));
        assertEquals(1, pageApi.isMovieSubscription("tv-1"));
        CardEventBusManager.getInstance().post(new MovieSubscriptionMessageEvent()
                .setTvId("tv-1").setAction(MovieSubscriptionMessageEvent.CANCEL_SUBSCRIPTION_MOVIE));
        assertEquals(0, pageApi.isMovieSubscription("tv-1"));
    }
}
