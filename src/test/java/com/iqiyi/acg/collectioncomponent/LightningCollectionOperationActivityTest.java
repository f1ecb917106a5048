package com.iqiyi.acg.collectioncomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.biz.cartoon.database.bean.DatabaseManager;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.componentmodel.collection.LightningCollectionItem;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.userinfo.support.PassportUtils;
import com.iqiyi.acg.userinfo.support.UserInfoCache;
import com.iqiyi.passportsdk.LocalPassport;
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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The light-book shelf operation page (nothing in the app starts it): signed out, an add keeps the book
 * in the local light-book table under user "0" and a delete drops it again, each closing the page when
 * done; signed in, an add asks the light-book server (the local one) for the user and keeps nothing
 * locally; an item without a bookId closes it at once and keeps nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LightningCollectionOperationActivityTest {

    @Before
    public void setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        March.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        March.destroy();
    }

    private static LightningCollectionOperationActivity run(boolean add, String bookId) throws InterruptedException {
        LightningCollectionItem item = new LightningCollectionItem();
        item.bookId = bookId;
        item.name = "book " + bookId;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightningCollectionOperationActivity.class)
                .putExtra("add", add).putExtra("callerId", 0L).putExtra("item", item);
        LightningCollectionOperationActivity page = Robolectric
                .buildActivity(LightningCollectionOperationActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        return page;
    }

    private static int rows(String bookId) {
        try (Cursor cursor = DatabaseManager.getInstance().getReadableDatabase().rawQuery(
                "SELECT name FROM lightning_collection WHERE bookId = ? AND userId = ?", new String[]{bookId, "0"})) {
            return cursor.getCount();
        }
    }

    @Test
    public void signedOutAddKeepsTheBookLocallyAndDeleteDropsIt() throws Exception {
        run(true, "77");
        assertEquals(1, rows("77"));
        run(false, "77");
        assertEquals(0, rows("77"));
    }

    @Test
    public void signedInAddAsksTheLightBookServer() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // only the shelf's requests: work an earlier test left running may ask this address too
            if (exchange.getRequestURI().getPath().startsWith("/books/bookshelf/")) {
                asked.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
            }
            byte[] body = "{\"code\":\"A00000\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        LocalPassport passport = new LocalPassport();
        PluginSettings.getInstance(AppGlobals.appContext).putString2(ApiServerHost.KEY,
                "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            UserInfoCache.init();
            passport.signIn("1001", "cookie-1");
            AcgUserInfo signedIn = new AcgUserInfo();
            PassportUtils.fillUserInfo(signedIn);
            UserInfoCache.setUserInfo(signedIn);

            run(true, "78");
            assertEquals(1, asked.size());
            assertTrue(asked.get(0), asked.get(0).startsWith("/books/bookshelf/add?")
                    && asked.get(0).contains("bookId=78") && asked.get(0).contains("authCookie=cookie-1"));
            assertEquals(0, rows("78"));
        } finally {
            PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
            UserInfoCache.clear();
            passport.stop();
            server.stop(0);
        }
    }

    @Test
    public void itemWithoutBookIdClosesAtOnceAndKeepsNothing() throws Exception {
        run(true, "");
        assertEquals(0, rows(""));
    }
}
