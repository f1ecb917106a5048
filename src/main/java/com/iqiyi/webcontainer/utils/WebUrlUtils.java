/*
 * Holds shared mutable state about the current and previous pages, and rewrites named query
 * parameters in a URL string.
 */
package com.iqiyi.webcontainer.utils;

import org.velreren.basecore.utils.StringUtils;

import java.util.Stack;

/**
 * H5页面URL相关操作工具类
 */

public class WebUrlUtils {

    public static String currentUrl = "";

    /**
     * This stack starts null.
     */
    public static Stack<String> urlHistory;

    public static String lastPageUrl = "";
    public static String lastReferer = "";
    public static String lastTitle = "";

    /**
     * Each oldParam is used as a regex. Every "name=value" run up to the next & is replaced with
     * oldParam=newParam, or removed when newParam is empty. The match is not anchored, so "id"
     * also matches inside "uid=5". An empty or null url is returned unchanged.
     */
    public static String replaceUrlParams(String url,String[] oldParams,String newParam){
        if(StringUtils.isEmpty(url)){
            return url;
        }
        String res = url;
        for(String oldParam: oldParams){
            if(StringUtils.isEmpty(newParam)){
                // 扣除参数之后可能留下 xxx.com?& 这种情况; url(path?query#hash)中的#hash片段不予处理
                res = res.replaceAll("("+oldParam+"=[^&]*)", "");
            }else{ // 把oldParam换成newParam
                res = res.replaceAll("("+oldParam+"=[^&]*)", oldParam+"="+newParam);
            }

        }
        return res;
    }
}
