package com.iqiyi.acg.communitycomponent.circle.manga.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.commentcomponent.activity.MangaCommentListActivity;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.circle.manga.viewmodel.MangaViewModel;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.userinfo.support.PassportUtils;
import com.iqiyi.acg.userinfo.support.UserInfoCache;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The manga list page (the manifest's page; nothing in the app opens it yet) opens on the list its
 * "feedId" names, asks the server (one on this machine, the "api_server_host" setting) for the list
 * and its works, and shows them; a tap on the writer's follow mark follows the writer, and the
 * comment mark opens the comment component's manga comment list ("action_manga_comment_list").
 */
@RunWith(RobolectricTestRunner.class)
public class MangaListSquareActivityTest {

    private HttpServer server;
    private LocalPassport passport;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // (as ComicsApplication does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        AppContextHolder.appContext = AppGlobals.appContext;
        if (!Fresco.hasBeenInitialized()) {
            SoLoader.setInTestMode();
            Fresco.initialize(AppGlobals.appContext);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path + "?" + exchange.getRequestURI().getQuery());
            String data = "null";
            if (path.equals("/feed/3.0/query")) {
                data = "{\"feedId\":77,\"uid\":\"2001\",\"title\":\"我的漫单\",\"contentType\":11,\"likeCount\":3,"
                        + "\"commentCount\":2,\"user\":{\"uid\":2001,\"nickName\":\"甲\"}}";
            } else if (path.equals("/feed/1.0/getRecommendWorks")) {
                data = "{\"content\":[{\"bookId\":11,\"title\":\"一\",\"business\":1},"
                        + "{\"bookId\":12,\"title\":\"二\",\"business\":2}],\"isEnd\":true}";
            } else if (path.startsWith("/user/1.0/")) {
                data = "true";
            }
            byte[] body = ("{\"code\":\"A00000\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PluginSettings.getInstance(AppGlobals.appContext).putString2(ApiServerHost.KEY,
                "http://127.0.0.1:" + server.getAddress().getPort());
        // (as the start does, with the release environment)
        URLConstants.init(true);
    }

    @After
    public void tearDown() {
        PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
        server.stop(0);
        if (passport != null) {
            UserInfoCache.clear();
            passport.stop();
        }
        March.destroy();
    }

    private MangaListSquareActivity open() {
        Intent intent = new Intent(AppGlobals.appContext, MangaListSquareActivity.class).putExtra("feedId", 77L);
        return Robolectric.buildActivity(MangaListSquareActivity.class, intent).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            Thread.sleep(20);
        }
    }

    @Test
    public void thePageShowsTheListAndItsWorks() throws Exception {
        MangaListSquareActivity activity = open();
        MangaViewModel model = new ViewModelProvider(activity).get(MangaViewModel.class);
        TextView title = activity.findViewById(R.id.tv_manga_title);
        waitFor(() -> "我的漫单".contentEquals(title.getText()) && model.getAllMangaData().size() == 2);

        String works = asked.stream().filter(r -> r.startsWith("/feed/1.0/getRecommendWorks?")).findFirst().orElse("none");
        assertTrue(works, works.contains("feedId=77") && works.contains("sortType=0") && works.contains("pageSize=100"));
        assertEquals("我的漫单", title.getText().toString());
        assertEquals(2, model.getAllMangaData().size());
    }

    @Test
    public void aTapOnTheWritersFollowMarkFollowsTheWriter() throws Exception {
        passport = new LocalPassport();
        March.start(RuntimeEnvironment.getApplication());
        UserInfoCache.init();
        passport.signIn("1001", "cookie-1");
        AcgUserInfo signedIn = new AcgUserInfo();
        PassportUtils.fillUserInfo(signedIn);
        UserInfoCache.setUserInfo(signedIn);

        MangaListSquareActivity activity = open();
        MangaViewModel model = new ViewModelProvider(activity).get(MangaViewModel.class);
        waitFor(() -> model.getMFeedModel() != null);
        activity.findViewById(R.id.user_info_manga).findViewById(R.id.tag_follow).performClick();
        waitFor(() -> model.getMFeedModel().isFollowed());

        String follow = asked.stream().filter(r -> r.startsWith("/user/1.0/")).findFirst().orElse("none");
        assertTrue(follow, follow.startsWith("/user/1.0/follow?") && follow.contains("followId=2001"));
        assertFalse(asked.stream().anyMatch(r -> r.startsWith("/user/1.0/unFollow")));
        assertTrue(model.getMFeedModel().isFollowed());
    }

    @Test
    public void theCommentMarkOpensTheListsCommentPage() throws Exception {
        March.start(RuntimeEnvironment.getApplication());
        MangaListSquareActivity activity = open();
        MangaViewModel model = new ViewModelProvider(activity).get(MangaViewModel.class);
        waitFor(() -> model.getMFeedModel() != null);
        activity.findViewById(R.id.itb_manga_comment).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MangaCommentListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("77", next.getStringExtra("FEED_ID"));
        assertEquals("2001", next.getStringExtra("feed_uid"));
    }
}
