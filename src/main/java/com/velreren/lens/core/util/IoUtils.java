package com.velreren.lens.core.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stream, file and download helpers.
 */
public class IoUtils {
    private static final int TIMEOUT_MS = 15000;

    /** Closes the stream, if any; a failure to close is of no interest to the caller. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    /**
     * Writes the whole stream into the file, through a temporary file beside it, so that a failed
     * copy never leaves half a file under the name. Both streams are closed.
     */
    public static void copyStream(InputStream in, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            closeQuietly(in);
            throw new IOException("cannot create " + parent);
        }
        File tmp = new File(dest.getPath() + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            copy(in, out);
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
        if (!tmp.renameTo(dest)) {
            tmp.delete();
            throw new IOException("cannot rename " + tmp + " to " + dest);
        }
    }

    /** The body of a GET of the URL, as UTF-8 text. */
    public static String readURL(String url) throws IOException {
        HttpURLConnection connection = open(url);
        InputStream in = null;
        try {
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } finally {
            closeQuietly(in);
            connection.disconnect();
        }
    }

    /** The whole stream as UTF-8 text, or null when it cannot be read; the stream stays open. */
    public static String readString(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /** Downloads the URL into the file. */
    public static void saveURL(String url, File dest) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            copyStream(connection.getInputStream(), dest);
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        int code = connection.getResponseCode();
        if (code < 200 || code >= 300) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return connection;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
