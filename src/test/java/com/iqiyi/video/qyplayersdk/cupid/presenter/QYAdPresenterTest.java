package com.iqiyi.video.qyplayersdk.cupid.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.video.adview.content.ContentAdManager;
import com.iqiyi.video.adview.content.optimization.ContentAdManagerV2;
import com.iqiyi.video.adview.overlay.OverlayHotView;
import com.iqiyi.video.adview.roll.RollAdViewManager;
import com.iqiyi.video.adview.roll.optimization.RollAdViewManagerV2;
import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoHelper;
import com.iqiyi.video.qyplayersdk.cupid.AdsController;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdBreakInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.listener.AdListenerManager;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerCupidAdController;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.teldetix.video.adapter.defaults.DeviceInfoAdapter;
import org.teldetix.video.facede.QYAppFacede;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.module.ModuleRegisterdownload;
import org.velreren.video.module.ModuleRegisterfingerprint;
import org.velreren.video.module.ModuleRegisterpassport;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The ad presenter the player makes (QYVideoView's ad controller) makes its ad views on the
 * player: a whole corner ad the ad engine hands it shows in the ad layer, and its close tells the
 * player's ad state listener the ad ended (state 102).
 */
@RunWith(RobolectricTestRunner.class)
public class QYAdPresenterTest {

    private static void settle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // an earlier test's looper, shut down with its test, takes no more idling
                if (looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
        }
    }

    /** A player (QYVideoView) on the parent, over the modules and app facade it asks; a local file to play. */
    private static QYVideoView startPlayer(Activity activity, FrameLayout parent) {
        String path = "/sdcard/movie.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application app = RuntimeEnvironment.getApplication();
        ModuleRegisterfingerprint.registerModules(app, app.getPackageName());
        // the download and passport modules the player asks (run first in a JVM, nothing had registered them)
        ModuleRegisterdownload.registerModules(app, app.getPackageName());
        ModuleRegisterpassport.registerModules(app, app.getPackageName());
        DeviceInfoHelper.setDeviceInfoProvider(new DeviceInfoAdapter());
        QYAppFacede.getInstance().initAppForQiyi(app, 14);
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        PlayerGlobalStatus.playerGlobalContext = app;
        QYVideoView videoView = new QYVideoView(activity);
        videoView.setParentAnchor(parent);
        return videoView;
    }

    private static void play(QYVideoView videoView) {
        videoView.doPlay(new PlayData.Builder().playAddr("/sdcard/movie.mp4").playAddressType(6).build());
        settle();
    }

    private static FrameLayout playerParent(Activity activity) {
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        return parent;
    }

    @Test
    public void aWholeCornerAdShowsOnThePlayerAndItsCloseEndsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QYVideoView videoView = startPlayer(activity, playerParent(activity));
        final List<Integer> states = new ArrayList<>();
        videoView.setCupidAdStateListener((AdBreakInfo info) -> states.add(info.getAdState()));
        play(videoView);

        QYAdPresenter presenter = ReflectionHelpers.getField(videoView.getQYAd(), "mQYAdPresenter");
        assertNotNull(presenter);
        presenter.onAdDataUpdate("{\"templateType\":32,\"slots\":[{\"ads\":[{\"adId\":9,\"templateType\":32,"
                + "\"creativeObject\":{\"url\":\"http://127.0.0.1:1/corner.png\",\"isCloseable\":true}}]}]}");
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        View container = activity.findViewById(R.id.player_module_whole_corner_container);
        assertNotNull(container);
        assertEquals(View.VISIBLE, container.getVisibility());
        container.findViewById(R.id.close_whole_corner).performClick();
        settle();
        assertEquals(View.GONE, container.getVisibility());
        assertTrue(String.valueOf(states), states.contains(102));
    }

    /**
     * The roll and content ads come up on the managers the presenter names (the optimization switch
     * on by default picks the V2 ones, off the first ones); a roll ad takes the screen from the whole
     * corner ad, and an interactive roll ad's branch video is the current ad's tvid while it plays.
     */
    @Test
    public void theRollAndContentAdsComeUpOnTheManagersThePresenterNames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QYVideoView videoView = startPlayer(activity, playerParent(activity));
        play(videoView);
        QYAdPresenter presenter = ReflectionHelpers.getField(videoView.getQYAd(), "mQYAdPresenter");

        String contentAd = "{\"templateType\":35,\"slots\":[{\"ads\":[{\"adId\":7,\"templateType\":35,"
                + "\"creativeObject\":{\"packageName\":\"com.example.game\"}}]}]}";
        presenter.onAdDataUpdate(contentAd);
        settle();
        assertTrue(ReflectionHelpers.getField(presenter, "contentAdView") instanceof ContentAdManagerV2);
        assertEquals("com.example.game", presenter.getCurrentAd().getCreativeObject().getPackageName());

        presenter.onAdDataUpdate("{\"templateType\":32,\"slots\":[{\"ads\":[{\"adId\":9,\"templateType\":32,"
                + "\"creativeObject\":{\"url\":\"http://127.0.0.1:1/corner.png\",\"isCloseable\":true}}]}]}");
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        View corner = activity.findViewById(R.id.player_module_whole_corner_container);
        assertEquals(View.VISIBLE, corner.getVisibility());

        // a roll ad takes the screen: the whole corner ad steps aside
        CupidAD<PreAD> rollAd = new CupidAD<>();
        rollAd.setAdId(8);
        rollAd.setCreativeObject(new PreAD());
        presenter.showRollAd2(new QYAdDataSource(0, rollAd));
        assertTrue(ReflectionHelpers.getField(presenter, "rollAdView") instanceof RollAdViewManagerV2);
        assertEquals(View.GONE, corner.getVisibility());
        presenter.onAdCallbackIvg("{\"ad_id\":\"8\",\"tvid\":\"1200\",\"show\":1}");
        assertEquals("1200", presenter.getCurrentAdTvId());
        presenter.onAdCallbackIvg("{\"ad_id\":\"8\",\"tvid\":\"1200\",\"show\":0}");
        assertNull(presenter.getCurrentAdTvId());

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferencesFactory.set(second, "player_roll_optimization", false, true);
        QYVideoView firstManagers = startPlayer(second, playerParent(second));
        play(firstManagers);
        QYAdPresenter firstPresenter = ReflectionHelpers.getField(firstManagers.getQYAd(), "mQYAdPresenter");
        firstPresenter.showRollAd2(new QYAdDataSource(0, rollAd));
        assertEquals(RollAdViewManager.class, ReflectionHelpers.getField(firstPresenter, "rollAdView").getClass());
        firstPresenter.onAdDataUpdate(contentAd);
        settle();
        assertEquals(ContentAdManager.class, ReflectionHelpers.getField(firstPresenter, "contentAdView").getClass());
    }

    /**
     * The business ad (callback 100) comes up on the common ad's hot area the presenter names: the
     * player hands the area out, it shows while the ad shows, and a click on it opens the ad's page.
     */
    @Test
    public void aBusinessAdComesUpOnTheHotAreaAndItsClickOpensTheAdPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QYVideoView videoView = startPlayer(activity, playerParent(activity));
        play(videoView);
        AdsController ads = (AdsController) videoView.getQYAd();
        QYAdPresenter presenter = ReflectionHelpers.getField(ads, "mQYAdPresenter");

        CupidAD<Object> ad = new CupidAD<>();
        ad.setAdId(5);
        ad.setClickThroughUrl("https://ad.example.com/page");
        ads.onBusinessAdCallBack(100, ad);
        assertTrue(ReflectionHelpers.getField(presenter, "commonAdView") instanceof OverlayHotView);
        View hotArea = ads.getOverlayHotArea();
        assertEquals(View.GONE, hotArea.getVisibility());
        presenter.showOrHideAdView(100, true);
        assertEquals(View.VISIBLE, hotArea.getVisibility());

        hotArea.performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(page);
        assertTrue(String.valueOf(page.getExtras()), String.valueOf(page.getExtras()).contains("https://ad.example.com/page"));
        presenter.showOrHideAdView(100, false);
        assertEquals(View.GONE, hotArea.getVisibility());
    }

    /** A player closed before its ad layer is built leaves no ad layer behind in its parent. */
    @Test
    public void aPlayerClosedBeforeItsAdLayerIsBuiltLeavesNoAdLayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = playerParent(activity);
        final Handler main = new Handler(Looper.getMainLooper());
        final PlayerHandler tasks = (PlayerHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{PlayerHandler.class}, (proxy, method, args) -> {
                    if (method.getName().equals("postDelayed")) {
                        main.postDelayed((Runnable) args[0], (Long) args[1]);
                    }
                    return null;
                });
        PlayerCupidAdController player = (PlayerCupidAdController) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{PlayerCupidAdController.class},
                (proxy, method, args) -> method.getName().equals("getHandler") ? tasks : null);

        QYAdPresenter presenter = new QYAdPresenter(activity, parent, QYPlayerADConfig.getDefault(), player, null,
                new AdListenerManager());
        presenter.release();
        settle();
        assertEquals(0, parent.getChildCount());
    }
}
