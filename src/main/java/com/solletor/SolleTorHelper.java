/*
 * Reads network facts from Android and returns them as strings: whether a tunnel or point-to-point
 * interface is up, the DNS servers, the proxy settings as JSON, and all interfaces as JSON. Each
 * method catches its own exceptions, logs them under LOG_TAG, and returns a fallback ("0" or ""),
 * so callers get a string rather than an exception. getLocalDNS from API 23 and getProxyInfo both
 * depend on getAvailableNetWorkInfo, which picks the active connected network or else the first
 * usable one.
 */
package com.solletor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.os.Build;
import android.util.JsonWriter;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

@Keep
public class SolleTorHelper {

    /**
     * Groups the ConnectivityManager with the selected network. network stays null below API 23,
     * where only NetworkInfo is read.
     */
    private static class NetworkState {
        ConnectivityManager cm;
        Network network;
        NetworkInfo networkInfo;

        NetworkState(@NonNull final ConnectivityManager cm) {
            this.cm = cm;
        }
    }

    public SolleTorHelper(@NonNull Context context)
    {

        // Only the application context is kept.
        ctx = context.getApplicationContext();
    }

    /**
     * Tries the active network first and returns it if its NetworkInfo is connected. Otherwise it
     * scans all networks. Below API 23 it takes the first NetworkInfo that is connected. From API
     * 23 it takes the first network that has both capabilities and info and has
     * NET_CAPABILITY_INTERNET. Returns null if there is no context, no service, or no match.
     */
    @Nullable
    private NetworkState getAvailableNetWorkInfo() {
        if (ctx == null) {
            return null;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }

        NetworkState netState = new NetworkState(connectivityManager);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            netState.network = connectivityManager.getActiveNetwork();
            if (netState.network != null) {
                netState.networkInfo = connectivityManager.getNetworkInfo(netState.network);
            }
        } else {
            netState.networkInfo = connectivityManager.getActiveNetworkInfo();
        }

        if (netState.networkInfo != null && netState.networkInfo.isConnected()) {
            return netState;
        }

        // A fresh state keeps values from the failed active-network attempt out of the fallback
        // result.
        netState = new NetworkState(connectivityManager);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            for (NetworkInfo info :networkInfos) {
                if (info != null && info.isConnected()) {
                    netState.networkInfo = info;
                    return netState;
                }
            }
        } else {
            Network[] networks = connectivityManager.getAllNetworks();
            for (Network net : networks) {
                if (net != null) {
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(net);
                    if (capabilities != null) {
                        NetworkInfo info = connectivityManager.getNetworkInfo(net);
                        // From API 23 the fallback checks only the internet capability, not
                        // isConnected.
                        if (info != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                            netState.network = net;
                            netState.networkInfo= info;
                            return netState;
                        }
                    }
                }
            }
        }
        return null; //no network connected
    }

    /**
     * Returns "1" if any interface that is up and has at least one address has a name containing
     * "tun" or "ppp", such as "tun0". Otherwise it returns "0", which is also the result when
     * enumeration throws.
     */
    @Keep
    private String isVpnConnected() {
        int isConnected = 0;

        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            if(nis != null)
            {
                List<NetworkInterface> list = Collections.list(nis);
                for (NetworkInterface intf: list) {
                    // Interfaces that are up but have no address are skipped.
                    if(intf.isUp() && intf.getInterfaceAddresses().size() != 0) {
                        String name = intf.getName();
                        if(name.contains("tun") || name.contains("ppp")) {
                            isConnected = 1;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "isVpnConnected failed!");
            e.printStackTrace();
        }

        return Integer.toString(isConnected);
    }

    /**
     * Joins the DNS server addresses with "|". Servers A and B give "A|B", and none gives "". If
     * an exception occurs partway, the addresses collected so far are still returned.
     */
    @Keep
    private String getLocalDNS() {
        List<String> dnsList = new ArrayList<>();
        try {
            // From API 23, reads the DNS servers from the selected network's link properties.
            // Below that, reads the net.dns1 to net.dns4 system properties through reflection on
            // the hidden android.os.SystemProperties class, skipping empty values.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final NetworkState netState = getAvailableNetWorkInfo();
                if (netState != null) {
                    LinkProperties linkProperties =  netState.cm.getLinkProperties(netState.network);
                    List<InetAddress> dnsList_ = linkProperties.getDnsServers();
                    for (InetAddress address : dnsList_) {
                        dnsList.add(address.getHostAddress());
                    }
                }
            } else {
                Class SystemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method get_method = SystemPropertiesClass.getMethod("get", String.class);

                String [] NetDnsArrays_ =
                                 {"net.dns1","net.dns2","net.dns3","net.dns4"};
                for (String key : NetDnsArrays_) {
                    String s = (String) get_method.invoke(null, key);
                    if ((s != null) && (!s.isEmpty())) {
                        dnsList.add(s);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "getLocalDNS failed!");
            e.printStackTrace();
        }

        String DnsStr = "";
        for(String dns: dnsList){
            // The separator is added only before the second and later entries.
            if(!DnsStr.isEmpty()) {
                DnsStr += "|";
            }
            DnsStr += dns;
        }

        return DnsStr;
    }

    //return empty string "" if can't get proxy info
    @Keep
    private String getProxyInfo() {
        String proxyHOST = "";
        int proxyPORT = -1;
        String PAC = "";

        try {
            String proxyType = "";

            final NetworkState netState = getAvailableNetWorkInfo();
            if (netState != null) {
                // From API 23 the default proxy is used. Host and port are read only when the PAC
                // URL is empty, so psvr stays "" for a PAC proxy.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    ProxyInfo proxyInfo = netState.cm.getDefaultProxy();
                    if (proxyInfo != null) {
                        PAC = proxyInfo.getPacFileUrl().toString();
                        if (PAC.isEmpty()) {
                            String hostStr = proxyInfo.getHost();
                            if (hostStr != null) {
                                proxyHOST = hostStr;
                            }
                            proxyPORT = proxyInfo.getPort();
                        }
                    }
                } else {
                    // Below API 23 the JVM's http.proxy properties are read. A missing port
                    // becomes -1, and a non-numeric one throws and makes the method return "".
                    String hostStr = System.getProperty("http.proxyHost");
                    String portStr = System.getProperty("http.proxyPort");
                    proxyPORT =  Integer.parseInt(portStr != null? portStr : "-1");
                    if(hostStr != null){
                        proxyHOST = hostStr;
                    }
                }
            }

            //确定ProxyType
            if(!PAC.isEmpty())
                proxyType = "5";
            else if(proxyPORT > 0){
                proxyType = "3";
            }

            String proxySvr = "";
            // A port of 0 or below leaves psvr empty even when a host is known.
            if(proxyPORT > 0){
                proxySvr = proxyHOST + ":" + proxyPORT;
            }

            StringWriter jsonBuf = new StringWriter();
            JsonWriter jWtr = new JsonWriter(jsonBuf);
            jWtr.beginObject();
            jWtr.name("ptype").value(proxyType);
            jWtr.name("psvr").value(proxySvr);
            jWtr.name("purl").value(PAC != null? PAC : "");
            jWtr.endObject();
            jWtr.flush();
            jWtr.close();

            return jsonBuf.toString();

        } catch (Exception e) {
            Log.e(LOG_TAG, "getProxyInfo failed!");
            e.printStackTrace();
        }
        return "";
    }

    //return empty string "" if can't get all network interfaces
    @Keep
    String getAllNetworkInterfaceInfo() {
        String InterfaceInfo = "";

        try {
            StringWriter jsonBuf = new StringWriter();
            JsonWriter jWtr = new JsonWriter(jsonBuf);

            List<NetworkInterface> list = Collections.list(NetworkInterface.getNetworkInterfaces());
            jWtr.beginObject().name("net_interface").beginArray();
            for (NetworkInterface intf: list) {
                jWtr.beginObject().name("name").value(intf.getName());
                jWtr.name("is_loopback").value(intf.isLoopback());
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                jWtr.name("ip").beginArray();
                for(InetAddress addr: addrs){
                    jWtr.value(addr.getHostAddress());
                }
                jWtr.endArray();
                // Interface index is read only on API 19 and later. A negative index, which means
                // unknown, is left out of the object.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    int index = intf.getIndex();
                    if(index >= 0){
                        jWtr.name("index").value(String.valueOf(index));
                    }
                }
                jWtr.endObject();
            }
            jWtr.endArray().endObject();

            jWtr.flush();
            jWtr.close();

            InterfaceInfo = jsonBuf.toString();

        } catch (Exception e) {
            Log.e(LOG_TAG, "getAllNetworkInterfaceInfo failed!");
            e.printStackTrace();
        }

        return InterfaceInfo;
    }

    /**
     * Application context set by the constructor and checked by getAvailableNetWorkInfo.
     */
    private Context ctx = null;
    /**
     * Tag for the failure logs written by every query method.
     */
    private final static String LOG_TAG = "NDJavaHelper";
}
