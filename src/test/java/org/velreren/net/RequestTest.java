package org.velreren.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.BaseResponseConvert;
import org.velreren.net.callback.MultiHeadersHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.IDnsPolicy;
import org.velreren.net.postfile.MultipartBody;
import org.velreren.net.toolbox.ConvertTool;

/** Requests that the parts build and send through org.velreren.net.Request, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    private ServerSocket server;
    private Thread serverThread;
    private final List<String> requestLines = Collections.synchronizedList(new ArrayList<String>());
    private volatile int status = 200;
    private volatile String body = "{\"code\":\"A00000\"}";

    @Before
    public void startServer() throws Exception {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        serverThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try (Socket s = server.accept()) {
                        java.io.InputStream raw = new java.io.BufferedInputStream(s.getInputStream());
                        raw.mark(1);
                        if (raw.read() == 0x16) {
                            // A TLS hello: this server speaks plain http only, so the handshake fails.
                            continue;
                        }
                        raw.reset();
                        BufferedReader in = new BufferedReader(new InputStreamReader(raw, StandardCharsets.UTF_8));
                        String line = in.readLine();
                        requestLines.add(line);
                        int length = 0;
                        while ((line = in.readLine()) != null && !line.isEmpty()) {
                            if (line.toLowerCase().startsWith("content-length:")) {
                                length = Integer.parseInt(line.substring(15).trim());
                            }
                        }
                        char[] buf = new char[length];
                        int read = 0;
                        while (read < length) {
                            read += in.read(buf, read, length - read);
                        }
                        if (length > 0) {
                            requestLines.add(new String(buf));
                        }
                        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                        OutputStream out = s.getOutputStream();
                        out.write(("HTTP/1.1 " + status + " X\r\nContent-Length: " + bytes.length
                                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                        out.write(bytes);
                        out.flush();
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        });
        serverThread.start();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
        serverThread.join(2000);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getLocalPort() + path;
    }

    @Test
    public void aSentRequestAnswersOnTheMainThreadWithTheParsedResult() throws Exception {
        final List<Object> answers = new ArrayList<>();
        new Request.Builder<JSONObject>()
                .url(url("/views/3.0/info"))
                .method(Request.Method.GET)
                .addParam("page", "1")
                .maxRetry(0)
                .build(JSONObject.class)
                .sendRequest(new IHttpCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        answers.add(response.optString("code"));
                    }

                    @Override
                    public void onErrorResponse(HttpException error) {
                        answers.add(error);
                    }
                });
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(Collections.<Object>singletonList("A00000"), answers);
        assertEquals("GET /views/3.0/info?page=1 HTTP/1.1", requestLines.get(0));
    }

    @Test
    public void postParamsGoInTheBodyAndTheParserMakesTheResult() {
        body = "hello";
        Response<Integer> response = new Request.Builder<Integer>()
                .url(url("/post"))
                .method(Request.Method.POST)
                .addParam("a", "1")
                .parser(new BaseResponseConvert<Integer>() {
                    @Override
                    public Integer convert(byte[] data, String charset) {
                        return ConvertTool.convertToString(data, charset).length();
                    }
                })
                .build(Integer.class)
                .execute();

        assertTrue(response.isSuccess());
        assertEquals(Integer.valueOf(5), response.result);
        assertEquals("POST /post HTTP/1.1", requestLines.get(0));
        assertEquals("a=1", requestLines.get(1));
    }

    @Test
    public void anErrorStatusOrAnUnparsedAnswerIsAnError() {
        status = 500;
        Response<String> failed = new Request.Builder<String>().url(url("/e")).maxRetry(0)
                .build(String.class).execute();
        assertFalse(failed.isSuccess());
        assertNull(failed.result);
        assertEquals(500, failed.error.getNetworkResponse().statusCode);

        status = 200;
        body = "not json";
        Response<JSONObject> unparsed = new Request.Builder<JSONObject>().url(url("/j")).maxRetry(0)
                .build(JSONObject.class).execute();
        assertNotNull(unparsed.error);
    }

    @Test
    public void aServerErrorIsRetriedOnlyWhenTheBuilderAsks() {
        status = 503;
        Response<String> once = new Request.Builder<String>().url(url("/s")).maxRetry(1)
                .build(String.class).execute();
        assertEquals(503, once.error.getNetworkResponse().statusCode);
        assertEquals(1, requestLines.size());

        Response<String> retried = new Request.Builder<String>().url(url("/s")).maxRetry(1)
                .shouldRetryServerErrors(true).build(String.class).execute();
        assertEquals(503, retried.error.getNetworkResponse().statusCode);
        assertEquals(3, requestLines.size());
    }

    @Test
    public void aFreshCachedAnswerIsUsedAndOnlyCacheFailsWithoutOne() throws Exception {
        body = "first";
        Request<String> first = new Request.Builder<String>().url(url("/c"))
                .cacheMode(Request.CACHE_MODE.CACHE_AND_NET, "c-key", 60_000L).build(String.class);
        assertEquals("first", first.execute().result);

        body = "second";
        Response<String> cached = new Request.Builder<String>().url(url("/c"))
                .cacheMode(Request.CACHE_MODE.CACHE_AND_NET, "c-key", 60_000L).build(String.class).execute();
        assertEquals("first", cached.result);
        assertEquals(1, requestLines.size());

        Response<String> none = new Request.Builder<String>().url(url("/c"))
                .cacheMode(Request.CACHE_MODE.ONLY_CACHE, "other-key", 60_000L).build(String.class).execute();
        assertFalse(none.isSuccess());
    }

    @Test
    public void aMultipartBodyGoesToTheHostTheDnsPolicyNamesAndTheCallbackGetsTheHeaders() throws Exception {
        final List<Object> answers = new ArrayList<>();
        new Request.Builder<String>()
                .url("http://passport.test:" + server.getLocalPort() + "/apis/upload")
                .method(Request.Method.POST)
                .maxRetry(0)
                .setBody(new MultipartBody.Builder()
                        .addParams("uid", "42")
                        .addFileInfo("avatar", "a.txt", "pixels".getBytes(StandardCharsets.UTF_8))
                        .build())
                .setDnsPolicy(new IDnsPolicy() {
                    @Override
                    public String getIpAddressByHostName(String hostName) {
                        return "passport.test".equals(hostName) ? "127.0.0.1" : null;
                    }
                })
                .build(String.class)
                .sendRequest(new MultiHeadersHttpCallback<String>() {
                    @Override
                    public void onResponse(String response, Map<String, List<String>> headers) {
                        answers.add(response);
                        answers.add(headers.get("Connection"));
                    }

                    @Override
                    public void onErrorResponse(HttpException error) {
                        answers.add(error);
                    }
                });
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("{\"code\":\"A00000\"}", answers.get(0));
        assertEquals(Collections.singletonList("close"), answers.get(1));
        assertEquals("POST /apis/upload HTTP/1.1", requestLines.get(0));
        String sent = requestLines.get(1);
        assertTrue(sent.contains("name=\"uid\"") && sent.contains("42"));
        assertTrue(sent.contains("filename=\"a.txt\"") && sent.contains("pixels"));
    }

    @Test
    public void anHttpsRequestThatFailsIsTriedOverHttpOnlyWhenItsRetryPolicySaysSo() {
        String https = "https://127.0.0.1:" + server.getLocalPort() + "/fallback";
        Response<String> refused = new Request.Builder<String>().url(https).maxRetry(0)
                .disableAutoAddParams().build(String.class).execute();
        assertFalse(refused.isSuccess());
        assertTrue(requestLines.isEmpty());

        Request<String> fallback = new Request.Builder<String>().url(https).maxRetry(0).retryWithHttp(true)
                .disableAutoAddParams().build(String.class);
        assertTrue(fallback.execute().isSuccess());
        assertEquals("GET /fallback HTTP/1.1", requestLines.get(0));
        assertEquals(2, fallback.getFollowUpInfo().length());
        assertTrue(fallback.getDetailMessage().contains("retry-http"));

        // An interceptor (the player's) may turn the fallback on for the requests it marks.
        Request.initEngine(null, null, null, Collections.<org.velreren.net.dispatcher.IHttpInterceptor>singletonList(
                new org.velreren.net.dispatcher.IHttpInterceptor() {
                    @Override
                    public void intercept(Request<?> request) {
                        request.getRetryPolicy().setFallbackToHttp(request.autoAddNetSecurityParam());
                    }
                }));
        try {
            assertTrue(new Request.Builder<String>().url(https).maxRetry(0).autoAddNetSecurityParams()
                    .disableAutoAddParams().build(String.class).execute().isSuccess());
            assertEquals(2, requestLines.size());
        } finally {
            Request.initEngine(null, null, null, null);
        }
    }

    @Test
    public void httpManagerInterceptorsSeeEachRequestAndItsStatisticsHearTheFailures() {
        final List<String> failed = new ArrayList<>();
        HttpManager.getInstance().initHttpEnvironment(RuntimeEnvironment.getApplication(),
                new HttpManager.Builder().netThreadPoolSize(1, 2).statisticsCallback(
                        new org.velreren.net.callback.IStatisticsCallback() {
                            @Override
                            public void onHttpRequestError(Request<?> request, HttpException e) {
                                failed.add(request.getUrl());
                            }
                        }));
        HttpManager.getInstance().addInterceptor(new org.velreren.net.dispatcher.IHttpInterceptor() {
            @Override
            public void intercept(Request<?> request) {
                request.reBuildUrl(request.getUrl().replace("/old/", "/new/"));
            }
        });
        try {
            status = 404;
            Response<String> response = new Request.Builder<String>().url(url("/old/page")).maxRetry(0)
                    .disableAutoAddParams().build(String.class).execute();
            assertFalse(response.isSuccess());
            assertEquals("GET /new/page HTTP/1.1", requestLines.get(0));
            assertEquals(Collections.singletonList(url("/new/page")), failed);
        } finally {
            HttpManager.getInstance().initHttpEnvironment(RuntimeEnvironment.getApplication(), new HttpManager.Builder());
            Request.initEngine(null, null, null, null);
        }
    }
}
