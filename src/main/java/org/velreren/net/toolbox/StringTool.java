package org.velreren.net.toolbox;

import okhttp3.Call;
import okhttp3.Protocol;

/** The strings the engine's statistics keep of a call: its url, protocol and query. */
public class StringTool {

    /** "http/1.1", "h2", ...; null without a protocol. */
    public static String getProtocol(Protocol protocol) {
        return protocol != null ? protocol.toString() : null;
    }

    /** The call's url, or null without a call. */
    public static String getUrl(Call call) {
        if (call == null || call.request() == null) {
            return null;
        }
        return call.request().url().toString();
    }

    /** What follows the "?" of the url (without a fragment); null when it has no query. */
    public static String getQueryParam(String url) {
        if (url == null) {
            return null;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return null;
        }
        int end = url.indexOf('#', start);
        return end < 0 ? url.substring(start + 1) : url.substring(start + 1, end);
    }

    /** The url up to its "?" (or "#"). */
    public static String getUrlWithoutParam(String url) {
        if (url == null) {
            return null;
        }
        int end = url.indexOf('?');
        if (end < 0) {
            end = url.indexOf('#');
        }
        return end < 0 ? url : url.substring(0, end);
    }
}
