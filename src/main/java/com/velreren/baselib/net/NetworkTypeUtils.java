/*
 * Works out what kind of connection the device has and reports it as a NetworkInfo, a
 * NetworkStatus grade, a readable string or a numeric code string, and separately finds a local IP
 * address. getNetworkInfo reads the active network from ConnectivityManager and falls back to
 * findConnectedNetworkInfo when that network is missing or disconnected. It stores the result in
 * the static cachedNetworkInfo with a timestamp, and getCachedNetworkInfo and setCachedNetworkInfo
 * use the same field with no age check. The status, string and code methods start from one of
 * those two reads. A null result means OFF or a negative code, and a Wi-Fi type means WIFI or "1".
 */
package com.velreren.baselib.net;

import com.velreren.qytraffic.basewrapper.NetworkStatus;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresPermission;

import com.velreren.baselib.privacy.PrivacyApi;
import com.velreren.baselib.privacy.util.Utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 网络类型工具类
 */
public class NetworkTypeUtils {
    /**
     * Length in milliseconds during which getNetworkInfo answers from cachedNetworkInfo instead of
     * asking ConnectivityManager; it is compared with the difference of two currentTimeMillis
     * readings.
     */
    private static int cacheValidPeriod; // 缓存时长
    /**
     * Time of the last system read in getNetworkInfo; it is 0 until the first read.
     */
    private static long cacheTimeMillis = 0;

    /**
     * Shared by getNetworkInfo, getCachedNetworkInfo and setCachedNetworkInfo, so any of them may
     * overwrite what the others later hand back, including a value set from outside this class.
     */
    private static NetworkInfo cachedNetworkInfo;


    /**
     * Replaces the stored value without touching cacheTimeMillis, so getNetworkInfo can still
     * serve it while the current period lasts, and getCachedNetworkInfo serves it until it is
     * replaced; storing null makes the next getCachedNetworkInfo read the system again.
     */
    public static void setCachedNetworkInfo(NetworkInfo networkInfo) {
        cachedNetworkInfo = networkInfo;
    }

    /**
     * Returns the stored info with no age check; only when nothing is stored does it call
     * getActiveNetworkInfo, which writes cachedNetworkInfo itself, so the assignment here stores
     * the same value again.
     */
    public static NetworkInfo getCachedNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }

        if (cachedNetworkInfo != null) {
            return cachedNetworkInfo;
        } else {
            cachedNetworkInfo = getActiveNetworkInfo(context);
        }
        return cachedNetworkInfo;
    }

    /**
     * 根据条件获取当前网络信息
     *
     * @param forceRefresh true 时忽略缓存，直接从系统获取；false 且缓存在有效期内时使用缓存
     */
    @SuppressLint({"WrongConstant", "MissingPermission"})
    public static NetworkInfo getNetworkInfo(Context context, boolean forceRefresh) {
        if (context == null) {
            return null;
        }
        long nowMillis = System.currentTimeMillis();

        // The cache is used only when all three hold: fewer than cacheValidPeriod ms have passed
        // since the last read, a value is stored, and no refresh is forced. For example, with a
        // 5000 ms period, a call 3000 ms after the last read returns the cache, while a call 6000
        // ms after it reads the system.
        if (!(nowMillis - cacheTimeMillis < cacheValidPeriod && cachedNetworkInfo != null && !forceRefresh)) {
            DebugLog.log("NetWorkTypeUtils", "use network info from system api");
            // Stamped before the try, so a read that returns null or throws still restarts the
            // period and leaves the earlier cachedNetworkInfo stored for later cached calls.
            cacheTimeMillis = nowMillis;
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm == null) {
                    return null;
                }
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                // An active network that is missing or not connected is replaced by whatever
                // findConnectedNetworkInfo picks, possibly null; so a fresh read stores either a
                // connected network or null.
                if (networkInfo == null || networkInfo.isConnected() == false) {
                    cachedNetworkInfo = findConnectedNetworkInfo(cm);
                } else {
                    cachedNetworkInfo = networkInfo;
                }
            } catch (NullPointerException e) {
                // Any runtime failure from the system service gives null for this call only; the
                // stored value is not cleared.
                return null;
            } catch (RuntimeException e) {
                return null;
            }
        } else {
            DebugLog.log("NetWorkTypeUtils", "use network info from cache because of valid time period");
            return cachedNetworkInfo;
        }

        return cachedNetworkInfo;
    }

    /**
     * 返回网络名称：wifi 或小写的网络附加信息
     */
    @Deprecated
    @SuppressLint({"MissingPermission", "WrongConstant"})
    public static String getNetworkName(Context context) {
        if (context == null) {
            return null;
        }
        String netName = null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo mobNetInfo;
            try {
                mobNetInfo = cm.getActiveNetworkInfo();
                if (mobNetInfo == null) {
                    return netName;
                }
            } catch (RuntimeException e) {
                return netName;
            }
            // Wi-Fi is matched on the type name regardless of case; for any other type the
            // lower-cased extra info is returned, or "" when there is none. Null comes back only
            // for a null context, a missing ConnectivityManager, no active network or a failed
            // read.
            String typeName = mobNetInfo.getTypeName() == null ? "" : mobNetInfo.getTypeName().toLowerCase();
            if ("wifi".equalsIgnoreCase(typeName)) {
                netName = "wifi";
            } else {
                netName = mobNetInfo.getExtraInfo() == null ? "" : mobNetInfo.getExtraInfo()
                        .toLowerCase();
            }

        }
        return netName;
    }

    /**
     * 获取枚举的网络状态值
     *
     * @return WIFI , MOBILE_2G , MOBILE_3G , MOBILE_4G , MOBILE_5G , OFF , OTHER
     */
    public static NetworkStatus getNetworkStatus(Context context) {
        return getCurrentNetworkStatus(context);
    }

    /** The current status, mobile networks told apart down to 4G and 5G. */
    public static NetworkStatus getNetworkStatusFor4G(Context context) {
        return getCurrentNetworkStatus(context);
    }

    /**
     * Grades the phone network type into a NetworkStatus. Callers reach it for every non-Wi-Fi
     * connection, so a non-cellular link is also graded by the phone network type. The
     * TelephonyManager is fetched only to check that it exists; the type itself comes from
     * PrivacyApi.getPhNetType.
     */
    @SuppressLint("WrongConstant")
    public static NetworkStatus getMobileNetworkStatus(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == telephonyManager) {
            return NetworkStatus.OTHER;
        }
        int networkType = PrivacyApi.getPhNetType(context);


        DebugLog.log("NetWorkTypeUtils", "get network status by type:", networkType);
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_CDMA:// ~ 14-64 kbps
            case TelephonyManager.NETWORK_TYPE_1xRTT: // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_EDGE: // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_GPRS: // ~ 100 kbps
            case TelephonyManager.NETWORK_TYPE_IDEN: // ~ 25 kbps
            case 16:// NETWORK_TYPE_GSM
                return NetworkStatus.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_EHRPD: // ~ 1-2 Mbps
            case TelephonyManager.NETWORK_TYPE_EVDO_A: // ~ 1-2 Mbps
            case TelephonyManager.NETWORK_TYPE_EVDO_0: // ~ 400-1000 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_B: // ~ 5 Mbps
            case TelephonyManager.NETWORK_TYPE_HSDPA: // ~ 2-14 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPA: // ~ 700-1700 kbps
            case TelephonyManager.NETWORK_TYPE_HSPAP:// all is ~ 1-23 Mbps
            case TelephonyManager.NETWORK_TYPE_HSUPA: // ~ 1-23 Mbps
            case TelephonyManager.NETWORK_TYPE_UMTS: // ~ 400-7000 kbps
            case 17://NETWORK_TYPE_TD_SCDMA
                return NetworkStatus.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE: // ~ 10+ Mbps
            case 19:
                // NETWORK_TYPE_LTE_CA
            case 18:
                // NETWORK_TYPE_IWLAN
                return NetworkStatus.MOBILE_4G;
            case 20: //5G系统
                // NETWORK_TYPE_NR
                return NetworkStatus.MOBILE_5G;
            // Any unlisted type, such as NETWORK_TYPE_UNKNOWN, lands here; when the permission is
            // granted the result is OTHER, which getNetworkTypeString reports as "unknown".
            default: {
                // 无 READ_PHONE_STATE 权限时按 4G 处理
                if (!Utils.hasSelfPermission(context.getApplicationContext(), "android.permission.READ_PHONE_STATE")) {
                    return NetworkStatus.MOBILE_4G;
                }
                return NetworkStatus.OTHER;
            }
        }
    }

    /**
     * Reads through getActiveNetworkInfo, so within the cache period the answer may come from the
     * stored info; null means OFF, a Wi-Fi type means WIFI, and every other type goes to
     * getMobileNetworkStatus.
     */
    public static NetworkStatus getCurrentNetworkStatus(Context context) {
        NetworkInfo activeNetInfo = getActiveNetworkInfo(context);
        if (null == activeNetInfo) {
            return NetworkStatus.OFF;
        }
        if (ConnectivityManager.TYPE_WIFI == activeNetInfo.getType()) {
            return NetworkStatus.WIFI;
        }
        return getMobileNetworkStatus(context);
    }

    /**
     * Makes the same decision as getCurrentNetworkStatus but on getCachedNetworkInfo, which has no
     * age check, so WIFI or OFF follows the last stored connection; the mobile grade is still read
     * fresh from the phone network type.
     */
    public static NetworkStatus getCachedNetworkStatus(Context context) {
        NetworkInfo cachedNetInfo = getCachedNetworkInfo(context);
        if (null == cachedNetInfo) {
            return NetworkStatus.OFF;
        }
        if (ConnectivityManager.TYPE_WIFI == cachedNetInfo.getType()) {
            return NetworkStatus.WIFI;
        }
        return getMobileNetworkStatus(context);
    }

    /**
     * 获取人类可读的当前网络类型字符串
     *
     * @return "2G" , "3G" , "4G" , "5G" , "wifi" , "unknown" , "none"
     */
    public static String getNetworkTypeString(Context context) {
        // Each status maps to one string, and OTHER or any unlisted value keeps the initial
        // "unknown"; for example, an LTE connection gives MOBILE_4G and then "4G".
        NetworkStatus status = getCurrentNetworkStatus(context);
        String type = "unknown";
        switch (status) {
            case OFF:
                // 网络未开启
                type = "none";
                break;
            case WIFI:
                type = "wifi";
                break;
            case MOBILE_5G:
                type = "5G";
                break;
            case MOBILE_4G:
                type = "4G";
                break;
            case MOBILE_3G:
                type = "3G";
                break;
            case MOBILE_2G:
                type = "2G";
                break;
            case OTHER:
            default:
                break;
        }
        DebugLog.log("NetWorkTypeUtils", "get network type str:", type);
        return type;
    }

    /** The network type in words, as getNetworkTypeString gives it. */
    public static String getNetworkType(Context context) {
        return getNetworkTypeString(context);
    }

    /** The network type in words (the NetType header of downloads), as getNetworkTypeString. */
    public static String getNetworkTypeName(Context context) {
        return getNetworkTypeString(context);
    }

    /** The connection type as its numeric code (getNetworkTypeCode), for the download engine. */
    public static String getConnType(Context context) {
        return getNetworkTypeCode(context);
    }

    @SuppressLint("MissingPermission")
    public static String getNetworkOperatorName(Context context) {
        return PrivacyApi.getBSSID(context);
    }

    /**
     * True for every status other than WIFI and OFF, so OTHER also counts as mobile; this is the
     * same rule isMobileStatus applies to a status the caller already has.
     */
    public static boolean isMobileNetwork(Context context) {
        final NetworkStatus status = getCurrentNetworkStatus(context);
        if (status != NetworkStatus.WIFI && status != NetworkStatus.OFF) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * From a fresh system read, a non-null result means a connected network was found; within the
     * cache period it reflects the stored value instead.
     */
    public static boolean hasNetworkInfo(Context context) {
        return null != getActiveNetworkInfo(context);
    }

    /**
     * Exact negation of hasNetworkInfo; each call does its own lookup.
     */
    public static boolean isNetworkUnavailable(Context context) {
        return null == getActiveNetworkInfo(context);
    }

    public static boolean isWifiConnected(Context context) {
        final NetworkStatus status = getCurrentNetworkStatus(context);
        return isWifiStatus(status);
    }

    public static boolean isWifiStatus(NetworkStatus status) {
        return status == NetworkStatus.WIFI;
    }

    /**
     * 获取当前系统网络连接信息
     */
    @SuppressLint({"WrongConstant", "MissingPermission"})
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        // Never forces a refresh, so within the cache period results come from cachedNetworkInfo;
        // the status, string, boolean and code queries all read through here.
        return getNetworkInfo(context, false);
    }


    /**
     * 获取一个已连接且非 VPN 的 NetworkInfo
     */
    @SuppressLint("MissingPermission")
    public static NetworkInfo findConnectedNetworkInfo(ConnectivityManager netman) {
        if (netman == null) {
            return null;
        }
        // Up to API 22 the getAllNetworkInfo list is scanned and the first connected entry wins,
        // with no VPN or capability check; from API 23 each Network is checked as below. The two
        // branches cover every API level, so the final null means nothing qualified.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            NetworkInfo[] netinfos = netman.getAllNetworkInfo();
            if (netinfos == null || netinfos.length <= 0) {
                return null;
            }
            for (NetworkInfo netinfo : netinfos) {
                if (netinfo != null && netinfo.isConnected()) {
                    return netinfo;
                }
            }
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Network[] networks = netman.getAllNetworks();
            if (networks == null || networks.length <= 0) {
                return null;
            }
            NetworkInfo networkinfo = null;
            for (Network network : networks) {
                if (network == null) {
                    continue;
                }
                // Reset for each network, so when getNetworkCapabilities throws, the check after
                // the try sees null and skips this network.
                NetworkCapabilities capabilities = null;
                try {
                    capabilities = netman.getNetworkCapabilities(network);
                    // 排除 VPN 网络
                    if (capabilities == null || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        continue;
                    }
                    networkinfo = netman.getNetworkInfo(network);
                } catch (NullPointerException e) {
                    // A failure on one network is logged and does not stop the scan.
                    ExceptionUtils.printStackTrace(e);
                } catch (RuntimeException e) {
                    ExceptionUtils.printStackTrace(e);
                }


                // A network qualifies only when it is connected and has NET_CAPABILITY_INTERNET;
                // the first such non-VPN network in getAllNetworks order is returned.
                if (networkinfo != null && networkinfo.isConnected() && capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    return networkinfo;
                }
            }
        }
        return null;
    }


    // 空实现
    public static void logDebug(String msg) {
    }


    public static boolean isMobileStatus(NetworkStatus status) {
        return status != NetworkStatus.WIFI && status != NetworkStatus.OFF;
    }

    /**
     * 获取或构建bi网络类型
     *
     * @param netInfo 为 null 时重新获取当前网络信息
     * @param useCache 仅用于日志
     */
    private static String buildNetworkTypeCode(Context context, NetworkInfo netInfo, boolean useCache) {
        // Negative codes mark failures: "-999" for no context, "-1" for no info even after a fresh
        // lookup, and "-1000" when a mobile connection has no TelephonyManager.
        if (context == null) {
            return "-999";
        }
        // Logged as true only when the caller supplied info, since a null netInfo is replaced by a
        // lookup just below.
        useCache = useCache && netInfo != null;
        if (netInfo == null) {
            netInfo = getActiveNetworkInfo(context);
        }
        if (netInfo == null) {
            return "-1";
        }
        String netBIValue;
        // Wi-Fi is "1", and mobile types go through the table below, whose codes differ from the
        // telephony constants: HSPAP gives "12", EVDO_B (12) gives "13" and LTE gives "14".
        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            netBIValue = "1";
        } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "-1000";
            }
            int phType = PrivacyApi.getPhNetType(context);
            switch (phType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    netBIValue = "2";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    netBIValue = "3";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    netBIValue = "4";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    netBIValue = "5";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    netBIValue = "6";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    netBIValue = "7";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    netBIValue = "8";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    netBIValue = "9";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    netBIValue = "10";
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    netBIValue = "11";
                    break;
                case 12: // NETWORK_TYPE_EVDO_B
                    netBIValue = "13";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netBIValue = "14";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    netBIValue = "15";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    netBIValue = "16";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    netBIValue = "12";
                    break;
                case 17: // NETWORK_TYPE_TD_SCDMA
                    netBIValue = "18";
                    break;
                case 18:// NETWORK_TYPE_IWLAN
                    netBIValue = "19";
                    break;
                case 19: // NETWORK_TYPE_LTE_CA
                    netBIValue = "21";
                    break;
                case 20: // NETWORK_TYPE_NR
                    netBIValue = "20";
                    break;
                case TelephonyManager.NETWORK_TYPE_GSM:
                    netBIValue = "17";
                    break;
                // An unlisted phone type with the permission granted becomes 2000 plus the raw
                // type; for example, NETWORK_TYPE_UNKNOWN (0) gives "2000".
                default:
                    // 无 READ_PHONE_STATE 权限时返回 "30"
                    if (!Utils.hasSelfPermission(context.getApplicationContext(), "android.permission.READ_PHONE_STATE")) {
                        netBIValue = "30";
                    } else {
                        netBIValue = (2000 + phType) + "";
                    }
                    break;
            }
        } else if (netInfo.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
            netBIValue = "25"; //7
        } else if (netInfo.getType() == ConnectivityManager.TYPE_VPN) {
            netBIValue = "26"; //17
        } else {
            // Any other connection type is 3000 plus its ConnectivityManager type; for example,
            // TYPE_ETHERNET (9) gives "3009".
            netBIValue = (3000 + netInfo.getType()) + "";
        }
        DebugLog.log("NetWorkTypeUtils", "acme network type to bi:", netBIValue, " useCache:", useCache);
        return netBIValue;
    }

    /**
     * A null context returns "-999" before any lookup; otherwise the code comes from the current
     * info, which may be served from the cache within its period.
     */
    public static String getNetworkTypeCode(Context context) {
        if (context == null) {
            return "-999";
        }
        return buildNetworkTypeCode(context, getActiveNetworkInfo(context), false);
    }

    /**
     * Uses getCachedNetworkInfo, which has no age check, so the code follows the last stored
     * connection; for mobile connections the phone network type is still read fresh.
     */
    @SuppressLint("WrongConstant")
    public static String getCachedNetworkTypeCode(Context context) {
        if (context == null) {
            return "-999";
        }
        return buildNetworkTypeCode(context, getCachedNetworkInfo(context), true);
    }


    /**
     * 获取本地ip地址
     * 获取真实的ip地址
     *
     * @param isIPv4 是否要IPv4的地址
     */
    @RequiresPermission("android.permission.INTERNET")
    public static String getLocalIpAddress(boolean isIPv4) {
        try {
            Enumeration nilist = NetworkInterface.getNetworkInterfaces();// 得到网络信息
            NetworkInterface ni = null;
            if (nilist == null) {
                return "";
            }

            // Addresses are pushed to the front, so the list runs in reverse discovery order and
            // the last address of the last up, non-loopback interface is tried first.
            LinkedList ipAddrlist = new LinkedList();

            // 从网络信息中选择一个网络接口，形成Ip地址序列。一个IP地址通常放在一个InetAddress实例中
            while (nilist.hasMoreElements()) {
                ni = (NetworkInterface) (nilist.nextElement());
                // 一个网络包含多个地址
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                Enumeration ialist = ni.getInetAddresses();
                while (ialist.hasMoreElements()) {
                    ipAddrlist.addFirst(ialist.nextElement());
                }
            }
            Iterator ipiter = ipAddrlist.iterator();
            while (ipiter.hasNext()) {
                InetAddress address = (InetAddress) ipiter.next();
                //过滤回环地址
                if (address.isLoopbackAddress()) {
                    continue;
                }

                String ip = address.getHostAddress();
                boolean isIpv4 = ip.indexOf(':') < 0;
                //需要IPv4时只取IPv4地址
                if (isIPv4) {
                    // With isIPv4 true, the first IPv4 address in list order is returned and IPv6
                    // ones are skipped; with it false, the reverse holds.
                    if (isIpv4) {
                        return ip;
                    }
                    continue;
                }

                //否则取IPv6地址，并去掉%之后的部分
                if (isIpv4) {
                    continue;
                }
                int percent = ip.indexOf('%');
                // The zone suffix from % onward is cut and the rest is upper-cased; for example,
                // "fe80::1%wlan0" becomes "FE80::1".
                return percent < 0 ? ip.toUpperCase() : ip.substring(0, percent).toUpperCase();
            }
            // The result is "", not null, when no address matches, when there are no interfaces,
            // or when the enumeration fails with a caught exception.
            return "";
        } catch (SocketException ex) {
            ExceptionUtils.printStackTrace(ex);
        } catch (NullPointerException ep) {
            ExceptionUtils.printStackTrace(ep);
        }
        return "";
    }

}
