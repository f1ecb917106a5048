/*
 * Keeps a process-wide SharedPreferences file for pingback data, opened lazily on first use and
 * shared through static fields. Readers and writers return ints or string sets, falling back to
 * the default when the context is null or the stored type differs. Writes are put into one shared
 * editor on the caller's thread, and the commit runs later on a single background thread.
 */
package org.velreren.android.pingback.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.velreren.android.pingback.internal.logger.PingbackLog;

/**
 * This class helps to store and read Pingback information.
 */

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class PingbackPreferencesHelper {

    private static final String TAG = "PingbackManager.PingbackPreference";

    /**
     * Both fields are set together under the class lock by double-checked locking; volatile lets
     * other threads see the published instance without taking the lock.
     */
    private static volatile SharedPreferences mSharedPreferences;   // PingbackSharedPreferences
    private static volatile SharedPreferences.Editor mEditor;
    private static final String SHARED_PREF_NAME = "pb_preferences";

    /**
     * Core size 0 and max size 1 mean at most one worker thread, created on demand and ended after
     * one idle minute. Commits queue and run in submission order. Once 1000 tasks are waiting,
     * execute rejects further ones with the default abort policy, which throws
     * RejectedExecutionException to the caller of set.
     */
    private static final Executor SAVE_EXECUTOR = new ThreadPoolExecutor(0, 1, 1, TimeUnit.MINUTES,
            new LinkedBlockingDeque<Runnable>(1000), new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(null, r, "PbSP");
        }
    });

    @SuppressLint("CommitPrefEdits")
    private static void initSharedPreference(@NonNull Context context) {
        if (mSharedPreferences == null) {
            synchronized (PingbackPreferencesHelper.class) {
                if (mSharedPreferences == null) {
                    // Using the application context means the static field never holds on to the
                    // component that was passed in.
                    mSharedPreferences = context.getApplicationContext().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                    // One editor is reused for every write. Each commit therefore writes all puts
                    // made so far, including those from other callers.
                    mEditor = mSharedPreferences.edit();
                }
            }
        }
    }

    private PingbackPreferencesHelper() {
    }

    /**
     * set SharedPreference value
     *
     * @param context {@link Context}
     * @param key     key
     * @param value   value
     */
    public static void set(Context context, String key, int value) {
        if (context != null) {
            initSharedPreference(context);
            // The put is visible on the shared editor immediately. It reaches storage only when
            // the queued commit runs.
            save(mEditor.putInt(key, value));
        }
    }

    /**
     * get SharedPreference value
     *
     * @param context      {@link Context}
     * @param key          key
     * @param defaultValue default value
     * @return value
     */
    public static int get(Context context, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        try {
            initSharedPreference(context);
            return mSharedPreferences.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            PingbackLog.e(TAG, e);
            return defaultValue;
        }
    }

    /**
     * set SharedPreference value
     *
     * @param context {@link Context}
     * @param key     key
     * @param value   value
     */
    public static void set(Context context, String key, Set<String> value) {
        if (context != null) {
            initSharedPreference(context);
            save(mEditor.putStringSet(key, value));
        }
    }

    /**
     * get SharedPreference value
     *
     * @param context {@link Context}
     * @param key     key
     * @return value
     */
    @Nullable
    public static Set<String> get(Context context, String key) {
        if (context == null) {
            return null;
        }

        try {
            initSharedPreference(context);
            // Returns null when the key is absent, so callers must handle null as well as an empty
            // set.
            return mSharedPreferences.getStringSet(key, null);
        } catch (ClassCastException e) {
            PingbackLog.e(TAG, e);
            return null;
        }
    }

    private static void save(final SharedPreferences.Editor editor) {
        SAVE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The boolean result of commit is ignored, so a failed write goes unreported.
                editor.commit();
            }
        });
    }
}
