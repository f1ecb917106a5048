/*
 * Compares a route's activity name, ignoring case, with the simple class name of
 * ComicsMainActivity, and hands back the shared request parameters from AcgHttpUtil for use as
 * HTTP headers.
 */
package com.iqiyi.acg.biz.cartoon.utils;

import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;

import java.util.HashMap;

/**
 * Description  :  路由活动名检测帮助类
 */
public class ComicsActivityNameChecker {

    /**
     *判断是否是漫画主页面
     */
    public static boolean isComicsMainActivity(String activityName) {
        // A null name gives false, because equalsIgnoreCase is called on the class name and
        // returns false for a null argument.
        if (ComicsMainActivity.class.getSimpleName().equalsIgnoreCase(activityName)) {
            return true;
        }
        return false;
    }

    /**
     * 判断活动名是否为漫画主页面
     */
    public static boolean isComicsMainActivityName(String activityName) {
        // Gives the same result as isComicsMainActivity for every input.
        if (ComicsMainActivity.class.getSimpleName().equalsIgnoreCase(activityName)) {
            return true;
        }
        return false;
    }

    public static HashMap<String, String> getHttpHeaders() {
        return AcgHttpUtil.getCommonParams();
    }
}
