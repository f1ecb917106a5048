/*
 * Edits URL query strings. replaceParams overwrites the values of keys already present and passes
 * the others to appendParams, which joins them as key=value pairs and adds them after ? or &.
 */
package org.teldetix.video.playernetwork.httprequest;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Url 参数操作
 */
public class UrlParamUtils2
{

    /**
     * 替换url中的参数
     */
    public static String replaceParams(String url, Map<String,String> replaceParams){
        // A null url or map returns the url as given. A null key is skipped, while a null value is
        // written as the text "null".
        if(url == null || replaceParams == null)
            return  url;
        String replaceUrl = url;
        LinkedHashMap<String,String> appendParamsLinkMap = new LinkedHashMap<String,String>();
        for (Map.Entry<String,String> entry : replaceParams.entrySet()) {
            String key = entry.getKey();
            if(key == null)
                continue;
            // The leading ? or & ties the match to a whole parameter name. The regex group also
            // allows an empty value, so "?id=&x=1" matches too, and replaceAll rewrites every
            // occurrence.
            if(replaceUrl.contains("?" + key + "=")){
                // The key goes into the pattern and the value into the replacement text, so both
                // are quoted to be taken literally.
                replaceUrl = replaceUrl.replaceAll("\\?" + Pattern.quote(key) + "=" + "([^&]+|)", Matcher.quoteReplacement("?" + key + "=" + entry.getValue()));
            }else if(replaceUrl.contains("&" + key + "=")){
                replaceUrl = replaceUrl.replaceAll("&" + Pattern.quote(key) + "=" + "([^&]+|)", Matcher.quoteReplacement("&" + key + "=" + entry.getValue()));
            }else{
                appendParamsLinkMap.put(key,entry.getValue());
            }
        }
        // Example: "p?x=1&y=2" with {y:3, z:4} replaces "&y=2" with "&y=3", queues z, and returns
        // "p?x=1&y=3&z=4".
        replaceUrl = appendParams(replaceUrl,appendParamsLinkMap);
        return replaceUrl;
    }

    /**
     * 在url中追加参数
     */
    public static String appendParams(String url, LinkedHashMap<String,String> appendParamsLinkMap) {
        String paramsStr = "";
        if (appendParamsLinkMap != null) {
            StringBuilder builder = new StringBuilder(256);
            for (Map.Entry<String,String> entry : appendParamsLinkMap.entrySet()) {
                String key = entry.getKey();
                if(TextUtils.isEmpty(key))
                    continue;
                builder.append(key + "=" + entry.getValue() + "&");
            }
            paramsStr = builder.toString();
        }
        // Only the single trailing & added by the loop is removed. A null or empty map leaves
        // paramsStr empty and the url unchanged.
        int i = paramsStr.lastIndexOf("&");
        if(i >= 0 && i + 1 == paramsStr.length()){
            paramsStr = paramsStr.substring(0,i);
        }
        // An empty url is returned as it is. Otherwise the pairs go after "?" when there is no
        // query yet, or after "&" unless the url already ends with one.
        if (!TextUtils.isEmpty(paramsStr) && !TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                if (url.endsWith("&")) {
                    url = url + paramsStr;
                } else {
                    url = url + "&" + paramsStr;
                }
            } else {
                url = url + "?" + paramsStr;
            }
        }
        return url;
    }
}
