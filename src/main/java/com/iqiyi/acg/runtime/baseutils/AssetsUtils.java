/*
 * Reads text from the app's assets or a stream and copies an asset into a file, logging IO
 * failures and returning an empty string or false instead of throwing.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsUtils {
    /**
     * Opens the asset and decodes it through readStreamString; a missing asset gives an empty
     * string, and the stream is not closed here.
     */
    public static String readAssetString(Context context, String fileName) {
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            return readStreamString(inputStream);
        } catch (IOException e) {
            AcgLog2.warn("AssetsUtil", "AssetsUtil readStringFromAssetsFile IOException=" + e);
        }
        return "";
    }

    /**
     * Sizes the buffer from available() and fills it with a single read, then decodes as UTF-8;
     * any IOException gives an empty string.
     */
    public static String readStreamString(InputStream inputStream) {
        try {
            int lenght = inputStream.available();
            byte[] buffer = new byte[lenght];
            inputStream.read(buffer);
            return new String(buffer, "utf8");
        } catch (IOException e) {
            AcgLog2.warn("AssetsUtil", "AssetsUtil readStringFromInputStream IOException=" + e);
        }
        return "";
    }

    /**
     * Returns true only when the target's parent directory exists or could be created and the copy
     * finished; any exception, including a missing asset, gives false.
     */
    public static boolean copyAssetToFile(Context context, String assetsFilePath, String targetFilePath) {
        try {
            InputStream myInput = context.getResources().getAssets().open(assetsFilePath);
            File file = new File(targetFilePath);
            String path = file.getAbsolutePath();
            if (path != null && path.length() != 0) {
                int end = path.lastIndexOf(File.separator);
                if (end == -1) {
                    path = "";
                } else {
                    path = path.substring(0, end);
                }
            }

            boolean IsCreate = false;
            if (path != null && path.length() != 0) {
                File file2 = new File(path);
                if (file2.exists() && file2.isDirectory()) {
                    IsCreate = true;
                } else {
                    IsCreate = file2.mkdirs();
                }
            }
            if (!IsCreate) {
                return false;
            } else {
                // Opens with append false, so an existing target is overwritten; copies in 1 KB
                // chunks until read returns -1.
                OutputStream myOutput = new FileOutputStream(file, false);
                byte[] buffer = new byte[1024];
                while (true) {
                    int len = myInput.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    myOutput.write(buffer, 0, len);
                }
                myOutput.flush();
                myOutput.close();
                myInput.close();
            }
            return true;
        } catch (Exception e) {
            AcgLog2.warn("AssetsUtil", "copyOneFileFromAssetsToSD Exception=" + e);
            return false;
        }
    }


}
