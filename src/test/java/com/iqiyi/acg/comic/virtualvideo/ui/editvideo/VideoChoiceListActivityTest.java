package com.iqiyi.acg.comic.virtualvideo.ui.editvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.comic.virtualvideo.R;
import com.iqiyi.acg.comic.virtualvideo.ui.style.ChoiceStyleActivity;
import com.iqiyi.acg.comic.virtualvideo.utils.VideoChoiceDownLoadManager;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.iqiyi.dataloader.beans.feed.VirtualDataManager;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.velreren.context.QyContext;

/**
 * The virtual video's choice list opens from the Intent the style page's "next" sends and shows the
 * server's videos (feed/1.0/virtual/choiceList); a tapped video, once on the device, opens the editor
 * with it, except a portrait video for the "more" style.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoChoiceListActivityTest {
    private HttpServer server;
    private String videoUrl;

    @Before
    public void setUp() throws Exception {
        AppConstants.mAppContext = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        March.start(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        videoUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/v/1.mp4";
        server.createContext("/", exchange -> {
            String body = exchange.getRequestURI().getPath().endsWith("feed/1.0/virtual/choiceList")
                    ? "{\"code\":\"A00000\",\"data\":[{\"id\":\"71\",\"videoUrl\":\"" + videoUrl
                    + "\",\"style\":1,\"fileKey\":\"key-71\"}]}"
                    : "{\"code\":\"A00000\",\"data\":[]}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        PluginSettings.getInstance(RuntimeEnvironment.getApplication())
                .putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the video is on the device already (an earlier download of the same address)
        File video = new File(VideoChoiceDownLoadManager.getVideoDirectory(RuntimeEnvironment.getApplication()),
                Md5Utils.md5(videoUrl) + ".mp4");
        assertTrue(video.createNewFile() || video.exists());
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
    }

    @After
    public void tearDown() {
        March.destroy();
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    /** The choice list as the style page (given the style its Intent names) opens it. */
    private VideoChoiceListActivity choiceList(int styleIndex) throws Exception {
        Intent styleIntent = new Intent(RuntimeEnvironment.getApplication(), ChoiceStyleActivity.class)
                .putExtra("virtual_bottom_select_index", styleIndex);
        ChoiceStyleActivity style = Robolectric.buildActivity(ChoiceStyleActivity.class, styleIntent).setup().get();
        style.findViewById(R.id.tv_next_titlebar_virtual).performClick();
        Intent next = shadowOf(style).getNextStartedActivity();
        assertEquals(VideoChoiceListActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(VirtualDataManager.getInstance().getUploadFeedBean());

        VideoChoiceListActivity page = Robolectric.buildActivity(VideoChoiceListActivity.class, next).setup().get();
        RecyclerView list = page.findViewById(R.id.activity_video_choice_list_recyclerview);
        for (int i = 0; i < 150 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return page;
    }

    private static Intent tapVideo(VideoChoiceListActivity page) throws Exception {
        RecyclerView list = page.findViewById(R.id.activity_video_choice_list_recyclerview);
        list.getChildAt(1).performClick();
        Intent started = null;
        for (int i = 0; i < 150 && started == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            started = shadowOf(page).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void aTappedVideoOpensTheEditor() throws Exception {
        VideoChoiceListActivity page = choiceList(0);
        Intent edit = tapVideo(page);
        assertNotNull(edit);
        assertEquals(EditVideoActivity.class.getName(), edit.getComponent().getClassName());
        List<ImageItem> items = (List<ImageItem>) edit.getSerializableExtra("extra_result_items");
        assertEquals(1, items.size());
        assertEquals("key-71", items.get(0).fileKey);
        assertEquals(8000, items.get(0).duration);

        EditVideoActivity editor = Robolectric.buildActivity(EditVideoActivity.class, edit).setup().get();
        assertFalse(editor.isFinishing());
    }

    @Test
    public void theMoreStyleTakesNoPortraitVideo() throws Exception {
        // the style page's fourth style ("more"): the choice list refuses a style-1 video
        assertNull(tapVideo(choiceList(3)));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.iqiyi.acg.runtime.R.id.message);
        assertEquals("请选择横屏视频", toast.getText().toString());
    }
}
