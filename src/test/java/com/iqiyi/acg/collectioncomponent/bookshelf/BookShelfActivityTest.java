package com.iqiyi.acg.collectioncomponent.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.userinfo.support.PassportUtils;
import com.iqiyi.acg.userinfo.support.UserInfoCache;
import com.iqiyi.dataloader.beans.collection.R;
import com.iqiyi.passportsdk.LocalPassport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The bookshelf opens from the Intent that the collection component sends for the web page's "mine_bookshelf"
 * (March action "my_bookshelf") and shows the bookshelf's list (or its empty state), and its back button shows
 * and closes it. Signed in, checking a book in edit mode starts the delete bar's animation.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfActivityTest {

    @Before
    public void setUp() {
        // (as ComicsApplication.attachBaseContext does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        // (as CacheAndRedDotInitializer does: the list reads the collections from the app's database)
        CartoonDatabaseManager.getInstance().init(AppGlobals.appContext, (type, message) -> { });
    }

    @Test
    public void theBookshelfActionOpensTheBookshelfListAndBackClosesIt() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        March.newRequest("AcgCollectionComponent", caller, "my_bookshelf").build().run();

        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(BookShelfActivity.class.getName(), intent.getComponent().getClassName());

        BookShelfActivity screen = Robolectric.buildActivity(BookShelfActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View list = screen.findViewById(R.id.collection_list);
        assertTrue(list.isShown());
        assertTrue(list.getHeight() > 0);
        assertNotNull(((ImageView) screen.findViewById(R.id.iv_back_bookshelf)).getDrawable());
        screen.findViewById(R.id.iv_back_bookshelf).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void checkingABookInEditModeAnimatesTheDeleteBar() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getPath().endsWith("/acgn/collect/list")
                    ? "{\"code\":\"A00000\",\"data\":[{\"bookId\":\"b67\",\"name\":\"A comic\",\"availableStatus\":1}]}"
                    : "{}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // (the books' covers are Fresco views)
        SoLoader.setInTestMode();
        Fresco.initialize(AppGlobals.appContext);
        LocalPassport passport = new LocalPassport();
        PluginSettings.getInstance(AppGlobals.appContext).putString2(ApiServerHost.KEY,
                "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            UserInfoCache.init();
            passport.signIn("6701", "cookie-67");
            AcgUserInfo signedIn = new AcgUserInfo();
            PassportUtils.fillUserInfo(signedIn);
            UserInfoCache.setUserInfo(signedIn);

            BookShelfActivity screen = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
            View page = (View) screen.findViewById(R.id.collection_list).getParent();
            LocalPassport.waitUntil(() -> page.findViewById(R.id.rv_content_local_collection) != null);
            screen.findViewById(R.id.tv_edit_follow).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView books = page.findViewById(R.id.rv_content_local_collection);
            books.getChildAt(0).performClick();

            // (Lottie reads the asset on its own thread and hands the composition to the main looper)
            LottieAnimationView icon = page.findViewById(R.id.lav_delete_layout);
            LocalPassport.waitUntil(() -> icon.getComposition() != null);
            assertNotNull(icon.getComposition());
        } finally {
            PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
            UserInfoCache.clear();
            passport.stop();
            server.stop(0);
        }
    }
}
