/*
 * Fills in an ImageItem's thumbnail path, width and height from MediaStore's mini thumbnail for
 * its imageId. Items that already have a thumbPath pass through untouched. The same item instance
 * is changed and returned in every case, so a caller sees an empty thumbPath when no thumbnail
 * exists.
 */
package com.iqiyi.acg.imagepicker.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.iqiyi.acg.imagepicker.ImageDataSource;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import io.reactivex.functions.Function;

public final class ThumbnailMapper implements Function {

    private final Context context;

    public ThumbnailMapper(Context context) {
        this.context = context;
    }

    @Override
    public final Object apply(Object o) throws Exception {
        ImageItem item = (ImageItem) o;
        if (!TextUtils.isEmpty(item.thumbPath)) {
            return item;
        }

        // Calls MediaStore once per item that lacks a thumbnail, which is why display runs this
        // mapper through an Rx chain.
        Cursor thumbnail = MediaStore.Images.Thumbnails.queryMiniThumbnail(
                context.getContentResolver(),
                item.imageId,
                MediaStore.Images.Thumbnails.MINI_KIND,
                null);
        if (thumbnail != null && thumbnail.getCount() > 0) {
            thumbnail.moveToFirst();
            // Columns are found by the names in entries 2, 3 and 4 of
            // ImageDataSource.THUMBNAIL_PROJECTION; getColumnIndexOrThrow throws if the cursor
            // lacks one.
            String thumbPath = thumbnail.getString(thumbnail.getColumnIndexOrThrow(ImageDataSource.THUMBNAIL_PROJECTION[2]));
            int thumbWidth = thumbnail.getInt(thumbnail.getColumnIndexOrThrow(ImageDataSource.THUMBNAIL_PROJECTION[3]));
            int thumbHeight = thumbnail.getInt(thumbnail.getColumnIndexOrThrow(ImageDataSource.THUMBNAIL_PROJECTION[4]));

            item.thumbPath = thumbPath;
            item.thumbWidth = thumbWidth;
            item.thumbHeight = thumbHeight;

            thumbnail.close();
        } else if (thumbnail != null) {
            thumbnail.close();
        }

        return item;
    }
}
