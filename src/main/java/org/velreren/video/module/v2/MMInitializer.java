package org.velreren.video.module.v2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.pushsdk.log.DebugLog;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velreren.video.module.events.Lifecycle_Launch_initWithoutPermission;
import org.velreren.video.module.events.Lifecycle_PostSplash_OnCreateGroup1;
import org.velreren.video.module.events.Lifecycle_PostSplash_OnCreateGroup1_Async;
import org.velreren.video.module.events.Lifecycle_PostSplash_OnCreateGroup3_Async;
import org.velreren.video.module.events.Lifecycle_PostSplash_OnCreate_Async;
import org.velreren.video.module.events.Lifecycle_PostSplash_OnResume;
import org.velreren.video.module.events.Lifecycle_PostSplash_OnResumeGroup1;
import org.velreren.video.module.events.Lifecycle_Splash_OnCreate;

/**
 * Starts the module framework: tells both module managers the application and process, registers
 * the generated module and subscriber tables (autoRegister), and posts the app's lifecycle events
 * (Lifecycle_*) as the splash screen and the screen after it go through their lifecycle.
 */
public class MMInitializer {

    private static final String TAG = "MMInitializer";
    private static final String MODULE_TABLE = "org.velreren.video.module.GlobalModuleAutoRegister";
    private static final String SUBSCRIBER_TABLE = "org.velreren.video.module.GlobalSubscriberAutoRegister";
    static final long GROUP1_DELAY_MS = 5000L;
    static final long GROUP3_DELAY_MS = 30000L;

    private final Builder mBuilder;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    private boolean mPostSplashCreated;
    private boolean mPostSplashResumed;

    private MMInitializer(Builder builder) {
        mBuilder = builder;
    }

    public void init() {
        Application app = mBuilder.application;
        if (app == null) {
            throw new IllegalStateException("MMInitializer needs the application");
        }
        String process = !TextUtils.isEmpty(mBuilder.processName) ? mBuilder.processName
                : ModuleManager.getCurrentProcessName();
        ModuleManager.init(app, process, mBuilder.debug);
        org.velreren.video.module.icommunication.ModuleManager.getInstance().setGlobalContext(app);
        org.velreren.video.module.icommunication.ModuleManager.getInstance().setUseEventMetroForBiz(mBuilder.enableEventMetro);
        if (mBuilder.autoRegister) {
            // The host process is the one named after the package.
            callTable(MODULE_TABLE, "registerModules", app, app.getPackageName());
            callTable(SUBSCRIBER_TABLE, "registerSubscribers", app, app.getPackageName());
        }
        app.registerActivityLifecycleCallbacks(new LifecycleWatcher());
        ModuleManager.postEvent(new Lifecycle_Launch_initWithoutPermission(app, process));
    }

    private static void callTable(String className, String method, Context context, String hostProcess) {
        try {
            Method m = Class.forName(className).getMethod(method, Context.class, String.class);
            m.invoke(null, context, hostProcess);
        } catch (ClassNotFoundException e) {
            DebugLog.w(TAG, "no table ", className);
        } catch (Exception e) {
            DebugLog.e(TAG, className, ".", method, " failed: ", e);
        }
    }

    private void postAsync(final Object event, long delayMs) {
        Runnable post = new Runnable() {
            @Override
            public void run() {
                mWorker.execute(new Runnable() {
                    @Override
                    public void run() {
                        ModuleManager.postEvent(event);
                    }
                });
            }
        };
        if (delayMs > 0) {
            mMainHandler.postDelayed(post, delayMs);
        } else {
            post.run();
        }
    }

    private void postMain(final Object event, long delayMs) {
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ModuleManager.postEvent(event);
            }
        }, delayMs);
    }

    private boolean is(Activity activity, String name) {
        return name != null && activity != null && name.equals(activity.getClass().getName());
    }

    private class LifecycleWatcher implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (is(activity, mBuilder.splashActivity)) {
                ModuleManager.postEvent(new Lifecycle_Splash_OnCreate(activity));
            } else if (is(activity, mBuilder.postSplashActivity) && !mPostSplashCreated) {
                mPostSplashCreated = true;
                postAsync(new Lifecycle_PostSplash_OnCreate_Async(activity), 0);
                postMain(new Lifecycle_PostSplash_OnCreateGroup1(activity), GROUP1_DELAY_MS);
                postAsync(new Lifecycle_PostSplash_OnCreateGroup1_Async(activity), GROUP1_DELAY_MS);
                postAsync(new Lifecycle_PostSplash_OnCreateGroup3_Async(activity), GROUP3_DELAY_MS);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (is(activity, mBuilder.postSplashActivity)) {
                ModuleManager.postEvent(new Lifecycle_PostSplash_OnResume(activity));
                if (!mPostSplashResumed) {
                    mPostSplashResumed = true;
                    postMain(new Lifecycle_PostSplash_OnResumeGroup1(activity), GROUP1_DELAY_MS);
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public static class Builder {
        private Application application;
        private String processName;
        private boolean enableEventMetro;
        private boolean enableCable;
        private boolean debug;
        private String splashActivity;
        private String postSplashActivity;
        private boolean autoRegister;

        public Builder context(Application application) {
            this.application = application;
            return this;
        }

        public Builder processName(String processName) {
            this.processName = processName;
            return this;
        }

        public Builder enableEventMetro(boolean enable) {
            this.enableEventMetro = enable;
            return this;
        }

        /**
         * Cross-process calls (Cable) are made by the callers themselves; kept for the builder's
         * callers.
         */
        public Builder enableCable(boolean enable) {
            this.enableCable = enable;
            return this;
        }

        public Builder isDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder splashActivity(String className) {
            this.splashActivity = className;
            return this;
        }

        public Builder postSplashActivity(String className) {
            this.postSplashActivity = className;
            return this;
        }

        public Builder autoRegister(boolean autoRegister) {
            this.autoRegister = autoRegister;
            return this;
        }

        public MMInitializer build() {
            return new MMInitializer(this);
        }
    }
}
