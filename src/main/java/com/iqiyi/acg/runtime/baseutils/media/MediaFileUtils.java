/*
 * Helpers for files in app storage and in the system image gallery: MD5 hashing, recursive
 * deletion, extension parsing, timestamped file names and writing images into MediaStore.
 * saveBitmapToGallery and addImageToGallery both insert a MediaStore row and then write bytes to
 * the returned URI, the latter through copyFileToUri. getImageCacheDir fixes an images folder
 * under the external cache dir in a static field on first use, and deleteCachedFile uses it to
 * delete only paths under that folder.
 */
package com.iqiyi.acg.runtime.baseutils.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaFileUtils {

    private static final String TAG = "a";
    private static String cacheDir = "";

    /**
     * 计算文件的md5值
     */
    public static String getFileMd5(File file) {
        // Directories and missing paths return null, as does any read or digest failure.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }
        // Signum 1 makes BigInteger treat the 16 digest bytes as positive; toString(16) drops
        // leading zeros, so a digest starting 0x0a gives 31 hex digits and padLeft brings it back
        // to 32.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return padLeft(bigInt.toString(16), 32);
    }

    /**
     * 删除文件，可以是单个文件或文件夹
     */
    public static boolean deleteFile(String fileName) {
        // An empty or null name returns false, while deleteFile(File) returns true for null.
        if (TextUtils.isEmpty(fileName)) return false;
        return deleteFile(new File(fileName));

    }

    public static void deleteCachedFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) return;

        // A plain string-prefix test: paths outside the image cache folder are silently ignored.
        if (fileName.startsWith(getImageCacheDir())) {
            deleteFile(fileName);
        }
    }

    /**
     * 删除文件或文件夹，包括子文件夹
     */
    public static boolean deleteFile(File file) {
        // Nothing to delete counts as success.
        if (file == null || !file.exists()) {
            return true;
        }
        AcgLog2.warn(TAG, file.getName() + "--removed");
        // Children go first because File.delete fails on a non-empty directory; their results are
        // ignored, so the return value covers only this file.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFile(f);
                }
            }
        }
        return file.delete();
    }

    /**
     * 把输入字符串从左边填充为指定的长度
     */
    private static String padLeft(String inputString, int length) {
        // Strings already at or over length come back unchanged.
        int strLen = inputString.length();
        if (strLen < length) {
            while (strLen < length) {
                inputString = "0" + inputString;
                strLen = inputString.length();
            }
        }
        return inputString;
    }

    /**
     * 获取文件扩展名
     */
    public static String getFileExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        int lastDot = filePath.lastIndexOf(".");
        // A dot counts only after the last separator, so "a.b/c" gives "" and "/x/y.tar.gz" gives
        // "gz"; with no dot both indexes are -1 and the result is "".
        if (lastDot > filePath.lastIndexOf(File.separator)) {
            return filePath.substring(lastDot + 1);
        }
        return "";
    }

    /**
     * 获取带时间戳的文件名
     */
    public static String generateFileName(String prefix, String fileType) {
        // The timestamp has one-second resolution, so equal arguments within the same second give
        // equal names; fileType is appended as given and must include its dot.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        Date sysDate = new Date(System.currentTimeMillis());
        String timeStampFileName = sdf.format(sysDate);
        return prefix + timeStampFileName + fileType;
    }

    /**
     * 在指定目录下生成带时间戳文件名的文件对象，目录不存在时先创建目录
     */
    public static File createFile(File pathTmp, String prefix, String suffix) {
        // The mkdirs result is unchecked, and only a File object is returned, so no file is
        // created on disk.
        if (!pathTmp.exists() || !pathTmp.isDirectory()) {
            pathTmp.mkdirs();
        }
        return new File(pathTmp, generateFileName(prefix, suffix));
    }

    /**
     * 保存图片到相册
     */
    public static File saveBitmapToGallery(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }
        // Divided by 1000 below because MediaStore date columns are in seconds.
        long currentTime = System.currentTimeMillis();
        String name = MediaFileUtils.generateFileName("Bada_", ".jpg");
        // Add the image to the system gallery
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, name);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // On Q and later the image is placed in DCIM through RELATIVE_PATH; earlier versions get
        // the default location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        }
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, currentTime / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, currentTime / 1000);
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        // If insert returns null, the write below ends in the NullPointerException branch, which
        // returns null.
        Uri url = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        OutputStream os;
        try {
            os = resolver.openOutputStream(url);
            // The compress result is not checked, so a failed encode still reaches the path
            // lookup.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // 返回图片在相册中对应的文件，无法获取时返回 null
        File file = null;
        try {
            // A file URI maps straight to its path and a content URI is resolved by querying the
            // DATA column; other schemes, or a cursor with no rows, leave file null.
            if ("file".equals(url.getScheme())) {
                file = new File(url.getPath());
            } else if ("content".equals(url.getScheme())) {
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = resolver.query(url, projection, null, null, null);
                if (null != cursor) {
                    int columnIndex = -1;
                    if (cursor.moveToFirst() && (columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) > -1) {
                        file = new File(cursor.getString(columnIndex));
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * 将文件插入图库
     */
    public static void addImageToGallery(Context context, File imageFile) throws IOException {
        if (context == null || imageFile == null || !imageFile.exists())
            return;

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, imageFile.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.getName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        // The MIME type comes from the case-sensitive end of the name, checked as gif, then webp,
        // then png, with anything else treated as JPEG.
        values.put(MediaStore.Images.Media.MIME_TYPE,
                imageFile.getName().endsWith("gif") ? "image/gif"
                        : imageFile.getName().endsWith("webp") ? "image/webp" : imageFile.getName().endsWith("png") ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, imageFile.lastModified() / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, imageFile.lastModified() / 1000);
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        // If insert returns null, copyFileToUri returns without writing.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        copyFileToUri(context, imageFile, uri);
    }


    /**
     * Streams the file into toUri in 4 KB chunks and lets I/O errors reach the caller, with the
     * finally block closing the output stream and then the input; a null argument, a missing file
     * or a null output stream writes nothing.
     */
    public static void copyFileToUri(Context context, File file, Uri toUri) throws IOException {
        if (context == null || file == null || !file.exists() || toUri == null) {
            return;
        }

        OutputStream os = null;
        BufferedInputStream original = null;
        try {
            original = new BufferedInputStream(new FileInputStream(file));

            ContentResolver resolver = context.getApplicationContext().getContentResolver();
            os = resolver.openOutputStream(toUri);
            if (os != null) {
                int count = 0;
                byte[] buffer = new byte[4096];
                while (((count = original.read(buffer)) != -1)) {
                    os.write(buffer, 0, count);
                }

                os.flush();

                return;
            }
        } finally {
            if (os != null) {
                os.close();
            }

            if (original != null) {
                original.close();
            }
        }

        return;
    }

    public static String getImageCacheDir() {
        if (TextUtils.isEmpty(cacheDir)) {
            // Computed once per process from the external cache dir of AppGlobals.appContext plus
            // an "images" folder, then reused.
            cacheDir = AppGlobals.appContext.getExternalCacheDir().getAbsolutePath() + File.separator + "images";
        }
        return cacheDir;
    }
}
