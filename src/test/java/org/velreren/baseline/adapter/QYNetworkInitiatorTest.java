package org.velreren.baseline.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.HttpResponse;
import com.velreren.net.adapter.NetManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/** The start's network set-up: the initiator's interceptors sign every request the parts send. */
@RunWith(RobolectricTestRunner.class)
public class QYNetworkInitiatorTest {
    private ServerSocket server;
    private final List<String> headers = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startServer() throws Exception {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try (Socket s = server.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                        String line = in.readLine();
                        while ((line = in.readLine()) != null && !line.isEmpty()) {
                            headers.add(line.toLowerCase());
                        }
                        byte[] body = "pong".getBytes(StandardCharsets.UTF_8);
                        OutputStream out = s.getOutputStream();
                        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length
                                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                        out.write(body);
                        out.flush();
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void requestsGoThroughTheInitiatorsInterceptorsKeepingCallerHeaders() {
        QYNetworkInitiator initiator = new QYNetworkInitiator.Builder()
                .cacheDir(RuntimeEnvironment.getApplication().getCacheDir())
                .netThreadPoolSize(2, 4)
                .addRequestInterceptor(request -> {
                    request.addHeaderIfNotExist("t", "signed");
                    request.addHeaderIfNotExist("sign", "abc");
                })
                .build();
        NetManager.getInstance().setNetworkOperator(new QYNetworkOperator()).setInitiator(initiator);
        NetManager.getInstance().init(RuntimeEnvironment.getApplication());

        String url = "http://127.0.0.1:" + server.getLocalPort() + "/ping";
        HttpResponse<String> response = new HttpRequest.Builder<String>().url(url).genericType(String.class)
                .addHeader("sign", "mine").autoAddCommonParams(false).build().execute();

        assertNotNull(response);
        assertEquals("pong", response.getResult());
        assertTrue(headers.toString(), headers.contains("t: signed"));
        assertTrue("a header the caller set is kept", headers.contains("sign: mine"));
    }

    @Test
    public void ipv6OrderAndFallbackRule() throws Exception {
        InetAddress v6 = InetAddress.getByName("::1");
        InetAddress v4 = InetAddress.getByName("127.0.0.1");
        QYNetworkInitiator initiator = new QYNetworkInitiator.Builder().build()
                .ipv6Dns((addresses, domain) -> {
                    addresses.remove(v6);
                    addresses.add(0, v6);
                });

        assertEquals(Arrays.asList(v6, v4), initiator.resolve("h.example", Arrays.asList(v4, v6)));
        initiator.ipv6AutoFallbackV4(false);
        assertEquals("no IPv4 fallback: only the IPv6 addresses", Arrays.asList(v6),
                initiator.resolve("h.example", Arrays.asList(v4, v6)));
    }
}
