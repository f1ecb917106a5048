package com.iqiyi.acg.adcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.adcomponent.reader.AcgComicReaderAdView;
import com.iqiyi.acg.api.PreferenceHelper;
import com.iqiyi.acg.componentmodel.ad.IAcgReaderAdView;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.api.PluginSettings;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.velreren.context.QyContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * The reader's banner ad: the app asks "ACG_AD" for "prepare_reader ad_data" when it is idle, and the reader's
 * tool bar asks for "get_comic_reader_ad_view" and attaches the view to its bottom bar.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderBannerAdTest {

    private Application app;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        server = new MockWebServer();
        server.start();
        PluginSettings.getInstance(app).putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getPort());
        // (as MainProcessInitializer sets the hosts up at the app's start)
        URLConstants.init(true);
        March.start(app);
        AcgComicReaderAdView.mADResourceDetail = null;
        PreferenceHelper.getInstance(app).putString("comic_reader_ad_data", "");
    }

    @After
    public void tearDown() throws Exception {
        AcgComicReaderAdView.mADResourceDetail = null;
        PreferenceHelper.getInstance(app).putString("comic_reader_ad_data", "");
        PluginSettings.getInstance(app).remove2(ApiServerHost.KEY);
        March.destroy();
        server.shutdown();
    }

    private static IAcgReaderAdView askForTheView(Application app) {
        // (as ComicReaderToolSettingBar asks for it)
        return (IAcgReaderAdView) March.request("ACG_AD", app, "get_comic_reader_ad_view").build().getResult();
    }

    @Test
    public void theIdleLoadFetchesTheBannerAndTheToolBarShowsIt() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().contains("resType=READER_ADVERT")) {
                    return new MockResponse().setBody("{\"code\":\"A00000\",\"data\":{\"resList\":[{\"resId\":\"31\","
                            + "\"thumbnailUrl\":\"http://127.0.0.1:1/banner.png\",\"number\":\"3\"}]}}");
                }
                return new MockResponse().setBody("{\"code\":\"A00000\",\"data\":{\"resList\":[]}}");
            }
        });
        // (as DataPrepareHelper's idle handler asks)
        March.request("ACG_AD", app, "prepare_reader ad_data").build().getResult();

        RecordedRequest first = server.takeRequest(5, TimeUnit.SECONDS);
        RecordedRequest second = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(first);
        assertNotNull(second);
        String paths = first.getPath() + " " + second.getPath();
        assertTrue(paths, paths.contains("resType=READER_ADVERT"));
        for (int i = 0; i < 100 && AcgComicReaderAdView.mADResourceDetail == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("31", AcgComicReaderAdView.mADResourceDetail.resId);

        IAcgReaderAdView view = askForTheView(app);
        FrameLayout bottomBar = new FrameLayout(app);
        assertTrue(view.attach(bottomBar, 0));
        assertEquals(view, bottomBar.getChildAt(0));
    }

    @Test
    public void withoutALoadedAdTheCachedCopyShowsAndABrokenCacheShowsNothing() {
        PreferenceHelper prefs = PreferenceHelper.getInstance(app);
        prefs.putString("comic_reader_ad_data", "31&#&#&http://127.0.0.1:1/banner.png&#&#&3&#&#&{}");
        FrameLayout bottomBar = new FrameLayout(app);
        assertTrue(askForTheView(app).attach(bottomBar, 0));
        assertEquals(1, bottomBar.getChildCount());

        // three parts instead of four: the cache is dropped and no ad is added
        prefs.putString("comic_reader_ad_data", "31&#&#&http://127.0.0.1:1/banner.png&#&#&3");
        AcgComicReaderAdView.mADResourceDetail = null;
        FrameLayout otherBar = new FrameLayout(app);
        IAcgReaderAdView view = askForTheView(app);
        assertFalse(view.attach(otherBar, 0));
        assertEquals(0, otherBar.getChildCount());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
