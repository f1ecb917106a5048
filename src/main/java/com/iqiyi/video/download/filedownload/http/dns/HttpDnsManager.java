/*
 * Turns a download URL into one that addresses the host by IPv4 address, using HTTP DNS.
 * getIpDirectUrl extracts the host and asks getDomainIp, which answers from an in-memory cache or
 * builds a DnsResolver whose bootstrap server is picked at random from the address list for the
 * device's operator. The address lists come from the interceptor when it supplies a non-empty map,
 * otherwise from DnsConfig, and are loaded on first use. One shared instance holds the cache for
 * all callers.
 */
package com.iqiyi.video.download.filedownload.http.dns;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.http.dns.interceptor.IDnsInterceptor;
import org.velreren.basecore.utils.ExceptionUtils;
import com.iqiyi.video.download.filedownload.agent.FileDownloadLogger;
import org.velreren.basecore.utils.StringUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.velreren.context.utils.OperatorUtil;

public class HttpDnsManager {

    /**
     * Host to last non-empty resolved address; entries are only added, so an address stays cached
     * for the life of the instance.
     */
    private ConcurrentHashMap<String, String> mDomainIpMap = new ConcurrentHashMap<>();
    /**
     * Operator key to candidate bootstrap addresses; starts empty so the first getIpHashMap call
     * fills it.
     */
    private HashMap<String, ArrayList<String>> mDnsMap = new HashMap<>();

    private IDnsInterceptor mDnsInterceptor;

    private static volatile HttpDnsManager mInstance;

    private HttpDnsManager() {

    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static HttpDnsManager getInstance() {
        if (mInstance == null) {
            synchronized (HttpDnsManager.class) {
                if(mInstance == null) {
                    mInstance = new HttpDnsManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Fills mDnsMap on first use, preferring a non-empty map from the interceptor and otherwise
     * assigning DnsConfig's shared table itself, not a copy.
     */
    private HashMap<String, ArrayList<String>> getIpHashMap() {
        if (mDnsMap == null || mDnsMap.size() == 0) {
            if(mDnsInterceptor != null) {
                HashMap<String, ArrayList<String>> dnsIpMap = mDnsInterceptor.getDnsIpMap();
                if (dnsIpMap == null || dnsIpMap.isEmpty()) {
                    mDnsMap = DnsConfig.sLocalIpHashMap;
                } else {
                    mDnsMap = dnsIpMap;
                }
            } else {
                mDnsMap = DnsConfig.sLocalIpHashMap;
            }

        }

        return mDnsMap;
    }

    public String getDomainIp(Context context, String host) {
        String ipAddress = "";
        // Without an interceptor no lookup is made and the empty string is returned, so
        // getIpDirectUrl then returns the empty string too.
        if(mDnsInterceptor == null) {
            return ipAddress;
        }

        try {
            //先从缓存里面读
            if (mDomainIpMap.containsKey(host)) {
                ipAddress = mDomainIpMap.get(host);
                FileDownloadLogger.log("CdnDownloadFileTask_HttpDnsManager","get domain from cache:" + host + ", ipAddress : " + ipAddress);
            } else {
                //如果缓存为空的话，就从网络端获取域名对应的ip
                String prefIp = getPrefIpByOperator(context);
                // A new resolver is built for each uncached host, so its preferred-server request
                // is repeated for every such lookup.
                DnsResolver server = new DnsResolver(prefIp, "resolver.example");
                ipAddress = server.getDomainIp(host);
                // Only non-empty answers are cached, so a failed or empty lookup is retried on the
                // next call.
                if (!TextUtils.isEmpty(ipAddress)) {
                    mDomainIpMap.put(host, ipAddress);
                }
                FileDownloadLogger.log("CdnDownloadFileTask_HttpDnsManager","get domain from net:" + host + ", ipAddress : " + ipAddress);
            }
        } catch (Exception e) {
            // A resolver failure is logged and swallowed; the caller sees the empty string.
            ExceptionUtils.printStackTrace(e);
        }

        return ipAddress;
    }

    public String getIpDirectUrl(Context context,String originUrl) {
        if(!TextUtils.isEmpty(originUrl)) {
            FileDownloadLogger.log("CdnDownloadFileTask_HttpDnsManager","original url:", originUrl);
            String domain = StringUtils.getHost(originUrl);
            String prefIp = getDomainIp(context,domain);

            if(!TextUtils.isEmpty(prefIp) && isIP(prefIp)) {
                // Pattern.quote makes the dots in the host match literally rather than as any
                // character.
                String resultUrl = originUrl.replaceFirst(Pattern.quote(domain),prefIp);
                FileDownloadLogger.log("CdnDownloadFileTask_HttpDnsManager","ip direct url:", resultUrl);
                return resultUrl;
            } else {
                FileDownloadLogger.log("CdnDownloadFileTask_HttpDnsManager","get error pref ip:", prefIp);
            }
        }

        return "";
    }

    public String getPrefIpByOperator(Context context) {
        OperatorUtil.OPERATOR operatorType = OperatorUtil.getOperatorTypeV2(context);

        String localPrefIp = "";
        // Each operator type maps to its key in the address table; any type not listed falls back
        // to "unknown".
        switch (operatorType) {
            case China_Mobile:
                localPrefIp = selectPrefIp("cmcc", getIpHashMap());
                break;
            case China_Unicom:
                localPrefIp = selectPrefIp("cucc", getIpHashMap());
                break;
            case China_Telecom:
                localPrefIp = selectPrefIp("ctcc", getIpHashMap());
                break;
            case UNKNOWN:
                localPrefIp = selectPrefIp("unknown", getIpHashMap());
                break;
            default:
                localPrefIp = selectPrefIp("unknown", getIpHashMap());

        }

        FileDownloadLogger.log("CdnDownloadFileTask_HttpDnsManager","operator", operatorType, " prefIp:", localPrefIp);
        return localPrefIp;
    }

    private String selectPrefIp(String type, HashMap<String, ArrayList<String>> sLocalIpHashMap) {
        if(sLocalIpHashMap == null || type == null) {
            return "";
        }
        // A key absent from the table gives null here, which selectRandomPrefIp turns into the
        // empty string.
        return selectRandomPrefIp(sLocalIpHashMap.get(type));
    }

    private String selectRandomPrefIp(ArrayList<String> ips) {
        if (ips == null || ips.isEmpty()) {
            return "";
        }

        if (ips.size() == 1) {
            return ips.get(0);
        }
        int ipsSize = ips.size();
        Random random = new Random();
        // nextInt(size) yields 0 to size-1, so with two addresses each is picked about half the
        // time.
        int randomIndex = random.nextInt(ipsSize);
        if (randomIndex < ipsSize) {
            return ips.get(randomIndex);
        }
        return "";
    }

    public static boolean isIP(CharSequence input) {
        return isMatch(
                "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)",
                input);
    }

    public static boolean isMatch(String regex, CharSequence input) {
        // Null or empty input is rejected before the pattern is applied.
        if (input == null || input.length() <= 0) {
            return false;
        } else {
            return Pattern.matches(regex, input);
        }
    }

}
