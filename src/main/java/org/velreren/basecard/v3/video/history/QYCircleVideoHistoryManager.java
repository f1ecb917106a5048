/*
 * Caches per-key video play-count records in two tiers: a 100-entry in-memory LruCache keyed by
 * the raw key, and a 5 MB disk LRU cache in a private app directory keyed by the lowercase MD5 hex
 * of that key. Records are stored on disk as UTF-8 JSON produced by GsonParser. Reads check memory
 * first and copy any disk hit into memory. Writes land in memory at once, while the disk write is
 * queued on JobManagerUtils. One shared instance comes from get(); its constructor opens the disk
 * cache, and the disk methods reopen it whenever the field is null.
 */
package org.velreren.basecard.v3.video.history;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecore.cache.QYBaseDiskLruCache;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class QYCircleVideoHistoryManager {
    private static final String TAG = QYCircleVideoHistoryManager.class.getSimpleName();
    private static final GsonParser GSON = GsonParser.getInstance();
    private static final String DISK_CACHE_DIR = "qiyi_circle_video_record";
    /**
     * 1024 * 1024 * 5 = 5,242,880 bytes, passed as the disk cache's size limit.
     */
    private static final long MAX_DISK_CACHE_SIZE = 1024 * 1024 * 5;
    /**
     * LruCache's sizeOf is not overridden, so each record counts as one and the 101st distinct key
     * evicts the least recently used record.
     */
    private static final int MAX_RECORDS = 100;
    /**
     * Passed as the second argument to open; every read and write of an entry uses stream index 0.
     */
    private static final int PRE_KEY_FOR_CACHE_FILE_COUNT = 1;

    private static QYCircleVideoHistoryManager mInstance;

    private File mDiskCacheDir;
    private QYBaseDiskLruCache mQYCircleDiskCache;

    private final LruCache<String, QYCircleVideo> mQYCircleMemoryCache = new LruCache<>(MAX_RECORDS);

    private QYCircleVideoHistoryManager() {
        initialize();
    }

    /**
     * The instance is built when the nested holder class first loads, so the disk cache opens on
     * the first call rather than when this class loads.
     */
    public static QYCircleVideoHistoryManager get() {
        if (mInstance == null) {
            mInstance = Singleton.INSTANCE;
        }
        return mInstance;
    }

    private void initialize() {
        initDiskCache();
        openDiskCache();
    }

    /**
     * getDir creates the directory if it is absent; if getDir throws, a same-named folder under
     * getFilesDir() is used, and it is not created here.
     */
    private void initDiskCache() {
        try {
            mDiskCacheDir = CardContext.getContext().getDir(DISK_CACHE_DIR, Context.MODE_PRIVATE);
        } catch (Exception e) {
            if (mDiskCacheDir == null) {
                mDiskCacheDir = new File(CardContext.getContext().getFilesDir(), DISK_CACHE_DIR);
            }
            DebugLog.d(TAG, "init  mDiskCacheDir : ", mDiskCacheDir, "  Exception : ", e);
        }
    }

    /**
     * On IOException the disk cache field stays null, which getFromDisk and putToDisk detect
     * before calling initialize() again.
     */
    private boolean openDiskCache() {
        boolean result = false;
        if (mDiskCacheDir != null) {
            try {
                mQYCircleDiskCache = QYBaseDiskLruCache.open(mDiskCacheDir, PRE_KEY_FOR_CACHE_FILE_COUNT, MAX_DISK_CACHE_SIZE);
                result = true;
            } catch (IOException e) {
                DebugLog.d(TAG, "open  mDiskCacheDir : ", mDiskCacheDir, "  Exception : ", e);
            }
        }
        return result;
    }

    /**
     * An IOException on close is swallowed; later disk calls reinitialize only when the field is
     * null, not when the cache is merely closed.
     */
    public void closeDiskCache() {
        if (mQYCircleDiskCache != null && !mQYCircleDiskCache.isClosed()) {
            try {
                mQYCircleDiskCache.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns only the memory result: true for a non-empty key and non-null value, even though the
     * disk write runs later and may fail.
     */
    public boolean put(final String key, final QYCircleVideo value) {
        boolean result = putToMemory(key, value);
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                putToDisk(key, value);
            }
        }, TAG);
        return result;
    }

    /**
     * Only increments ids already in the record, e.g. a stored count of 3 becomes 4; an unknown
     * id, missing record or empty map returns false and adds nothing.
     */
    public boolean update(final String key, String videoId) {
        final QYCircleVideo qyCircleVideo = get(key);
        if (qyCircleVideo == null) {
            return false;
        }
        Map<String, Integer> videos = qyCircleVideo.videos;
        if (videos == null || videos.isEmpty()) {
            return false;
        }
        Integer count = videos.get(videoId);
        if (count == null) {
            return false;
        }

        // get() returns the object held in the memory cache, so this in-place increment is already
        // visible in memory; only disk needs the queued rewrite.
        videos.put(videoId, ++count);
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                putToDisk(key, qyCircleVideo);
            }
        }, TAG);
        return true;
    }

    /**
     * Returns 0 for a missing record, an empty map or an unknown id.
     */
    public int getPlayCount(String key, String videoId) {
        QYCircleVideo qyCircleVideo = get(key);
        if (qyCircleVideo == null) {
            return 0;
        }
        Map<String, Integer> videos = qyCircleVideo.videos;
        if (videos == null || videos.isEmpty()) {
            return 0;
        }
        Integer count = videos.get(videoId);
        if (count == null) {
            return 0;
        }
        return count;
    }

    /**
     * Caching a disk hit in memory lets later lookups skip the disk read and JSON parsing.
     */
    public QYCircleVideo get(String key) {
        QYCircleVideo qyCircleVideo = getFromMemory(key);
        if (qyCircleVideo == null) {
            qyCircleVideo = getFromDisk(key);
            if (qyCircleVideo != null) {
                putToMemory(key, qyCircleVideo);
            }
        }
        return qyCircleVideo;
    }

    public boolean putToMemory(String key, QYCircleVideo value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            mQYCircleMemoryCache.put(key, value);
            return true;
        }
        return false;
    }

    public QYCircleVideo getFromMemory(String key) {
        return TextUtils.isEmpty(key) ? null : mQYCircleMemoryCache.get(key);
    }

    /**
     * Any failure while reading, including a disk cache that is still null after initialize(), is
     * logged and yields null, the same as a miss.
     */
    public QYCircleVideo getFromDisk(String key) {
        QYCircleVideo result = null;
        if (!TextUtils.isEmpty(key)) {
            if (mQYCircleDiskCache == null) {
                initialize();
            }
            String value = null;
            try {
                final String storedKey = getStoredKey(key);
                final QYBaseDiskLruCache.Snapshot snapshot = mQYCircleDiskCache.get(storedKey);
                if (snapshot != null) {
                    InputStream is = snapshot.getInputStream(0);
                    value = readString(is);
                }
            } catch (Exception e) {
                DebugLog.d(TAG, e);
            }
            // readString returns null on a read error, and empty content is treated as absent
            // rather than parsed.
            if (!TextUtils.isEmpty(value)) {
                result = jsonStrToEntry(value);
            }
        }
        return result;
    }

    public boolean putToDisk(String key, QYCircleVideo video) {
        boolean result = false;
        if (!TextUtils.isEmpty(key) && video != null) {
            if (mQYCircleDiskCache == null) {
                initialize();
            }
            QYBaseDiskLruCache.Editor editor = null;
            try {
                final String storedKey = getStoredKey(key);
                editor = mQYCircleDiskCache.edit(storedKey);
                if (editor != null) {
                    final String value = entryToJsonStr(video);
                    OutputStream os = editor.newOutputStream(0);
                    writeString(os, value);
                    editor.commit();
                }
                // result turns true once flush finishes without an exception, including when edit
                // returned null and nothing was written.
                mQYCircleDiskCache.flush();

                result = true;
            } catch (Exception e) {
                // Exceptions from hashing, serializing, writing, committing or flushing all land
                // here, and an editor that was obtained is aborted instead of committed.
                if (editor != null) {
                    try {
                        editor.abort();
                    } catch (Exception ignored) {
                        ThrowableExtension.printStackTrace(ignored);
                    }
                }
            }
        }
        return result;
    }

    /**
     * IOExceptions are rethrown as RuntimeException so that the catch in putToDisk aborts the
     * edit.
     */
    private void writeString(OutputStream outputStream, String string) {
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(
                    outputStream, "UTF-8"));
            bufferedWriter.write(string);

        } catch (FileNotFoundException e) {
            DebugLog.d(TAG, e);
            throw new RuntimeException(e);
        } catch (IOException e) {
            DebugLog.d(TAG, e);
            throw new RuntimeException(e);
        } finally {
            // Closing pushes the BufferedWriter's buffered chars into the editor stream; commit
            // runs only after this returns.
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    DebugLog.d(TAG, e);
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Reads 2048-char chunks until read returns -1; any error returns null rather than partial
     * text.
     */
    private String readString(InputStream inputStream) {
        StringWriter writer = new StringWriter();
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(inputStream, "UTF-8");
            char[] buffer = new char[2048];
            int n = 0;
            while (-1 != (n = isr.read(buffer))) {
                writer.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                }
            }
        }
        return writer.toString();
    }

    /**
     * Any key becomes a fixed 32-char hex name; if md5 fails, the raw key, lowercased, is used
     * instead.
     */
    private String getStoredKey(String key) {
        return md5(key).toLowerCase();
    }

    private String entryToJsonStr(QYCircleVideo qyCircleVideo) {
        return GSON.toJson(qyCircleVideo);
    }

    private QYCircleVideo jsonStrToEntry(String value) {
        return GSON.parse(value, QYCircleVideo.class);
    }

    private String md5(String string) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(string.getBytes("UTF-8"));
            byte[] digest = messageDigest.digest();
            StringBuilder hexString = new StringBuilder();
            char hexChars[] = {'0', '1', '2', '3', '4', '5', '6', '7',
                    '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            // Masking with 0xFF makes the signed byte 0..255: byte -85 becomes 171, 171 >> 4 = 10
            // gives 'A', 171 & 0xF = 11 gives 'B', so each byte adds two chars.
            for (byte aDigest : digest) {
                int v = aDigest & 0xFF;
                hexString.append(hexChars[v >> 4]);
                hexString.append(hexChars[v & 0xF]);
            }
            return hexString.toString();
        } catch (Exception e) {
            DebugLog.d(TAG, "md5 : ", e);
        }
        return string;
    }

    private static final class Singleton {
        private static final QYCircleVideoHistoryManager INSTANCE = new QYCircleVideoHistoryManager();
    }

    /**
     * Record for one key; videos maps a video id to its play count and starts as an empty HashMap.
     */
    public static class QYCircleVideo {
        public String qiyiCircleId;
        public Map<String, Integer> videos = new HashMap<>();
    }

}
