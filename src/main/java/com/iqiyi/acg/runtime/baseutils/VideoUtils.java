package com.iqiyi.acg.runtime.baseutils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Pair;

/**
 * A local video's facts, read from the file through MediaMetadataRetriever.
 */
public class VideoUtils {

    /**
     * The width and height that the video shows at (a 90 or 270 degree rotation swaps them), or null
     * when the file gives none.
     */
    public static Pair<Integer, Integer> getVideoSize(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if ("90".equals(rotation) || "270".equals(rotation)) {
                return new Pair<>(height, width);
            }
            return new Pair<>(width, height);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
