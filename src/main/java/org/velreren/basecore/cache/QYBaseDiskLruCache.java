package org.velreren.basecore.cache;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A size-bounded disk cache of keyed entries with valueCount files each, written through an
 * Editor's streams and read through a Snapshot's (over Glide's journaled DiskLruCache).
 */
public final class QYBaseDiskLruCache implements Closeable {
    private static final int APP_VERSION = 1;

    private final DiskLruCache mCache;

    private QYBaseDiskLruCache(DiskLruCache cache) {
        mCache = cache;
    }

    public static QYBaseDiskLruCache open(File directory, int valueCount, long maxSize) throws IOException {
        return new QYBaseDiskLruCache(DiskLruCache.open(directory, APP_VERSION, valueCount, maxSize));
    }

    /** The entry of the key, or null when there is none (or it is being written). */
    public Snapshot get(String key) throws IOException {
        DiskLruCache.Value value = mCache.get(key);
        return value != null ? new Snapshot(value) : null;
    }

    /** An editor of the key's entry, or null while another edit of it is open. */
    public Editor edit(String key) throws IOException {
        DiskLruCache.Editor editor = mCache.edit(key);
        return editor != null ? new Editor(editor) : null;
    }

    public boolean remove(String key) throws IOException {
        return mCache.remove(key);
    }

    public boolean isClosed() {
        return mCache.isClosed();
    }

    public void flush() throws IOException {
        mCache.flush();
    }

    @Override
    public void close() throws IOException {
        mCache.close();
    }

    /** Closes the cache and deletes all its files. */
    public void delete() throws IOException {
        mCache.delete();
    }

    public static final class Snapshot {
        private final DiskLruCache.Value mValue;

        Snapshot(DiskLruCache.Value value) {
            mValue = value;
        }

        public InputStream getInputStream(int index) throws FileNotFoundException {
            return new FileInputStream(mValue.getFile(index));
        }

        public String getString(int index) throws IOException {
            return mValue.getString(index);
        }
    }

    public static final class Editor {
        private final DiskLruCache.Editor mEditor;

        Editor(DiskLruCache.Editor editor) {
            mEditor = editor;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(mEditor.getFile(index));
        }

        public void set(int index, String value) throws IOException {
            mEditor.set(index, value);
        }

        public void commit() throws IOException {
            mEditor.commit();
        }

        public void abort() throws IOException {
            mEditor.abort();
        }
    }
}
