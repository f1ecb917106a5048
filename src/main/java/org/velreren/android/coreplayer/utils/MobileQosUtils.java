/*
 * Builds a URL query fragment of carrier and network details for playback QoS checks.
 * builderMobileQosParams calls the private getters in a fixed order: cell ID, LAC, local IPv4
 * address, APN name and network type. It URL-encodes each name and value as UTF-8 and puts &
 * before each pair. The two cell getters read the TelephonyManager cell location only when a
 * location permission is held, and return "0" otherwise.
 */
package org.velreren.android.coreplayer.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.velreren.baselib.privacy.util.Utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;

import org.teldetix.video.network.PlayerNetworkHelper;
import org.velreren.context.QyContext;

/**
 * 构造播放Qos校验所需的运营商网络相关参数
 */
public class MobileQosUtils {
    private static final String TAG = "MobileQosUtils";

    private static final String UTF8 = "UTF-8";
    private static final String AND = "&";
    private static final String EQUAL = "=";

    private MobileQosUtils() {
    }

    /**
     * 构造所有跟运营商分区相关的参数
     *
     * @return 以&开头拼接好的参数串
     */
    public static String builderMobileQosParams() {
        StringBuilder sb = new StringBuilder();

        // cellId and lacId are always appended, as "0" when unknown, while ip, apn and networkType
        // are added only when non-empty; for example, no permission, no IPv4 address, no APN and a
        // 4G connection yield "&cellId=0&lacId=0&networkType=NT_4G".
        try {
            sb.append(AND);
            sb.append(URLEncoder.encode("cellId", UTF8)).append(EQUAL).append(URLEncoder.encode(getCellId(QyContext.getAppContext()), UTF8));

            sb.append(AND);
            sb.append(URLEncoder.encode("lacId", UTF8)).append(EQUAL).append(URLEncoder.encode(getLacId(QyContext.getAppContext()), UTF8));

            String ipArgs = getLocalIpAddress();
            if (!TextUtils.isEmpty(ipArgs)) {
                sb.append(AND);
                sb.append(URLEncoder.encode("ip", UTF8)).append(EQUAL).append(URLEncoder.encode(ipArgs, UTF8));
            }

            String apnName = getApnName(QyContext.getAppContext());
            if (!TextUtils.isEmpty(apnName)) {
                sb.append(AND);
                sb.append(URLEncoder.encode("apn", UTF8)).append(EQUAL).append(URLEncoder.encode(apnName, UTF8));
            }

            String networkType = getNetworkType();
            if (!TextUtils.isEmpty(networkType)) {
                sb.append(AND);
                sb.append(URLEncoder.encode("networkType", UTF8)).append(EQUAL).append(URLEncoder.encode(networkType, UTF8));
            }

            PlayerLog.debug(TAG, "builderMobileQosParams = ", sb.toString());
        } catch (Exception e) {
            PlayerLog.debug(TAG, "builderMobileQosParams", e.getMessage());
        }

        return sb.toString();
    }

    /**
     * 获取Apn名称
     */
    private static String getApnName(Context context) {
        ConnectivityManager connMan = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // getActiveNetworkInfo returns null when no network is active, which leaves the name
        // empty; getExtraInfo can itself return null, and the caller's isEmpty check treats that
        // as empty too.
        NetworkInfo info = connMan.getActiveNetworkInfo();

        String extraInfo = "";
        if (info != null) extraInfo = info.getExtraInfo();
        PlayerLog.debug(TAG, "getApnName", extraInfo);

        return extraInfo;
    }

    /**
     * 获取网络制式
     */
    private static String getNetworkType() {
        NetworkStatus networkStatus = PlayerNetworkHelper.getNetworkStatus(QyContext.getAppContext());
        String networkType = "";
        // Only the four mobile generations map to a label; any other status leaves "", so the
        // caller omits networkType.
        switch (networkStatus) {
            case MOBILE_2G:
                networkType = "NT_2G";
                break;
            case MOBILE_3G:
                networkType = "NT_3G";
                break;
            case MOBILE_4G:
                networkType = "NT_4G";
                break;
            // MOBILE_5G continues into default, which only breaks, so the result stays NT_5G.
            case MOBILE_5G:
                networkType = "NT_5G";
            default:
                break;
        }
        return networkType;
    }

    /**
     * 获取本地手机IP地址
     */
    private static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order, skipping
            // IPv6 and loopback addresses; it returns "" when none is found or listing the
            // interfaces throws SocketException.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            PlayerLog.debug(TAG, "getLocalIpAddress", e.getMessage());
        }
        return "";
    }

    /**
     * 获得CellId
     */
    private static String getCellId(Context context) {
        // Stays 0 without a permission, with no cell location, or with a location that is neither
        // CDMA nor GSM.
        int cid = 0;
        // 需要权限：ACCESS_COARSE_LOCATION或ACCESS_FINE_LOCATION,手机状态
        if (hasLocationPermission(context)) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation location = manager.getCellLocation();
            if (location instanceof CdmaCellLocation) {
                //判断是否为CDMA
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) location;
                if (cdmaCellLocation != null) {
                    // getBaseStationId():获取基站ID
                    cid = cdmaCellLocation.getBaseStationId();
                }
            } else if (location instanceof GsmCellLocation) {
                //GSM的CellId
                GsmCellLocation gsmCellLocation = (GsmCellLocation) location;
                if (gsmCellLocation != null) {
                    cid = gsmCellLocation.getCid();
                }
            }
        }
        return Integer.toString(cid);
    }

    /**
     * 获得LacId
     */
    private static String getLacId(Context context) {
        // Uses the same fallback as getCellId, 0 unless a permission is held and a CDMA or GSM
        // location is available; for CDMA the network ID serves as the LAC.
        int lac = 0;
        // 需要权限：ACCESS_COARSE_LOCATION或ACCESS_FINE_LOCATION,手机状态
        if (hasLocationPermission(context)) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation location = manager.getCellLocation();
            if (location instanceof CdmaCellLocation) {
                //判断是否为CDMA,电信的LAC
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) location;
                if (cdmaCellLocation != null) {
                    lac = cdmaCellLocation.getNetworkId();
                }
            } else if (location instanceof GsmCellLocation) {
                //移动和联通的LAC
                GsmCellLocation gsmCellLocation = (GsmCellLocation) location;
                if (gsmCellLocation != null) {
                    lac = gsmCellLocation.getLac();
                }
            }
        }
        return Integer.toString(lac);
    }

    /**
     * 判断是否具有基站定位所需要的权限<br>
     * 满足一个就返回<code>true</code>
     */
    private static boolean hasLocationPermission(Context context) {
        // Both permissions are always checked, even when the first one is granted.
        final boolean hasFineLaction = Utils.hasSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);

        final boolean hasCoarseLaction = Utils.hasSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);

        return hasFineLaction || hasCoarseLaction;
    }
}
