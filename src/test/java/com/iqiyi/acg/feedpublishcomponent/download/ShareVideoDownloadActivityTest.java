package com.iqiyi.acg.feedpublishcomponent.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.google.gson.Gson;
import com.iqiyi.acg.config.Environment2;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.video.VirtualVideoConfigBean;
import com.iqiyi.passportsdk.model.AppContextHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velreren.context.QyContext;

/**
 * The share-video download page opens from an Intent with the video's address ("vDouUrl"; nothing
 * in the app starts it) and asks for the watermark and ending config; with a config it fetches the
 * video, the watermark and the ending from a server on this machine, and
 * without one it closes with the failure toast.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareVideoDownloadActivityTest {

    private Application app;
    private MockWebServer server;
    private String comicUrl;
    private String config;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        AppContextHolder.appContext = app;
        QyContext.bindContext(app);
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                asked.add(path);
                if (path.contains("virtual/videoConfig")) {
                    return new MockResponse().setBody(config);
                }
                if (path.startsWith("/ending")) {
                    return new MockResponse().setResponseCode(404);
                }
                return new MockResponse().setBody("bytes of " + path);
            }
        });
        server.start();
        comicUrl = Environment2.INSTANCE.getConfig().getComicUrl();
        Environment2.INSTANCE.getConfig().setComicUrl(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        Environment2.INSTANCE.getConfig().setComicUrl(comicUrl);
        server.shutdown();
    }

    private ShareVideoDownloadActivity open() {
        Intent intent = new Intent(app, ShareVideoDownloadActivity.class)
                .putExtra("vDouUrl", server.url("/v.mp4").toString());
        return Robolectric.buildActivity(ShareVideoDownloadActivity.class, intent).setup().get();
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(asked.toString(), done.getAsBoolean());
    }

    @Test
    public void fetchesTheVideoTheWatermarkAndTheEndingOfTheConfig() throws Exception {
        config = "{\"code\":\"E00001\"}";
        ShareVideoDownloadActivity page = open();
        assertTrue(page.findViewById(R.id.tag_cancle_download) != null);
        VirtualVideoConfigBean bean = new Gson().fromJson("{\"watermark\":{\"url\":\"" + server.url("/mark.png")
                + "\",\"posX\":200,\"posY\":100},\"ending\":\"" + server.url("/ending.mp4") + "\"}",
                VirtualVideoConfigBean.class);
        page.onGetVideoConfigSuccess(bean);

        // The three pieces are fetched as one group; the ending fails (404), so the group never
        // completes and composing, which needs the native editing engine, is not reached.
        waitFor(() -> asked.contains("/v.mp4") && asked.contains("/mark.png") && asked.contains("/ending.mp4"));
    }

    @Test
    public void aFailedDownloadEndsWithTheFailureToast() throws Exception {
        config = "{\"code\":\"E00001\"}";
        ShareVideoDownloadActivity page = open();
        waitFor(page::isFinishing);
        ShadowToast.reset();
        VirtualVideoConfigBean bean = new Gson().fromJson("{\"watermark\":{\"url\":\"" + server.url("/mark.png")
                + "\",\"posX\":200,\"posY\":100},\"ending\":\"" + server.url("/ending.mp4") + "\"}",
                VirtualVideoConfigBean.class);
        page.onGetVideoConfigSuccess(bean);
        // The ending answers 404.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
    }

    @Test
    public void aConfigWithoutAWatermarkEndsWithTheFailureToast() throws Exception {
        config = "{\"code\":\"E00001\"}";
        ShareVideoDownloadActivity page = open();
        // The config request fails here (see below), so the config without a watermark is given
        // by hand once that failure is over.
        waitFor(page::isFinishing);
        ShadowToast.reset();
        page.onGetVideoConfigSuccess(new VirtualVideoConfigBean());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void withoutAConfigThePageClosesWithTheFailureToast() throws Exception {
        // The config request is signed; its sign header has no name in this build, so the request
        // fails before it leaves, as an answer with an error code would.
        config = "{\"code\":\"E00001\"}";
        ShareVideoDownloadActivity page = open();
        waitFor(page::isFinishing);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.iqiyi.acg.runtime.R.id.message);
        assertEquals("下载失败，请重新试试看吧~", toast.getText().toString());
    }
}
