package org.velreren.basecore.io.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * A settings store for values too big for SharedPreferences (configurations, JSON lists): one file
 * a key under the app's files dir, read through a memory cache. Writes and removals are sync or,
 * on one background thread in the order given, async.
 */
public final class SPBigStringFileFactory {
    private static final String TAG = "SPBigStringFileFactory";
    private static final String DIR = "sp_big_string";
    private static volatile SPBigStringFileFactory sInstance;

    private final File mDir;
    private final Map<String, String> mCache = new ConcurrentHashMap<>();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Context mContext;

    public interface ISPStringFileListener {
        void onLoaderKey(String key, String value);
    }

    private SPBigStringFileFactory(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mDir = new File(mContext.getFilesDir(), DIR);
    }

    public static SPBigStringFileFactory getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (SPBigStringFileFactory.class) {
                if (sInstance == null) {
                    sInstance = new SPBigStringFileFactory(context);
                }
            }
        }
        return sInstance;
    }

    private File fileOf(String key) {
        try {
            return new File(mDir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The stored value, or {@code defaultValue} when the key has none.
     */
    public String getKeySync(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        String value = mCache.get(key);
        if (value != null) {
            return value;
        }
        File file = fileOf(key);
        if (!file.isFile()) {
            return defaultValue;
        }
        synchronized (this) {
            byte[] data = new byte[(int) file.length()];
            try (FileInputStream in = new FileInputStream(file)) {
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                value = new String(data, 0, read, StandardCharsets.UTF_8);
            } catch (IOException e) {
                DebugLog.e(TAG, e);
                return defaultValue;
            }
        }
        mCache.put(key, value);
        return value;
    }

    /**
     * Reads on the store's thread; the listener is called there, or on the main thread when
     * {@code callbackOnMainThread}.
     */
    public void getKeyAsyncWithCallBack(final String key, final String defaultValue, final boolean callbackOnMainThread,
                                        final ISPStringFileListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String value = getKeySync(key, defaultValue);
                if (listener == null) {
                    return;
                }
                if (callbackOnMainThread) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoaderKey(key, value);
                        }
                    });
                } else {
                    listener.onLoaderKey(key, value);
                }
            }
        });
    }

    /**
     * Like {@link #getKeySync}, but a key this store does not hold yet is taken over from the
     * SharedPreferences {@code spName} where it used to be kept.
     */
    public String getKeyMergeFromSPSync(String key, String defaultValue, String spName) {
        String value = getKeySync(key, null);
        if (value != null) {
            return value;
        }
        SharedPreferences preferences = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        String old = preferences.getString(key, null);
        if (old == null) {
            return defaultValue;
        }
        addKeySync(key, old);
        preferences.edit().remove(key).apply();
        return old;
    }

    /**
     * A null value removes the key.
     */
    public boolean addKeySync(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (value == null) {
            return removeKeySync(key);
        }
        mCache.put(key, value);
        synchronized (this) {
            if (!mDir.isDirectory() && !mDir.mkdirs()) {
                return false;
            }
            File file = fileOf(key);
            File temp = new File(mDir, file.getName() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(temp)) {
                out.write(value.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                DebugLog.e(TAG, e);
                return false;
            }
            return temp.renameTo(file);
        }
    }

    public void addKeyAsync(final String key, final String value) {
        if (!TextUtils.isEmpty(key)) {
            if (value == null) {
                mCache.remove(key);
            } else {
                mCache.put(key, value);
            }
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                addKeySync(key, value);
            }
        });
    }

    public boolean removeKeySync(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        mCache.remove(key);
        synchronized (this) {
            File file = fileOf(key);
            return !file.exists() || file.delete();
        }
    }

    public void removeKeyAsync(final String key) {
        if (!TextUtils.isEmpty(key)) {
            mCache.remove(key);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                removeKeySync(key);
            }
        });
    }
}
