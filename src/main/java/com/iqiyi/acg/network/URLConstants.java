/*
 * Static facade over one of two fixed URL sets chosen at startup: init(true) installs the online
 * set and init(false) the offline set. Each public method reads one field from the installed set,
 * so the values stay the same until init is called again. UrlMaker holds the fields and getters,
 * and the two subclasses differ only in what their constructors assign.
 */
package com.iqiyi.acg.network;

public class URLConstants {

    /**
     * Null until init runs, so any getter called before init throws NullPointerException.
     */
    private static UrlMaker urlMaker;

    /**
     * Calling init again replaces the whole set at once; single fields cannot be overridden.
     */
    public static void init(boolean online) {
        urlMaker = online ? new UrlMakerOnline() : new UrlMakerOffline();
    }

    /**
     * The online and offline sets return different home hosts; the offline host uses plain HTTP.
     */
    public static String BASE_URL_HOME() {
        return urlMaker.getBaseUrlHome();
    }

    /**
     * Both sets assign the same danmaku CDN address, so this value does not depend on the init
     * flag.
     */
    public static String URL_DANMU_CDN() {
        return urlMaker.getUrlDanmuCdn();
    }

    public static String URL_LIGHTNING() {
        return urlMaker.getURLLightning();
    }

    /**
     * In the online set this returns the same address as BASE_URL_HOME.
     */
    public static String BASE_URL_COMMUNITY() {
        return urlMaker.getBaseUrlCommunity();
    }

    /**
     * Both sets assign the same update host.
     */
    public static String ACG_UPDATE_HOST() {
        return urlMaker.getACG_UPDATE_HOST();
    }

    /**
     * Both sets assign "23", so this header value is the same online and offline.
     */
    public static String REQUEST_URL_HEADER_SRC_PLATFORM_VALUE() {
        return urlMaker.getRequestUrlHeaderSrcPlatformValue();
    }

    /**
     * In each set this returns the same address as URL_RULE_ENGINE.
     */
    public static String COMIC_USER_INTEGRA() {
        return urlMaker.getURL_USER_INTEGRA();
    }

    public static String URL_RULE_ENGINE() {
        return urlMaker.getURL_RULE_ENGINE();
    }

    /**
     * Both hot-fix addresses end in the same fusion/3.0 path and differ only in host.
     */
    public static String URL_HOT_FIX() {
        return urlMaker.getURL_HOT_FIX();
    }

    /**
     * The cloud-control, feedback and barrage addresses are identical in both sets.
     */
    public static String URL_CLOUD_CONTROL() {return urlMaker.getURL_CLOUD_CONTROL();}

    public static String URL_FEEDBACK() {return urlMaker.getURL_FEEDBACK();}

    public static String URL_BARRAGE() {return urlMaker.getURL_BARRAGE();}

    /**
     * The online skin address is the same as the online home base URL.
     */
    public static String URL_SKIN() {
        return urlMaker.getURL_SKIN();
    }

    /**
     * Plain field holder with package-level getters. Subclasses fill the fields in their
     * constructors. A getter here returns null for any field a subclass leaves unassigned.
     */
    private static class UrlMaker {
        /**
         * Returned by REQUEST_URL_HEADER_SRC_PLATFORM_VALUE().
         */
        String REQUEST_URL_HEADER_SRC_PLATFORM_VALUE;
        String API_BASE_URL;
        String BASE_URL_HOME;
        String REQUEST_RESPONSE_OK;
        String URL_LIGHTNING;
        String URL_DANMU;
        String URL_DANMU_CDN;
        String URL_FEED;
        String URL_FEED_COMMENT;
        String URL_MYSUBMIT;
        String URL_COMMUNITY_PUBLISH;
        String URL_BASE_HISTORY_SYNC;
        String URL_BASE_COLLECTION_SYNC;
        String BASE_URL_COMMUNITY;
        String BASE_URL_PINGBACK;
        String URL_USER_ICON;
        String COMIC_COMMUNITY_WALL_ID;
        String ACG_UPDATE_HOST;
        String URL_USER_INTEGRA;
        String URL_RULE_ENGINE;
        String URL_HOT_FIX;
        String URL_CLOUD_CONTROL;
        String URL_FEEDBACK;  //意见反馈
        String URL_BARRAGE;  //弹幕
        String URL_SKIN;

        String getBaseUrlCommunity() {
            return BASE_URL_COMMUNITY;
        }

        String getBaseUrlHome() {
            return BASE_URL_HOME;
        }

        String getRequestUrlHeaderSrcPlatformValue() {
            return REQUEST_URL_HEADER_SRC_PLATFORM_VALUE;
        }

        String getUrlDanmuCdn() {
            return URL_DANMU_CDN;
        }

        public String getURLLightning() {
            return URL_LIGHTNING;
        }

        String getACG_UPDATE_HOST() {
            return ACG_UPDATE_HOST;
        }

        String getURL_USER_INTEGRA() {
            return URL_USER_INTEGRA;
        }

        String getURL_RULE_ENGINE() {
            return URL_RULE_ENGINE;
        }

        String getURL_HOT_FIX() {
            return URL_HOT_FIX;
        }

        String getURL_CLOUD_CONTROL() {return URL_CLOUD_CONTROL;}

        public String getURL_FEEDBACK() {
            return URL_FEEDBACK;
        }

        public String getURL_BARRAGE() {
            return URL_BARRAGE;
        }

        public String getURL_SKIN() {return URL_SKIN;}
    }

    /**
     * The set installed by init(true): HTTPS hosts for home, lightning, community, points, rule
     * engine and skin, and plain HTTP for the rest.
     */
    private static class UrlMakerOnline extends UrlMaker {
        UrlMakerOnline() {
            REQUEST_URL_HEADER_SRC_PLATFORM_VALUE = "23";
            REQUEST_RESPONSE_OK = "A00001";

            API_BASE_URL = "http://10.153.126.190/";
            BASE_URL_HOME = "https://home.example/";

            URL_LIGHTNING = "https://flash.example";

            //弹幕
            URL_DANMU = "http://danmaku.example/myna-api/";

            //弹幕CDN
            URL_DANMU_CDN = "http://danmaku-cdn.example/";

            //Feed/话题发布,
            URL_FEED = "http://feed.example/";

            //Feed/话题评论服务,
            URL_FEED_COMMENT = "http://feed-comment.example/";

            //我的作者认证,
            URL_MYSUBMIT = "http://author.example/";

            //视频稿件发布,
            URL_COMMUNITY_PUBLISH = "http://upload.example/";

            //社区URL
            BASE_URL_COMMUNITY = "https://home.example/";
            // 云端同步信息用
            URL_BASE_HISTORY_SYNC = "http://history-sync.example/";
            URL_BASE_COLLECTION_SYNC = "http://collection-sync.example/";

            // Assigned an empty string in both sets.
            URL_USER_ICON = "";
            COMIC_COMMUNITY_WALL_ID = "216873047";
            ACG_UPDATE_HOST = "http://update.example/";
            BASE_URL_PINGBACK = "http://pingback.example/";

            //动漫积分URL
            URL_USER_INTEGRA = "https://community.example/";
            URL_RULE_ENGINE = "https://community.example/";
            URL_HOT_FIX = "http://hotfix.example/fusion/3.0/";
            URL_CLOUD_CONTROL = "http://cloud-control.example/";
            URL_FEEDBACK = "https://feedback.example/";
            URL_BARRAGE = "https://barrage.example/";
            URL_SKIN = "https://home.example/";
        }

    }

    /**
     * The set installed by init(false): test hosts for home, lightning, feed and community, and
     * fixed IP addresses for pingback, the rule engine and hot fix.
     */
    private static class UrlMakerOffline extends UrlMaker {
        UrlMakerOffline() {
            REQUEST_URL_HEADER_SRC_PLATFORM_VALUE = "23";
            REQUEST_RESPONSE_OK = "A00001";

            API_BASE_URL = "http://192.168.199.148/";
            BASE_URL_HOME = "http://home-test.example/";
            URL_LIGHTNING = "http://flash-test.example";

            //弹幕
            URL_DANMU = "http://danmaku.example/myna-api/";

            //弹幕CDN
            URL_DANMU_CDN = "http://danmaku-cdn.example/";

            //Feed/话题评论服务,
            URL_FEED_COMMENT = "http://feed-comment.example/";

            //Feed/话题发布,
            URL_FEED = "http://feed-test.example/";

            //我的作者认证,
            URL_MYSUBMIT = "http://author.example/";

            //视频稿件发布,
            URL_COMMUNITY_PUBLISH = "http://upload.example/";

            //社区URL
            BASE_URL_COMMUNITY = "http://community-test.example";
            // 云端同步信息用
            URL_BASE_HISTORY_SYNC = "http://history-sync.example/";
            URL_BASE_COLLECTION_SYNC = "http://collection-sync.example/";

            URL_USER_ICON = "";
            COMIC_COMMUNITY_WALL_ID = "286594147";
            ACG_UPDATE_HOST = "http://update.example/";

            BASE_URL_PINGBACK = "http://10.121.48.93/";

            //动漫积分URL
            URL_USER_INTEGRA = "http://10.153.168.148:8080/ruleEngineApi/";
            URL_RULE_ENGINE = "http://10.153.168.148:8080/ruleEngineApi/";
            URL_HOT_FIX = "http://203.0.113.10/fusion/3.0/";
            URL_CLOUD_CONTROL = "http://cloud-control.example/";
            URL_FEEDBACK = "https://feedback.example/";
            URL_BARRAGE = "https://barrage.example/";
            URL_SKIN = " http://home-test.example/";

        }

    }

}
