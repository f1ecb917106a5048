/*
 * Decides whether to show a start-up popup ad and shows it through PopupAdDialogFragment. start()
 * gets the start-up ad from the data supplier and looks up its image URL only in the image
 * pipeline's disk cache, with no download. If the cached file is found, its path is shown in the
 * dialog; if there is no ad, no image, no cache entry, or the lookup throws, the dismiss callback
 * is called instead. pause() and resume() gate showing: a file found while paused is kept and
 * shown on the next resume. As the dialog's listener, it marks the ad as shown on show and passes
 * dismiss on to the callback.
 */
package com.iqiyi.acg.adcomponent.popup;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.iqiyi.acg.adcomponent.v2.IAdDataSupplier;
import com.iqiyi.acg.adcomponent.v2.SplashImageSelector;
import com.iqiyi.acg.adcomponent.v2.StartUpAd;
import com.iqiyi.acg.componentmodel.ad.viewer.AdViewer;
import com.iqiyi.acg.componentmodel.ad.viewer.DismissListener;
import com.iqiyi.acg.runtime.animation.AppGlobals;

public class PopupAdManager implements AdViewer, PopupAdDialogFragment.Listener {

    private volatile static PopupAdManager instance;

    private PopupAdDialogFragment dialog;
    private DismissListener callback;

    private StartUpAd startUpAd;
    private IAdDataSupplier adDataSupplier;

    /**
     * Starts true, so a start() before any pause() shows the dialog at once.
     */
    private boolean resumed = true;
    private boolean pendingShow;
    private String imagePath;

    private PopupAdManager() {
        this.adDataSupplier = SplashImageSelector.getAdDataSupplier();
    }

    public static synchronized PopupAdManager getInstance() {
        if (instance == null) {
            synchronized (PopupAdManager.class) {
                if (instance == null) {
                    instance = new PopupAdManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void setDismissListener(DismissListener callback) {
        this.callback = callback;
    }

    @Override
    public void destroy() {
        // Drops the callback and dialog reference but leaves pendingShow and imagePath, so a later
        // resume() can still show the dialog.
        this.callback = null;
        this.dialog = null;
    }

    @Override
    public void onDismiss() {
        if (callback != null) {
            callback.dismiss();
        }
        // Cleared so that the next showDialog builds a fresh dialog rather than returning early.
        dialog = null;
    }

    @Override
    public void onShow() {
        if (adDataSupplier != null) {
            // Marks the ad fetched by the most recent start().
            adDataSupplier.markStartUpAdShown(startUpAd);
        }
    }

    @Override
    public void pause() {
        resumed = false;
    }

    @Override
    public void resume() {
        resumed = true;

        if (pendingShow) {
            pendingShow = false;
            showDialog(imagePath);
        }
    }

    @Override
    public void start() {
        startUpAd = adDataSupplier.getStartUpAd();

        // With no ad or an empty image URL there is nothing to show, so the callback is released
        // at once.
        if (startUpAd == null || TextUtils.isEmpty(startUpAd.image)) {
            if (callback != null) {
                callback.dismiss();
            }
            return;
        }

        loadCachedImage();
    }

    private void loadCachedImage() {
        // Builds the encoded cache key for the image URL and reads the main disk cache directly,
        // so only an image already downloaded can be shown.
        ImageRequest request = ImageRequest.fromUri(Uri.parse(startUpAd.image));
        try {
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, AppGlobals.appContext);
            BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
            // The cast expects a file-backed resource; any other type throws, which the catch
            // below turns into a dismiss.
            if (resource != null && ((FileBinaryResource) resource).getFile() != null) {
                imagePath = ((FileBinaryResource) resource).getFile().getAbsolutePath();

                if (resumed) {
                    pendingShow = false;
                    showDialog(imagePath);
                } else {
                    // The path stays in imagePath, and resume() shows it later.
                    pendingShow = true;
                }
                return;
            }

            if (callback != null) {
                callback.dismiss();
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.dismiss();
            }
        }
    }

    private void showDialog(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            if (callback != null) {
                callback.dismiss();
            }
            return;
        }

        // A dialog that exists and is not closing blocks a second one, so repeated resumes do not
        // stack dialogs.
        if (dialog != null && !dialog.isClosing()) {
            return;
        }

        PopupAdDialogFragment dialog = new PopupAdDialogFragment();
        // The popup gets priority level 6000 and ignores back presses; without a start-up ad the
        // click event is null, so taps do nothing.
        dialog.setImagePath(imagePath)
                .setClickEvent(startUpAd != null ? startUpAd.clickEvent : null)
                .setPriorityLevelFluent(6000)
                .disableBackPressFluent(true)
                .setListener(this);

        this.dialog = dialog;
        this.dialog.show();
    }
}
