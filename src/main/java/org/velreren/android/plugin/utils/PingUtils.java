/*
 * Measures reachability of a URL's host by timing a DNS lookup and a plain TCP connect, and
 * records the result in a Ping. The latest Ping is kept in a static field that getLastPing
 * returns. A Ping is timestamped when it is created and can be rendered as text or JSON for
 * diagnostics.
 */
package org.velreren.android.plugin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import androidx.annotation.Nullable;

import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * <pre>
 *     description : Plugin所有关于ping的方法
 * </pre>
 */
public class PingUtils {

    /**
     * Replaced on every ping call, including calls made while offline.
     */
    private static Ping sLastPing;

    public static Ping getLastPing() {
        return sLastPing;
    }

    // dnsTime 为域名到IP的转换时间，cntTime 为建立连接的时间
    public static Ping ping(String url, Context mContext) {
        Ping ping = new Ping();
        // When offline, the returned Ping keeps its defaults: net is NO_CONNECTION and both
        // timings are Integer.MAX_VALUE.
        if (isNetworkConnected(mContext)) {
            ping.net = getNetworkType(mContext);
            try {
                URL mURL = new URL(url);
                ping.host = mURL.getHost();
                long startTime = System.currentTimeMillis();
                ping.ip = InetAddress.getByName(mURL.getHost()).getHostAddress();
                long dnsTime = System.currentTimeMillis();
                // The socket connects to the scheme's default port (80 for http, 443 for https)
                // rather than any port written in the URL. It is closed at once, since only the
                // connection time matters.
                Socket socket = new Socket(ping.ip, mURL.getDefaultPort());
                socket.close();
                long endTime = System.currentTimeMillis();
                // Both timings are assigned only after the connect succeeds. A failure at the
                // connect step therefore leaves them at Integer.MAX_VALUE even though host and ip
                // are already set, and the failure text goes into exception.
                ping.dnsTime = (int) (dnsTime - startTime);
                ping.cntTime = (int) (endTime - dnsTime);
            } catch (Throwable e) {
                ping.exception = ExceptionUtils.getStackTraceString(e);
            }
        }
        sLastPing = ping;
        return ping;
    }

    private static boolean isNetworkConnected(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        // True for a network that is connected or connecting; false when there is no active
        // network.
        return !(ni == null || !ni.isConnectedOrConnecting());
    }

    @Nullable
    private static String getNetworkType(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null ? networkInfo.getTypeName() : null;
    }

    public static class Ping {
        public String time;
        public String net = "NO_CONNECTION";
        public String host;
        public String ip;
        public int dnsTime = Integer.MAX_VALUE, cntTime = Integer.MAX_VALUE;
        public String exception;

        @SuppressLint("SimpleDateFormat")
        public Ping() {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = format.format(new Date());
        }

        @Override
        public String toString() {
            return "Ping{" +
                    "net='" + net + '\'' +
                    ", host='" + host + '\'' +
                    ", ip='" + ip + '\'' +
                    ", dnsTime=" + dnsTime +
                    ", cntTime=" + cntTime +
                    ", time=" + time +
                    '}';
        }

        public JSONObject toJSON() {
            JSONObject json = null;
            try {
                // org.json drops a key whose value is null, so host, ip and exception are left out
                // when unset.
                json = new JSONObject().put("time", time).put("net", net).put("host", host).put("ip", ip).put("dnsTime", dnsTime).put("cntTime", cntTime).put("exception", exception);
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
                json = new JSONObject();
            }
            return json;
        }
    }
}
