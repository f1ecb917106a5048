/*
 * Decides whether a URL's host falls under a fixed list of domain suffixes. isTrustedUrl parses
 * the URL with Uri and passes its host to isTrustedHost, which matches by suffix.
 */
package com.iqiyi.acg.biz.cartoon.web;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class WebSafeHelper {
    /**
     * Each entry starts with a dot, so a.portal.example matches .portal.example while the bare
     * portal.example does not.
     */
    private static List<String> trustedDomains = new ArrayList<String>() {{
        add(".portal.example");
        add(".media.example");
        add(".itrust.org.cn");
        add(".miit.gov.cn");
        add(".beian.gov.cn");
        add(".12377.cn");
        add(".wostore.cn");
        add(".189.cn");
        add(".cmpassport.com");
        add(".pics.example");
    }};

    private static boolean isTrustedHost(String host) {
        if(TextUtils.isEmpty(host))
            return false;

        for(String domain : trustedDomains) {
            if(!TextUtils.isEmpty(domain) && host.endsWith(domain))
                return true;
        }

        return false;
    }

    /**
     * Empty input, a URL without a host such as a relative path, and any parse exception all give
     * false.
     */
    public static boolean isTrustedUrl(String url) {
        if(TextUtils.isEmpty(url))
            return false;

        try {
            Uri uri = Uri.parse(url);
            return isTrustedHost(uri.getHost());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
