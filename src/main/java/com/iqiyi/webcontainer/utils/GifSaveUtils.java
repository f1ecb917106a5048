/*
 * Downloads a URL with an HTTP GET into a new file named by the current time in milliseconds plus
 * ".gif". It returns the file's absolute path, or an empty string when the download fails.
 * saveGifToPictures writes into a pictures directory and then registers the file with MediaStore
 * and the media scanner. saveGifToCache writes into the internal cache folder "webview/gifPic" and
 * does nothing more. Both read the whole response into memory through readStreamToBytes before
 * writing. Both delete the new file when the status is not 200 or an IOException is caught.
 */
package com.iqiyi.webcontainer.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.iqiyi.webview.log.Logger;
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

public class GifSaveUtils {

    /**
     *  保存gif到媒体
     */
    public static String saveGifToPictures(Context context, String url){
        String path;
        // From Android Q the app-specific pictures directory from StorageCheckor is used. Earlier
        // versions use the shared public Pictures directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = StorageCheckor.getInternalStorageFilesDir(context, Environment.DIRECTORY_PICTURES).getAbsolutePath();
        } else {
            String fileDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            // For example, ".../Pictures" becomes ".../Pictures/iQIYI".
            path = TextUtils.concat(fileDirPath, File.separator, "iQIYI").toString();
        }
        // An empty path returns "" before any directory or file is created.
        if(StringUtils.isEmpty(path)){
            return "";
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        File gifFile = new File(file, System.currentTimeMillis() + ".gif");
        // A name clash can only come from a call in the same millisecond. The older file is then
        // deleted and replaced.
        if(gifFile.exists()) {
            gifFile.delete();
        }
        FileOutputStream outputStream = null;
        HttpURLConnection conn = null;
        try {
            gifFile.createNewFile();
            // A malformed URL throws MalformedURLException, which is an IOException, so it reaches
            // the catch and the empty file is deleted.
            URL gifUrl = new URL(url);
            String retPath = gifFile.getAbsolutePath();
            conn = (HttpURLConnection) gifUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(6000);
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                byte[] buffer = readStreamToBytes(inputStream);
                // A failed read is turned into an IOException so that it takes the same cleanup
                // path as a network error.
                if (buffer == null) throw new IOException("read failed");
                outputStream = new FileOutputStream(gifFile);
                outputStream.write(buffer);
                // The stream is closed here so the bytes are on disk before MediaStore reads the
                // file. The second close in finally then has nothing left to do.
                outputStream.close();
                // A FileNotFoundException from insertImage is only logged, so the scan still runs
                // and the path is still returned.
                try {
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), gifFile.getAbsolutePath(), gifFile.getName(), null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // 最后通知图库更新
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    // The completion callback rebroadcasts MEDIA_SCANNER_SCAN_FILE with the
                    // scanned uri. Before KitKat, a MEDIA_MOUNTED broadcast for the parent
                    // directory is sent instead.
                    MediaScannerConnection.scanFile(context, new String[] { gifFile.getAbsolutePath() }, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Intent mediaScanIntent = new Intent( "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                    mediaScanIntent.setData(uri);
                                    context.sendBroadcast(mediaScanIntent);
                                }
                            });
                } else {
                    String relationDir = gifFile.getParent();
                    File file1 = new File(relationDir);
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file1.getAbsoluteFile())));
                }
                return retPath;
            }
        }catch (IOException e){
            Logger.error("GifSaveUtils",e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Logger.info(e.getMessage());
                }
            }
        }
        // Reached after a non-200 response or a caught IOException. The empty or partly written
        // file is removed so no stray file remains.
        gifFile.delete();
        return "";
    }


    /**
     *  保存gif到cache
     */
    public static String saveGifToCache(Context context, String url){
        String path = StorageCheckor.getInternalStorageCacheDir(context.getApplicationContext(), "webview/gifPic").toString();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        File gifFile = new File(file, System.currentTimeMillis() + ".gif");
        if(gifFile.exists()) {
            gifFile.delete();
        }
        FileOutputStream outputStream = null;
        HttpURLConnection conn = null;
        try {
            gifFile.createNewFile();
            URL gifUrl = new URL(url);
            String retPath = gifFile.getAbsolutePath();
            conn = (HttpURLConnection) gifUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(6000);
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                byte[] buffer = readStreamToBytes(inputStream);
                if (buffer == null) throw new IOException("read failed");
                outputStream = new FileOutputStream(gifFile);
                outputStream.write(buffer);
                // The finally block runs before the caller receives this path, so the output file
                // is already closed by then.
                return retPath;
            }
        }catch (IOException e){
            Logger.info(e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Logger.info(e.getMessage());
                }
            }
        }
        gifFile.delete();
        return "";
    }

    /**
     * Reads in 1 KB chunks until end of stream, then closes the input. On IOException null
     * is returned.
     */
    private static byte[] readStreamToBytes(InputStream inStream)  {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            int len = -1;
            while((len = inStream.read(buffer)) != -1){
                outputStream.write(buffer, 0 , len );
            }
            outputStream.close();
            inStream.close();
        }catch (IOException e){
            Logger.error("GifSaveUtils",e);
            return null;
        }
        return outputStream.toByteArray();
    }
}
