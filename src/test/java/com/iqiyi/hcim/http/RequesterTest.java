package com.iqiyi.hcim.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The IM's POST requests go to the service's path on its host with the client version: a form
 * carries the parameters in its body, a JSON post in its query; a failed answer gives none.
 */
@RunWith(RobolectricTestRunner.class)
public class RequesterTest {

    private HttpServer server;
    private volatile String asked = "";

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void postsCarryTheVersionToTheServicesPath() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            asked = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + out.toString("UTF-8");
            int code = asked.contains("/fail") ? 500 : 200;
            byte[] body = "{\"code\":\"A00000\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, code == 200 ? body.length : -1);
            if (code == 200) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        Requester requester = new Requester("http://@host()/apis/@path(domain)/",
                "127.0.0.1:" + server.getAddress().getPort(), "2.1", "hotchat");

        Bundle form = new Bundle();
        form.putString("uid", "u1");
        assertEquals("A00000", requester.performPostRequest("meta", form).getString("code"));
        assertEquals("POST /apis/hotchat/meta uid=u1&version=2.1", asked);

        assertEquals("A00000", requester.performPostJsonRequest("device", new Bundle(), "{\"a\":1}").getString("code"));
        assertEquals("POST /apis/hotchat/device?version=2.1 {\"a\":1}", asked);

        assertNull(requester.performPostRequest("fail", new Bundle()));
    }
}
