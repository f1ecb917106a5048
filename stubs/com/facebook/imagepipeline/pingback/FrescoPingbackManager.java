// Stand-in for the image pipeline fork's pingback manager (com.facebook.imagepipeline.pingback,
// not served by any registry): it keeps the host's handler and the report of each image load
// (timings of its network steps, where it came from, how it was shown), by url, for the last
// loads; the pipeline settings the loader reports go to the handler.
package com.facebook.imagepipeline.pingback;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FrescoPingbackManager {

    private static final int MAX_INFOS = 64;

    private static volatile FrescoPingbackHandler sPingbackHandler;
    private static volatile long sMemoryStaticInterval;
    private static volatile boolean sPostMemoryHitInfo;

    private static final Map<String, QYFrescoPingbackInfo> sInfos =
            new LinkedHashMap<String, QYFrescoPingbackInfo>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, QYFrescoPingbackInfo> eldest) {
                    return size() > MAX_INFOS;
                }
            };

    /** What one image load reports. */
    public static class QYFrescoPingbackInfo {
        public String imageURL;
        public int showWidth;
        public int showHeight;
        public int imageWidth;
        public int imageHeight;
        public boolean success;
        public int httpCode;
        public Throwable throwable;
        public boolean fromNetwork;
        public boolean fromDisk;
        public boolean fromMemory;
        public boolean fromMemory_1;
        /** The network statistics of the load (the loader's own entity type). */
        public Object netStatisticsEntity;
        public long dnsStart;
        public long dnsEnd;
        public long connectStart;
        public long connectEnd;
        public long requestHeadStart;
        public long requestHeadEnd;
        public final Map<String, String> expand = new HashMap<>();
    }

    public static void setPingbackHandler(FrescoPingbackHandler handler) {
        sPingbackHandler = handler;
    }

    public static void setMemoryStaticInterval(long interval) {
        sMemoryStaticInterval = interval;
    }

    public static void setPostMemeryHitInfo(boolean post) {
        sPostMemoryHitInfo = post;
    }

    /** Hands the pipeline's settings (memory sizes, bitmap config) to the handler. */
    public static void handleSettingInfo(Map<String, String> settingInfo) {
        FrescoPingbackHandler handler = sPingbackHandler;
        if (handler != null && settingInfo != null) {
            handler.postSettingInfo(settingInfo);
        }
    }

    /** The report of the load of url, or null when none is kept. */
    public static QYFrescoPingbackInfo getPingbackInfo(String url) {
        if (url == null) {
            return null;
        }
        synchronized (sInfos) {
            return sInfos.get(url);
        }
    }

    /** The extra values kept with the load of url, or null. */
    public static Map<String, String> getPingbackInfoExpand(String url) {
        QYFrescoPingbackInfo info = getPingbackInfo(url);
        return info != null ? info.expand : null;
    }

    private static QYFrescoPingbackInfo obtain(String url) {
        if (url == null) {
            return null;
        }
        synchronized (sInfos) {
            QYFrescoPingbackInfo info = sInfos.get(url);
            if (info == null) {
                info = new QYFrescoPingbackInfo();
                info.imageURL = url;
                sInfos.put(url, info);
            }
            return info;
        }
    }

    public static void setDnsStart(String url, long time) {
        QYFrescoPingbackInfo info = obtain(url);
        if (info != null) {
            info.dnsStart = time;
        }
    }

    public static void setDnsEnd(String url, long time) {
        QYFrescoPingbackInfo info = obtain(url);
        if (info != null) {
            info.dnsEnd = time;
        }
    }

    public static void setConnectStart(String url, long time) {
        QYFrescoPingbackInfo info = obtain(url);
        if (info != null) {
            info.connectStart = time;
        }
    }

    public static void setConnectEnd(String url, long time) {
        QYFrescoPingbackInfo info = obtain(url);
        if (info != null) {
            info.connectEnd = time;
        }
    }

    public static void setRequestHeadStart(String url, long time) {
        QYFrescoPingbackInfo info = obtain(url);
        if (info != null) {
            info.requestHeadStart = time;
        }
    }

    public static void setRequestHeadEnd(String url, long time) {
        QYFrescoPingbackInfo info = obtain(url);
        if (info != null) {
            info.requestHeadEnd = time;
        }
    }
}
