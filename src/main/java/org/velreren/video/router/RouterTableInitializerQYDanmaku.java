/*
 * Registers one danmaku router URI with its activity and points seven id keys, all with bizId 106,
 * at that single URI.
 */
package org.velreren.video.router;

import java.util.Map;

import org.velreren.video.router.router.IRouterTableInitializer;

/**
 * 路由表初始化
 */

public class RouterTableInitializerQYDanmaku implements IRouterTableInitializer {

    @Override
    public void initRouterTable(Map<String, String> routerTable) {
        // Every mapping entry below resolves to this route.
        routerTable.put("iqiyi://router/danmaku", "com.iqiyi.danmaku.bizjump.RouterActivity");
    }

    @Override
    public void initMappingTable(Map<String, String> mappingTable) {
        //  key = bizId + "_" + innerId
        mappingTable.put("106_1", "iqiyi://router/danmaku");
        mappingTable.put("106_104", "iqiyi://router/danmaku");
        mappingTable.put("106_105", "iqiyi://router/danmaku");
        mappingTable.put("106_106", "iqiyi://router/danmaku");
        mappingTable.put("106_107", "iqiyi://router/danmaku");
        mappingTable.put("106_108", "iqiyi://router/danmaku");
        mappingTable.put("106_200", "iqiyi://router/danmaku");
    }

}
