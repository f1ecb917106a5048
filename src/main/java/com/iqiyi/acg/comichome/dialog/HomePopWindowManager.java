/*
 * Decides whether the daily home-page guide popup may appear and shows it. triggerPopup first asks
 * the router task component whether the home-page behavior may run. Only then does loadPopupImage
 * fetch the picture through Fresco into its disk cache, find the cached file and hand its absolute
 * path to a HomeGuideDialogFragment. Each path that ends without a dialog calls the
 * DismissCallback, except a trigger from another behavior, so the caller learns the popup is done.
 * State shared across calls is the activity, the popupEnabled flag, the pending popup and the
 * lastShowDayLong preference written by the fragment.
 */
package com.iqiyi.acg.comichome.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.iqiyi.acg.comichome.model.ComicHomePopupBean;
import com.iqiyi.acg.comichome.presenter.HomeFragmentPresenter;
import com.iqiyi.acg.runtime.baseutils.DateUtils;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;

import java.io.File;

public class HomePopWindowManager {
    private FragmentActivity activity;
    /**
     * Checked only at the final step, so disablePopup during an image fetch still prevents the
     * dialog.
     */
    private boolean popupEnabled = true;
    /**
     * Same file the fragment writes lastShowDayLong into.
     */
    private SharedPreferences preferences;
    /**
     * Kept so showGuideDialog, which only receives a path, can still attach the popup's click
     * event.
     */
    private ComicHomePopupBean pendingPopup;

    public HomePopWindowManager(FragmentActivity activity,
                                HomeFragmentPresenter presenter) {
        this.preferences = activity.getSharedPreferences(
                "Comic_Plugin_Settings", Context.MODE_PRIVATE);
        this.activity = activity;
    }

    private boolean wasShownToday() {
        // 0 is the default used when no show time has been saved yet.
        return DateUtils.isToday(
                preferences.getLong("lastShowDayLong", 0L));
    }

    public void triggerPopup(ComicHomePopupBean popup,
                            HomeGuideDialogFragment.DismissCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_PAGE_SOURCE", "PAGE_HOME");
        // The class simple name is the key release later uses to dispose this trigger.
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(activity,
                HomePopWindowManager.class.getSimpleName(),
                "BEHAVIOR_SHOW_HOME_PAGE", bundle, new AcgRouterUtils.TaskTriggerCallback() {
            @Override
            public void onTriggerResult(String behaviorName, String triggeredBy,
                          boolean cancelled, boolean completed) {
                // Neither cancelled nor completed means the behavior may proceed; the image is
                // loaded only when the trigger came from this same behavior name, compared
                // ignoring case. A trigger from any other source returns here without calling the
                // callback.
                if (!cancelled && !completed) {
                    if ("BEHAVIOR_SHOW_HOME_PAGE".equalsIgnoreCase(triggeredBy)) {
                        loadPopupImage(popup, callback);
                    }
                    return;
                }
                // Cancelled or completed: nothing will be shown, so the caller is told at once.
                if (callback != null) callback.dismiss();
            }
        });
    }

    public void enablePopup() {
        this.popupEnabled = true;
    }

    public void loadPopupImage(ComicHomePopupBean popup,
                               HomeGuideDialogFragment.DismissCallback callback) {
        // Returns early when released, already shown today, or the popup has no picture URL.
        if (activity == null || wasShownToday() || popup == null
                || TextUtils.isEmpty(popup.pic)) {
            if (callback != null) callback.dismiss();
            return;
        }

        this.pendingPopup = popup;
        final ImageRequest imageRequest =
                ImageRequest.fromUri(Uri.parse(popup.pic));

        DataSource<CloseableReference<PooledByteBuffer>> fetchDataSource =
                Fresco.getImagePipeline()
                        .fetchEncodedImage(imageRequest, activity);

        DataSubscriber<CloseableReference<PooledByteBuffer>> subscriber =
                new DataSubscriber<CloseableReference<PooledByteBuffer>>() {
            public void onFailure(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                if (callback != null) callback.dismiss();
            }

            public void onNewResult(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                try {
                    // Rebuilds the cache key from the same request so the cached file can be
                    // located.
                    CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                            .getEncodedCacheKey(imageRequest, activity);
                    BinaryResource resource = ImagePipelineFactory
                            .getInstance().getMainFileCache().getResource(cacheKey);
                    // The image may sit in either disk cache, so the small-image cache is tried
                    // when the main one has nothing.
                    if (resource == null) {
                        resource = ImagePipelineFactory.getInstance()
                                .getSmallImageFileCache().getResource(cacheKey);
                    }
                    if (resource != null
                            && ((FileBinaryResource) resource).getFile() != null) {
                        File file = ((FileBinaryResource) resource).getFile();
                        showGuideDialog(file.getAbsolutePath(), callback);
                    } else if (callback != null) {
                        callback.dismiss();
                    }
                } catch (Exception e) {
                    if (callback != null) callback.dismiss();
                } finally {
                    // Closed on every path so the fetched bytes are released.
                    dataSource.close();
                }
            }

            public void onProgressUpdate(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
            }

            public void onCancellation(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                if (callback != null) callback.dismiss();
            }
        };

        // Results are delivered on the UI thread, which showing a dialog requires.
        fetchDataSource.subscribe(subscriber,
                UiThreadImmediateExecutorService.getInstance());
    }

    public void disablePopup() {
        this.popupEnabled = false;
    }

    private void showGuideDialog(String imagePath,
                                 HomeGuideDialogFragment.DismissCallback callback) {
        // Rechecked because time passes during the fetch: the day may have been marked shown, the
        // manager released or popups disabled meanwhile.
        if (wasShownToday() || activity == null
                || TextUtils.isEmpty(imagePath) || !popupEnabled) {
            if (callback != null) callback.dismiss();
            return;
        }

        HomeGuideDialogFragment fragment = new HomeGuideDialogFragment();
        fragment.setImagePath(imagePath);
        fragment.setClickEvent(pendingPopup != null
                ? pendingPopup.clickEvent : null);
        fragment.setPriorityLevel(6000);
        fragment.setDismissCallback(callback);
        fragment.show();
    }

    public void release() {
        // After release, a fetch that finishes later finds activity null in showGuideDialog and
        // only dismisses.
        this.activity = null;
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(
                HomePopWindowManager.class.getSimpleName());
    }
}
