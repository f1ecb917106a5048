/*
 * Configures the router once from a Builder. init installs the logging, monitoring and thread-pool
 * hooks, initialises the activity router with the context and an optional scheme, attaches
 * business and dynamic routers, sets the dynamic-component flag, and fills the route tables last.
 * Tables are filled only when autoRegister is on: either right away on the calling thread, or,
 * when RouterInitializerHolder.OPEN is set, by storing a callback in RouterInitializerHolder and
 * running RouterLazyInitializer.init as a task named initRouter.
 */
package org.velreren.video.router;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.List;

import org.velreren.video.router.biz.IBizRouter;
import org.velreren.video.router.dynamic.AbsDynamicRouter;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.video.router.router.RouteControlCenter;
import org.velreren.video.router.router.RouterInitializer;
import org.velreren.video.router.router.RouterInitializerHolder;
import org.velreren.video.router.router.RouterLazyInitializer;
import org.velreren.video.router.utils.APMUtils;
import org.velreren.video.router.utils.LogUtils;
import org.velreren.video.router.utils.ThreadUtils;

@Keep
public class QYRouterInitializer {

    /**
     * The builder's fields are read when init runs, not when build runs, so changes made to the
     * builder between the two take effect.
     */
    private Builder mBuilder;

    public QYRouterInitializer(Builder builder) {
        mBuilder = builder;
    }

    /**
     * 初始化路由表
     */
    private void initRouterTable() {
        // Both maps come from the RouteControlCenter singleton and are filled in place.
        GlobalRouterAutoRegister.initRouterTable(RouteControlCenter.getInstance().getRouteTable());
        GlobalRouterAutoRegister.initMappingTable(RouteControlCenter.getInstance().getMappingTable());
    }

    public void init() {
        // Hooks that were not given are skipped, leaving whatever was set before.
        LogUtils.setDebug(mBuilder.mDebug);
        if (mBuilder.mLogger != null) {
            LogUtils.setLogger(mBuilder.mLogger);
        }
        if (mBuilder.mMonitor != null) {
            APMUtils.setMonitor(mBuilder.mMonitor);
        }
        if (mBuilder.mThreadPool != null) {
            ThreadUtils.setThreadPool(mBuilder.mThreadPool);
        }

        // A null or empty scheme falls back to the one-argument init.
        if (mBuilder.scheme != null && mBuilder.scheme.isEmpty() == false) {
            ActivityRouter.getInstance().init(mBuilder.mContext, mBuilder.scheme);
        }
        else {
            ActivityRouter.getInstance().init(mBuilder.mContext);
        }

        if (mBuilder.mBizHandlers != null) {
            ActivityRouter.getInstance().initExtendBizRouters(mBuilder.mBizHandlers);
        }

        // The dynamic router is set only when enabled, even if one was passed to the builder; when
        // enabled it is set as given, null included.
        if(mBuilder.mEnableDynamicRouter) {
            ActivityRouter.getInstance().setDynamicRouter(mBuilder.mDynamicRouter);
        }

        RouteControlCenter.getInstance().enableDynamicComponent(mBuilder.mEnableDynamicComponent);

        // With autoRegister off, which is the default, no table is filled here.
        if (mBuilder.mAutoRegister) {
            if (RouterInitializerHolder.OPEN) {
                // The callback reaches back into this instance, so the tables are filled whenever
                // realInit is called.
                RouterInitializerHolder.initializer = new RouterInitializer() {
                    @Override
                    public void realInit() {
                        QYRouterInitializer.this.initRouterTable();
                    }
                };
                // Handed to ThreadUtils.execute, so the tables may not yet be filled when init
                // returns.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        RouterLazyInitializer.init();
                    }
                }, "initRouter");
            }
            else {
                initRouterTable();
            }
        }
    }

    /**
     * Every option defaults to null or false; set the context before init, because init passes it
     * to ActivityRouter.
     */
    public static class Builder {

        private Context mContext;
        private LogUtils.ILog mLogger;
        private ThreadUtils.IThreadPool mThreadPool;
        private APMUtils.IMonitor mMonitor;
        private List<IBizRouter> mBizHandlers;
        private AbsDynamicRouter mDynamicRouter;
        private String scheme;
        private boolean mEnableDynamicRouter = false;
        private boolean mDebug = false;
        private boolean mAutoRegister = false;
        private boolean mEnableDynamicComponent = false;

        public Builder context(@NonNull Context context) {
            mContext = context;
            return this;
        }

        public Builder initLogger(LogUtils.ILog logger) {
            mLogger = logger;
            return this;
        }

        public Builder initMonitor(APMUtils.IMonitor monitor) {
            mMonitor = monitor;
            return this;
        }

        public Builder initThreadPool(ThreadUtils.IThreadPool threadPool) {
            mThreadPool = threadPool;
            return this;
        }

        public Builder bizRouters(List<IBizRouter> bizRouters) {
            mBizHandlers = bizRouters;
            return this;
        }

        public Builder initDynamicRouter(AbsDynamicRouter dynamicRouter) {
            mDynamicRouter = dynamicRouter;
            return this;
        }

        /**
         * 启用动态组件
         */
        public Builder enableDynamicComponent(boolean enable) {
            mEnableDynamicComponent = enable;
            return this;
        }

        /**
         * 是否启用 dynamic router
         */
        public Builder enableDynamicRouter(boolean enable) {
            mEnableDynamicRouter = enable;
            return this;
        }

        public Builder initScheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public Builder isDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        /**
         * is or not auto register route table.
         *
         * @param autoRegister if auto register
         * @return this builder
         */
        public Builder autoRegister(boolean autoRegister) {
            mAutoRegister = autoRegister;
            return this;
        }

        /**
         * The initializer keeps this builder itself, not a copy.
         */
        public QYRouterInitializer build() {
            return new QYRouterInitializer(this);
        }
    }
}
