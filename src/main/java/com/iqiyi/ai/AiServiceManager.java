/*
 * Keeps one process-wide registry of AI service launchers, keyed by a service name that must pass
 * ServiceNameValidator. register stores a launcher, then fires and drops any callback stored under
 * that name. getService returns the stored launcher. When there is none, it posts any idle task
 * stored for that name to a dedicated background looper thread and returns null, so callers must
 * ask again later.
 */
package com.iqiyi.ai;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.ai.utils.AiServiceName.ServiceNameValidator;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AI 服务管理器<br/>
 * 筛选支持的「服务名」 {@see AiServiceName}
 */
public final class AiServiceManager {
    private Context context;
    private Map<String, QYAiServiceLauncher> launchers;
    private WeakHashMap<String, LaunchCallback> callbacks;
    private Map<String, LauncherTask> tasks;

    private Handler handler;
    private LauncherTask.WorkerThread2 workerThread;

    /**
     * getLooper is called after start and blocks until the thread has prepared its looper, so
     * handler is bound to the running worker thread.
     */
    private AiServiceManager() {
        this.launchers = new ConcurrentHashMap<>(2);
        this.callbacks = new WeakHashMap<>(5);
        this.tasks = new ConcurrentHashMap<>(2);
        workerThread = new LauncherTask.WorkerThread2("server_install");
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
    }

    void register(String serviceName, QYAiServiceLauncher launcher) {
        if (launcher == null) return;
        if (!ServiceNameValidator.isValid(serviceName)) return;
        launchers.put(serviceName, launcher);

        //检测回调
        LaunchCallback callback = callbacks.get(serviceName);
        // The callback runs on the thread that called register and is removed afterwards, so it
        // fires once for that registration.
        if (callback != null) {
            callback.onServiceReady(serviceName);
            callbacks.remove(serviceName);
        }
    }

    /**
     * The holder class creates the instance the first time getInstance runs, and class
     * initialization ensures it is built only once.
     */
    private static class InstanceHolder {
        static final AiServiceManager INSTANCE = new AiServiceManager();
    }

    @NonNull
    public static AiServiceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Nullable
    public <T extends QYAiServiceLauncher> T getService(String serviceName) {
        if (!ServiceNameValidator.isValid(serviceName)) return null;
        QYAiServiceLauncher launcher = launchers.get(serviceName);
        if (launcher != null) {
            // The cast is unchecked, so asking for the wrong T fails with ClassCastException where
            // the caller uses the result.
            return (T) launcher;
        } else {
            //本地不存在
            final LauncherTask task = tasks.get(serviceName);
            // The task is posted only while it is not flagged as running, and all posted tasks run
            // one after another on the single worker looper.
            if (task != null && !task.isRunning()) {
                if (handler == null) {
                    handler = workerThread.getHandler();
                }

                Handler h = handler;
                if (h != null) {
                    try {
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                // execute returns without calling perform when the context is null
                                // or the name is empty.
                                task.execute(context, serviceName);
                            }
                        });
                    } catch (Exception e) {
                        // A post that throws is only logged, and the caller still gets null.
                        e.printStackTrace();
                    }

                }

            }
            return null;
        }
    }
}
