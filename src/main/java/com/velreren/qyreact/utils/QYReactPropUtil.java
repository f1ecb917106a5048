/*
 * Keeps integer counters in a java.util.Properties file whose path is stored in a static field by
 * initFile. Keys get the "rncrash" prefix, so getValue("x") and setValue("x", n) both use the
 * entry "rncrashx". Both methods reopen the file on every call, so initFile must run first to
 * point file at a real path.
 */
package com.velreren.qyreact.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.velreren.basecore.utils.ExceptionUtils;

public class QYReactPropUtil {
    private static String file = "";


    private QYReactPropUtil() {

    }

    public static String getFilePath() {
        return file;
    }

    public static int getValue(String key) {
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // A read failure is only logged and leaves props empty, so the lookup below falls back
            // to the default "0".
            props.load(in);
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A missing key gives 0; a stored value that is not an integer makes parseInt throw
        // NumberFormatException.
        int count = Integer.parseInt(props.getProperty("rncrash" + key, "0"));
        return count;
    }

    public static void initFile(String filePath) {

        if (!TextUtils.isEmpty(filePath)) {
            // 去掉路径末尾7个字符及前面的分隔符，创建所在目录
            if (filePath.length() - 7 > 0) {
                File dir = new File(filePath.substring(0, filePath.length() - 7 - 1));
                dir.mkdirs();
            }

        }


        file = filePath;
        final File f = new File(file);
        if (!f.exists()) {
            try {
                // Creating an empty file up front means the first getValue finds a file and
                // returns 0. A creation failure is only logged.
                f.createNewFile();
            } catch (IOException e) {
                ExceptionUtils.printStackTrace(e);
                QYReactLog.e("fail to create file: ", e.getMessage());
            }
        }
    }

    public static void setValue(String key, int value) {
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // If this read fails, props starts empty, and the store below writes only this key,
            // dropping any others in the file.
            props.load(in);
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Each call rewrites the file with the entries already stored plus this one.
        props.setProperty("rncrash" + key, Integer.toString(value));
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The second argument is written as a comment header at the top of the file.
            props.store(out, "rn crash counts");
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
