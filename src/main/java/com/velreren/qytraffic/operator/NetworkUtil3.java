package com.velreren.qytraffic.operator;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.velreren.qytraffic.core.BaseFlowHelper;
import com.velreren.qytraffic.basewrapper.DebugUtil;
import com.velreren.qytraffic.basewrapper.ExceptionReporter;
import com.velreren.qytraffic.basewrapper.SharedPrefUtil;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Locale;

public class NetworkUtil3 extends BaseFlowHelper {
    /**
     * MD5加密，32位小写
     */
    public static String md5Hex(String pwd) {
        try {
            //获取算法的消息摘要，传入要使用的算法名称
            MessageDigest digest = MessageDigest.getInstance("md5");
            // getBytes() with no argument uses the platform default charset, so non-ASCII input
            // hashes according to that charset.
            byte[] byteResult = digest.digest(pwd.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b2 : byteResult) {
                // Masking with 0xff stops negative bytes from sign-extending, so each byte yields
                // one or two hex digits and never a run of "ffffff".
                String tmp = Integer.toHexString(b2 & 0xff);

                // Pads single-digit bytes so every byte takes exactly two characters: byte 0x0a
                // gives "a", appended as "0a", and the whole digest is always 32 characters.
                if (tmp.length() == 1) {
                    sb.append("0" + tmp);
                } else {
                    sb.append(tmp);
                }

            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            ExceptionReporter.report(e);
        }
        // Reached only when the algorithm is missing; callers get an empty string rather than an
        // exception.
        return "";

    }

    public static String urlEncode(String urlStr) {
        String encodeStr = "";
        try {
            // URLEncoder uses form encoding, so a space becomes "+" and "a b&c" becomes "a+b%26c".
            encodeStr = URLEncoder.encode(urlStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ExceptionReporter.report(e);
        }
        return encodeStr;
    }

    public static boolean isTraditionalChinese(){
        Locale locale = null;
        // From Android N the first entry of the user's LocaleList is used, falling back to
        // Locale.getDefault() when that list is empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (LocaleList.getDefault() != null && !LocaleList.getDefault().isEmpty()) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }

        } else {
            locale = Locale.getDefault();
        }
        boolean isTraditional = false;
        if (locale != null) {
            String country = locale.getCountry();
            // A locale with no country, such as plain "zh", is treated as not traditional.
            if (!TextUtils.isEmpty(country)) {
                boolean isTW = country.equalsIgnoreCase("TW");
                boolean isHK = country.equalsIgnoreCase("HK");
                boolean isMo = country.equalsIgnoreCase("MO");
                FlowLog.log("SettingFlow", "isTW:",isTW," isHK:",isHK," isMo:",isMo," country", country);
                // True only for the three regions TW, HK and MO, compared without regard to case;
                // the language part of the locale is not checked.
                isTraditional = isTW || isHK || isMo;
            }
        }
        FlowLog.log("SettingFlow", "isTraditional:", isTraditional);
        return isTraditional;
    }

    public static String getLocalIpAddress() {
        String ip = "0.0.0.0";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip2 = inet.nextElement();
                    // Returns on the first match, so the result depends on the order interfaces
                    // and addresses are enumerated; interfaces that are down are not skipped.
                    if (!ip2.isLoopbackAddress() && ip2 instanceof Inet4Address) {
                        return ip2.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            ExceptionReporter.report(e);
        }
        return ip;
    }

    public static ArrayList<String> getAllIpv4Addresses() {
        // Uses the same filter as getLocalIpAddress but collects every match; the list is empty
        // when none match or enumeration fails.
        ArrayList<String> ipv4Addresses = new ArrayList<>();
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip2 = inet.nextElement();
                    if (!ip2.isLoopbackAddress() && ip2 instanceof Inet4Address) {
                        ipv4Addresses.add(ip2.getHostAddress());
                    }
                }
            }
        } catch (SocketException e) {
            ExceptionReporter.report(e);
        }
        return ipv4Addresses;
    }

    public static int readOperatorId(Context context) {
        if (context == null) {
            return -1;
        }
        // -1 means nothing is stored or no context was given; OperatorHelper.getOperator treats -1
        // as the cue to fall back to the IMSI.
        int operatorId = -1;
        // Only one store is read, so a value saved to just the other store would not be seen here.
        if (RootHandler.isAvailable())
            operatorId = RootHandler.getInt(context, "operator_id", operatorId);
        else
            operatorId = SharedPrefUtil.getInt(context, "operator_id", operatorId);
        if (FlowLog.isDebug()) {
            FlowLog.log("SettingFlow", "readOperatorIdFromSp:" + operatorId + ";" + RootHandler.isAvailable());
        }
        return operatorId;
    }

    /**
     * Returns the first non-loopback IPv4 address when {@code ipv4} is true,
     * otherwise the first IPv6 address in upper case without its scope id.
     */
    public static String getHostAddress(boolean ipv4) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // Unlike the other lookups, interfaces that are down or loopback are skipped before
            // any address is collected.
            LinkedList<InetAddress> addresses = new LinkedList<>();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if ((networkInterface.isUp()) && (!networkInterface.isLoopback())) {
                    Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                    while (inetAddresses.hasMoreElements()) {
                        // addFirst reverses the order, so the last address enumerated is the first
                        // one tested below.
                        addresses.addFirst(inetAddresses.nextElement());
                    }
                }
            }
            for (InetAddress inetAddress : addresses) {
                if (!inetAddress.isLoopbackAddress()) {
                    String hostAddress = inetAddress.getHostAddress();
                    boolean isIpv4 = hostAddress.indexOf(':') < 0;
                    if (ipv4) {
                        if (isIpv4) return hostAddress;
                    } else {
                        if (isIpv4) continue;
                        int i = hostAddress.indexOf('%');
                        // Cuts the scope suffix and upper-cases the rest: "fe80::1%wlan0" becomes
                        // "FE80::1".
                        return i < 0 ? hostAddress.toUpperCase() : hostAddress.substring(0, i).toUpperCase();
                    }
                }
            }
        } catch (SocketException e) {
            ExceptionReporter.report(e);
        }
        // An empty string means no address of the requested family was found or enumeration
        // failed.
        return "";
    }

    public static boolean isTrafficSdkEnabled(Context context) {
        // only configurable in debug or test mode, otherwise always enabled
        if (!DebugUtil.isDebugMode(context) && !DebugUtil.isTestMode(context)) {
            return true;
        }
        String enabled = RootHandler.getString(context, "SP_KEY_USE_TRAFFIC_SDK", "1");
        // The flag defaults to "1" when unset; any other stored value, including "0" or "true",
        // disables the SDK.
        return "1".equals(enabled);
    }

    public static void saveOperatorId(Context context, int operatorId) {
        // Writes both stores because readOperatorId picks only one of them depending on whether
        // RootHandler is available.
        SharedPrefUtil.putInt(context, "operator_id", operatorId, true);
        RootHandler.putInt(context, "operator_id", operatorId, true);
        if (FlowLog.isDebug()) {
            FlowLog.log("SettingFlow", "saveOperatorIdToSp:" + operatorId);
        }
    }

    @Deprecated
    public static boolean isSupported() {
        // Always returns true whatever the device or state.
        return true;
    }
}
