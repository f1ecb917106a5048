/*
 * Downloads an image over HTTP, saves it as a picture file, and registers that file with the
 * Android media store and media scanner so it shows up in galleries. saveImageToGallery picks the
 * folder by API level and names the file from the current time plus an extension taken from the
 * URL. It fetches the bytes through readStream and writes them to the file. It returns the
 * absolute path on success and an empty string on any failure. The download is blocking network
 * I/O, which Android rejects on the main thread.
 */
package com.iqiyi.webview.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import org.velreren.basecore.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.ExceptionUtils;

public class PictureSaver {
    public static String saveImageToGallery(Context context, String imageUrl) {
        String imageFileDir = "";
        // From Android 10 the app's own files directory is used, because scoped storage restricts
        // writing to the shared Pictures folder; older versions write into a named subfolder of
        // the public Pictures directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imageFileDir = StorageCheckor.getInternalStorageFilesDir(context, Environment.DIRECTORY_PICTURES).getAbsolutePath();
        } else {
            imageFileDir = Environment.getExternalStoragePublicDirectory(
                                   Environment.DIRECTORY_PICTURES).getAbsolutePath()
                    + File.separator
                    + "iQIYI";
        }
        // An empty folder path or URL ends the call with an empty string before any file is
        // touched.
        if (StringUtils.isEmpty(imageFileDir) || StringUtils.isEmpty(imageUrl)) {
            return "";
        }
        File storageDir = new File(imageFileDir);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        String imageType = "jpg";
        if (imageUrl.contains(".")) {
            String extension = imageUrl.substring(imageUrl.lastIndexOf(".") + 1);
            if (extension.indexOf('/') < 0 && extension.indexOf('\\') < 0
                    && extension.indexOf(File.separatorChar) < 0) {
                imageType = extension;
            }
        }
        // Files are named by epoch milliseconds, so a second save within the same millisecond
        // replaces the earlier file.
        File imageFile = new File(storageDir, System.currentTimeMillis() + "." + imageType);
        if (imageFile.exists()) {
            imageFile.delete();
        }

        FileOutputStream outputStream = null;
        try {
            imageFile.createNewFile();
            URL url = new URL(imageUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(6000);
            // Any status other than 200 deletes the empty file created above and returns an empty
            // string.
            if (conn.getResponseCode() != 200) {
                imageFile.delete();
                return "";
            }
            byte[] imgBytes = readStream(conn.getInputStream());
            if (imgBytes == null) {
                imageFile.delete();
                return "";
            }
            outputStream = new FileOutputStream(imageFile);
            outputStream.write(imgBytes);
            outputStream.close();

            try {
                // Adds the image to the media store as well; a FileNotFoundException here is only
                // logged and does not fail the save.
                MediaStore.Images.Media.insertImage(
                        context.getContentResolver(),
                        imageFile.getAbsolutePath(),
                        imageFile.getName(),
                        null
                );
            } catch (FileNotFoundException e) {
                ExceptionUtils.printStackTrace(e);
            }

            // The scan indexes the saved path, and the completion callback also broadcasts a scan
            // intent for the URI the scanner returns.
            MediaScannerConnection.scanFile(
                    context,
                    new String[]{imageFile.getAbsolutePath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(uri);
                            context.sendBroadcast(mediaScanIntent);
                        }
                    }
            );
            return imageFile.getAbsolutePath();
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
            imageFile.delete();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }

        return "";
    }

    /**
     * Reads the stream to its end in 1 KB chunks and closes it. On an I/O error, it returns null.
     */
    private static byte[] readStream(InputStream inputStream) {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
            // the collected bytes.
            bos.close();
            inputStream.close();
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
            try {
                inputStream.close();
            } catch (IOException closeError) {
                ExceptionUtils.printStackTrace(closeError);
            }
            return null;
        }

        return bos.toByteArray();
    }
}
