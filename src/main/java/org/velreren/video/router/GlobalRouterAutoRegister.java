/*
 * Fills the shared route and mapping tables by running four per-module initializers in a fixed
 * order. Each one writes with Map.put, so a later module's entry replaces an earlier one with the
 * same key.
 */
package org.velreren.video.router;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public class GlobalRouterAutoRegister {

    /**
     * 初始化路由表
     *
     * @param table 路由表
     */
    public static void initRouterTable(Map<String, String> table) {
        // Both methods use the same module order, so a key clash resolves to the same module in
        // both tables.
        new RouterTableInitializerQYDanmaku().initRouterTable(table);
        new RouterTableInitializerQYPassportLoginUI().initRouterTable(table);
        new RouterTableInitializerQYContainer().initRouterTable(table);
        new RouterTableInitializerapp().initRouterTable(table);
    }

    /**
     * 初始化映射表
     *
     * @param table 映射表
     */
    public static void initMappingTable(Map<String, String> table) {
        new RouterTableInitializerQYDanmaku().initMappingTable(table);
        new RouterTableInitializerQYPassportLoginUI().initMappingTable(table);
        new RouterTableInitializerQYContainer().initMappingTable(table);
        new RouterTableInitializerapp().initMappingTable(table);
    }
}
