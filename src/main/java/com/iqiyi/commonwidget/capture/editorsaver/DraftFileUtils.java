/*
 * Saves bitmaps and deletes the files behind draft materials, passing disk work to BitmapUtils and
 * MediaFileUtils and gallery removal to MediaGalleryUtils. delete and deleteAll both go through
 * deleteDraft with deleteLocal false, so they remove local paths only. Gallery entries listed by
 * dimUris are removed only when deleteDraft is called directly with deleteLocal true.
 */
package com.iqiyi.commonwidget.capture.editorsaver;

import android.graphics.Bitmap;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.media.MediaFileUtils;
import com.iqiyi.commonwidget.capture.editorsaver.draft.DraftMaterial;

import java.io.File;
import java.util.List;

public class DraftFileUtils {

    public static boolean saveBitmap(String uri, Bitmap bitmap) {

        boolean saveSucceeded = BitmapUtils.saveBitmap(bitmap, new File(uri));
        return saveSucceeded;
    }


    public static boolean deleteFile(File file) {
        boolean result = MediaFileUtils.deleteFile(file);
        return result;
    }

    public static boolean delete(DraftMaterial capture, boolean rescan) {
        return deleteDraft(capture, false, rescan);
    }

    /**
     * rescan is passed on only for the final element, so a batch triggers at most one rescan; with
     * three materials only index 2 gets it. The result of each deletion is dropped, and an empty
     * list does nothing.
     */
    public static void deleteAll(List<? extends DraftMaterial> materials, boolean rescan) {
        for (int i = 0; i < materials.size(); i++) {
            DraftMaterial material = materials.get(i);
            delete(material, rescan && (i == materials.size() - 1));
        }
    }

    /**
     * Non-deletable materials report true and nothing is touched. An empty path list gives false.
     * Otherwise the result is false if any deletion fails, since each outcome is AND-ed in.
     */
    public static boolean deleteDraft(DraftMaterial capture, boolean deleteLocal, boolean rescan) {
        boolean result = true;
        if (!capture.deleteAble()) {
            return result;
        }
        List<String> paths = capture.localPaths();
        result = CollectionUtils.isNotEmpty(paths);
        boolean deleteSucceeded;
        for (String uri : paths) {
            deleteSucceeded = true;
            // Null entries are skipped and count as successes.
            if (uri != null) {
                deleteSucceeded = deleteFile(new File(uri));
            }
            result &= deleteSucceeded;
        }

        // The results of gallery removal are not folded into the returned value.
        if (deleteLocal && CollectionUtils.isNotEmpty(capture.dimUris())) {
            for (String uri : capture.dimUris()) {
                MediaGalleryUtils.deleteFromGallery(AppGlobals.appContext, uri, rescan);
            }
        }

        return result;
    }


}
