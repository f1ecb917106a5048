package org.velreren.basecard.common.cache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * A disk cache in a folder under the app's files folder: one file a key (the key's hash as its
 * name). When the folder holds more than its size, the files written longest ago go first.
 */
public class AFileDiskCache implements IDiskCache {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Map<String, AFileDiskCache> sInstances = new HashMap<>();

    private final File mDir;
    private final long mMaxSize;

    private AFileDiskCache(File dir, long maxSize) {
        mDir = dir;
        mMaxSize = maxSize;
    }

    public static synchronized AFileDiskCache get(Context context, String dirPath, long maxSize) {
        File dir = new File(context.getFilesDir(), dirPath);
        String key = dir.getAbsolutePath();
        AFileDiskCache cache = sInstances.get(key);
        if (cache == null) {
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IllegalStateException("can't make dirs in " + dir.getAbsolutePath());
            }
            cache = new AFileDiskCache(dir, maxSize);
            sInstances.put(key, cache);
        }
        return cache;
    }

    private File fileOf(String key) {
        return new File(mDir, String.valueOf(key.hashCode()));
    }

    @Override
    public void put(String key, String value) {
        put(key, value == null ? null : value.getBytes(UTF_8));
    }

    @Override
    public synchronized void put(String key, byte[] value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            remove(key);
            return;
        }
        File file = fileOf(key);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(value);
        } catch (IOException e) {
            file.delete();
        } finally {
            close(out);
        }
        trim();
    }

    @Override
    public String getAsString(String key) {
        byte[] bytes = getAsBinary(key);
        return bytes == null ? null : new String(bytes, UTF_8);
    }

    @Override
    public synchronized byte[] getAsBinary(String key) {
        if (key == null) {
            return null;
        }
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    @Override
    public synchronized boolean remove(String key) {
        return key != null && fileOf(key).delete();
    }

    private void trim() {
        File[] files = mDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= mMaxSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= mMaxSize) {
                break;
            }
            long len = f.length();
            if (f.delete()) {
                total -= len;
            }
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
