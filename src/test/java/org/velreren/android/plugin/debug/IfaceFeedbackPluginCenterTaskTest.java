package org.velreren.android.plugin.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.URLConstants;

@RunWith(RobolectricTestRunner.class)
public class IfaceFeedbackPluginCenterTaskTest {

    /** The plugin center's feedback goes to this machine unless the setting names another host. */
    @Test
    public void feedbackGoesToTheHostTheSettingNames() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        IfaceFeedbackPluginCenterTask task = new IfaceFeedbackPluginCenterTask("log");
        assertEquals("http://127.0.0.1/feedback", task.getUrl(app));

        SharedPreferencesFactory.set(app, URLConstants.KEY_FEEDBACK_HOST, "localhost:8089");
        assertEquals("http://localhost:8089/feedback", task.getUrl(app));
    }

    /** The debug screen's feedback reaches the server with its email, phone and text each in its own field. */
    @Test
    public void feedbackSendsEmailPhoneAndTextInTheirOwnFields() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feedback", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            SharedPreferencesFactory.set(app, URLConstants.KEY_FEEDBACK_HOST, "127.0.0.1:" + server.getAddress().getPort());
            new IfaceFeedbackPluginCenterTask("log").sendFeedback(app, "10086iqiyi", "plugin center", "其他");
            String body = bodies.poll(10, TimeUnit.SECONDS);
            assertNotNull(body);
            Map<String, String> form = new HashMap<>();
            for (String pair : body.split("&")) {
                String[] nameValue = pair.split("=", 2);
                form.put(nameValue[0], URLDecoder.decode(nameValue[1], "UTF-8"));
            }
            assertEquals("10086iqiyi", form.get("email"));
            assertEquals("plugin center", form.get("phone"));
            assertEquals("其他", form.get("content"));
            assertEquals("", form.get("fb_class"));
            assertEquals("log", form.get("fb_applog"));
        } finally {
            server.stop(0);
        }
    }
}
