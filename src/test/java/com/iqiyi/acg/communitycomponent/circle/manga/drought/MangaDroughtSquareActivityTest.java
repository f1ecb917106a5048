package com.iqiyi.acg.communitycomponent.circle.manga.drought;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.commentcomponent.activity.manga.MangaRecommendActivity;
import com.iqiyi.acg.commentcomponent.ui.manga.MangaCommentListFragment;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.community.manga.MangaSquareActivity;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.userinfo.support.PassportUtils;
import com.iqiyi.acg.userinfo.support.UserInfoCache;
import com.iqiyi.dataloader.beans.community.FeedModel;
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
import java.util.function.BooleanSupplier;

/**
 * The manga drought page (the manifest's page) opens on its "feedId": its two tabs are the comment
 * component's manga comment lists ("COMIC_COMMENT_DETAIL" ACTION_MANGA_COMMENT_LIST_FRAGMENT), and
 * its recommend mark opens the recommendation page ("comment_recommend_manga") on the loaded feed.
 * The server is one on this machine (the "api_server_host" setting).
 */
@RunWith(RobolectricTestRunner.class)
public class MangaDroughtSquareActivityTest {

    private HttpServer server;
    private LocalPassport passport;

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
            String data = "null";
            if (exchange.getRequestURI().getPath().equals("/feed/3.0/query")) {
                data = "{\"feedId\":78,\"uid\":\"2001\",\"title\":\"我的漫荒\",\"contentType\":12,"
                        + "\"user\":{\"uid\":2001,\"nickName\":\"甲\"}}";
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
        March.start(AppGlobals.appContext);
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

    private MangaDroughtSquareActivity open() {
        Intent intent = new Intent(AppGlobals.appContext, MangaDroughtSquareActivity.class).putExtra("feedId", 78L);
        return Robolectric.buildActivity(MangaDroughtSquareActivity.class, intent).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            Thread.sleep(20);
        }
    }

    @Test
    public void thePageOpensOnTheMangaCommentListsOfItsFeed() throws Exception {
        MangaDroughtSquareActivity activity = open();
        TextView title = activity.findViewById(R.id.tv_manga_title);
        waitFor(() -> "我的漫荒".contentEquals(title.getText()));

        ViewPager pager = activity.findViewById(R.id.fragmentPager);
        assertEquals(2, pager.getAdapter().getCount());
        MangaCommentListFragment hot = (MangaCommentListFragment) ((MangaDroughtPagerAdapter) pager.getAdapter()).getItem(0);
        assertEquals("PAGE_PLACE_MULTI_TAB_HOT", hot.getArguments().getString("page_place"));
        assertEquals("78", hot.getArguments().getString("FEED_ID"));
        assertEquals("我的漫荒", title.getText().toString());
    }

    @Test
    public void theTabsListTheCommentsOfTheFeedsAuthor() throws Exception {
        MangaDroughtSquareActivity activity = open();
        TextView title = activity.findViewById(R.id.tv_manga_title);
        waitFor(() -> "我的漫荒".contentEquals(title.getText()));

        MangaDroughtPagerAdapter adapter = (MangaDroughtPagerAdapter) ((ViewPager) activity.findViewById(R.id.fragmentPager)).getAdapter();
        assertEquals("2001", adapter.getItem(0).getArguments().getString("feed_uid"));
        assertEquals("2001", adapter.getItem(1).getArguments().getString("feed_uid"));
    }

    @Test
    public void backLeavesThePage() throws Exception {
        MangaDroughtSquareActivity activity = open();
        TextView title = activity.findViewById(R.id.tv_manga_title);
        waitFor(() -> "我的漫荒".contentEquals(title.getText()));

        // (both tabs' comment lists are on screen)
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRecommendMarkOpensTheRecommendationPageOnTheFeed() throws Exception {
        passport = new LocalPassport();
        UserInfoCache.init();
        passport.signIn("1001", "cookie-1");
        AcgUserInfo signedIn = new AcgUserInfo();
        PassportUtils.fillUserInfo(signedIn);
        UserInfoCache.setUserInfo(signedIn);

        MangaDroughtSquareActivity activity = open();
        TextView title = activity.findViewById(R.id.tv_manga_title);
        waitFor(() -> "我的漫荒".contentEquals(title.getText()));
        activity.findViewById(R.id.tag_recommend).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MangaRecommendActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(78L, ((FeedModel) next.getSerializableExtra("FEED_MODEL")).getFeedid());
    }

    @Test
    public void theTitleOpensTheDroughtSquare() throws Exception {
        MangaDroughtSquareActivity activity = open();
        activity.findViewById(R.id.itb_manga_title).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MangaSquareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("page_type", 0));
    }
}
