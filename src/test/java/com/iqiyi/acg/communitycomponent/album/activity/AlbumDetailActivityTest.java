package com.iqiyi.acg.communitycomponent.album.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The older album detail page: nothing in the app starts it; it opens as the manifest names it, with the
 * album id in "album_id", and lists the album's feeds from the album feed list request.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailActivityTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        SoLoader.setInTestMode();
        Fresco.initialize(AppGlobals.appContext);
        URLConstants.init(true);
        server = new MockWebServer();
        server.start();
        PluginSettings.getInstance(AppGlobals.appContext).putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
        server.shutdown();
    }

    private static AlbumDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class);
        intent.putExtra("album_id", "8");
        return Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void listsTheAlbumsFeeds() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"A00000\",\"data\":{\"album\":{\"id\":\"8\","
                + "\"title\":\"Summer Sketches\",\"uid\":\"1001\"},\"feeds\":[{\"feedId\":101,\"title\":\"Harbor at dawn\"},"
                + "{\"feedId\":102,\"title\":\"Paper lanterns\"}],\"total\":2,\"isEnd\":true}}"));
        AlbumDetailActivity page = open();
        View root = page.findViewById(android.R.id.content);
        waitFor(() -> shows(root, "Paper lanterns"));
        assertTrue(shows(root, "Harbor at dawn"));

        RecordedRequest asked = server.takeRequest(1, TimeUnit.SECONDS);
        assertTrue(asked.getPath(), asked.getPath().contains("queryFeedByAlbum") && asked.getPath().contains("albumId=8"));
    }

    @Test
    public void anAlbumThatIsGoneShowsTheEmptyView() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"E00027\",\"msg\":\"album deleted\"}"));
        AlbumDetailActivity page = open();
        LoadingView loading = page.findViewById(R.id.album_detail_loading_view);
        waitFor(() -> loading.emptyLayout != null && loading.emptyLayout.isShown());
        assertEquals(1, server.getRequestCount());
    }
}
