/*
 * Deferred work that AiServiceManager posts when a service has no launcher yet. execute runs
 * perform while the task is flagged as running. The nested HandlerThread subclass supplies the
 * looper and handler on which these tasks are posted.
 */
package com.iqiyi.ai;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 延迟加载的执行任务
 */
public abstract class LauncherTask {
    private volatile boolean running;

    final boolean isRunning() {
        return running;
    }

    /**
     * Synchronized, so overlapping calls run one at a time. The volatile flag lets isRunning see
     * the state without the lock. finally clears the flag even when perform throws, and exceptions
     * are logged rather than rethrown.
     */
    final synchronized void execute(Context context, String serviceName) {
        if (context == null || TextUtils.isEmpty(serviceName)) return;
        running = true;
        try {
            perform(context, serviceName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            running = false;
        }
    }

    protected abstract void perform(@NonNull Context context, @NonNull String serviceName);

    static class WorkerThread2 extends HandlerThread {
        private volatile Handler handler;

        public WorkerThread2(@NonNull String name) {
            super(name);
        }

        public Handler getHandler() {
            return handler;
        }

        /**
         * The handler is created before the loop starts, so getHandler returns non-null once the
         * looper is prepared.
         */
        @Override
        protected void onLooperPrepared() {
            try {
                if (handler == null) handler = new Handler(getLooper());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            super.run();

            try {
                // This runs only after super.run returns, which happens once the loop has quit,
                // and it creates a handler only if none exists yet.
                if (handler == null) handler = new Handler(getLooper());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
