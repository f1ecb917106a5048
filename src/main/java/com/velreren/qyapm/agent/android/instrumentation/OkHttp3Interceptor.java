/*
 * Measures OkHttp 3 calls and separately tallies uploaded bytes per URL pattern. intercept applies
 * the agent switches, the network-monitor whitelist and a sampling draw, but every path sends the
 * request through sendRequest. sendRequest adds the estimated request size to FlowCache when the
 * network-flow switch is on and the URL matches a flow whitelist pattern. For sampled calls,
 * sendHttpAnalysis builds an HttpModel from the request, the response or the thrown IOException,
 * and the socket, then queues it to TaskQueue; getRequestLen supplies size estimates to both
 * paths.
 */
package com.velreren.qyapm.agent.android.instrumentation;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.logging.AgentLog;
import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.networkflow.FlowCache;
import com.velreren.qyapm.agent.android.utils.TaskQueue;

import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttp3Interceptor implements Interceptor {
    private Random random;
    private SimpleDateFormat formatter;

    public OkHttp3Interceptor() {
        random = new Random();
        formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Even with monitoring off the call still goes through sendRequest, so flow accounting
        // works independently of monitoring.
        if (!QyApm.isStarted() || !QyApm.isQyapmSwitch() || !QyApm.isNetworkMonitorSwitch() || QyApm.getNetworkMonitorSamplingRate() == 0) {
            return sendRequest(chain);
        }

        String urlStr = chain.request().url().toString();
        boolean urlMatched = false;
        // Any exception while matching leaves urlMatched false, so the request passes through
        // unmeasured.
        try {
            for (Pattern pattern: QyApm.getNetworkMonitorWhiteList()) {
                if (pattern.matcher(urlStr).find()) {
                    urlMatched = true;
                    break;
                }
            }
        } catch (Exception e) {}

        if (!urlMatched) {
            /* not in white list */
            return sendRequest(chain);
        }

        // The draw runs from 0 to base minus 1; with base 1000 and rate 5, draws 0 to 4 are
        // measured, 0.5 percent of matching calls.
        if (random.nextInt(QyApm.getNetworkMonitorSamplingRateBase()) >= QyApm.getNetworkMonitorSamplingRate()) {
            return sendRequest(chain);
        }

        long startTimeMs = System.currentTimeMillis();
        Request request = chain.request();

        // A failed call is still recorded with a null response and the exception, then the same
        // IOException is rethrown so the caller sees it unchanged; other throwables propagate
        // unrecorded.
        try {
            Response response = sendRequest(chain);
            sendHttpAnalysis(startTimeMs, request, response, chain, null);
            return response;
        } catch (IOException e) {
            sendHttpAnalysis(startTimeMs, request, null, chain, e);
            throw e;
        }
    }

    private Response sendRequest(Chain chain) throws IOException {
        if (!QyApm.isStarted() || !QyApm.isQyapmSwitch() || !QyApm.isNetworkFlowSwitch()) {
            return chain.proceed(chain.request());
        }

        String urlStr = chain.request().url().toString();
        boolean urlMatched = false;
        String patternStr = null;
        // The first matching pattern's source string is the FlowCache key, so a URL matching
        // several patterns is counted under the earliest one only.
        for (Pattern pattern: QyApm.getNetworkFlowWhiteList()) {
            if (pattern.matcher(urlStr).find()) {
                urlMatched = true;
                patternStr = pattern.pattern();
                break;
            }
        }

        if (!urlMatched || patternStr == null) {
            return chain.proceed(chain.request());
        }

        Request request = chain.request();
        Response response = chain.proceed(request);

        // Size is computed after proceed returns and only positive sizes are cached; getRequestLen
        // yields 0 when estimation throws.
        long sendSize = getRequestLen(request);
        if (sendSize > 0) {
            AgentLog.debug("[okhttp3]: flow cache add: " + patternStr + ", len: " + Long.toString(sendSize));
            FlowCache.getInstance().add(System.currentTimeMillis(), patternStr, sendSize);
        }

        return response;
    }

    private void sendHttpAnalysis(long startTimeMs, Request request, Response response, Chain chain, IOException e) {
        try {
            String query = request.url().url().getQuery();
            HttpModel model = new HttpModel();
            // SimpleDateFormat is not thread-safe and this formatter is shared by all calls
            // through the interceptor, so formatting is locked on it.
            synchronized (formatter) {
                model.setStartTp(formatter.format(new Date(startTimeMs)));
            }
            model.setTotalTm(System.currentTimeMillis() - startTimeMs);
            model.setProto(request.url().scheme().toLowerCase());
            model.setHost(request.url().url().getHost());
            model.setPath(request.url().url().getPath());
            model.setQuery(query == null ? "" : query);
            model.setHttpMethod(request.method().toLowerCase());
            // Each listed exception type gets its own errno from 2 to 7, and none of these types
            // subclasses another, so branch order does not change the result; any other
            // IOException gets 1.
            if (e == null) {
                model.setErrno(0);
                model.setErrmsg("");
            } else {
                model.setErrmsg(e.getClass().getCanonicalName() + ": " + e.getMessage());
                if (e instanceof MalformedURLException) {
                    model.setErrno(2);
                } else if (e instanceof UnknownHostException) {
                    model.setErrno(3);  /* net error */
                } else if (e instanceof BindException) {
                    model.setErrno(4);  /* net error */
                } else if (e instanceof ConnectException) {
                    model.setErrno(5);  /* net error */
                } else if (e instanceof SSLException) {
                    model.setErrno(6);
                } else if (e instanceof SocketTimeoutException) {
                    model.setErrno(7);  /* net error */
                } else {
                    model.setErrno(1);  /* IOException */
                }
            }

            model.setRequestLen(getRequestLen(request));

            // Server address and port come from the connection's socket; a null address just
            // leaves them unset.
            SocketAddress socketAddress = chain.connection().socket().getRemoteSocketAddress();
            if (socketAddress != null) {
                InetSocketAddress inetSocketAddress = (InetSocketAddress) socketAddress;
                model.setServerIp(inetSocketAddress.getAddress().getHostAddress());
                model.setPort(inetSocketAddress.getPort());
            }

            if (response != null) {
                model.setHttpCode(Integer.toString(response.code()));
                model.setCompress(response.header("Content-Encoding", "").toLowerCase());

                // Estimates the status line from the scheme: http with 200 OK gives 4 + 5 + 3 + 1
                // + 2 + 1 = 16 characters; headers, a blank line and the body's declared length
                // are added below.
                long len = response.request().url().scheme().length() + "/1.1 ".length() + Integer.toString(response.code()).length() + " ".length() + response.message().length() + "\n".length();
                for (int i = 0; i < response.headers().size(); i++) {
                    len += (response.headers().name(i).length() + ": ".length() + response.headers().value(i).length() + "\n".length());
                }
                len += "\n".length();
                len += response.body() == null ? 0 : response.body().contentLength();
                model.setResponseLen(len);
                String connection = response.header("Connection", "");
                if (connection == null || connection.length() == 0) {
                    connection = response.header("Proxy-Connection", "");
                }
                model.setConnection(connection.toLowerCase());
            }

            TaskQueue.queue(model);

            AgentLog.debug("[okhttp3]: intercept for: " + request.url().toString());
        } catch (Exception exception) {}
    }

    private long getRequestLen(Request request) {
        long ret = 0;
        try {
            String query = request.url().url().getQuery();
            // Estimates the request line, counting 1 in place of a missing query: GET to path /a
            // over http with no query gives 3 + 1 + 2 + 1 + 1 + 1 + 4 + 5 = 18.
            long len = request.method().length() + " ".length() + request.url().url().getPath().length() + "?".length() + (query != null ? query.length() : "/".length()) + " ".length() + request.url().scheme().length() + "/1.1\n".length();

            for (int i = 0; i < request.headers().size(); i++) {
                len += (request.headers().name(i).length() + ": ".length() + request.headers().value(i).length() + "\n".length());
            }
            len += "\n".length();
            ret = (request.body() == null ? 0 : request.body().contentLength()) + len;
        } catch (Exception e) {}
        return ret;
    }
}
