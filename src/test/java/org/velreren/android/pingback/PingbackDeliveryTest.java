package org.velreren.android.pingback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.teldetix.video.statistic.PingbackSender;
import org.teldetix.video.statistics.PingbackController;
import org.velreren.android.pingback.baseline.interceptor.BaselineInterceptor;
import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.android.pingback.context.AbsParameterDelegate;
import org.velreren.android.pingback.contract.QosPingbackModel;
import org.velreren.context.QyContext;

/**
 * Pingbacks the parts send through the SDK, as the base init sets it up, delivered to a local
 * pingback host.
 */
@RunWith(RobolectricTestRunner.class)
public class PingbackDeliveryTest {
    private ServerSocket server;
    private Thread serverThread;
    /**
     * "METHOD path" then the decoded parameters of each request.
     */
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private volatile int status = 200;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        serverThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try (Socket s = server.accept()) {
                        serve(s);
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        });
        serverThread.start();
        // As the base init (PingbackInitHelper) sets it up, with the app's own id for u.
        PingbackManager.setDefaultBizKey("base");
        new PingbackInitializer(app, "base", new AbsParameterDelegate() {
            @Override
            public String p1() {
                return "2_22_222";
            }

            @Override
            public String u() {
                return QyContext.getQiyiId(app);
            }
        })
                .addInterceptor(new BaselineInterceptor())
                .setCloudControlRequestEnabled(false)
                .init();
        setOnline(true);
        PingbackManager.setPingbackHost("127.0.0.1:" + server.getLocalPort());
        PingbackManager.start();
    }

    @After
    public void tearDown() throws Exception {
        org.velreren.android.pingback.internal.utils.PingbackNetworkUtils.setDelegate(null);
        server.close();
        serverThread.join(2000);
    }

    private void serve(Socket socket) throws Exception {
        InputStream in = socket.getInputStream();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            head.write(b);
            byte[] h = head.toByteArray();
            int n = h.length;
            if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
                break;
            }
        }
        String[] lines = new String(head.toByteArray(), StandardCharsets.UTF_8).split("\r\n");
        String[] first = lines[0].split(" ");
        int length = 0;
        boolean gzip = false;
        for (String line : lines) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            } else if (lower.startsWith("content-encoding:") && lower.contains("gzip")) {
                gzip = true;
            }
        }
        byte[] body = new byte[length];
        int read = 0;
        while (read < length) {
            read += in.read(body, read, length - read);
        }
        if (gzip) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPInputStream zin = new GZIPInputStream(new ByteArrayInputStream(body))) {
                byte[] buffer = new byte[1024];
                int n;
                while ((n = zin.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            body = out.toByteArray();
        }
        String path = first[1];
        String query = new String(body, StandardCharsets.UTF_8);
        int q = path.indexOf('?');
        if (q >= 0) {
            query = path.substring(q + 1) + (query.isEmpty() ? "" : "&" + query);
            path = path.substring(0, q);
        }
        Map<String, String> request = new HashMap<>();
        request.put("", first[0] + " " + path);
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                request.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + status + " X\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        if (status == 200) {
            requests.add(request);
        }
    }

    private Map<String, String> awaitRequest(String ct) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            synchronized (requests) {
                for (Map<String, String> request : requests) {
                    if (ct.equals(request.get("ct"))) {
                        return request;
                    }
                }
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return null;
    }

    private static int stored() {
        PingbackManagerInternal manager = (PingbackManagerInternal) PingbackManager.getDefault();
        int count = manager.getPingbackDataSource().count();
        return count + InternalScheduler.getInstance(null).getEnv().getMmkvDataSource().count();
    }

    private static void awaitStored(int count) throws InterruptedException {
        for (int i = 0; i < 250 && stored() != count; i++) {
            Thread.sleep(20);
        }
        assertEquals(count, stored());
    }

    /**
     * The network as the host's delegate reports it to the SDK.
     */
    private void setOnline(final boolean online) {
        org.velreren.android.pingback.internal.utils.PingbackNetworkUtils.setDelegate(
                new org.velreren.android.pingback.nettype.NetworkTypeDelegate() {
                    @Override
                    public String getNetworkType(Context context) {
                        return online ? "1" : "-1";
                    }

                    @Override
                    public String getWifiMac(Context context) {
                        return "";
                    }

                    @Override
                    public boolean isNetAvailable(Context context) {
                        return online;
                    }
                });
    }

    @Test
    public void aQosPingbackReachesThePingbackHostWithTheCommonParameters() throws Exception {
        QosPingbackModel.obtain().t("11").ct("apm_test").extra("size", "42").send();

        Map<String, String> request = awaitRequest("apm_test");
        assertEquals("POST /qos", request.get(""));
        assertEquals("11", request.get("t"));
        assertEquals("42", request.get("size"));
        assertEquals(QyContext.getQiyiId(app), request.get("u"));
        assertEquals("2_22_222", request.get("p1"));
        assertFalse(request.get("de").isEmpty());
    }

    @Test
    public void aPingbackSentOfflineIsStoredAndGoesOutWhenTheNetworkReturns() throws Exception {
        setOnline(false);
        PingbackMaker.qos("offline_test", Collections.singletonMap("k", "v"), 0L).send();
        awaitStored(1);
        assertTrue(requests.isEmpty());

        setOnline(true);
        new PingbackNetworkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        Map<String, String> request = awaitRequest("offline_test");
        assertEquals("v", request.get("k"));
        awaitStored(0);
    }

    @Test
    public void aGuaranteedPingbackThatFailsIsKeptUntilTheHostTakesIt() throws Exception {
        status = 500;
        PingbackMaker.qos("retry_test", null, 0L).setGuaranteed(true).send();
        awaitStored(1);

        status = 200;
        ((PingbackManagerInternal) PingbackManager.getDefault()).handlePingbackDbSweeping();
        assertEquals("11", awaitRequest("retry_test").get("t"));
        awaitStored(0);
    }

    @Test
    public void theCloudBlackListDropsAPingbackByItsSignature() throws Exception {
        PingbackManager.updateCloudConfigurations(new JSONObject(
                "{\"black_list\":{\"qos_pbcldctr\":[\"11|black_test\"]}}"));
        PingbackMaker.qos("black_test", null, 0L).send();
        PingbackMaker.qos("white_test", null, 0L).send();

        awaitRequest("white_test");
        synchronized (requests) {
            for (Map<String, String> request : requests) {
                assertFalse("black_test".equals(request.get("ct")));
            }
        }
        PingbackManager.updateCloudConfigurations(new JSONObject("{}"));
    }

    @Test
    public void aPlayerCardsShowPingbackGoesOutWithItsParameters() throws Exception {
        final List<Map<String, String>> seen = Collections.synchronizedList(new ArrayList<Map<String, String>>());
        PingbackManager.getDefault().addInterceptor(pingback -> {
            if (!"star_test".equals(pingback.getParams().get("rseat"))) {
                return true;
            }
            Map<String, String> copy = new HashMap<>(pingback.getParams());
            copy.put("", pingback.getUrl());
            seen.add(copy);
            return false;
        });
        PingbackController.setAdapter(null);

        PingbackSender.sendStarShowPingback("star_test", "200", "3", "half_ply");

        for (int i = 0; i < 250 && seen.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(1, seen.size());
        Map<String, String> pingback = seen.get(0);
        assertTrue(pingback.get(""), pingback.get("").contains("/v5/alt/act"));
        assertEquals("21", pingback.get("t"));
        assertEquals("half_ply", pingback.get("rpage"));
        assertEquals("200", pingback.get("aid"));
        assertEquals("3", pingback.get("pos"));
    }
}
