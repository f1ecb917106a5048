package com.iqiyi.acg.biz.cartoon.readerrecommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.biz.cartoon.fragment.ComicRecommendDoMarkFragment;
import com.iqiyi.acg.biz.cartoon.fragment.ComicRecommendMarkedFragment;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;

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
import org.velreren.context.QyContext;

/**
 * The older reader's end page, opened from an Intent with the comic's extras, shows the comics a
 * server on this machine recommends after this one (the reader's end recommendations, this comic
 * left out), the comment count, and asks for the reader's mark; a like is sent as mark 1 and the
 * answered counts are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderRecommendActivityTest {

    private static final String RECOMMEND = "{\"code\":\"A00000\",\"data\":["
            + "{\"id\":\"201\",\"title\":\"Salt Road\",\"image\":\"\"},"
            + "{\"id\":\"100\",\"title\":\"Tide Clock\",\"image\":\"\"},"
            + "{\"id\":\"202\",\"title\":\"Glass Birds\",\"image\":\"\"}]}";

    private MockWebServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                asked.add(path);
                String body = "{\"code\":\"A00000\",\"data\":{}}";
                if (path.contains("landingPage")) {
                    body = RECOMMEND;
                } else if (path.contains("cmtInfo")) {
                    body = "{\"code\":\"A00000\",\"data\":{\"commentTotal\":35}}";
                } else if (path.contains("views/1.0/comicMark")) {
                    body = "{\"code\":\"A00000\",\"data\":{\"comicId\":100,\"like\":7,\"dislike\":1,\"mark\":0}}";
                } else if (path.contains("common/1.0/comicMark")) {
                    body = "{\"code\":\"A00000\",\"data\":{\"comicId\":100,\"like\":8,\"dislike\":1,\"mark\":1}}";
                }
                return new MockResponse().setBody(body);
            }
        });
        server.start();
        PluginSettings.getInstance(AppGlobals.appContext).putString2(ApiServerHost.KEY,
                "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
        server.shutdown();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void showsTheRecommendedComicsAndSendsTheReadersLike() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderRecommendActivity.class)
                .putExtra("comic_id", "100")
                .putExtra("comic_title", "Tide Clock")
                .putExtra("comic_finished", true);
        ReaderRecommendActivity page = Robolectric.buildActivity(ReaderRecommendActivity.class, intent).setup().get();

        TextView second = page.findViewById(R.id.comicRecommendTitle2);
        waitFor(() -> "Glass Birds".equals(second.getText().toString()));
        assertEquals("Salt Road", ((TextView) page.findViewById(R.id.comicRecommendTitle1)).getText().toString());
        assertTrue(asked.toString(), asked.stream().anyMatch(p -> p.contains("landingPage") && p.contains("firstId=100")));
        assertEquals(Long.valueOf(202), page.findViewById(R.id.comicRecommend2).getTag());
        TextView comment = page.findViewById(R.id.comicComment);
        waitFor(() -> "评论 35".equals(comment.getText().toString()));

        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("recommendDoMarkFragment") != null);
        ComicRecommendDoMarkFragment doMark = (ComicRecommendDoMarkFragment)
                page.getSupportFragmentManager().findFragmentByTag("recommendDoMarkFragment");
        ((CompoundButton) doMark.getView().findViewById(R.id.comicMarkLike)).setChecked(true);
        doMark.getView().findViewById(R.id.comicRecommendMarkOk).performClick();
        waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.read_recommend_mark_container)
                instanceof ComicRecommendMarkedFragment);
        assertTrue(asked.toString(), asked.stream().anyMatch(p -> p.contains("common/1.0/comicMark")
                && p.contains("comicId=100") && p.contains("mark=1")));
    }
}
