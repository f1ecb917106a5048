/*
 * Builds ordered OkHttp interceptor lists that stamp, authenticate and sign API requests, and also
 * offers device helpers for the MAC and local IP address. Each list puts a retry interceptor
 * first, so every retry passes again through the later steps: rewriting the URL timestamp, copying
 * an auth cookie into a header, and computing an md5 header over the path plus that cookie. Both
 * retry interceptors learn the server clock offset from a response whose "code" header is "1" and
 * store it in sServerTimeDiff, which TimeStampIntercept then adds to the local clock. The signer
 * runs last because it reads what the earlier steps set.
 */
package com.iqiyi.acg.api;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkManager {

    /**
     * Supplies the value MD5Intercept puts into the md5 header; it receives the URL path and query
     * with every "?" removed, followed by the auth cookie when one is set.
     */
    public interface EncryptCallback {
        String onEncrypt(String url);
    }

    /**
     * Supplies the auth cookie value when the request URL carries no non-empty authCookie
     * parameter.
     */
    public interface AuthCookieCallback {
        String addAuthCookie();
    }

    /**
     * Server clock minus local clock in milliseconds, shared by every client built here; written
     * by both retry interceptors and read by TimeStampIntercept on each request, and 0 until a
     * response with code "1" arrives.
     */
    public static AtomicLong sServerTimeDiff = new AtomicLong();

    /**
     * Builds retry, timestamp, auth cookie and md5 interceptors in that order; the cookie step has
     * no callback, so only a URL parameter can supply the cookie. True picks RetryInterceptor,
     * which makes up to four attempts, while false picks DefaultRetryInterceptor, which retries at
     * most once.
     */
    public static List<Interceptor> getEncryptInterceptor(EncryptCallback callback, boolean enableDefaultRetry) {
        List<Interceptor> interceptorList = new ArrayList<>(4);
        Interceptor retryInterceptor;
        if(enableDefaultRetry) {
            retryInterceptor = new EncryptClient.RetryInterceptor();
        } else {
            retryInterceptor = new EncryptClient.DefaultRetryInterceptor();
        }
        interceptorList.add(retryInterceptor);
        //先添加timestamp，再添加md5
        interceptorList.add(new EncryptClient.TimeStampIntercept());
        interceptorList.add(new EncryptClient.AuthorCookieIntercept(null));
        interceptorList.add(new EncryptClient.MD5Intercept(callback));
        return interceptorList;
    }

    /**
     * Like getEncryptInterceptor but without the timestamp step, so the URL keeps any timeStamp it
     * already has and no clock offset is applied.
     */
    public static List<Interceptor> getBarrageInterceptor(EncryptCallback callback, boolean enableDefaultRetry) {
        List<Interceptor> interceptorList = new ArrayList<>(4);
        Interceptor retryInterceptor;
        if(enableDefaultRetry) {
            retryInterceptor = new EncryptClient.RetryInterceptor();
        } else {
            retryInterceptor = new EncryptClient.DefaultRetryInterceptor();
        }
        interceptorList.add(retryInterceptor);
        interceptorList.add(new EncryptClient.AuthorCookieIntercept(null));
        interceptorList.add(new EncryptClient.MD5Intercept(callback));
        return interceptorList;
    }

    /**
     * Like getBarrageInterceptor except that the given callback supplies the auth cookie when the
     * URL has none.
     */
    public static List<Interceptor> getRuleEngineInterceptor(EncryptCallback encryptCallback, AuthCookieCallback authCookieCallback, boolean enableDefaultRetry) {
        List<Interceptor> interceptorList = new ArrayList<>(4);
        Interceptor retryInterceptor;
        if(enableDefaultRetry) {
            retryInterceptor = new EncryptClient.RetryInterceptor();
        } else {
            retryInterceptor = new EncryptClient.DefaultRetryInterceptor();
        }
        interceptorList.add(retryInterceptor);
        interceptorList.add(new EncryptClient.AuthorCookieIntercept(authCookieCallback));
        interceptorList.add(new EncryptClient.MD5Intercept(encryptCallback));
        return interceptorList;
    }


    static class EncryptClient {

        /**
         * The timestamp pattern also matches "timeStamp=" with no digits, and the cookie pattern
         * matches "authCookie=" with an empty value.
         */
        private static Pattern timeStampPattern = Pattern.compile("timeStamp=\\d*");
        private static Pattern authorCookiePattern = Pattern.compile("authCookie=\\w*");

        private static class MD5Intercept implements Interceptor {

            private EncryptCallback mEncryptCallback;

            public MD5Intercept(EncryptCallback callback) {
                mEncryptCallback = callback;
            }

            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                return chain.proceed(encryptRequest(chain.request()));
            }

            /**
             * Example: a URL file "/api/list?a=1" becomes "/api/lista=1", and with an authCookie
             * header "abc" the signed string is "/api/lista=1abc". An empty cookie header is
             * dropped from the request and left out of the signed string.
             */
            private Request encryptRequest(Request request) {
                String urlPath = request.url().url().getFile();
                urlPath = urlPath.replace("?", "");
                if (!urlPath.startsWith("/")) {
                    urlPath = "/" + urlPath;
                }

                Request.Builder builder = request.newBuilder();
                if (!TextUtils.isEmpty(request.header("authCookie"))) {
                    urlPath = urlPath + request.header("authCookie");
                } else {
                    builder.removeHeader("authCookie");
                }
                builder.header("md5", mEncryptCallback.onEncrypt(urlPath));
                return builder.build();
            }
        }

        private static class TimeStampIntercept implements Interceptor {

            /**
             * Replaces the first timeStamp parameter with the current time plus sServerTimeDiff,
             * or appends "&timeStamp=..." when none exists. Example: local time 1000 with offset
             * 250 gives "timeStamp=1250"; an offset of 0 yields plain local time in either branch.
             */
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                Request request = chain.request();
                String timeStamp;
                if (sServerTimeDiff.get() != 0) {
                    timeStamp = "timeStamp=" + (System.currentTimeMillis() + sServerTimeDiff.get());
                } else {
                    timeStamp = "timeStamp=" + System.currentTimeMillis();
                }
                String oldUrl = request.url().toString();

                String newUrl;
                Matcher matcher = timeStampPattern.matcher(oldUrl);
                if (matcher.find()) {
                    newUrl = matcher.replaceFirst(timeStamp);
                } else {
                    newUrl = oldUrl + "&" + timeStamp;
                }
                request = request.newBuilder().url(newUrl).build();
                return chain.proceed(request);
            }

        }

        /**
         * Copies a non-empty authCookie URL parameter into the "authCookie" header and leaves the
         * URL as is; otherwise it asks the callback if there is one, else passes the request
         * through unchanged.
         */
        private static class AuthorCookieIntercept implements Interceptor {

            AuthCookieCallback mAuthCookieCallback;

            public AuthorCookieIntercept(AuthCookieCallback callback) {
                mAuthCookieCallback = callback;
            }

            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                Request request = chain.request();

                String oldUrl = request.url().toString();
                Matcher matcher = authorCookiePattern.matcher(oldUrl);
                if (matcher.find()) {
                    String authCookie = matcher.group(0);
                    String[] split = authCookie.split("=");
                    // "authCookie=" splits into a single element, so an empty value fails this
                    // check and falls through to the callback path.
                    if(split.length >= 2 && split[1] != null && !"".equals(split[1].trim())) {
                        request = request.newBuilder().header("authCookie", split[1]).build();
                        return chain.proceed(request);
                    }
                }
                if (mAuthCookieCallback != null) {
                    String authCookie = mAuthCookieCallback.addAuthCookie();
                    request = request.newBuilder().header("authCookie", authCookie).build();
                    return chain.proceed(request);
                }
                return chain.proceed(chain.request());
            }
        }

        /**
         * Repeats the request on connection, socket, unknown-host and timeout failures, and on any
         * response that shouldRetry rejects, pausing longer before each new attempt.
         */
        private static class RetryInterceptor implements Interceptor {

            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = null;
                int tryCount = 0;
                boolean needRetry;
                // Trace: after attempts with tryCount 0, 1 and 2 a retry sleeps 3 s, 6 s, then 9
                // s; the fourth attempt calls shouldRetry with 3, which returns false, so its
                // response is returned or its exception rethrown. The 60 s cap is not reached at
                // these counts.
                do {
                    try {
                        response = chain.proceed(request);
                        needRetry = shouldRetry(tryCount, response, null);
                        tryCount ++;
                        // A rejected response is closed before the chain proceeds again, releasing
                        // its body and connection.
                        if (needRetry) {
                            response.close();
                        }
                    }catch (ConnectException e) {
                        log("RetrofitClient", "exception occured, the url is: " + request.url().toString() + ", ConnectException : " + e);
                        needRetry = shouldRetry(tryCount, response, e);
                        tryCount ++;
                        if(!needRetry) {
                            throw e;
                        }
                    }catch (SocketException e) {
                        log("RetrofitClient", "exception occured, the url is: " + request.url().toString() + ", SocketException : " + e);
                        needRetry = shouldRetry(tryCount, response, e);
                        tryCount ++;
                        if(!needRetry) {
                            throw e;
                        }
                    } catch (UnknownHostException e) {
                        log("RetrofitClient", "exception occured, the url is: " + request.url().toString() + ", UnknownHostException : " + e);
                        needRetry = shouldRetry(tryCount, response, e);
                        tryCount ++;
                        if(!needRetry) {
                            throw e;
                        }
                    } catch (SocketTimeoutException e) {
                        log("RetrofitClient", "exception occured, the url is: " + request.url().toString() + ", SocketTimeoutException : " + e);
                        needRetry = shouldRetry(tryCount, response, e);
                        tryCount ++;
                        if(!needRetry) {
                            throw e;
                        }
                    } catch (Exception e) {
                        log("RetrofitClient", "exception occured, the url is: " + request.url().toString() + ", Exception : " + e);
                        throw e;
                    }
                    // There will only retry in judging needRetry is true. Else return response or throw exception.
                    if(needRetry) {
                        log("RetrofitClient", "RetryInterceptor tryCount: " + tryCount);
                        int sleepMs = 3 * 1000 * tryCount;
                        try {
                            Thread.sleep(Math.min(sleepMs, 60 * 1000));
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                            // Restoring the interrupt flag and throwing InterruptedIOException
                            // lets callers see the interrupted wait as an IOException.
                            Thread.currentThread().interrupt();
                            throw new InterruptedIOException(e1.toString());
                        }
                    }
                }while(needRetry);
                return response;
            }
        }

        /**
         * Makes one extra attempt only when the response carries code "1", after recording the
         * clock offset, so the repeat passes through the timestamp step with corrected time. Any
         * other response is returned as is and exceptions propagate.
         */
        private static class DefaultRetryInterceptor implements Interceptor {
            private boolean shouldRetry(Response response) {
                boolean needRetry = false;
                if(response != null) {
                    String code = response.header("code");
                    if("1".equals(code)) {
                        String timeStr = response.header("time");
                        long timeDiff = Long.parseLong(timeStr)  - System.currentTimeMillis();
                        sServerTimeDiff.set(timeDiff);
                        needRetry = true;
                    }
                }
                return needRetry;
            }

            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                if(shouldRetry(response)) {
                    response.close();
                    response = chain.proceed(request);
                }
                return response;
            }
        }

        /**
         * Returns false once three tries are counted. Otherwise it asks for another try after an
         * exception, or on code "1" after storing the offset from the "time" header; a response
         * stops retries only when it is successful and its code is not "1".
         */
        private static boolean shouldRetry(int tryCount, Response response, Exception e) {
            if (tryCount >= 3) {
                return false;
            }
            boolean needRetry = true;
            if(response != null) {
                String code = response.header("code");
                if("1".equals(code)) {
                    String timeStr = response.header("time");
                    long timeDiff = Long.parseLong(timeStr)  - System.currentTimeMillis();
                    sServerTimeDiff.set(timeDiff);
                } else if(response.isSuccessful()) {
                    needRetry = false;
                }
            }
            return needRetry;
        }

    }

    static void log(String tag, String msg) {
    }

    /**
     * Formats the wlan0 hardware address as uppercase hex pairs joined by colons; bytes 0A 1B 2C
     * give "0A:1B:2C". The default string is returned when no wlan0 interface exists or
     * enumeration throws, and an empty string when wlan0 reports no hardware address.
     */
    public static String getMacAddress() {
        String macSerial = "02:00:00:00:00:00";

        try {
            List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : networkInterfaces) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        res1.append(String.format("%02X:", b));
                    }

                    // Removes the colon left after the last byte.
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    macSerial = res1.toString();
                    break;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return macSerial;
    }


    public static String getLocalIpAddress() {
        final String localNet = "0.0.0.0";
        String address = localNet;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddress = intf.getInetAddresses(); enumIpAddress.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return address;
    }

}
