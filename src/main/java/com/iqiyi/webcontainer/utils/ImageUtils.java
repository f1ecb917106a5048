package com.iqiyi.webcontainer.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import org.velreren.basecore.utils.ExceptionUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The images that web pages take from the gallery or the camera: where a picked image is, a
 * copy of it, turning a photo upright, decoding at a bounded size, and the JPEG (at most a given
 * size) handed back to the page in base64.
 */
public class ImageUtils {
    /** Decoded images are scaled down to at most this many pixels on their longer side. */
    private static final int MAX_DECODE_SIDE = 1920;

    private ImageUtils() {
    }

    /** The file path of a picked image: a file url, or the data column of a media url. */
    public static String getImagePath(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        return queryData(resolver, uri);
    }

    /**
     * The path of a picked image whose provider does not give the data column of the url itself:
     * looked up in the image store by the document's id.
     */
    public static String getImagePathCompat(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        String last = uri.getLastPathSegment();
        if (last == null) {
            return null;
        }
        String id = last.contains(":") ? last.substring(last.indexOf(':') + 1) : last;
        if (!id.matches("\\d+")) {
            return null;
        }
        return queryData(resolver, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
    }

    private static String queryData(ContentResolver resolver, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** Copies the stream into the file at path; false when it cannot be written. */
    public static boolean writeStreamToFile(String path, InputStream input) {
        if (path == null || input == null) {
            return false;
        }
        OutputStream output = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            output = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            for (int n = input.read(buffer); n > 0; n = input.read(buffer)) {
                output.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
            return false;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                    // nothing more to write
                }
            }
        }
    }

    /** A camera photo turned as its EXIF orientation says, written back to its file. */
    public static void prepareCapturedImage(String path) {
        int degrees = readDegrees(path);
        if (degrees == 0) {
            return;
        }
        Bitmap bitmap = decodeBitmap(null, path);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        OutputStream output = null;
        try {
            output = new FileOutputStream(path);
            rotated.compress(Bitmap.CompressFormat.JPEG, 95, output);
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                    // the photo stays as it was written
                }
            }
            if (rotated != bitmap) {
                rotated.recycle();
            }
            bitmap.recycle();
        }
    }

    private static int readDegrees(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** The image at path, scaled down by powers of two to at most MAX_DECODE_SIDE pixels a side. */
    public static Bitmap decodeBitmap(Context context, String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The bitmap as JPEG of at most maxKb kilobytes (quality lowered in steps, down to 10). */
    public static byte[] compressBitmap(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        while (output.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        return output.toByteArray();
    }

    public static String toBase64(byte[] bytes) {
        return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
