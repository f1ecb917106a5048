/*
 * Static helpers for recording and publishing video. They register a finished video with the
 * system media store on an IO thread and build paths under an external-storage recording folder.
 * They copy three native libraries, bundled as raw resources, into the app's files directory and
 * describe them as a JSON string. They also turn raw pixels into a bitmap, grab a preview frame,
 * read EXIF data, format durations and fill the upload-picture model. The class keeps no fields;
 * the only saved state is the "nle_so_version" preference, which copyNLESO writes after all three
 * library copies succeed. The library file names in copyNLESO and assembleNleSOJson must stay
 * identical.
 */
package com.iqiyi.acg.feedpublishcomponent.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.PublishItem;
import com.iqiyi.acg.feedpublishcomponent.video.record.VideoRecordConstants;
import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.runtime.baseutils.BitmapFileSaver;
import com.iqiyi.acg.biz.cartoon.model.CommunityUploadPicture;

import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;

public class VideoRecordFileUtils {


    /**
     * Returns at once; the work runs later on the RxJava io scheduler, so the caller gets no
     * result and any failure shows only on that thread. A path that does not exist when the task
     * runs is silently skipped.
     */
    public static void insertVideoToMediaStore(final Context context, final String path, final int width, final int height,final long duration) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                if (!file.exists()) {
                    return;
                }

                ContentValues values = new ContentValues();
                final File temp = new File(path);
                long modTime = System.currentTimeMillis();


                values.put(MediaStore.Video.Media.TITLE, temp.getName());
                values.put(MediaStore.Video.Media.DISPLAY_NAME, temp.getName());
                // The added and modified dates are in seconds, e.g. 1700000000123 ms becomes
                // 1700000000, while DATE_TAKEN below is in milliseconds.
                values.put(MediaStore.Video.Media.DATE_MODIFIED, modTime / 1000);
                values.put(MediaStore.Video.Media.DATE_ADDED, modTime / 1000);
                values.put(MediaStore.Video.Media.DATA, temp.getAbsolutePath());
                values.put(MediaStore.Video.Media.SIZE, temp.length());
                values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());

                // Zero or negative durations are left out rather than stored.
                if (duration > 0) {
                    values.put(MediaStore.Video.Media.DURATION, duration);
                }

                // Width and height are only written above API 16, and only when positive.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
                    if (width > 0) {
                        values.put(MediaStore.Video.Media.WIDTH, width);
                    }

                    if (height > 0) {
                        values.put(MediaStore.Video.Media.HEIGHT, height);
                    }
                }

                // Lowercasing lets ".MP4" match; any extension other than 3gp, such as ".mov",
                // falls back to video/mp4.
                String p = path.toLowerCase();
                String minetype = "video/mp4";

                if (p.endsWith("mp4") || p.endsWith("mpeg4")) {
                    minetype = "video/mp4";
                } else if (p.endsWith("3gp")) {
                    minetype = "video/3gp";
                }

                values.put(MediaStore.Video.Media.MIME_TYPE, minetype);


                ContentResolver mContentResolver = context.getContentResolver();
                // The returned row Uri is ignored.
                mContentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);


            }
        });

    }


    /**
     * Builds "<external storage>/<package name>/video_record/" with a trailing separator, creating
     * missing folders. Returns null for a null context or when the folder cannot be made.
     */
    public static String getRecordFileRootDir(Context context) {
        if (context == null) {
            return null;
        }
        File dataDir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        File rootDir = new File(dataDir, "video_record");

        // mkdirs returns false when the folder already exists, so isDirectory covers that case.
        if (rootDir.mkdirs() || rootDir.isDirectory()) {
            return rootDir.getAbsolutePath() + File.separator;
        }
        return null;
    }

    /**
     * Strips the folder and the last extension from the source name. For example,
     * "/sdcard/DCIM/clip.v1.mp4" gives startIndex 13 and endIndex 20, so the result is root +
     * "encode_clip.v1.mp4".
     */
    public static String getEncodeFilePath(Context context, String sourceVideoPath) {
        if (context != null && !TextUtils.isEmpty(sourceVideoPath)) {
            String recordFileParentPath = VideoRecordFileUtils.getRecordFileRootDir(context);
            String videoFileName = null;
            if (!TextUtils.isEmpty(recordFileParentPath)) {
                int startIndex = sourceVideoPath.lastIndexOf(File.separator);
                startIndex = startIndex + 1;
                int endIndex = sourceVideoPath.lastIndexOf(".");
                // A path with no separator makes startIndex 0 and returns null. A dot only in a
                // folder name, as in "/a.b/clip", makes endIndex smaller than startIndex and also
                // returns null.
                if (startIndex > 0 && endIndex > 0 && endIndex >= startIndex) {
                    videoFileName = sourceVideoPath.substring(startIndex, endIndex);
                } else {
                    return null;
                }
                // A name that is only an extension, as in "/dir/.mp4", gives an empty name and
                // returns null.
                if (TextUtils.isEmpty(videoFileName)) {
                    return null;
                }
            } else {
                return null;
            }
            return recordFileParentPath + "encode_" + videoFileName + ".mp4";
        }
        return null;
    }

    /**
     * The returned path ends with a separator, so callers append bare file names to it.
     */
    public static String getNLESORootDir(Activity activity) {
        if (activity == null) {
            return null;
        }
        return activity.getApplication().getFilesDir().getAbsolutePath() + File.separator;
    }

    //复制nle so 内部文件 到内部目录
    public static boolean copyNLESO(Activity activity) {
        // Without an activity there are no resources or preferences to read, so the copy reports
        // failure.
        if (activity == null) {
            return false;
        }
        boolean result = true;
        boolean copy;
        String ln_config_version = SharedPreferencesHelper.getInstance(activity).getString("nle_so_version");
        // readTextFromStream adds "\n" after every line, and the same string is saved below, so
        // both sides of the comparison carry the same line endings.
        String cn_config_version = readTextFromStream(activity.getResources().openRawResource(R.raw.nle_so_config));
        // A forced copy happens when either version is missing or empty, or when the two differ,
        // so a new bundled config overwrites the old libraries.
        if (TextUtils.isEmpty(ln_config_version) || TextUtils.isEmpty(cn_config_version) || !TextUtils.equals(ln_config_version, cn_config_version)) {
            copy = true;
        } else {
            copy = false;
        }
        String parentPath = getNLESORootDir(activity);
        String videoar_render = parentPath + "libvideoar_render.so";
        String editengine = parentPath + "libeditengine.so";
        String ffmpeg = parentPath + "libffmpeg_armv7_neon_nle.so";

        Resources resources = activity.getResources();
        // Each later library is opened and copied only if the earlier ones succeeded. On failure
        // the version is not saved, so the check above forces the copy again on the next call.
        result = copySignalNLESO(copy, resources.openRawResource(R.raw.libvideoar_render), videoar_render);

        if (result) {
            result = copySignalNLESO(copy, resources.openRawResource(R.raw.libeditengine), editengine);
        }
        if (result) {
            result = copySignalNLESO(copy, resources.openRawResource(R.raw.libffmpeg_armv7_neon_nle), ffmpeg);
        }

        if (result) {
            // This also runs when every file was skipped; it then rewrites the same version
            // string.
            SharedPreferencesHelper.getInstance(activity).putString("nle_so_version", cn_config_version);
        }
        return result;
    }

    /**
     * When the target exists and copy is false, it closes the stream and reports success without
     * writing. Otherwise FileOutputStream truncates the file and the stream is copied in 5 KB
     * chunks.
     */
    private static boolean copySignalNLESO(boolean copy, InputStream is, String outPath) {

        // A null stream or an empty target path counts as failure.
        if (is == null) {
            return false;
        }
        if (TextUtils.isEmpty(outPath)) {
            return false;
        }

        File videoar_render_file = new File(outPath);
        if (videoar_render_file.exists()) {
            if (!copy) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }

        BufferedInputStream in = null;
        BufferedOutputStream buff = null;
        FileOutputStream buffLast = null;
        try {
            in = new BufferedInputStream(is);
            buffLast = new FileOutputStream(outPath);
            buff = new BufferedOutputStream(buffLast);
            byte[] buf = new byte[5 * 1024];
            int privious_readed = -1;
            while ((privious_readed = in.read(buf)) != -1) {
                buff.write(buf, 0, privious_readed);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Open or read errors return false; the finally block still closes every stream first.
            return false;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The buffer is flushed before closing. Errors while closing are only printed and do
            // not change the result already chosen.
            try {
                if (buff != null) {
                    buff.flush();
                }
                if (in != null) {
                    in.close();
                }
                if (buff != null) {
                    buff.close();
                }
                if (buffLast != null) {
                    buffLast.close();
                }
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return true;
    }

    /**
     * The names and paths listed here must match the files that copyNLESO writes.
     */
    public static String assembleNleSOJson(Activity activity) {

        String parentPath = VideoRecordFileUtils.getNLESORootDir(activity);

        String nleResource = "{\"files\":[{\"name\":\"videoar_render\",\"path\":\"" + parentPath + "libvideoar_render.so" + "\"},"
                + "{\"name\":\"editengine\",\"path\":\"" + parentPath + "libeditengine.so" + "\"},"
                + "{\"name\":\"ffmpeg\",\"path\":\"" + parentPath + "libffmpeg_armv7_neon_nle.so" + "\"}]}";
        return nleResource;
    }



    /**
     * ARGB_8888 uses 4 bytes per pixel, so b needs at least width*height*4 bytes, e.g. 3,686,400
     * for 720x1280. A zero width or height is replaced by the recording constant. An empty array
     * returns null.
     */
    public static Bitmap Bytes2Bimap(byte[] b, int width, int height) {
        if (b.length != 0) {

            Bitmap bitmap = Bitmap.createBitmap(width == 0 ? VideoRecordConstants.RECORD_WIDTH : width, height == 0 ? VideoRecordConstants.RECORD_HEIGHT : height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(b));
            return bitmap;
        } else {
            return null;
        }
    }


    /**
     * Takes a representative frame chosen by the retriever and saves it through BitmapFileSaver.
     * It returns the saved path with the bitmap's size, or null on any exception, missing frame or
     * failed save.
     */
    public static PublishItem getVideoPreviewLocalPath(Context context, String mediaFilePath) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();//创建MediaMetadataRetriever对象
            retriever.setDataSource(mediaFilePath);

            Bitmap previewBitmap = retriever.getFrameAtTime();
            if (previewBitmap == null) {
                return null;
            }
            File file = BitmapFileSaver.saveBitmap(context, previewBitmap);
            if (file == null || !file.exists()) {
                return null;
            }
            return new PublishItem(file.getAbsolutePath(), previewBitmap.getWidth(), previewBitmap.getHeight());
        } catch (Exception e) {
        } finally {
            // Release runs on every path, including the early returns inside the try.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Returns the text after the last dot, keeping its case, so "b.MOV" gives "MOV". It falls back
     * to "mp4" for an empty path, no dot, a leading dot or a trailing dot.
     */
    public static String getFileFormat(String mediaFilePath) {
        if (TextUtils.isEmpty(mediaFilePath)) {
            return "mp4";
        }

        String format = "mp4";
        int indexPrifix = mediaFilePath.lastIndexOf(".");
        if (indexPrifix > 0 && indexPrifix + 1 < mediaFilePath.length()) {
            format = mediaFilePath.substring(mediaFilePath.lastIndexOf(".") + 1);
        }

        return format;
    }

    /**
     * Example: 3,725,000 ms is 3725 s, so hours=1, minutes=2, seconds=5 and the result is
     * "01:02:05". 65,000 ms gives "01:05", because the hour part appears only when it is above
     * zero.
     */
    public static String stringForTime(long ms) {
        long totalSeconds = ms / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        StringBuilder builder = new StringBuilder();
        if (hours > 0) {
            if (hours < 10) {
                builder.append('0');
            }
            builder.append(hours).append(':');
        }
        if (minutes < 10) {
            builder.append('0');
        }
        builder.append(minutes).append(':');
        if (seconds < 10) {
            builder.append('0');
        }
        builder.append(seconds);

        return builder.toString();
    }

    /**
     * Maps the EXIF orientation tag to a rotation in degrees: 3 gives 180, 6 gives 90 and 8 gives
     * 270. Every other value gives 0, including mirrored ones, an absent tag and an unreadable
     * file.
     */
    public static int getImageFileOrientation(String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (Exception e) {
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (orientation) {
                case 0:// 默认
                    return 0;
                case 1:
                    return 0;
                case 2:
                    return 0;
                case 3:
                    return 180;
                case 4:
                    return 0;
                case 5:
                    return 0;
                case 6:
                    return 90;
                case 7:
                    return 0;
                case 8:
                    return 270;
                case -1:
                    return 0;
                default:
                    break;
            }
        }

        return 0;
    }

    /**
     * Returns the raw EXIF date-time text, or null when the tag is absent or the file cannot be
     * read.
     */
    public static String getImageFileAddTime(String path) {
        try{
            ExifInterface exif = new ExifInterface(path);
            return exif.getAttribute(ExifInterface.TAG_DATETIME);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 将本地视频封面转化成后台要求类型
     */
    public static CommunityUploadPicture productionVideoCover(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        CommunityUploadPicture mPicture = new CommunityUploadPicture();

        mPicture.width = width;
        mPicture.height = height;

        int degree = 0;

        // May be null when the file has no EXIF date.
        mPicture.addTime = VideoRecordFileUtils.getImageFileAddTime(path);

        // The MIME type is taken from the extension alone and is null for unknown extensions.
        String mineType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));

        mPicture.mimeType = mineType;

        int startIndex = path.lastIndexOf(File.separator);
        int endIndex = path.lastIndexOf(".");
        // Sets the bare file name, e.g. "/data/cover.jpg" gives "cover". The name stays unset when
        // the separator is at index 0 or absent, or when no dot follows it.
        if (startIndex > 0 && endIndex > 0 && endIndex > startIndex) {
            mPicture.name = path.substring(startIndex + 1, endIndex);
        }

        mPicture.path = path;
        File file = new File(path);
        if (file != null) {
            // Stored as a decimal string of the byte length; File.length reports 0 for a missing
            // file.
            mPicture.size = String.valueOf(file.length());
        }

        degree = VideoRecordFileUtils.getImageFileOrientation(path);
        mPicture.degree = degree;

        return mPicture;
    }

    /**
     * 读取raw下文本文件中的内容
     */
    public static String readTextFromStream(InputStream inputStream) {
        // A null stream yields null, which copyNLESO treats as an empty version and so forces a
        // copy.
        if (null == inputStream) {
            return null;
        }
        try {
            //1.获得读取资源文件流对象
            InputStreamReader reader = new InputStreamReader(inputStream);
            //2.把读取文件的对象包装成缓冲区对象
            BufferedReader bufferedReader = new BufferedReader(reader);
            StringBuffer buffer = new StringBuffer("");
            String line;
            //3.循环读取每行数据拼接给StringBuffer中
            while ((line = bufferedReader.readLine()) != null) {
                // Every line, including the last, is followed by "\n", so a one-line file "1.0"
                // reads as "1.0\n" whatever its line ending.
                buffer.append(line);
                buffer.append("\n");
            }
            return buffer.toString();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The caller's stream is closed in every case, so it cannot be reused afterwards.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
