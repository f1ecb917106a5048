/*
 * Shows one image from a URL in a dialog, either full screen in landscape or as a bottom panel in
 * portrait, and lets the user save it to the device gallery. newInstance stores the URL and the
 * landscape and large flags as arguments, onCreate reads them back, and initView calls loadImage.
 * Large images are shown in a TileImageView from the file in Fresco's main disk cache, and the
 * image is fetched first when it is not cached; other images go to a ZoomableDraweeView through a
 * Fresco controller. Saving downloads the URL to a new file and then registers it with MediaStore,
 * asking for storage permission first below Android Q. The close button, a tap on the tile view or
 * a confirmed single tap on the zoom view closes the dialog.
 */
package com.velreren.zt.live.room.liveroom.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velreren.game.live.downloader.runnable.DownloadException;
import com.velreren.game.live.downloader.runnable.DownloadListener;
import com.velreren.game.live.downloader.runnable.DownloadTask;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.gift.gifteffect.DownloadManager;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.MediaStoreUtils;
import com.velreren.zt.live.widgets.base.BaseDialogFragment;
import com.velreren.zt.live.widgets.tile.TileImageSources;
import com.velreren.zt.live.widgets.tile.TileImageView;

import java.io.File;

import com.iqiyi.qyplayercardview.picturebrowse.view.ZoomableDraweeView;

public class ZoomableDraweeViewDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set from the "isLand" argument; it selects the full-screen window and turns on the landscape
     * pingbacks.
     */
    private boolean landscape = false;
    private String url = "";

    /**
     * Set from the "isLarge" argument; loadImage then uses the tile view instead of the zoomable
     * view.
     */
    private boolean large = false;

    private ZoomableDraweeView zoomView = null;
    private TileImageView tileView = null;
    /**
     * Bound to the looper of the thread that constructs the fragment. Fresco's result callback is
     * posted here before it touches the tile view.
     */
    private Handler handler = new Handler();

    /**
     * 是否含有存储权限
     *
     * @return true 有，false 没有
     */
    private boolean checkStoragePermission() {
        // Returns true at once when the permission is granted. Otherwise it requests the
        // permission with code 301 and returns false, and the save continues in
        // onRequestPermissionsResult if every result is granted.
        boolean hasPermission = PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 301);
            hasPermission = false;
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }

    private void closeDialog() {
        dismiss();
        // Only landscape sends the close click pingback; portrait just dismisses.
        if (landscape) {
            Analytics.PingbackBuilder2 builder = new Analytics.PingbackBuilder2();
            builder.setRpage("full_screen");
            builder.setBlock("host_full_layer");
            builder.setRseat("closed");
            Analytics.sendClickPingback(builder.build());
        }
    }

    //保存图片
    private void saveImage() {
        // With no URL, nothing is downloaded and no toast is shown.
        if (TextUtils.isEmpty(url))
            return;
        // The file name is the current time in milliseconds, so each save writes a new file.
        final File file = createSaveFile(String.valueOf(System.currentTimeMillis()));
        // The application context is taken now, so the download callbacks use it rather than the
        // fragment's context.
        final Context appContext = getContext().getApplicationContext();
        DownloadTask task = new DownloadTask(url, file.getAbsolutePath());
        task.setListener(new DownloadListener() {
            @Override
            public void onFailed(DownloadTask task, DownloadException e) {
                super.onFailed(task, e);
                showToast(R.string.host_img_save_failed);
            }

            @Override
            public void onCompleted(DownloadTask task) {
                super.onCompleted(task);
                try {
                    // From Android Q on, the downloaded file is in the app's own Pictures folder
                    // and is copied into a new MediaStore image entry. Success is reported only
                    // when the copy succeeds.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        File saveFile = new File(task.filePath);
                        Uri contentUri = MediaStoreUtils.createImageUri(appContext, saveFile, true);
                        boolean saveSuccess = MediaStoreUtils.copyFileToUri(appContext, saveFile, contentUri);
                        if (!saveSuccess) {
                            showToast(R.string.host_img_save_failed);
                        } else {
                            appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
                            showToast(R.string.host_img_save_success);
                        }
                    } else {
                        // Below Q, insertImage copies the file into the gallery and returns the
                        // new entry's URI string, and an empty result is reported as a failure.
                        // The current time is used as the image title.
                        String res = MediaStore.Images.Media.insertImage(appContext.getContentResolver(), task.filePath,
                                String.valueOf(System.currentTimeMillis()), "zoomable_drawee_view");
                        if (TextUtils.isEmpty(res)) {
                            showToast(R.string.host_img_save_failed);
                        } else {
                            appContext.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(res)));
                            showToast(R.string.host_img_save_success);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.host_img_save_failed);
                }
            }

        });

        DownloadManager.getInstance().startDownload(task);

    }

    /**
     * 检查权限
     */
    private void saveImageWithPermission() {

        // On Q and above the save starts without a storage permission check; below Q it waits
        // until the permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveImage();
        } else if (checkStoragePermission()) {
            saveImage();
        }
    }

    private void loadImage() {
        if (TextUtils.isEmpty(url)) return;
        // The tile view reads from a file path, so large images need a file on disk.
        if (large) {
            tileView.setVisibility(View.VISIBLE);
            zoomView.setVisibility(View.GONE);

            File file = getCachedFile(getContext(), Uri.parse(url));
            if (file != null && file.exists()) {
                tileView.setImage(TileImageSources.fromPath(file.getAbsolutePath()));
            } else {
                // When the file is not cached yet, fetching the decoded image through the pipeline
                // fills the disk cache, and the result callback then looks up the cached file
                // again.
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
                DataSource<CloseableReference<CloseableImage>>
                        dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, getContext());
                BaseBitmapDataSubscriber subscriber = new BaseBitmapDataSubscriber() {

                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        //线程安全
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                File file = getCachedFile(getContext(), Uri.parse(url));
                                if (file != null && file.exists()) {
                                    tileView.setImage(TileImageSources.fromPath(file.getAbsolutePath()));
                                }
                            }
                        });
                    }

                    // No action is taken when the fetch fails.
                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                    }
                };
                dataSource.subscribe(subscriber, CallerThreadExecutor.getInstance());
            }
        } else {
            zoomView.setVisibility(View.VISIBLE);
            tileView.setVisibility(View.GONE);
            // Animated images start playing by themselves once loaded.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setCallerContext(getContext())
                    .setUri(url).build();
            zoomView.setController(controller);
        }
    }

    /**
     * Builds the target file under a fixed folder path inside Pictures. From Android Q on this is
     * the app's external files directory, and before Q the shared public Pictures directory.
     * Missing folders are created, but the file itself is not.
     */
    private File createSaveFile(String name) {
        String root;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            root = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                    + File.separator
                    + "iQIYI" + File.separator + "live" + File.separator;
        } else {
            root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                    + File.separator
                    + "iQIYI" + File.separator + "live" + File.separator;
        }

        File dir = new File(root);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    /**
     * Posts the toast to the UI thread so download callbacks can call it. Nothing is shown if the
     * fragment has no activity, and any exception or error from the toast call is caught.
     */
    private void showToast(final int resId) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ToastUtils2.show(getActivity(), resId);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } catch (java.lang.Error err) {

                    }

                }
            });
        }
    }

    @Override
    protected void findViews(View root) {
        findViewById(R.id.img_close).setOnClickListener(this);
        findViewById(R.id.img_save).setOnClickListener(this);
        zoomView = (ZoomableDraweeView) findViewById(R.id.zoomable_drawee_view);
        tileView = (TileImageView) findViewById(R.id.tile_image_view);
        // The tile view closes on a plain click. The zoom view closes only in
        // onSingleTapConfirmed, which GestureDetector does not call for a double tap, so double
        // taps don't close it.
        tileView.setOnClickListener(this);
        zoomView.setTapListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                closeDialog();
                return super.onSingleTapConfirmed(e);
            }
        });
    }

    @Override
    protected int getContentViewID() {
        return R.layout.dialog_zoomable_drawee_view;
    }

    @Override
    protected void initView() {
        loadImage();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_close) {
            closeDialog();
        } else if (id == R.id.img_save) {
            saveImageWithPermission();
        } else if (id == R.id.tile_image_view) {
            closeDialog();
        }
    }

    @Override
    protected void onConfigWindow(WindowManager.LayoutParams params) {
        // Landscape fills the whole screen and sets the full-screen flag. Portrait is a bottom
        // panel whose height comes from LiveRoomDataManager.getMessageLimit.
        if (landscape) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = LiveRoomDataManager.getInstance().getMessageLimit();
        }
        // A dim amount of zero leaves the content behind the window undimmed.
        params.dimAmount = 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set, as newInstance does. Missing keys fall back to portrait, not
        // large, and an empty URL.
        landscape = getArguments().getBoolean("isLand", false);
        large = getArguments().getBoolean("isLarge", false);
        url = getArguments().getString("url", "");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request from checkStoragePermission (code 301) is handled. Empty permission or
        // result arrays do nothing.
        if (requestCode == 301) {
            if (permissions != null && permissions.length > 0
                    && grantResults != null && grantResults.length > 0) {
                boolean isSuc = true;
                // The save goes ahead only if every result is granted; a single denial shows the
                // denied toast.
                for (int i = 0; i < grantResults.length; i++) {
                    isSuc &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
                if (isSuc) {
                    saveImage();
                } else {
                    showToast(R.string.permission_write_storage_denied);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // In landscape only, a show pingback is sent on every resume, including returns to the
        // dialog.
        if (landscape) {
            Analytics.PingbackBuilder builder = new Analytics.PingbackBuilder();
            builder.setRpage("full_screen")
                    .setBlock("host_full_layer");
            Analytics.sendShowPingback(builder.build());
        }
    }

    /**
     * Returns true only when the pipeline's isInDiskCache result is true and the main file cache
     * also holds a resource for the encoded cache key. The data source may not have a result yet
     * when it is read, and a null result counts as not cached.
     */
    private boolean isCachedInDisk(Context context, Uri uri) {
        boolean isCache = false;
        if (context == null) return isCache;
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<Boolean> cacheDataSource = imagePipeline.isInDiskCache(uri);
        if (cacheDataSource == null) return false;

        ImageRequest request = ImageRequest.fromUri(uri);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, context);
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
        if (resource != null) {
            if (cacheDataSource.getResult() != null && cacheDataSource.getResult()) {
                isCache = true;
            }
        }
        return isCache;
    }

    /**
     * Puts the URL and flags into the arguments that onCreate reads back, under the keys "url",
     * "isLand" and "isLarge".
     */
    public static ZoomableDraweeViewDialog newInstance(String url, boolean land, boolean large) {
        ZoomableDraweeViewDialog dialog = new ZoomableDraweeViewDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLand", land);
        bundle.putBoolean("isLarge", large);
        bundle.putString("url", url);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Returns the main file cache's file for the URI, or null when there is no context or
     * isCachedInDisk is false. The cache key is built the same way as in isCachedInDisk, and the
     * resource is cast to FileBinaryResource to reach its file.
     */
    private File getCachedFile(Context context, Uri uri) {
        if (context != null && isCachedInDisk(context, uri)) {
            ImageRequest request = ImageRequest.fromUri(uri);
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, context);
            BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
            FileBinaryResource fileBinaryResource = (FileBinaryResource) resource;
            Object cacheFile = fileBinaryResource.getFile();
            return (File) cacheFile;
        }
        return null;
    }
}
