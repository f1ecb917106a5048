/*
 * Contract used by RouterVisitor: it turns a route string into a chain of steps and handles each
 * step in turn.
 */
package com.iqiyi.acg.androidroutermap;

public interface RouterHandler {
    /**
     * 将router字符串解析为一个Step实例
     */
    RouterStep parseRouterStep(String routerStr);

    /**
     * 处理一个路由，如果成功，继续路由
     */
    boolean handleRoute(RouterStep routerStep);
}
