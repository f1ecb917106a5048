/*
 * Builds OkHttp interceptor chains that stamp, authenticate and sign outgoing requests, and that
 * retry or resend them when the server reports clock drift. A retry or time-sync interceptor sits
 * first in the chain. Whenever a response carries header code "1", it stores the difference
 * between server time and local time in the shared timeOffset. It then re-enters the rest of the
 * chain, so the timestamp and signing interceptors run again with the corrected clock. Auth
 * cookies come from the URL or from a TokenProvider, and a Signer turns the request path into a
 * signature header. A helper also reports the first local address that is neither loopback nor
 * link-local.
 */
package com.iqiyi.acg.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ApiHelper {
    /**
     * Milliseconds to add to the local clock to get server time, computed as the time header minus
     * System.currentTimeMillis(); it is zero until a sync happens. RetryInterceptor and
     * TimeSyncInterceptor write it and TimestampInterceptor reads it, possibly on several OkHttp
     * threads at once, hence the atomic. Example: the server reports 1000005000 when local time is
     * 1000000000, so the offset becomes 5000.
     */
    public static AtomicLong timeOffset = new AtomicLong(0);

    /**
     * Produces the signature value for the string SignInterceptor builds: the URL file with '?'
     * removed, plus the authCookie header when one is present.
     */
    public interface Signer {
        String sign (String path);
    }

    /**
     * Supplies the authCookie header value when the URL carries no usable authCookie parameter.
     */
    public interface TokenProvider {
        String getToken();
    }

    static class RequestInterceptors {

        /**
         * Runs the downstream chain repeatedly until shouldRetry says stop, waiting longer before
         * each new attempt.
         */
        private static class RetryInterceptor implements Interceptor{

            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                Response response = null;
                //重试计数器
                int tryCount = 0;
                //记录是否重试的标志位

                boolean shouldRetry;
                // tryCount counts finished attempts. shouldRetry receives tryCount - 1, the
                // zero-based index of the attempt just made, and refuses once that index reaches
                // 3. So at most four attempts are made: indexes 0, 1 and 2 may retry, index 3 may
                // not.
                do{
                    shouldRetry = false;

                    try {
                        response = chain.proceed(request);
                        //反复调用chain.proceed()，知道response返回成功为止。
                        tryCount ++;
                        //再判断是否需要重试，重试需要同步一下服务端时间

                        shouldRetry = shouldRetry(tryCount - 1, response, null);
                        // A response that is about to be discarded is closed so its body and
                        // connection are released before the next proceed call.
                        if (shouldRetry) {
                            response.close();
                        }
                    }
                    catch (ConnectException e){
                        // ConnectException is caught before SocketException because it is a
                        // subclass, and Java rejects the reverse order. If retries remain, the
                        // exception is swallowed and the loop goes on; otherwise it propagates to
                        // the caller.
                        log("RetrofitClient", "exception occured, the url is: " + request.url().toString()+
                                ", ConnectException : " +e);
                        tryCount ++;
                        shouldRetry = shouldRetry(tryCount - 1, response, e);
                        if (!shouldRetry)
                            throw e;
                    }
                    catch (SocketException e){
                        log("RetrofitClient", "exception occured, the url is: " + request.url().toString()+
                                ", SocketException : " +e);
                        tryCount ++;
                        shouldRetry = shouldRetry(tryCount - 1, response, e);
                        if (!shouldRetry)
                            throw e;
                    }
                    catch (UnknownHostException e) {
                        log("RetrofitClient", "exception occured, the url is: " + request.url().toString() +
                                ", UnknownHostException : " + e);
                        tryCount++;
                        shouldRetry = shouldRetry(tryCount - 1, response, e);
                        if (!shouldRetry)
                            throw e;
                    }
                    catch (SocketTimeoutException e) {
                        log("RetrofitClient", "exception occured, the url is: " + request.url().toString() +
                                ", SocketTimeoutException : " + e);
                        tryCount++;
                        shouldRetry = shouldRetry(tryCount - 1, response, e);
                        if (!shouldRetry)
                            throw e;
                    }
                    catch (Exception e) {
                        // Any other failure, including IOExceptions not listed above, is logged
                        // and rethrown at once without a retry.
                        log("RetrofitClient", "exception occured, the url is: " + request.url().toString() +
                                ", Exception : " + e);
                        throw e;
                    }

                    if (shouldRetry) {
                        log("RetrofitClient", "RetryInterceptor tryCount: " + tryCount);
                        // Linear backoff: 3000 ms after the first attempt, 6000 after the second
                        // and 9000 after the third. The 60000 ms cap is not reached, because there
                        // are at most three waits.
                        int sleepTime = tryCount * 3000;
                        try {
                            Thread.sleep(Math.min(sleepTime, 60000));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Restores the interrupt flag that sleep cleared, then converts to
                            // InterruptedIOException so the caller sees an IOException, which
                            // intercept is allowed to throw.
                            Thread.currentThread().interrupt();
                            throw new InterruptedIOException(e.toString());
                        }
                    }
                }while (shouldRetry);

                // This is either a successful response or the one from the final allowed attempt,
                // which is returned even if unsuccessful. It is left open for the caller.
                return response;
            }
        }

        /**
         * Decides in this order. An index of 3 or more never retries. A response with header code
         * "1" updates timeOffset from its time header and retries. A successful response stops. An
         * unsuccessful response, or a null one when no attempt has returned yet, retries. Example:
         * index 1 with HTTP 500 and no code header returns true.
         */
        private static boolean shouldRetry(int tryCount, Response response, Exception exception) {
            boolean shouldRetry = true;

            if (tryCount >= 3) {
                shouldRetry = false;
            }
            else if (response != null) {
                if("1".equals(response.header("code"))) {
                    long time = Long.parseLong(response.header("time")) - System.currentTimeMillis();
                    timeOffset.set(time);
                } else {
                    if (response.isSuccessful())
                        shouldRetry = false;
                }
            }

            return shouldRetry;
        }

        /**
         * Sends once. If the response asks for a clock sync (header code "1"), it stores the
         * offset and sends exactly one more time, returning that second response whatever it is.
         */
        private static class TimeSyncInterceptor implements Interceptor {
            private boolean syncServerTime(Response response) {
                if(response != null && "1".equals(response.header("code"))) {
                    long time = Long.parseLong(response.header("time")) - System.currentTimeMillis();
                    timeOffset.set(time);
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = null;
                //第一次尝试发送请求
                response = chain.proceed(request);
                //判断是否需要同步服务器时间
                boolean shouldResend = syncServerTime(response);
                // The first response is closed before resending so its connection is released.
                // proceed runs the later interceptors again, so the resend carries a timestamp
                // based on the new offset.
                if(shouldResend) {
                    //重新发送请求
                    response.close();
                    response = chain.proceed(request);
                }
                return response;
            }
        }

        /**
         * Writes the current server-adjusted time, in milliseconds, into the request URL before
         * passing the request on.
         */
        private static class TimestampInterceptor implements Interceptor {
            /**
             * Matches the literal timeStamp= followed by zero or more digits; only the first match
             * in the URL is rewritten.
             */
            private static Pattern pattern = Pattern.compile("timeStamp=\\d*");

            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                Request request = chain.request();
                String timestamp = "";

                if (timeOffset.get() != 0) {
                    long ts = timeOffset.get() + System.currentTimeMillis();
                    timestamp = ts + "";
                } else {
                    timestamp = System.currentTimeMillis() + "";
                }

                String url = request.url().toString();
                Matcher matcher = pattern.matcher(url);

                // When the pattern is found, the first match is replaced by the timestamp value;
                // otherwise the value is appended after an ampersand.
                if (matcher.find()) {
                    url = matcher.replaceFirst(timestamp);
                } else {
                    url = url + "&" + timestamp;
                }

                request = request.newBuilder().url(url).build();
                return chain.proceed(request);
            }
        }

        /**
         * Adds a header holding the Signer's result over the request path, the query and any
         * authCookie header. It is placed after AuthCookieInterceptor in the chain so the
         * signature covers the cookie.
         */
        private static class SignInterceptor implements Interceptor {
            private Signer signer;
            public SignInterceptor(Signer signer) {
                this.signer = signer;
            }

            private Request signRequest(Request request) {
                // getFile() returns the path plus the query, and every '?' is removed, so
                // /v1/list?id=7 becomes /v1/listid=7 before signing.
                String path = request.url().url().getFile().replace("?", "");
                if (!path.startsWith("/")) {
                    path = "" + path;
                }

                Request.Builder builder = request.newBuilder();
                // A non-empty authCookie header is appended to the signed string. An empty one is
                // removed from the request instead, so it is neither sent nor signed.
                if (!TextUtils.isEmpty(request.header("authCookie"))) {
                    path = path + request.header("authCookie");
                } else {
                    builder.removeHeader("authCookie");
                }

                builder.header("", signer.sign(path));
                return builder.build();
            }

            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                return chain.proceed(signRequest(chain.request()));
            }
        }

        /**
         * Sets the authCookie header from the URL's authCookie parameter when that value is
         * non-blank. Otherwise it uses the TokenProvider, and if there is none it leaves the
         * request unchanged.
         */
        private static class AuthCookieInterceptor implements Interceptor {
            /**
             * \w* takes only letters, digits and underscores, so a cookie value is cut at the
             * first other character.
             */
            private static Pattern pattern = Pattern.compile("authCookie=\\w*");

            TokenProvider tokenProvider;

            public AuthCookieInterceptor(TokenProvider tokenProvider) {
                this.tokenProvider = tokenProvider;
            }

            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                Request request = chain.request();
                String url = request.url().toString();
                Matcher matcher = pattern.matcher(url);

                if (matcher.find()) {
                    String group = matcher.group(0);
                    // split drops trailing empty strings, so a bare authCookie= yields one element
                    // and falls through to the provider.
                    String[] splits = group.split("=");
                    if (splits.length >= 2) {
                        String authCookie = splits[1];
                        if (authCookie != null && !"".equals(authCookie.trim())) {
                            request = request.newBuilder().header("authCookie", authCookie).build();
                            return chain.proceed(request);
                        }
                    }
                }

                // A null provider, as buildInterceptors passes, means the request proceeds without
                // an authCookie header from this interceptor.
                if (tokenProvider != null) {
                    request = request.newBuilder().header("authCookie", tokenProvider.getToken()).build();
                    return chain.proceed(request);
                } else return chain.proceed(chain.request());
            }
        }
    }

    static void log(String tag, String msg){
    }

    /**
     * Returns interceptors in the order OkHttp runs them: retry or time sync outermost, then
     * timestamp, then auth cookie, with signing last so the signature sees the final URL and
     * cookie. Passing true selects RetryInterceptor; false selects TimeSyncInterceptor. The signer
     * must be non-null because signRequest calls it on every request.
     */
    public static List<Interceptor> buildInterceptors(Signer signer, boolean useTimeSyncRetry) {
        List<Interceptor> interceptors = new ArrayList<>(4);
        interceptors.add(useTimeSyncRetry ? new RequestInterceptors.RetryInterceptor() : new RequestInterceptors.TimeSyncInterceptor());
        interceptors.add(new RequestInterceptors.TimestampInterceptor());
        interceptors.add(new RequestInterceptors.AuthCookieInterceptor(null));
        interceptors.add(new RequestInterceptors.SignInterceptor(signer));
        return interceptors;
    }

    /**
     * Same order without TimestampInterceptor. The TokenProvider is consulted whenever the URL
     * lacks a non-blank authCookie value.
     */
    public static List<Interceptor> buildInterceptorsWithAuth(Signer signer, TokenProvider tokenProvider, boolean useTimeSyncRetry) {
        List<Interceptor> interceptors = new ArrayList<>(4);
        interceptors.add(useTimeSyncRetry ? new RequestInterceptors.RetryInterceptor() : new RequestInterceptors.TimeSyncInterceptor());
        interceptors.add(new RequestInterceptors.AuthCookieInterceptor(tokenProvider));
        interceptors.add(new RequestInterceptors.SignInterceptor(signer));
        return interceptors;
    }

    /**
     * Walks the interfaces and their addresses in the order the platform enumerates them and
     * returns the first one that is neither loopback nor link-local, which may be IPv4 or IPv6.
     * Any error, or the absence of such an address, yields 0.0.0.0.
     */
    public static String getLocalIp() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface item = en.nextElement();
                Enumeration<InetAddress> addrs = item.getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress addr = addrs.nextElement();
                    if (!addr.isLoopbackAddress()) {
                        if (!addr.isLinkLocalAddress()) {
                            return addr.getHostAddress();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "0.0.0.0";
    }
}
