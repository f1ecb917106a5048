package com.velreren.qyhotfix.utils;

import com.iqiyi.acg.config.ApiServerHost;
import com.velreren.qyhotfix.QYHotfix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The hotfix's requests (blocking): the patch info, the file download and the result report. The
 * hotfix servers' ".example" hosts go to the app's API server (ApiServerHost).
 */
public class HttpDownload {
    private static final int TIMEOUT_MS = 15000;

    /**
     * Downloads url into dirPath/fileName, trying up to {@code tries} times (at least once).
     *
     * @return the file's length, or -1 when every try failed
     */
    public static int downloadPatch(String url, String dirPath, String fileName, int tries) {
        File file = new File(dirPath, fileName);
        for (int i = 0; i < Math.max(1, tries); i++) {
            HttpURLConnection connection = null;
            try {
                connection = open(url);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    continue;
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    copy(in, out);
                } finally {
                    out.close();
                    in.close();
                }
                return (int) file.length();
            } catch (IOException e) {
                file.delete();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return -1;
    }

    /** The patch info (the server's JSON text), or null on failure or a code other than 200. */
    public static String getPatchInfo(String url, QYHotfix hotfix) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Posts the report (a JSON array) with the security info as headers; the answer is not read. */
    public static void reportPatchResult(String url, String content, Map<String, String> securityInfo) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (securityInfo != null) {
                for (Map.Entry<String, String> entry : securityInfo.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            OutputStream out = connection.getOutputStream();
            try {
                out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            connection.getResponseCode();
        } catch (IOException e) {
            // the report is dropped
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiServerHost.resolve(url)).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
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
