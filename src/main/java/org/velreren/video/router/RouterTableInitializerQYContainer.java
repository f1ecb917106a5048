/*
 * Registers the web-container module: six router URIs map to activity class names, and two
 * business id keys map to two of those URIs.
 */
package org.velreren.video.router;

import java.util.Map;

import org.velreren.video.router.router.IRouterTableInitializer;

/**
 * 路由表初始化
 */

public class RouterTableInitializerQYContainer implements IRouterTableInitializer {

    @Override
    public void initRouterTable(Map<String, String> routerTable) {
        routerTable.put("iqiyi://router/online_service_new", "com.iqiyi.webcontainer.commonwebview.CommonOnLineServiceActivity");
        routerTable.put("iqiyi://router/common_webview", "com.iqiyi.webcontainer.commonwebview.CommonWebView");
        routerTable.put("iqiyi://router/qy_independent_web_container", "com.iqiyi.webcontainer.commonwebview.QYIndependentWebContainer");
        routerTable.put("iqiyi://router/qy_web_container", "com.iqiyi.webcontainer.interactive.QYWebContainer");
        routerTable.put("iqiyi://router/common_webview_transparent", "com.iqiyi.webcontainer.commonwebview.TransparentCommonWebView");
        routerTable.put("iqiyi://router/mini_mode_common_webview", "com.iqiyi.webcontainer.mini.MiniModeWebActivity");
    }

    @Override
    public void initMappingTable(Map<String, String> mappingTable) {
        //  key = bizId + "_" + innerId
        mappingTable.put("100_202", "iqiyi://router/common_webview");
        // For example, key "100_205" resolves to the transparent web view URI, which
        // initRouterTable maps to TransparentCommonWebView. Only these two URIs are reachable by
        // id; the other four have no mapping entry.
        mappingTable.put("100_205", "iqiyi://router/common_webview_transparent");
    }

}
