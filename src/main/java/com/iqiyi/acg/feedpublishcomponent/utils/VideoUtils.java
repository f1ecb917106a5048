/*
 * Helpers for the video features: resolving working folders, saving a video thumbnail as an image,
 * naming encoder output, building a bitmap from raw pixels, and formatting paths and durations.
 * With a context on Android 10 or later, the folder helpers use app-specific external storage.
 * Otherwise they use the public external storage root. buildOutputPath relies on getNleDir for its
 * folder. Most methods return null rather than throw when the input or storage cannot be used.
 */
package com.iqiyi.acg.feedpublishcomponent.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.iqiyi.acg.feedpublishcomponent.video.record.RecordConfig;
import com.iqiyi.acg.feedpublishcomponent.PublishItem;
import com.iqiyi.acg.runtime.baseutils.BitmapFileSaver;

import java.io.File;
import java.nio.ByteBuffer;

public class VideoUtils {

    public static String getNleDir(Context context) {
        File file;
        if (null != context && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            file = context.getExternalFilesDir(null);
        } else {
            file = Environment.getExternalStorageDirectory();
        }
        if (null == file) {
            return null;
        }
        file = new File(file, "video_nle");
        if (!file.exists()) {
            file.mkdirs();
        }
        // The trailing separator lets callers append a file name directly.
        return file.getAbsolutePath() + File.separator;
    }

    public static String getRecordDir(Context context) {
        File file;
        if (null != context && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            file = context.getExternalFilesDir(null);
        } else {
            file = Environment.getExternalStorageDirectory();
        }
        if (null == file) {
            return null;
        }
        file = new File(file, "video_record");
        // mkdirs returns false when the folder already exists, and isDirectory accepts that case;
        // null comes back only when the folder is missing and cannot be made.
        if (!file.mkdirs() && !file.isDirectory()) {
            return null;
        }
        return file.getAbsolutePath() + File.separator;
    }

    public static String getSoDir(Context context) {
        if (null == context) {
            return null;
        }
        // A fixed path under the internal files directory, with no SDK branch.
        return context.getFilesDir().getAbsolutePath() + "/app/download/nle/so" + File.separator;
    }

    public static PublishItem extractThumbnail(Context context, String videoPath) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoPath);
            // The no-argument form lets the retriever choose the frame; a null frame ends the
            // method with null.
            Bitmap thumbnail = mediaMetadataRetriever.getFrameAtTime();
            if (null == thumbnail) {
                return null;
            }
            // The thumbnail goes to BitmapFileSaver.SmudgeItem, and only a returned file that
            // exists is accepted. Its path and the bitmap's size make up the item.
            File smudgeItemFile = BitmapFileSaver.SmudgeItem(context, thumbnail);
            if (null == smudgeItemFile || !smudgeItemFile.exists()) {
                return null;
            }
            return new PublishItem(smudgeItemFile.getAbsolutePath(), thumbnail.getWidth(), thumbnail.getHeight());
        } catch (Exception e) {
            return null;
        } finally {
            // The retriever is released in every case, and an error from release itself is
            // swallowed so it cannot replace the result.
            try {
                mediaMetadataRetriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static String buildOutputPath(Context context, String inputPath) {
        if (null == context || TextUtils.isEmpty(inputPath)) {
            return null;
        }
        String nleDir = getNleDir(context);
        if (TextUtils.isEmpty(nleDir)) {
            return null;
        }
        // Example: /sdcard/DCIM/clip.mov gives start 13, end 17 and the name clip, so the result
        // is encode_clip_<millis>.mp4 in the nle folder. A path with no separator, a dot only in a
        // folder name, or no dot at all is rejected.
        int start = inputPath.lastIndexOf(File.separator) + 1;
        int end = inputPath.lastIndexOf(".");
        if (start <= 0 || end <= 0 || end < start) {
            return null;
        }
        String clipStr = inputPath.substring(start, end);
        if (TextUtils.isEmpty(clipStr)) {
            return null;
        }
        // The millisecond timestamp gives different names to encodes of one input that start at
        // different times.
        return nleDir + "encode_" + clipStr + "_" + System.currentTimeMillis() + ".mp4";
    }

    public static Bitmap bitmapFromBytes(byte[] bytes, int width, int height) {
        if (bytes.length == 0) {
            return null;
        }
        // Zero width or height falls back to the RecordConfig size. ARGB_8888 uses 4 bytes per
        // pixel, so the array must hold at least width times height times 4 bytes for
        // copyPixelsFromBuffer to fill the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(width == 0 ? RecordConfig.width : width,
                height == 0 ? RecordConfig.height : height,
                Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bytes));
        return bitmap;
    }

    public static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "mp4";
        }
        int end = path.lastIndexOf(".");
        // A dot at index 0, as in .mp4, or as the last character, as in clip., also gives mp4.
        // Otherwise the text after the last dot is returned: a/b.mov gives mov.
        if (end <= 0 || end + 1 >= path.length()) {
            return "mp4";
        }
        return path.substring(end + 1);
    }

    /**
     * Takes milliseconds. Example: 3,725,000 ms is 3725 s, which is 1 h 2 min 5 s, giving
     * 01:02:05. 65,000 ms gives 01:05, because the hour part appears only when it is above zero.
     * Hours do not wrap, so 100 hours print as 100.
     */
    public static String formatDuration(long duration) {
        // 时分秒
        long totalSecond = duration / 1000;
        long second = totalSecond % 60;
        long min = (totalSecond / 60) % 60;
        long hour = totalSecond / 3600;
        StringBuilder result = new StringBuilder();
        if (hour > 0) {
            if (hour < 10) {
                result.append("0");
            }
            result.append(hour);
            result.append(":");
        }
        if (min < 10) {
            result.append("0");
        }
        result.append(min);
        result.append(":");

        if (second < 10) {
            result.append("0");
        }
        result.append(second);
        return result.toString();
    }
}
