package org.velreren.video.v2.net.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.video.v2.net.NetworkFetcher;
import org.velreren.video.v2.net.Request;
import org.velreren.video.v2.net.Response;

/**
 * The device id SDK's own HTTP layer, against a server on this machine: the id request posts its
 * body and reads the answer into the request's model; an answer other than 2xx is an error that
 * reaches the callback, with no body.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUrlConnectionFetcherTest {
    private ServerSocket server;
    private final AtomicReference<String> received = new AtomicReference<>();

    /** Answers one request with the given status and body, keeping "METHOD body" of what came. */
    private String serve(final int status, final String answer) throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                String method = in.readLine().split(" ")[0];
                int length = 0;
                String line;
                while ((line = in.readLine()) != null && !line.isEmpty()) {
                    if (line.toLowerCase().startsWith("content-length:")) {
                        length = Integer.parseInt(line.substring(15).trim());
                    }
                }
                char[] body = new char[length];
                int read = 0;
                while (read < length) {
                    read += in.read(body, read, length - read);
                }
                received.set(method + " " + new String(body));
                byte[] out = answer.getBytes(StandardCharsets.UTF_8);
                OutputStream os = s.getOutputStream();
                os.write(("HTTP/1.1 " + status + " X\r\nContent-Length: " + out.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                os.write(out);
                os.flush();
            } catch (IOException ignored) {
            }
        });
        t.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/iqid_service/fetchIqid?app_k=k";
    }

    @After
    public void tearDown() throws IOException {
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void theIdRequestPostsItsBodyAndReadsTheAnswerIntoItsModel() throws Exception {
        String url = serve(200, "{\"code\":\"A00000\",\"data\":{\"iqid\":\"iq-1\"}}");
        Request<JSONObject> request = new Request.Builder<JSONObject>()
                .url(url)
                .method(Request.METHOD.POST)
                .body("application/json", "utf-8", "encrypted-model")
                .parser(content -> {
                    try {
                        return new JSONObject(content);
                    } catch (Exception e) {
                        throw new IllegalArgumentException(e);
                    }
                })
                .build();
        final AtomicReference<Object> model = new AtomicReference<>();
        Response<?> response = new HttpUrlConnectionFetcher().performRequest(request, new NetworkFetcher.Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                model.set(o);
            }

            @Override
            public void onFail(Throwable throwable) {
                model.set(throwable);
            }
        });

        assertEquals("POST encrypted-model", received.get());
        assertTrue(response.isSuccessful());
        assertEquals("iq-1", ((JSONObject) response.model).getJSONObject("data").getString("iqid"));
        assertEquals(response.model, model.get());
    }

    @Test
    public void anAnswerOtherThan2xxIsAnErrorWithoutBody() throws Exception {
        String url = serve(503, "busy");
        Request<Object> request = new Request.Builder<>().url(url).build();
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        Response<?> response = new HttpUrlConnectionFetcher().performRequest(request, new NetworkFetcher.Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onFail(Throwable throwable) {
                failure.set(throwable);
            }
        });

        assertEquals("GET ", received.get());
        assertFalse(response.isSuccessful());
        assertEquals(503, response.code);
        assertNull(response.body);
        assertTrue(failure.get() instanceof IOException);
        assertTrue(failure.get().getMessage().contains("503"));
    }

    @Test
    public void aHeaderOfTheAnswerKeepsItsValue() throws Exception {
        String url = serve(200, "ok");
        Response<?> response = new HttpUrlConnectionFetcher().performRequest(new Request.Builder<>().url(url).build(), null);

        assertEquals("2", response.headers.get("Content-Length"));
    }
}
