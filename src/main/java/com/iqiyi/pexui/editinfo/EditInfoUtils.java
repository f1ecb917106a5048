/*
 * Static helpers behind the profile-editing pages: feature switches, image files, date and label
 * formatting, and reading or uploading an avatar picture. Two static flags, enabled and
 * gotoMultiEditInfoLite, combine with a stored preference and the session's request code in
 * isGotoMultiEditInfo and isGotoMultiEditInfoLite. obtainImageSavePath and clearTempFiles resolve
 * the same temp folder, under the external pictures directory or the cache. loadAndUploadAvatar
 * chains the helpers: it fetches a remote image with ImageLoader, writes it with saveBitmap,
 * checks it with getFileLength, uploads it through AvatarUploadThread.postHeadPic and reads the
 * URL with parsePic. Its results are reported back on the UI thread.
 */
package com.iqiyi.pexui.editinfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.logout.UserSpCache;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.iqiyi.psdk.base.utils.PassportSpHelper;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

public class EditInfoUtils {
    
    /**
     * Starts true; setEnabled can turn the multi-field info pages off through isGotoMultiEditInfo.
     */
    private static boolean enabled = true;
    /** Set by the host (PassportUIExtra.setGotoMultiEditInfoLite); off until then. */
    private static boolean gotoMultiEditInfoLite;
    public EditInfoUtils() {
    }

    /**
     * True unless the session's request code is 7, 17 or 30; each comparison reads the request
     * code again from the LoginSession singleton.
     */
    public static boolean isNormalLoginType() {
        return LoginSession.getInstance().getRequestCode() != 7
                && LoginSession.getInstance().getRequestCode() != 17
                && LoginSession.getInstance().getRequestCode() != 30;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    @NonNull
    @SuppressWarnings("WeakerAccess")
    public static String obtainImageSavePath(Context context, String dirPath) {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
        String fileName = dateFormat.format(date) + ".jpg";
        File tempRootFile;
        if (isExternalStorageMounted()) {
            File picturesDirectory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            tempRootFile = new File(picturesDirectory, dirPath);
        } else {
            tempRootFile = new File(context.getCacheDir(), dirPath);
        }

        if (!tempRootFile.exists() && !tempRootFile.mkdirs()) {
            Logger.log("obtainImageSavePath", "create tempRootFile fail");
            tempRootFile = context.getCacheDir();
        }

        return new File(tempRootFile, fileName).getPath();
    }

    /**
     * Returns the size in bytes, or -1 for an empty path, a missing path or a directory; an
     * existing empty file gives 0.
     */
    public static long getFileLength(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return -1;
        }
        File tempFile = new File(filePath);
        return tempFile.exists() && tempFile.isFile() ? tempFile.length() : -1;
    }

    /**
     * Whitespace-only text counts as blank.
     */
    static boolean isNotBlank(String text) {
        // text must not be null.
        return text.trim().length() > 0;
    }

    /**
     * Decodes twice: the first pass reads only the size, and the second decodes the pixels scaled
     * down by an integer factor. Landscape images use width / 120 and portrait ones height / 200,
     * truncated. For example, 1200x800 gives 10 and 250x100 gives 2, while a square image or one
     * within the target stays at 1.
     */
    public static Bitmap decodeSampledBitmap(Context context, String bitmapFilePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // read only the image size first
        BitmapFactory.decodeFile(bitmapFilePath, options);
        options.inJustDecodeBounds = false;
        int sampleSize = 1;
        final int TARGET_WIDTH = 120;
        final int TARGET_HEIGHT = 200;

        if (options.outWidth > options.outHeight && (float) options.outWidth > (float) TARGET_WIDTH) {
            sampleSize = (int) ((float) options.outWidth / (float) TARGET_WIDTH);
        } else if (options.outWidth < options.outHeight && (float) options.outHeight > (float) TARGET_HEIGHT) {
            sampleSize = (int) ((float) options.outHeight / (float) TARGET_HEIGHT);
        }

        if (sampleSize <= 0) {
            sampleSize = 1;
        }

        options.inSampleSize = sampleSize;

        return BitmapFactory.decodeFile(bitmapFilePath, options);
    }

    public static void setEnabled(boolean enabled) {
        EditInfoUtils.enabled = enabled;
    }

    /**
     * Whether a new account goes on to the multi-field info pages: the switch for editing the
     * info after registering, on a normal sign-in, while editing is enabled.
     */
    public static boolean isGotoMultiEditInfo() {
        return PassportSpHelper.isGuideEditUserInfoAfterRegister() && isNormalLoginType() && isEnabled();
    }

    /** The same for the half-screen sign-in, once the host has asked for it there. */
    public static boolean isGotoMultiEditInfoLite() {
        return gotoMultiEditInfoLite && isGotoMultiEditInfo();
    }

    public static void setGotoMultiEditInfoLite(boolean lite) {
        gotoMultiEditInfoLite = lite;
    }
    /**
     * month is zero-based and is made one-based first. DayArr[m-1] is the day in month m from
     * which arr[m] is returned instead of arr[m-1]. For example, with month 0 and day 25, month
     * becomes 1 and 25 >= 20, so the result is arr[1]; day 10 gives arr[0]. In December a day on
     * or after the 22nd wraps to arr[0]. psdk_astro must have at least 12 entries.
     */
    public static String getAstroSign(Context context, int month, int day) {
        month++;
        String sign = "";
        int[] DayArr = new int[]{20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
        boolean ok = day >= DayArr[month - 1]; // 是否到了下一个阶段
        String[] arr = context.getResources().getStringArray(R.array.psdk_astro);
        if (ok) {
            sign = arr[month > 11 ? 0 : month];
        } else {
            sign = arr[month - 1];
        }
        return sign;
    }


    /**
     * 例如 1994-05-26 先转换为Date，然后获取毫米值，然后再除以1000，得出秒
     */
    public static long convertDateToTimestamp(String dateStr) {
        // An empty string gives 0, and so does an unparsable one, because date then stays null.
        if (StringUtils2.isEmpty(dateStr)) {
            return 0;
        }
        long timestamp = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            Logger.logFormat("EditInfoUtils", "convertDateToTimestamp:%s", e.getMessage());
        }

        if (date != null) {
            timestamp = date.getTime();
        }

        // Milliseconds are cut down to whole seconds. The date is read as midnight in the default
        // time zone, and SimpleDateFormat's default lenient parsing rolls out-of-range fields over
        // instead of failing.
        return timestamp / 1000;
    }

    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Copies the stream into writePath in 1 KB chunks, replacing any existing file. It closes
     * inputStream as well as its own output, so the caller gives up the stream. IO errors are only
     * logged, and whatever was written so far stays.
     */
    public static void writeFile(String writePath, FileInputStream inputStream) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(new File(writePath));
            byte[] bytes = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(bytes)) != -1) {
                fileOutputStream.write(bytes, 0, len);
            }
        } catch (IOException e) {
            Logger.logFormat("EditInfoUtils", "writeFile:%s", e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.logFormat("EditInfoUtils", "inputStream.close:%s", e.getMessage());
                }
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Logger.logFormat("EditInfoUtils", "outputStream.close:%s", e.getMessage());
                }
            }
        }
    }

    /**
     * Does nothing for null or an already recycled bitmap.
     */
    public static void recycleBitmap(Bitmap temBitmap) {

        if (temBitmap == null || temBitmap.isRecycled()) {
            return;
        }

        temBitmap.recycle();
    }

    /**
     * Reads timestamp as milliseconds and formats it as yyyy-MM-dd in the default time zone.
     */
    public static String formatTimestamp(String timestamp) {
        long milliSecondTimestamp = StringUtils2.parseLong(timestamp);
        return formatDate(milliSecondTimestamp);
    }

    public static String formatTimestampSeconds(String timestamp) {
        if (!StringUtils2.isEmpty(timestamp)) {
            // Turns seconds into milliseconds by appending three zeros to the text; for example,
            // "12345" becomes "12345000".
            return formatTimestamp(timestamp + "000");
        }
        return "";
    }

    /**
     * Returns null for an empty path. From API 24 it builds a FileProvider URI with the authority
     * packageName + ".fileprovider". FileProvider throws IllegalArgumentException for a file
     * outside its configured roots, and a plain file URI is used in that case, as it is on older
     * versions.
     */
    public static Uri getUriForFile(Context context, String fileString) {
        if (StringUtils2.isEmpty(fileString)) {
            return null;
        }

        File file = new File(fileString);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider", file);
            } catch (IllegalArgumentException iae) {
                return Uri.fromFile(file);
            }
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * Both notify helpers post to the UI thread, and the null check on the callback runs there.
     */
    private static void notifyFailure(final ICallback<String> callback) {
        StringUtils2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailed(null);
                }
            }
        });
    }

    private static void notifySuccess(final ICallback<String> callback, final String url) {
        StringUtils2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(url);
                }
            }
        });
    }

    /**
     * Treats the URI's path as a file path, so it fits file URIs. Returns true when the file
     * exists and its length is not 0; because getFileLength gives -1 for a directory, an existing
     * directory also passes.
     */
    public static boolean isFileExists(Uri uri) {
        if (uri == null) {
           return false;
        }
        final boolean exists = new File(uri.getPath()).exists();
        final long fileLength = getFileLength(uri.getPath());
        return exists && (fileLength != 0);
    }

    /**
     * Only rewrites the EXIF orientation tag to normal, in place, and rotates no pixels, so
     * viewers then show the image as its pixels are stored. A missing tag reads as 1, which is
     * ORIENTATION_NORMAL, and causes no write. IO errors are only logged.
     */
    public static void fixPictureOrientation(String path) {
        if (StringUtils2.isEmpty(path)) {
            Logger.log("EditInfoUtils", "local path is null");
            return;
        }

        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            if (orientation != ExifInterface.ORIENTATION_NORMAL) {
                exif.setAttribute(ExifInterface.TAG_ORIENTATION,
                        String.valueOf(ExifInterface.ORIENTATION_NORMAL));
                exif.saveAttributes();
                Logger.log("checkPicture", "reset orientation normal");
            }
        } catch (IOException e) {
            Logger.logFormat("EditInfoUtils", "checkPicture:%s", e.getMessage());
        }

    }

    /**
     * Uses the same yyyy-MM-dd pattern as convertDateToTimestamp, in the default locale and time
     * zone.
     */
    private static String formatDate(long milliSecond) {
        Date date = new Date(milliSecond);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    // 获取 字符性别描述
    public static String getGenderText(AccountBaseActivity context, String genderNumeric) {
        // "0" maps to the female label and "1" to the male one; empty input or any other value
        // gives an empty string.
        if (TextUtils.isEmpty(genderNumeric)) {
            return "";
        }
        String genderText = "";
        if ("0".equals(genderNumeric)) {
            genderText = context.getString(R.string.psdk_edit_info_female);
        } else if ("1".equals(genderNumeric)) {
            genderText = context.getString(R.string.psdk_edit_info_male);
        }

        return genderText;
    }

    /**
     * Resolves the same folder as obtainImageSavePath for the same name and deletes its direct
     * children. The folder itself stays, and a subfolder that has content is not removed, since
     * File.delete fails on a non-empty directory.
     */
    public static void clearTempFiles(Context context, String folderName){
        File tempRootFile = null;
        if (isExternalStorageMounted()) {
            File picturesDirectory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            tempRootFile = new File(picturesDirectory, folderName);
        } else {
            tempRootFile = new File(context.getCacheDir(), folderName);
        }

        if(!tempRootFile.exists()){
            return;
        }

        File[] files = tempRootFile.listFiles();
        if(files!=null && files.length>0){
            for(File item:files){
                if(item.exists()){
                    boolean del = item.delete();
                    Logger.logFormat("clearTempFile","delete file %s,%s",item.getName(),del);
                }
            }
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 in memory, then writes it in place of any existing
     * file, which is deleted first. On an IO error the partly written file is deleted. The bitmap
     * is not recycled and stays with the caller.
     */
    public static void saveBitmap(String filePath, Bitmap bitmap) {
        File file = new File(filePath);

        if (file.exists()) {
            file.delete();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);//保存图片至本地。
            byte[] bytes = baos.toByteArray();
            fos.write(bytes);
            fos.flush();
        } catch (IOException e) {
            Logger.log("EditInfoUtils",e.toString());
            file.delete();
        } finally {
            if (fos != null) {
                closeQuietly(fos);
            }
        }

    }

    /**
     * Accepts null; an IOException on close is only logged.
     */
    public static void closeQuietly(Closeable resource) {

        try {
            if (resource != null) {
                resource.close();
            }
        } catch (IOException e) {
            Logger.log("EditInfoUtils",e.toString());
        }
    }

    /**
     * Always recycles the bitmap passed in, even when compression throws, so callers must use only
     * the returned copy. quality drops by 10 after each pass, so the passes run at 100, 100, 90,
     * 80 and so on. The loop stops once the JPEG is at most 100 whole kilobytes, that is, below
     * 101 * 1024 bytes.
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩
        int quality = 100;
        try{
            while (baos.toByteArray().length / 1024 > 100) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
                baos.reset();//重置baos即清空baos
                //第一个参数 ：图片格式 ，第二个参数： 图片质量，100为最高，0为最差  ，第三个参数：保存压缩后的数据的流
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩options%，把压缩后的数据存放到baos中
                quality -= 10;//每次都减少10
            }
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
            return BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        }finally {
            bitmap.recycle();
            try{baos.close();}
            catch (IOException e) {
                Logger.log("EditInfoUtils",e.toString());
            }
        }

    }

    /**
     * Grants read and write access on uri to the package of each activity that resolves the intent
     * as a default-category match, so whichever app handles the intent can use the URI.
     */
    public static void grantUriPermissionToApps(Context appContext, Intent intent, Uri uri) {
        PackageManager pm = appContext.getPackageManager();

        List<ResolveInfo> resInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for(ResolveInfo resInfo: resInfoList){
            appContext.grantUriPermission(resInfo.activityInfo.packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * An empty url fails at once on the calling thread. Otherwise the work starts on
     * AsyncTask.SERIAL_EXECUTOR, which runs its tasks one at a time, and every later result is
     * posted to the UI thread through notifyFailure or notifySuccess. A success can carry an empty
     * URL when the response body is null, or null when parsePic rejects the response, so callers
     * must check the value.
     */
    public static void loadAndUploadAvatar(final Context context,
                                           final String url,
                                           final ICallback<String> callback) {
        if (StringUtils2.isEmpty(url)) {
            if (callback != null) {
                callback.onFailed(null);
            }
            return;
        }

        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Each call gets a new file in the EditPersonalTemp folder, which clearTempFiles
                // can empty when given the same name.
                final String ROOT_DIR = "EditPersonalTemp";
                final String localPath = EditInfoUtils.obtainImageSavePath(context, ROOT_DIR);
                ImageLoader.loadImage(context, url, new AbstractImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(int i) {
                        notifyFailure(callback);
                    }

                    @Override
                    public void onSuccessResponse(Bitmap bitmap, String s) {
                        EditInfoUtils.saveBitmap(localPath, bitmap);
                        // A length of 0 or -1 means saveBitmap left no usable file, so the upload
                        // is skipped.
                        if (EditInfoUtils.getFileLength(localPath) <= 0) {
                            notifyFailure(callback);
                            return;
                        }
                        // Uploads with the cookie from PBUtil.getCookieQencry and does not use
                        // AvatarUploadThread's handler messages.
                        AvatarUploadThread.postHeadPic(localPath, PBUtil.getCookieQencry(), new ICallback<JSONObject>() {
                            @Override
                            public void onFailed(Object o) {
                                notifyFailure(callback);
                            }

                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                String picUrl = "";
                                if(jsonObject != null){
                                    String picUrlJson = jsonObject.toString();
                                    PassportLog.logPassport("EditInfoUtils","picUrlJson is + " + picUrlJson);
                                    picUrl = AvatarUploadThread.parsePic(picUrlJson);
                                }
                                PassportLog.logPassport("EditInfoUtils","picUrl is + " + picUrl);
                                notifySuccess(callback, picUrl);
                            }
                        });
                    }
                });
            }
        });
    }

    /** The file path of a picked image's document URI ("image:ID" of the media store), or null. */
    public static String getPathByDocUri(android.content.ContentResolver resolver, Uri uri) {
        try {
            String docId = android.provider.DocumentsContract.getDocumentId(uri);
            // A document ID such as "image:42" keeps the part after the colon, "42"; an ID without
            // a colon is used whole.
            String[] parts = docId.split(":");
            String id = parts.length > 1 ? parts[1] : parts[0];
            return queryImagePath(resolver, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    android.provider.MediaStore.Images.Media._ID + "=?", new String[]{id});
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The file path of a picked image's plain URI (a file URI, or a media store row), or null. */
    public static String getPathByNormal(android.content.ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file URI already holds the path; any other URI is queried for its DATA column.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return queryImagePath(resolver, uri, null, null);
    }

    /**
     * Returns the DATA column of the first row, or null for no cursor, no rows or a runtime error;
     * the cursor is closed in every case.
     */
    private static String queryImagePath(android.content.ContentResolver resolver, Uri uri, String selection, String[] args) {
        android.database.Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{android.provider.MediaStore.Images.Media.DATA}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
