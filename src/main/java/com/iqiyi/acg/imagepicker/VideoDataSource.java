/*
 * Runs one media-store query through the activity's LoaderManager and turns its rows into picker
 * items. The constructor picks which loader starts: with no path it loads MP4 and QuickTime
 * videos, and with a path it loads every video whose file path contains that path. When the cursor
 * arrives, onLoadFinished drops unusable rows, builds one item per remaining video, groups the
 * items into folders through ImageDataSource, and hands both lists to the listener.
 */
package com.iqiyi.acg.imagepicker;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.beans.imagepicker.MediaFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the device's MP4 and QuickTime videos (with a duration) from the media store, newest
 * first, as picker items grouped by folder, with a folder of all videos first (when there are
 * any); the listener gets the folders and all the videos.
 */
public class VideoDataSource implements LoaderManager.LoaderCallbacks<Cursor> {
    public interface OnDataSourceLoadFinish {
        void onDataSourceLoadFinish(List<MediaFolder> videoFolders, List<ImageItem> videos);
    }

    /**
     * Order matters because columns are read by index into this array. Index 1 is the file path, 6
     * the duration and 7 the date added, so reordering the array changes which column each read
     * picks up.
     */
    private static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media._ID,
    };

    /* Other ids than ImageDataSource's: the media pickers load both through one activity. */
    public static final int LOADER_ALL = 10;
    public static final int LOADER_CATEGORY = 11;

    private final FragmentActivity activity;
    private final OnDataSourceLoadFinish loadedListener;

    public VideoDataSource(FragmentActivity activity, String path, OnDataSourceLoadFinish loadedListener) {
        this.activity = activity;
        this.loadedListener = loadedListener;
        LoaderManager loaderManager = LoaderManager.getInstance(activity);
        // initLoader reuses an existing loader with the same id, so building this source again in
        // the same activity gets the earlier result rather than a new query. The path reaches
        // onCreateLoader through the bundle.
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
        // This query matches any file path that contains the given path, using SQL LIKE. For
        // example, /DCIM/Camera becomes %/DCIM/Camera%. It applies no mime-type filter. Both
        // queries sort newest first by date added.
        if (id == LOADER_CATEGORY) {
            return new CursorLoader(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION,
                    VIDEO_PROJECTION[1] + " like ?", new String[]{"%" + args.getString("path") + "%"},
                    VIDEO_PROJECTION[7] + " DESC");
        }
        // Any id other than LOADER_CATEGORY gets the all-videos query.
        return new CursorLoader(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION,
                "mime_type IN (?,?)", new String[]{"video/mp4", "video/quicktime"}, VIDEO_PROJECTION[7] + " DESC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        ArrayList<MediaFolder> folders = new ArrayList<>();
        ArrayList<ImageItem> allVideos = new ArrayList<>();
        // A null or empty cursor skips the loop, so the listener still receives two empty lists.
        if (data != null && data.moveToFirst()) {
            do {
                String path = data.getString(data.getColumnIndexOrThrow(VIDEO_PROJECTION[1]));
                long duration = data.getLong(data.getColumnIndexOrThrow(VIDEO_PROJECTION[6]));
                // Skips rows with no path, with a duration of zero or less, or whose file no
                // longer exists on disk. Inside a do-while, continue still reaches the moveToNext
                // condition.
                if (path == null || duration <= 0 || !new File(path).exists()) {
                    continue;
                }
                ImageItem item = new ImageItem();
                item.name = data.getString(data.getColumnIndexOrThrow(VIDEO_PROJECTION[0]));
                item.path = path;
                item.size = data.getLong(data.getColumnIndexOrThrow(VIDEO_PROJECTION[2]));
                item.width = data.getInt(data.getColumnIndexOrThrow(VIDEO_PROJECTION[3]));
                item.height = data.getInt(data.getColumnIndexOrThrow(VIDEO_PROJECTION[4]));
                item.mimeType = data.getString(data.getColumnIndexOrThrow(VIDEO_PROJECTION[5]));
                item.duration = duration;
                item.addTime = data.getLong(data.getColumnIndexOrThrow(VIDEO_PROJECTION[7]));
                item.imageId = data.getLong(data.getColumnIndexOrThrow(VIDEO_PROJECTION[8]));
                item.sourceType = ImageItem.SOURCE_TYPE_VIDEO;
                allVideos.add(item);
                ImageDataSource.addToFolder(folders, item);
            } while (data.moveToNext());
        }
        // The folder's cover is the first item, which is the newest video. Its images field is the
        // same allVideos list that is passed to the listener.
        if (!allVideos.isEmpty()) {
            MediaFolder all = new MediaFolder();
            all.name = activity.getString(R.string.all_videos);
            all.path = "/";
            all.cover = allVideos.get(0);
            all.images = allVideos;
            folders.add(0, all);
        }
        // Runs on every finished load, including reloads that CursorLoader starts when the media
        // store content changes.
        loadedListener.onDataSourceLoadFinish(folders, allVideos);
    }

    /**
     * Nothing to release here: the built lists hold no reference to the cursor, and the loader
     * closes the cursor itself.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }
}
