/*
 * Queries the device's MediaStore for videos through a LoaderManager CursorLoader and groups the
 * rows into folders. Creating the object starts the load: with no path it asks for MP4 and
 * QuickTime videos, and with a path it asks for rows whose file path contains that text; both sort
 * newest-added first. When the cursor arrives, onLoadFinished drops rows lacking width, height or
 * duration and rows whose file is missing, builds a VideoItem per remaining row, buckets it by
 * parent directory, and puts an all-videos folder first when any video was kept. The list is
 * stored in the VideoPickerManager singleton and passed to the listener.
 */
package com.iqiyi.acg.feedpublishcomponent.videofeed;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.dataloader.beans.videopicker.VideoFolder;
import com.iqiyi.dataloader.beans.videopicker.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于获取视频数据
 */
public class VideoDataSource implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Receives the finished folder list; index 0 is the all-videos folder whenever at least one
     * video survived filtering, and the list may be empty.
     */
    public interface OnVideoLoadedListener {
        void onVideoLoaded(List<VideoFolder> allVideoFolders);
    }

    /**
     * Column order matters because the queries and the row parsing address columns by index here:
     * 1 is the file path, 3 and 4 width and height, 6 duration, 7 date added (the sort key).
     */
    private final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATE_ADDED,
    };

    /**
     * Loader ids: LOADER_ALL filters by MIME type, while LOADER_CATEGORY filters by a path
     * substring passed in the bundle under "path".
     */
    public static final int LOADER_ALL = 0;
    public static final int LOADER_CATEGORY = 1;

    private FragmentActivity activity;
    private OnVideoLoadedListener loadedListener;
    /**
     * The same list object is cleared and refilled on every delivery and handed to both the
     * manager and the listener, so they see later loads in place.
     */
    private ArrayList<VideoFolder> mVideoFolders = new ArrayList<>();

    /**
     * The activity does not keep this object; the LoaderManager holds it as the loader's
     * callbacks.
     */
    VideoDataSource(FragmentActivity activity, String path, OnVideoLoadedListener loadedListener) {
        this.activity = activity;
        this.loadedListener = loadedListener;

        LoaderManager loaderManager = activity.getSupportLoaderManager();
        if (path == null) {
            loaderManager.initLoader(LOADER_ALL, null, this);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            loaderManager.initLoader(LOADER_CATEGORY, bundle, this);
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Path query matches any file whose DATA contains the text, e.g. path "DCIM" matches
        // "/storage/emulated/0/DCIM/Camera/a.mp4"; no MIME filter applies here, and args is
        // non-null because the constructor always supplies the bundle for this id.
        if (id == LOADER_CATEGORY) {
            return new CursorLoader(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    VIDEO_PROJECTION, VIDEO_PROJECTION[1] + " like ?",
                    new String[]{"%" + args.getString("path") + "%"}, VIDEO_PROJECTION[7] + " DESC");
        }
        // Default query keeps only the two MIME types bound to the two placeholders, newest first.
        String[] mime = new String[2];
        mime[0] = "video/mp4";
        mime[1] = "video/quicktime";
        return new CursorLoader(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                VIDEO_PROJECTION, "mime_type IN (?,?)", mime,
                VIDEO_PROJECTION[7] + " DESC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // Cleared first so a repeated delivery from the loader does not duplicate folders.
        mVideoFolders.clear();
        if (data != null) {
            ArrayList<VideoItem> allVideos = new ArrayList<>();
            if (!data.moveToFirst()) {
                // 没有视频时也通知刷新
                VideoPickerManager.getInstance().setVideoFolders(mVideoFolders);
                // Even an empty result is published so the grid refreshes to nothing.
                loadedListener.onVideoLoaded(mVideoFolders);
                return;
            }
            do {
                // Inside a do-while, continue jumps to the moveToNext condition, so skipped rows
                // still advance the cursor.
                if (data.getColumnCount() == 0) {
                    continue;
                }
                // 查询数据
                String videoName = data.getString(data.getColumnIndexOrThrow(VIDEO_PROJECTION[0]));
                String videoPath = data.getString(data.getColumnIndexOrThrow(VIDEO_PROJECTION[1]));
                long videoSize = data.getLong(data.getColumnIndexOrThrow(VIDEO_PROJECTION[2]));
                int videoWidth = 0;
                int videoHeight = 0;
                // A failed read leaves the dimension at 0, which drops the row just below.
                try {
                    videoWidth = data.getInt(data.getColumnIndexOrThrow(VIDEO_PROJECTION[3]));
                    videoHeight = data.getInt(data.getColumnIndexOrThrow(VIDEO_PROJECTION[4]));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Rows with unknown width or height are skipped.
                if (videoWidth == 0 || videoHeight == 0) {
                    continue;
                }

                String videoType = data.getString(data.getColumnIndexOrThrow(VIDEO_PROJECTION[5]));

                long videoDuration = 0;
                try {
                    videoDuration = data.getLong(data.getColumnIndexOrThrow(VIDEO_PROJECTION[6]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 过滤视频时长
                if (videoDuration == 0) {
                    continue;
                }

                File video = new File(videoPath);
                // Rows whose file no longer exists on disk are dropped.
                if (video.exists()) {
                    VideoItem videoItem = new VideoItem();
                    videoItem.name = videoName;
                    videoItem.path = videoPath;
                    // A non-positive MediaStore size falls back to the file's length on disk.
                    videoItem.size = videoSize > 0 ? videoSize : new File(videoPath).length();
                    videoItem.width = videoWidth;
                    videoItem.height = videoHeight;
                    videoItem.mimeType = videoType;
                    videoItem.duration = videoDuration;
                    allVideos.add(videoItem);

                    // 获取当前视频的父路径，用做视频的分组
                    File parentFile = new File(videoPath).getParentFile();
                    VideoFolder videoFolder = new VideoFolder();
                    videoFolder.name = parentFile.getName();
                    videoFolder.path = parentFile.getAbsolutePath();
                    // Grouping relies on VideoFolder equality: an unseen folder takes this item as
                    // its cover, a seen one gets the item appended; since rows arrive
                    // newest-first, each cover is the folder's newest kept video.
                    if (!mVideoFolders.contains(videoFolder)) {
                        ArrayList<VideoItem> videos = new ArrayList<>();
                        videos.add(videoItem);
                        videoFolder.cover = videoItem;
                        videoFolder.videos = videos;
                        mVideoFolders.add(videoFolder);
                    } else {
                        mVideoFolders.get(mVideoFolders.indexOf(videoFolder)).videos.add(videoItem);
                    }
                }
            } while (data.moveToNext());

            // The synthetic folder is built only when some video was kept; allVideos keeps cursor
            // order, so its cover is the newest video overall.
            if (data.getCount() > 0 && allVideos.size() > 0) {
                // 构造所有视频的视频文件夹
                VideoFolder allVideoFolder = new VideoFolder();
                allVideoFolder.name = activity.getResources().getString(R.string.all_videos);
                // "/" marks this folder as the synthetic all-videos entry rather than a real
                // directory.
                allVideoFolder.path = "/";
                allVideoFolder.cover = allVideos.get(0);
                allVideoFolder.videos = allVideos;
                mVideoFolders.add(0, allVideoFolder);  // 确保第一条是所有视频
            }
        }

        // Also reached when the cursor is null, publishing an empty list.
        VideoPickerManager.getInstance().setVideoFolders(mVideoFolders);
        loadedListener.onVideoLoaded(mVideoFolders);
    }

    /**
     * Nothing to release, since the built folders hold no reference to the cursor.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }
}
