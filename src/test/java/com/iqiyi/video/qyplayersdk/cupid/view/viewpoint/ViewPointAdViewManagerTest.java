package com.iqiyi.video.qyplayersdk.cupid.view.viewpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoHelper;
import com.iqiyi.video.qyplayersdk.cupid.presenter.QYAdPresenter;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.teldetix.video.adapter.defaults.AdapterRegistry;
import org.teldetix.video.adapter.defaults.DeviceInfoAdapter;
import org.teldetix.video.facede.QYAppFacede;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.video.module.ModuleRegisterdownload;
import org.velreren.video.module.ModuleRegisterfingerprint;
import org.velreren.video.module.ModuleRegisterpassport;

import java.time.Duration;

/**
 * The view-point ads the ad engine hands the player's ad presenter (slot type 8): paused in
 * landscape, the presenter shows them in the ad layer's view-point panel, and a product's buy
 * button opens its detail page in the ad web page; while the video plays, reaching a view point
 * shows the ads of that point.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ViewPointAdViewManagerTest {

    private static void settle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
        }
    }

    private Activity activity;

    private QYAdPresenter playAndGetPresenter() {
        String path = "/sdcard/movie.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application app = RuntimeEnvironment.getApplication();
        ModuleRegisterfingerprint.registerModules(app, app.getPackageName());
        // the modules the player's default adapters read, once an earlier test has installed them
        ModuleRegisterdownload.registerModules(app, app.getPackageName());
        ModuleRegisterpassport.registerModules(app, app.getPackageName());
        DeviceInfoHelper.setDeviceInfoProvider(new DeviceInfoAdapter());
        // the player's own environment: a video page's SDK init earlier in the process hands its page to every player
        AdapterRegistry.setPlayerCoreAdapter(null);
        QYAppFacede.getInstance().initAppForQiyi(app, 14);
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        PlayerGlobalStatus.playerGlobalContext = app;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        QYVideoView videoView = new QYVideoView(activity);
        videoView.setParentAnchor(parent);
        videoView.doPlay(new PlayData.Builder().playAddr(path).playAddressType(6).build());
        settle();

        QYAdPresenter presenter = ReflectionHelpers.getField(videoView.getQYAd(), "mQYAdPresenter");
        assertNotNull(presenter);
        return presenter;
    }

    @Test
    public void pausedViewPointAdsShowAndTheirBuyButtonOpensTheDetailPage() {
        QYAdPresenter presenter = playAndGetPresenter();
        presenter.onAdDataUpdate("{\"slotType\":8,\"slots\":[{\"startTime\":50000,\"ads\":[{\"adId\":7,"
                + "\"creativeObject\":{\"description\":\"Mug\",\"price\":\"199\",\"discountedPrice\":\"99\","
                + "\"detailUrl\":\"http://127.0.0.1:1/mug\"}}]}]}");
        settle();
        presenter.showOrHideAdView(17, true);
        settle();

        View container = activity.findViewById(R.id.player_module_view_point_container);
        assertNotNull(container);
        assertEquals(View.VISIBLE, container.getVisibility());
        ListView list = (ListView) container.findViewById(R.id.view_point_ad_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Mug", ((TextView) row.findViewById(R.id.ad_pause_view_point_description)).getText().toString());
        assertEquals("￥99", ((TextView) row.findViewById(R.id.ad_pause_view_point_discounted_price)).getText().toString());

        row.findViewById(R.id.shopingCartFont).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("http://127.0.0.1:1/mug", started.getStringExtra("WEBVIEW_DISPLAY_CONTENT_URL"));

        presenter.showOrHideAdView(17, false);
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void atAViewPointThePanelListsThatPointsAds() {
        QYAdPresenter presenter = playAndGetPresenter();
        presenter.onAdDataUpdate("{\"slotType\":8,\"slots\":["
                + "{\"startTime\":1000,\"ads\":[{\"adId\":1,\"creativeObject\":{\"description\":\"Cap\"}}]},"
                + "{\"startTime\":2000,\"ads\":[{\"adId\":2,\"creativeObject\":{\"description\":\"Bag\"}}]},"
                + "{\"startTime\":40000,\"ads\":[{\"adId\":3,\"creativeObject\":{\"description\":\"Car\"}}]}]}");
        settle();
        View container = activity.findViewById(R.id.player_module_view_point_container);
        assertEquals(View.GONE, container.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(View.VISIBLE, container.getVisibility());
        ListView list = (ListView) container.findViewById(R.id.view_point_ad_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bag", ((TextView) row.findViewById(R.id.ad_pause_view_point_description)).getText().toString());
    }
}
