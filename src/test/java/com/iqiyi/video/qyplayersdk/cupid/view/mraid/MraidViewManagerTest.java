package com.iqiyi.video.qyplayersdk.cupid.view.mraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoHelper;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.PreADParser;
import com.iqiyi.video.qyplayersdk.cupid.presenter.QYAdPresenter;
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
import org.teldetix.video.adapter.defaults.AdapterRegistry;
import org.teldetix.video.adapter.defaults.DeviceInfoAdapter;
import org.teldetix.video.facede.QYAppFacede;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.video.module.ModuleRegisterdownload;
import org.velreren.video.module.ModuleRegisterfingerprint;
import org.velreren.video.module.ModuleRegisterpassport;

/**
 * The mraid roll ad (a roll ad of type 3): the ad presenter shows it in the ad layer's mraid
 * container, its page loads the ad's address, and the page's "open" command opens the address it
 * names in the ad web page.
 */
@RunWith(RobolectricTestRunner.class)
public class MraidViewManagerTest {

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

    @Test
    public void aTypeThreeRollAdShowsItsPageAndThePageOpensALink() {
        String path = "/sdcard/movie.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application app = RuntimeEnvironment.getApplication();
        ModuleRegisterfingerprint.registerModules(app, app.getPackageName());
        ModuleRegisterdownload.registerModules(app, app.getPackageName());
        ModuleRegisterpassport.registerModules(app, app.getPackageName());
        DeviceInfoHelper.setDeviceInfoProvider(new DeviceInfoAdapter());
        AdapterRegistry.setPlayerCoreAdapter(null);
        QYAppFacede.getInstance().initAppForQiyi(app, 14);
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        PlayerGlobalStatus.playerGlobalContext = app;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        QYVideoView videoView = new QYVideoView(activity);
        videoView.setParentAnchor(parent);
        videoView.doPlay(new PlayData.Builder().playAddr(path).playAddressType(6).build());
        settle();
        QYAdPresenter presenter = ReflectionHelpers.getField(videoView.getQYAd(), "mQYAdPresenter");
        assertNotNull(presenter);

        // as the ad data proxy hands a type 3 roll ad on: first the roll, then the mraid content
        CupidAD<PreAD> ad = new PreADParser().getCupidPreAd("{\"adId\":9,\"templateType\":6,\"duration\":15,"
                + "\"creativeObject\":{\"url\":\"http://127.0.0.1:1/mraid.html\"}}");
        presenter.showRollAd2(new QYAdDataSource(3, ad));
        presenter.showMraidAd(ad);
        settle();

        View container = activity.findViewById(R.id.player_module_ad_mraid_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        ViewGroup pagePlace = (ViewGroup) container.findViewById(R.id.mraid_view_container);
        assertTrue(pagePlace.isShown());
        WebView page = (WebView) pagePlace.getChildAt(0);
        assertEquals("http://127.0.0.1:1/mraid.html", shadowOf(page).getLastLoadedUrl());

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "mraid://open?url=http%3A%2F%2F127.0.0.1%3A1%2Fland");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("http://127.0.0.1:1/land", started.getStringExtra("WEBVIEW_DISPLAY_CONTENT_URL"));
    }
}
