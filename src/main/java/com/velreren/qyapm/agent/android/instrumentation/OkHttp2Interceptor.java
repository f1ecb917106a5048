/*
 * Times OkHttp 2 calls and queues one HttpModel per measured call to TaskQueue. intercept always
 * forwards the request down the chain. It measures only when the agent is started, both monitor
 * switches are on, the sampling rate is non-zero, the URL matches a network-monitor whitelist
 * pattern and a random draw falls under the rate.
 */
package com.velreren.qyapm.agent.android.instrumentation;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.logging.AgentLog;
import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.utils.TaskQueue;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class OkHttp2Interceptor implements Interceptor {
    private Random random;
    private SimpleDateFormat formatter;

    public OkHttp2Interceptor() {
        random = new Random();
        // Start times are formatted with milliseconds and a literal Z suffix, which is accurate
        // only because the zone is set to GMT on the next line.
        formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!QyApm.isStarted() || !QyApm.isQyapmSwitch() || !QyApm.isNetworkMonitorSwitch() || QyApm.getNetworkMonitorSamplingRate() == 0) {
            return chain.proceed(chain.request());
        }

        boolean urlMatched = false;
        // find() matches anywhere in the URL, so a pattern needs no anchors to match a substring;
        // an empty whitelist sends every request through unmeasured.
        for (Pattern pattern: QyApm.getNetworkMonitorWhiteList()) {
            if (pattern.matcher(chain.request().url().toString()).find()) {
                urlMatched = true;
                break;
            }
        }
        if (!urlMatched) {
            return chain.proceed(chain.request());
        }

        // nextInt(100) yields 0 to 99, so a rate of 30 measures draws 0 to 29, about 30 percent of
        // matching calls, and a rate of 100 or more measures all of them.
        int sample = random.nextInt(100);
        if (sample >= QyApm.getNetworkMonitorSamplingRate()) {
            return chain.proceed(chain.request());
        }

        long startTimeMs = System.currentTimeMillis();

        Request request = chain.request();
        Response response = chain.proceed(request);

        // Any exception while building the record is swallowed, so a measurement failure never
        // replaces the response that was already received.
        try {
            HttpModel model = new HttpModel();
            model.setTotalTm(System.currentTimeMillis() - startTimeMs);
            model.setProto(request.url().getProtocol().toLowerCase());
            model.setHost(request.url().getHost());
            model.setPath(request.url().getPath());
            model.setQuery(request.url().getQuery());
            model.setHttpMethod(request.method().toLowerCase());
            model.setErrno(0);
            model.setErrmsg("");
            model.setHttpCode(Integer.toString(response.code()));
            model.setCompress(response.header("Content-Encoding", "").toLowerCase());
            model.setRequestLen(request.body() == null ? 0 : request.body().contentLength());
            model.setResponseLen(response.body() == null ? 0 : response.body().contentLength());
            // SimpleDateFormat is not thread-safe and one interceptor can serve concurrent calls,
            // so formatting is locked on the shared instance.
            synchronized (formatter) {
                model.setStartTp(formatter.format(new Date(startTimeMs)));
            }

            SocketAddress socketAddress = chain.connection().getSocket().getRemoteSocketAddress();
            if (socketAddress != null) {
                InetSocketAddress inetSocketAddress = (InetSocketAddress) socketAddress;
                model.setServerIp(inetSocketAddress.getAddress().getHostAddress());
                model.setPort(inetSocketAddress.getPort());
            }

            // Falls back to Proxy-Connection when no Connection header was sent; the empty default
            // keeps toLowerCase from failing.
            String connection = response.header("Connection", "");
            if (connection.length() == 0) {
                connection = response.header("Proxy-Connection", "");
            }
            model.setConnection(connection.toLowerCase());

            TaskQueue.queue(model);

            AgentLog.debug("[okhttp2]: intercept for: " + request.url().toString());
        } catch (Exception e) {}

        return response;
    }
}
