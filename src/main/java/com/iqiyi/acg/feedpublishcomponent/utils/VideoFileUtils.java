package com.iqiyi.acg.feedpublishcomponent.utils;

import android.content.Context;

import com.iqiyi.webview.utils.GalleryUtils;

import java.io.File;

/**
 * The folders of the share-video download page: where its three downloads land, where the joined
 * video is encoded, and the copy of the result into the album.
 */
public class VideoFileUtils {

    /** The folder of the downloaded pieces, under the app's files folder; made when missing. */
    public static String getDownloadDir(Context context) {
        return dir(context, "share_video_download");
    }

    /** The folder of the encoded output and the encoder's temp files; made when missing. */
    public static String getTempDir(Context context) {
        return dir(context, "share_video_temp");
    }

    /** Copies the video at path into the system album's movies. */
    public static boolean addToAlbum(Context context, String path) {
        return GalleryUtils.insertVideo(context.getContentResolver(), path, "share_video");
    }

    private static String dir(Context context, String sub) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, sub);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
