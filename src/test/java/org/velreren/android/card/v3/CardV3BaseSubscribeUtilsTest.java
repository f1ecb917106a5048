package org.velreren.android.card.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.URLConstants;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * A logged-out subscription goes to the interface server as this device's (op "add" with the
 * uploader's id), and the server's A00000 answers it as subscribed; a logged-in one goes as the
 * user (op "add" with the user's id and cookie).
 */
@RunWith(RobolectricTestRunner.class)
public class CardV3BaseSubscribeUtilsTest {
    private HttpServer server;
    private final List<String> queries = Collections.synchronizedList(new ArrayList<String>());
    private volatile String answer;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        CardContext.putConfig(new CardContextConfig(app));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/handleFriends", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        SharedPreferencesFactory.set(app, URLConstants.KEY_IFACE_HOST, "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private List<Boolean> subscribe(String code) throws Exception {
        answer = "{\"code\":\"" + code + "\"}";
        final List<Boolean> results = new ArrayList<>();
        CardV3BaseSubscribeUtils.addSubscribe(RuntimeEnvironment.getApplication(), null, "1234",
                (id, subscribed) -> results.add(subscribed));
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results;
    }

    @Test
    public void aLoggedOutUserSubscribesAsTheDevice() throws Exception {
        assertEquals(Collections.singletonList(true), subscribe("A00000"));
        String query = queries.get(0);
        assertTrue(query, query.contains("op=add") && query.contains("uids=1234"));
    }

    @Test
    public void aLoggedInUserSubscribesAsThemselves() throws Exception {
        ICommunication<?> before = ModuleManager.getInstance().getPassportModule();
        ModuleManager.getInstance().registerModule(ModuleManager.PASSPORT, new BaseCommunication<PassportExBean>() {
            @Override
            public String getModuleName() {
                return ModuleManager.PASSPORT;
            }

            @Override
            @SuppressWarnings("unchecked")
            public <V> V getDataFromModule(PassportExBean data) {
                switch (data.getAction()) {
                    case 100:
                        return (V) Boolean.TRUE;
                    case 102:
                        return (V) "cookie9";
                    case 103:
                        return (V) "5678";
                    default:
                        return null;
                }
            }
        });
        try {
            assertEquals(Collections.singletonList(true), subscribe("A00000"));
        } finally {
            if (before != null) {
                ModuleManager.getInstance().registerModule(ModuleManager.PASSPORT, before);
            } else {
                ModuleManager.getInstance().unregisterModule(ModuleManager.PASSPORT);
            }
        }
        String query = queries.get(0);
        assertTrue(query, query.contains("myuid=5678") && query.contains("op=add") && query.contains("uids=1234"));
    }
}
