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
 * Loads the device's images from the media store, newest first, grouped by folder, with a folder
 * of all images first (when there are any), and hands the folders to the listener. A null path
 * loads every image; a path loads the images whose file path contains it.
 */
public class ImageDataSource implements LoaderManager.LoaderCallbacks<Cursor> {
    public interface OnImagesLoadedListener {
        void onImagesLoaded(List<MediaFolder> imageFolders);
    }

    /* The listener under the names other screens implement. */
    public interface ImagesLoadedListener extends OnImagesLoadedListener {
    }

    public interface OnDataSourceLoadFinish extends OnImagesLoadedListener {
        void onDataSourceLoadFinish(List<MediaFolder> imageFolders);

        @Override
        default void onImagesLoaded(List<MediaFolder> imageFolders) {
            onDataSourceLoadFinish(imageFolders);
        }
    }

    /** The thumbnail columns read by position: 2 path, 3 width, 4 height. */
    public static final String[] THUMBNAIL_PROJECTION = {
            MediaStore.Images.Thumbnails._ID,
            MediaStore.Images.Thumbnails.IMAGE_ID,
            MediaStore.Images.Thumbnails.DATA,
            MediaStore.Images.Thumbnails.WIDTH,
            MediaStore.Images.Thumbnails.HEIGHT,
    };

    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media._ID,
    };

    public static final int LOADER_ALL = 0;
    public static final int LOADER_CATEGORY = 1;

    private final FragmentActivity activity;
    private final OnImagesLoadedListener loadedListener;
    private final ArrayList<MediaFolder> imageFolders = new ArrayList<>();

    public ImageDataSource(FragmentActivity activity, String path, OnImagesLoadedListener loadedListener) {
        this(activity, path, loadedListener, false);
    }

    /** With reload, the images are queried anew (a photo was just added) instead of the loader's last result. */
    public ImageDataSource(FragmentActivity activity, String path, OnImagesLoadedListener loadedListener, boolean reload) {
        this.activity = activity;
        this.loadedListener = loadedListener;
        LoaderManager loaderManager = LoaderManager.getInstance(activity);
        Bundle bundle = null;
        if (path != null) {
            bundle = new Bundle();
            bundle.putString("path", path);
        }
        int id = path == null ? LOADER_ALL : LOADER_CATEGORY;
        if (reload) {
            loaderManager.restartLoader(id, bundle, this);
        } else {
            loaderManager.initLoader(id, bundle, this);
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == LOADER_CATEGORY) {
            return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                    IMAGE_PROJECTION[1] + " like ?", new String[]{"%" + args.getString("path") + "%"},
                    IMAGE_PROJECTION[6] + " DESC");
        }
        return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                null, null, IMAGE_PROJECTION[6] + " DESC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        imageFolders.clear();
        ArrayList<ImageItem> allImages = new ArrayList<>();
        if (data != null && data.moveToFirst()) {
            do {
                String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                ImageItem item = new ImageItem();
                item.name = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                item.path = path;
                item.size = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                item.width = data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[3]));
                item.height = data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[4]));
                item.mimeType = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[5]));
                item.addTime = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[6]));
                item.imageId = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[7]));
                item.sourceType = ImageItem.SOURCE_TYPE_IMAGE;
                allImages.add(item);
                addToFolder(imageFolders, item);
            } while (data.moveToNext());
        }
        if (!allImages.isEmpty()) {
            MediaFolder all = new MediaFolder();
            all.name = activity.getString(R.string.all_images);
            all.path = "/";
            all.cover = allImages.get(0);
            all.images = allImages;
            imageFolders.add(0, all);
        }
        ImagePickerManager.getInstance().setImageFolders(imageFolders);
        loadedListener.onImagesLoaded(imageFolders);
    }

    /** Puts the item into the folder of its parent directory (made on its first item, which is its cover). */
    static void addToFolder(List<MediaFolder> folders, ImageItem item) {
        File parent = new File(item.path).getParentFile();
        if (parent == null) {
            return;
        }
        MediaFolder folder = new MediaFolder();
        folder.name = parent.getName();
        folder.path = parent.getAbsolutePath();
        int index = folders.indexOf(folder);
        if (index < 0) {
            folder.cover = item;
            folder.images = new ArrayList<>();
            folder.images.add(item);
            folders.add(folder);
        } else {
            folders.get(index).images.add(item);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }
}
