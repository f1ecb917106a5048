package org.velreren.context.constants;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.R;

/**
 * The interface servers' URLs that the base libraries, the cards, the player and the downloads
 * build their requests on. No server is named here: each host (host[:port]) is read when a URL is
 * asked for, from the app's default preferences under its key below, else from the resource
 * string of the same name, whose default is this machine.
 */
public class URLConstants {

    /** The first interface server (IFACE_URI: the caller appends the method name). */
    public static final String KEY_IFACE_HOST = "url_iface_host";
    /** The second interface server: play address, video batches, image flow, cards' requests. */
    public static final String KEY_IFACE2_HOST = "url_iface2_host";
    /** The search server. */
    public static final String KEY_SEARCH_HOST = "url_search_host";
    /** The feedback server. */
    public static final String KEY_FEEDBACK_HOST = "url_feedback_host";

    private static final String LOCAL_HOST = "127.0.0.1";

    private URLConstants() {
    }

    private static String host(String key, int defaultRes) {
        Context context = QyContext.getAppContext();
        if (context == null) {
            return LOCAL_HOST;
        }
        String host = SharedPreferencesFactory.get(context, key, "");
        if (TextUtils.isEmpty(host)) {
            host = context.getString(defaultRes);
        }
        return TextUtils.isEmpty(host) ? LOCAL_HOST : host;
    }

    /** The second interface server's host, without scheme: callers add http:// or https://. */
    public static String getIface2Host() {
        return host(KEY_IFACE2_HOST, R.string.url_iface2_host);
    }

    /** The first interface server's root, ending in "/". */
    public static String getIFACE_URI() {
        return "http://" + host(KEY_IFACE_HOST, R.string.url_iface_host) + "/";
    }

    /** The system player core's play address request; callers append "&" parameters. */
    public static String getIFACE2_GETPLAYADDR() {
        return "http://" + getIface2Host() + "/video/3.0/get_play_addr";
    }

    /** The image flow's domain list (origin -> target hosts). */
    public static String getIFACE2_IMAGEFLOW_DOMAIN() {
        return "http://" + getIface2Host() + "/imageflow/3.0/domain_list";
    }

    /** A card page's menus. */
    public static String getMenusUrl() {
        return "http://" + getIface2Host() + "/views/3.0/menus";
    }

    /** A video's score from the user (tv_id, score). */
    public static String getMovieAddScoreUrl() {
        return "http://" + getIface2Host() + "/views/3.0/movie/add_score";
    }

    /** Tells the server that the wallet card's red point was seen (POST). */
    public static String getMyWalletRedPointUrl() {
        return "http://" + getIface2Host() + "/views/3.0/my_wallet/red_point";
    }

    /** The search (version 3) request that search filters are appended to. */
    public static String getSearchV3Url() {
        return "http://" + host(KEY_SEARCH_HOST, R.string.url_search_host) + "/search/3.0/search";
    }

    /** The feedback form (POST). */
    public static String getFeedback_URI() {
        return "http://" + host(KEY_FEEDBACK_HOST, R.string.url_feedback_host) + "/feedback";
    }
}
