package org.velreren.card.newpage.tools;

import android.content.Context;

import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IHttpClient;

public class PageTools {
    /**
     * The URL that a page request goes to: the card HTTP client's common parameters appended, or
     * the URL as given while no client is set.
     */
    public static String preBuildUrl(Context context, String url) {
        IHttpClient client = CardHttpRequest.getHttpClient();
        if (client == null || url == null) {
            return url;
        }
        return client.appendCommonParams(context, url, 0);
    }
}
