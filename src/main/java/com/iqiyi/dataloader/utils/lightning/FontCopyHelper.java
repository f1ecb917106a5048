package com.iqiyi.dataloader.utils.lightning;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the reader's font from the app's assets into the folder the kernel reads it from.
 */
public class FontCopyHelper {

    /**
     * A font already in place is kept. Returns null on success, else the failure.
     */
    public static Exception copyFont(Context context, String dir, String fontName) {
        File target = new File(dir, fontName);
        if (target.exists()) {
            return null;
        }
        try (InputStream in = context.getAssets().open(fontName);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return null;
        } catch (Exception e) {
            target.delete();
            return e;
        }
    }
}
