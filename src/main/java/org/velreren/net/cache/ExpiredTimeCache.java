package org.velreren.net.cache;

import android.content.Context;
import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.velreren.context.QyContext;

/**
 * The answers that requests keep (Request.Builder.cacheMode), one file a key (the cache key, else
 * the url) in the http cache folder: when it was saved, how long it stays fresh, and the answer.
 */
public final class ExpiredTimeCache {

    private static final String CACHE_DIR = "qy_http_cache";
    private static volatile File sCacheDir;

    private ExpiredTimeCache() {
    }

    /** The folder (null: the app's cache folder's qy_http_cache). */
    public static void setCacheDir(File dir) {
        sCacheDir = dir;
    }

    static File cacheFile(String key) {
        Context context = QyContext.getAppContext();
        if (TextUtils.isEmpty(key) || (sCacheDir == null && context == null)) {
            return null;
        }
        File dir = sCacheDir != null ? sCacheDir : new File(context.getCacheDir(), CACHE_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, md5(key));
    }

    /** Keeps the answer under the key, fresh for expiredTime ms. */
    public static void put(String key, byte[] data, long expiredTime) {
        File file = cacheFile(key);
        if (file == null || data == null) {
            return;
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeLong(System.currentTimeMillis());
            out.writeLong(expiredTime);
            out.writeInt(data.length);
            out.write(data);
        } catch (IOException e) {
            file.delete();
        }
    }

    /** The answer kept under the key; when fresh is asked, only one that has not expired. */
    public static byte[] get(String key, boolean fresh) {
        File file = cacheFile(key);
        if (file == null || !file.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            long savedAt = in.readLong();
            long expiredTime = in.readLong();
            if (fresh && System.currentTimeMillis() - savedAt > expiredTime) {
                return null;
            }
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    /** The time (ms) until which the key's answer is fresh; 0 when there is none or it expired. */
    public static long getCacheExpiredTime(String key) {
        File file = cacheFile(key);
        if (file == null || !file.exists()) {
            return 0;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            long until = in.readLong() + in.readLong();
            return until > System.currentTimeMillis() ? until : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    /** The key's answer as text, fresh or not; "" when there is none. */
    public static String getCacheContentByKey(String key) {
        byte[] data = get(key, false);
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    private static String md5(String s) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(s.hashCode());
        }
    }
}
