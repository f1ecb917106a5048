/*
 * Performs a request over HttpURLConnection. It opens the URL, applies the method and headers, and
 * writes the body for POST or PUT. It then reads the status and headers, and on a 2xx code reads
 * the body, which the request's parser turns into a model. IO and argument failures are stored on
 * a Response.Builder rather than thrown, and the built response goes through onResponse.
 */
package org.velreren.video.v2.net.impl;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.velreren.video.util.FileUtil;
import org.velreren.video.v2.net.NetworkFetcher;
import org.velreren.video.v2.net.Parser;
import org.velreren.video.v2.net.Request;
import org.velreren.video.v2.net.Response;

public class HttpUrlConnectionFetcher extends NetworkFetcher {

    @Override
    public Response<?> performRequest(Request<?> request, Callback<?> callback) {
        Response.Builder builder = new Response.Builder();
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        try {
            URL url = new URL(request.url);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod(request.method.name());
            urlConnection.setUseCaches(false);

            for (Map.Entry<String, String> entry : request.headers.entrySet()) {
                urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }

            // setDoOutput has to be set before connect, so that getOutputStream can be used after
            // it.
            if (request.method == Request.METHOD.POST || request.method == Request.METHOD.PUT) {
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
            }

            urlConnection.connect();

            // A null or empty body writes nothing. Closing the writer flushes the encoded body to
            // the connection.
            if (!TextUtils.isEmpty(request.body) &&
                    (request.method == Request.METHOD.POST || request.method == Request.METHOD.PUT)) {
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), request.charset));
                writer.write(request.body);
                writer.close();
            }

            int code = urlConnection.getResponseCode();
            String msg = urlConnection.getResponseMessage();
            builder.code(code).message(msg);
            Map<String, List<String>> headers = urlConnection.getHeaderFields();
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                // Values are joined with a comma, so two values a and b become "a, b".
                builder.header(entry.getKey(), TextUtils.join(", ", entry.getValue()));
            }

            // A 204 with an empty body skips parsing and leaves the model null. A 404 instead
            // records "Unexpected code: 404, message: " plus the server's message.
            if (code >= 200 && code < 300) {
                in = urlConnection.getInputStream();
                String body = getStringBody(in);
                builder.body(body);

                // parse the body.
                Parser<?> parser = request.parser;
                if (!TextUtils.isEmpty(body) && parser != null) {
                    builder.model(parser.parse(body));
                }
            } else {
                builder.error(new IOException("Unexpected code: " + code + ", message: " + msg));
            }
        } catch (IOException | IllegalArgumentException e) {
            // A malformed URL is an IOException and is caught here. Other unchecked exceptions,
            // such as ones from the parser, propagate once the finally block has run.
            builder.error(e);
        } finally {
            // This runs on every path, so the stream is closed and the connection released even
            // after a failure.
            FileUtil.closeQuietly(in);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return onResponse(builder.build(), callback);
    }
}
