/*
 * Shows a four-column grid of local images and videos that the user picks from, then hands the
 * picks back to the caller or on to a video editing screen. A ChoiceMediaManager created in
 * onCreate is delivered to the caller through March, and its UI callback and config set the
 * labels, the selection limits and which media to load. Selection state lives in the
 * ImagePickerManager singleton, which this activity both updates and listens to. Image and video
 * folders load in parallel and are merged once both finish. On submit, each selected file gets a
 * cover frame and its dimensions filled in off the main thread before the result is sent.
 */
package com.iqiyi.acg.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.iqiyi.acg.imagepicker.ImageDataSource;
import com.iqiyi.acg.imagepicker.R;
import com.iqiyi.acg.imagepicker.VideoDataSource;
import com.iqiyi.acg.imagepicker.adapter.ChoiceMediaAdapter;
import com.iqiyi.acg.imagepicker.ImagePickerManager;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.permission.AcgPermission;
import com.iqiyi.acg.permission.PermissionRequest2;
import com.iqiyi.acg.permission.callback.PermissionCallback;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.BitmapFileSaver;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.basewidget.utils.MimeTypeUtils;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.imagepicker.CameraMode;
import com.iqiyi.dataloader.beans.imagepicker.ChoiceMediaConfig;
import com.iqiyi.dataloader.beans.imagepicker.ChoiceMediaManager;
import com.iqiyi.dataloader.beans.imagepicker.IChoiceMediaEventListener;
import com.iqiyi.dataloader.beans.imagepicker.IChoiceMediaUICallback;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.beans.imagepicker.ItemRule;
import com.iqiyi.dataloader.beans.imagepicker.MediaFolder;
import com.iqiyi.dataloader.beans.imagepicker.PagerBean;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as the grid's click listener, the picker manager's selection listener and the click handler
 * for the back and complete buttons, so most state changes arrive through these callbacks.
 */
public class AcgChoiceMediaActivity extends ImageBaseActivity implements ChoiceMediaAdapter.OnImageItemClickListener, ImagePickerManager.ImagePickerListener, View.OnClickListener {

    /**
     * Picks what happens with a single returned item in onActivityResult: 2 returns it with code
     * 1004, 1 submits it with the current selection, any other value just finishes.
     */
    private int resultMode = 0;

    private TextView completeButton;
    private TextView directoryNameView;
    private ImageView btnBack;
    private RecyclerView recyclerView;
    private ChoiceMediaAdapter adapter;
    /**
     * Set from the config; null means the record duration getters fall back to their defaults and
     * no immediate capture is started.
     */
    private CameraMode cameraMode;
    /**
     * Custom label for the complete button; when empty, updateFinishButton uses the string
     * resources instead.
     */
    private String nextString;
    /**
     * Both folder lists come from the data sources, and refreshFolders treats index 0 of each as
     * the folder holding every item of that type.
     */
    private List<MediaFolder> imageFolders;
    private List<MediaFolder> videoFolders;

    //加载相关
    private int loadType = 3;
    /**
     * Set while loadVideoCovers is processing, so a second submit in that window is ignored
     * instead of starting a parallel scan.
     */
    private boolean scanInProgress = false;
    private boolean imageLoadCancelled = false;
    private boolean videoLoadCancelled = false;
    /**
     * Starts at 2, one count per media type; loadImages and loadVideos each lead to exactly one
     * refreshFolders call, and only the call that brings it to 0 builds the folder list.
     */
    private AtomicInteger pendingLoadCount = new AtomicInteger(2);
    /**
     * Null unless the caller's manager supplies one; its presence switches the submit path from
     * returning a result to opening the edit screen.
     */
    private IChoiceMediaEventListener eventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is set up before super.onCreate so it applies before the window content
        // is created.
        ScreenUtils.initStatusBar( this, 1, true, 0, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acg_take_photo);

        //初始化控件
        initView();
        //初始化参数配置
        initImagePicker();
        //初始化mngr
        initChoiceMediaManager();


        resetParams();

        //初始化pingback
        initPingback();
    }
    private String sourceTag;
    private String rpage;
    private String subPage;
    private String subSeat;
    /**
     * Items just returned from the recorder, kept until onResume can find the first one in the
     * grid and mark it selected.
     */
    private ArrayList<ImageItem> pendingItems;
    /**
     * Fills width, height and rotation for each image item using a bounds-only decode, so no
     * pixels are loaded. For a 4000x3000 file tagged with a 90 degree EXIF rotation, the stored
     * width becomes 3000 and the height 4000. Video items are left unchanged.
     */
    private void checkImageWidthAndHeight(List<ImageItem> selectedImages) {
        for (ImageItem item : selectedImages) {
            if(item != null && item.isImage()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(item.path, options);
                int degree = readPictureDegree(item.path);
                item.degree = degree;
                if(degree == 90 || degree == 270){
                    item.width = options.outHeight;
                    item.height = options.outWidth;
                } else{
                    item.width = options.outWidth;
                    item.height = options.outHeight;
                }
            }
        }
    }


    /**
     * Sends a click pingback only when sourceTag, subPage and subSeat are all non-empty; the block
     * name is appended to subSeat, so subSeat "a_" with block "picnext" reports "a_picnext".
     */
    private void reportEvent(String block){
        if(!TextUtils.isEmpty(sourceTag) && !TextUtils.isEmpty(subPage) && !TextUtils.isEmpty(subSeat)){
            pingbackSender.sendPingback(RPageRegistry.clickType, sourceTag, subPage, subSeat + block, null, getRPageSource() );
        }
    }

    /**
     * Media loading starts only after the storage permission is granted; on denial nothing is
     * loaded and the grid stays empty.
     */
    private void initData(){
        PermissionRequest2 request = AcgPermission.with(this);
        request.requestPicture();
        request.request(new PermissionCallback() {
            @Override
            public void onGranted() {
                loadData();
            }

            @Override
            public void onDenied(@NonNull List<String> permissions) {
            }
        });
    }

    private void initImagePicker() {
        // Clears selection left over from a previous picker session, then registers for selection
        // changes, which arrive in onItemOptionChanged.
        ImagePickerManager.getInstance().reset();
        ImagePickerManager.getInstance().addOnImageSelectedListener(this);
    }

    private void initView() {
        pendingItems = null;
        btnBack = findViewById(R.id.btn_back);

        btnBack.setOnClickListener(this);
        directoryNameView = findViewById(R.id.image_picker_dir_name);
        completeButton = findViewById(R.id.btn_complete);

        completeButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.recycler);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        adapter = new ChoiceMediaAdapter();
        adapter.setOnImageItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManagerWorkaround(this, 4));
    }

    /**
     * Shows the selected count in the button label and enables it only when something is selected;
     * with nextString "Next" and 3 items the label reads "Next(3)", with 0 items it reads "Next"
     * and the button is disabled.
     */
    private void updateFinishButton() {
        int selectedImageCount = ImagePickerManager.getInstance().getSelectImageCount();
        if (selectedImageCount > 0) {
            if(TextUtils.isEmpty(nextString)) {
                completeButton.setText(getResources().getString(R.string.image_pick_finish_with_suffix, selectedImageCount));
            } else {
                completeButton.setText(nextString + "(" + selectedImageCount + ")");
            }
            completeButton.setEnabled(true);
        } else {
            if(TextUtils.isEmpty(nextString)) {
                completeButton.setText(getResources().getString(R.string.image_pick_finish));
            } else {
                completeButton.setText(nextString);
            }
            completeButton.setEnabled(false);
        }
    }

    /**
     * In replace mode the single slot must be freed before a new item goes in: the current pick is
     * passed to adapter.selectItem and the manager's selection is cleared.
     */
    private void selectReplacementItem() {
        if (isReplaceMode() && ImagePickerManager.getInstance().getSelectImageCount() > 0) {
            adapter.selectItem(ImagePickerManager.getInstance().getSelectedImages().get(0));
            ImagePickerManager.getInstance().clearSelectedImages();
        }
    }

    private void initChoiceMediaManager() {
        ChoiceMediaManager mngr = new ChoiceMediaManager();

        // The manager is delivered to the March caller registered under caller_id before its
        // callbacks are read below, so the UI callback and event listener read next are whatever
        // that manager holds at that point.
        if (getIntent() != null && getIntent().hasExtra("caller_id")) {
            March.deliverResult(getIntent().getLongExtra("caller_id", -1), new MarchResult(mngr, MarchResult.ResultType.SUCCESS));
        }

        applyUiCallback(mngr.getIChoiceMediaUICallback());

        eventListener = mngr.getIChoiceMediaEventListener();
        if(eventListener != null) {
            eventListener.onViewCreate(this);
        }
    }

    /**
     * Both loads are always started; each one either loads its type or calls refreshFolders
     * straight away, so the pending count still reaches 0.
     */
    private void loadData() {
        loadImages();
        loadVideos();
    }


    private long getMaxFrameDuration() {
        return ImagePickerManager.getInstance().getSelectMaxDuration();
    }

    /**
     * Uses the configured camera mode's limit, or 180000 when no camera mode was configured.
     */
    private long getMaxRecordDuration() {
        if(cameraMode == null) {
            return 180000L;
        }
        return cameraMode.getMaxDuration();
    }

    /**
     * Uses the configured camera mode's limit, or 1000 when no camera mode was configured.
     */
    private long getMinRecordDuration() {
        if(cameraMode == null) {
            return 1000L;
        }
        return cameraMode.getMinDuration();
    }

    /**
     * In replace mode the existing pick is about to be replaced, so the recorder is told that
     * nothing is used yet.
     */
    private long getSelectedFrameDuration(){
        if(isReplaceMode()){
            return 0;
        }
        return ImagePickerManager.getInstance().selectedDuration;
    }

    /**
     * Also returns null in replace mode, so the recorder receives no existing pages.
     */
    private List<ImageItem> getPagerItems(){
        if(isReplaceMode()){
            return null;
        }
        return ImagePickerManager.getInstance().getSelectedImages();
    }

    /**
     * Opens the preview screen at the given grid position with the current rule; a non-null result
     * from that screen submits the current selection directly.
     */
    private void previewImage(int position) {
        March.newRequest("ImagePickerComponent", this, "action_preview_image")
                .extra("selected_image_position", position)
                .extra("rpage", rpage)
                .extra("rule", itemRule)
                .build().call(response -> {
            if(response != null && response.getResult() != null){
                submitSelection(null);
            }
        });
    }

    /**
     * Replace mode needs both a limit of exactly one and the replace flag from the config.
     */
    private boolean isReplaceMode(){
        return ImagePickerManager.getInstance().getSelectLimit() == 1 && ImagePickerManager.getInstance().replace;
    }

    /**
     * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees. Any other tag value, and any
     * IOException while reading the file, give 0.
     */
    private int readPictureDegree(String path) {
        int degree  = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    //重置计算参数duration
    private void resetParams(){
        elapsedTime = 0;
    }

    private void loadImages() {
        // Bit 1 of loadType enables images and bit 2 enables videos, so the default 3 loads both.
        // With loadType 2 this branch is skipped and refreshFolders runs at once, taking the count
        // from 2 to 1.
        if((loadType & 1) != 0) {
            new ImageDataSource(this, null, new ImageDataSource.OnDataSourceLoadFinish() {
                @Override
                public void onDataSourceLoadFinish(List<MediaFolder> imagesFolderList) {
                    // A cancelled load returns without calling refreshFolders, so the pending
                    // count never reaches 0 and the merge does not run.
                    if(imageLoadCancelled) {
                        return;
                    }
                    imageFolders = imagesFolderList;
                    refreshFolders();
                }
            });
        } else {
            //不加载图片数据，不影响最近项目中视频的显示，只要视频加载完了，也会走refresh
            refreshFolders();
        }
    }


    private void loadVideos() {
        // Same bit test as loadImages using bit 2; the loose video list passed to the callback is
        // ignored, and only the folders are used.
        if((loadType & 2) != 0) {
            new VideoDataSource(this, null, new VideoDataSource.OnDataSourceLoadFinish() {
                @Override
                public void onDataSourceLoadFinish(List<MediaFolder> videosFolderList, List<ImageItem> videos) {
                    if(videoLoadCancelled) {
                        return;
                    }
                    videoFolders = videosFolderList;
                    refreshFolders();
                }
            });
        } else {
            refreshFolders();
        }
    }



    PingbackSender pingbackSender;
    /**
     * elapsedTime adds up the visible time over every resume and stop pair; resumeTime marks the
     * start of the current stretch.
     */
    private long resumeTime, elapsedTime;

    private void initPingback(){
        pingbackSender = new PingbackSender(getRPageSource());
        // A page pingback goes out only for a tagged source with no rpage; a block pingback goes
        // out when both rpage and subPage are set.
        if(!TextUtils.isEmpty(sourceTag) && TextUtils.isEmpty(rpage)){
            pingbackSender.sendPingback(RPageRegistry.rpageValue, sourceTag, null, null, null, getRPageSource() );
        }
        if(!TextUtils.isEmpty(rpage) && !TextUtils.isEmpty(subPage)){
            pingbackSender.sendPingback(RPageRegistry.blockValue, sourceTag, subPage, null, null, getRPageSource() );
        }

        setPingbackParams(new HashMap<String, String>(){
            {
                put("rpage", "videoselect");
                put("t", "22");
            }
        });
    }

    //计算时长
    private void reportDuration() {
        Map<String, String> param = new HashMap<>();
        param.put("zdy", "communitytm");
        // Reports whole seconds by integer division, so 65400 ms of visible time is sent as "65".
        param.put("mtm", String.valueOf(elapsedTime / 1000));
        param.put("rpage", "mkfeed");
        pingbackSender.sendSearchPingback(param);
    }


    /**
     * Runs on every resume until it succeeds: it looks for the first pending item's path in the
     * grid and selects it, then clears pendingItems. If the path is not yet in the grid, the items
     * stay pending for the next resume. Exceptions are only printed.
     */
    private void restorePendingSelection() {
        if(adapter == null) return;

        if(pendingItems == null || pendingItems.isEmpty()) return;
        try {
            ImageItem imageItem = pendingItems.get(0);

            int count = adapter.getOriginItemCount();
            for(int i = 0; i < count; i++) {
                // Reads adapter positions 1 to count, one past the loop index, and passes that
                // same shifted position to setItemSelected.
                ImageItem item = adapter.getItem(i + 1);
                if (TextUtils.equals(item.path, imageItem.path)) {
                    setItemSelected(item, i + 1, true);
                    pendingItems = null;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openCamera() {
        // The event pingback is sent before the camera opens, whichever capture path is taken.
        setPingbackParams(new HashMap<String, String>() {
            {
                put("rpage", "videoselect");
                put("t", "20");
                put("block", "hdvs0103");
                put("rseat", "mkfeed_takev");
            }
        });
        if(ImagePickerManager.getInstance().isRecordVideo()) {
            // Video recording goes through a March request that carries the frame budget, the
            // record limits, request code 1007 and the current picks; its result returns through
            // onActivityResult under code 1007.
            March.RequestBuilder requestBuilder = March.newRequest("FeedPublishComponent", this, "ACTION_VIDEO_RECORD")
                    .extra("EXTRA_MAX_FRAME_DURATION", getMaxFrameDuration())
                    .extra("EXTRA_MAX_RECORD_DURATION", getMaxRecordDuration())
                    .extra("EXTRA_MIN_RECORD_DURATION", getMinRecordDuration())
                    .extra("ACTION_VIDEO_RECORD_REQUESTCODE", 1007)
                    .extra("ACTION_VIDEO_RECORD_DATA", new PagerBean(getPagerItems()))
                    .extra("EXTRA_SELECTED_FRAME_DURATION", getSelectedFrameDuration());
            // For any limit other than one, the same key is set again with the manager's raw
            // selectedDuration, which is non-zero even in replace mode.
            if(ImagePickerManager.getInstance().getSelectLimit() != 1){
                requestBuilder.extra("EXTRA_SELECTED_FRAME_DURATION", ImagePickerManager.getInstance().selectedDuration);
            }
            requestBuilder.build().run();
        } else {
            // Still photos use request code 1001, which onActivityResult handles by scanning the
            // file and returning it.
            ImagePickerManager.getInstance().takePicture(this, 1001);
        }
    }

    void refreshFolders() {
        // The first caller takes the count from 2 to 1 and returns; only the second one goes on,
        // so the merge sees both lists.
        if(pendingLoadCount.decrementAndGet() > 0){
            //还有未加载完的数据
            return;
        }

        if (imageFolders == null) {
            imageFolders = new ArrayList<>();
        }
        // A placeholder folder makes sure index 0 exists, so the merge below can always read
        // get(0) and subList(1, size).
        if (imageFolders.size() == 0) {
            MediaFolder defaultFolder = new MediaFolder();
            defaultFolder.name = "全部图片";
            defaultFolder.images = new ArrayList<>();
            imageFolders.add(defaultFolder);
        }

        if (videoFolders == null) {
            videoFolders = new ArrayList<>();
        }
        if (videoFolders.size() == 0) {
            MediaFolder defaultFolder = new MediaFolder();
            defaultFolder.images = new ArrayList<>();
            defaultFolder.name = "全部视频";
            videoFolders.add(defaultFolder);
        }

        // The merge and sort are scheduled through Schedulers.io(). Only the adapter and manager
        // updates are posted back to the main thread.
        Schedulers.io().scheduleDirect(()->{
            if (imageFolders.get(0).images == null) {
                imageFolders.get(0).images = new ArrayList<>();
            }
            if (videoFolders.get(0).images == null) {
                videoFolders.get(0).images = new ArrayList<>();
            }
            List<MediaFolder> foldersList = new ArrayList<>();
            MediaFolder recentProjectFolder = new MediaFolder();
            recentProjectFolder.name = "最近项目";
            recentProjectFolder.images = new ArrayList<>();
            // The recent folder is the full image list followed by the full video list; the other
            // folders of each type follow it unmerged.
            recentProjectFolder.images.addAll(imageFolders.get(0).images);
            recentProjectFolder.images.addAll(videoFolders.get(0).images);
            foldersList.add(recentProjectFolder);
            foldersList.addAll(imageFolders.subList(1, imageFolders.size()));
            foldersList.addAll(videoFolders.subList(1, videoFolders.size()));

            // List.sort needs API 24, so on older devices the recent folder keeps images before
            // videos. Otherwise it is newest first: an item with addTime 300 comes before one with
            // 100.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                foldersList.get(0).images.sort((o1, o2) -> {
                    if (o1.addTime > o2.addTime) {
                        return -1;
                    }
                    if (o1.addTime < o2.addTime) {
                        return 1;
                    }
                    return 0;
                });
            }

            AndroidSchedulers.mainThread().scheduleDirect(()->{
                ImagePickerManager.getInstance().setImageFolders(foldersList);

                // Only the recent folder exists and it is empty, which means neither images nor
                // videos were found.
                if (foldersList.size() == 1 && foldersList.get(0).images.size() == 0) {
                    //视频个图片都没有folder
                    adapter.refreshData(new ArrayList<>());
                    return;
                }
                int currentFolderPosition = ImagePickerManager.getInstance().getCurrentImageFolderPosition();
                // A saved folder position past the end of the new list falls back to the recent
                // folder at index 0.
                if (currentFolderPosition >= foldersList.size()) {
                    adapter.refreshData(foldersList.get(0).images);
                } else {
                    adapter.refreshData(foldersList.get(currentFolderPosition).images);
                }
            });
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result from the video recorder: an empty or missing item list is ignored. Otherwise the
        // replace slot is freed, the new items are added to the selection and queued in
        // pendingItems for onResume to highlight, and the whole selection is then submitted.
        if (requestCode == 1007) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                ArrayList<ImageItem> selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if(CollectionUtils.isEmpty(selectedImages)){
                    return;
                }

                //选中状态同步
                selectReplacementItem();
                //选ing，将其选中。
                pendingItems = selectedImages;
                ImagePickerManager.getInstance().getSelectedImages().addAll(selectedImages);

                loadVideoCovers(ImagePickerManager.getInstance().getSelectedImages());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            if(data != null && data.getExtras() != null) {
                // A result code of 1005 only redraws the grid so selection changes made on the
                // other screen are shown.
                if (resultCode == 1005) {
                    adapter.notifyDataSetChanged();
                } else if(resultCode == Activity.RESULT_OK && requestCode == 1007){
                    Serializable result = data.getSerializableExtra("extra_result_item");
                    if(!(result instanceof ImageItem)) {
                        return;
                    }
                    ImageItem item = (ImageItem) result;
                    if(resultMode == 2) {
                        data = new Intent();
                        List<ImageItem> selectedImages = new ArrayList<>();
                        selectedImages.add(item);
                        checkImageWidthAndHeight(selectedImages);
                        data.putExtra("extra_result_items", (ArrayList<ImageItem>)selectedImages);
                        setResult(1004, data);
                        finish();
                    } else if(resultMode == 1) {
                        submitSelection(item);
                    } else {
                        finish();
                    }
                } else {
                    // Any other result that carries extras submits the selection when an item list
                    // is present, and the activity finishes in either case.
                    if(data.getSerializableExtra("extra_result_items") != null) {
                        submitSelection(null);
                    }
                    finish();
                }
            } else if(resultCode == Activity.RESULT_OK && requestCode == 1001){

                ImagePickerManager.scanMediaFile(this, ImagePickerManager.getInstance().getTakeImageFile());
                String imagePath = ImagePickerManager.getInstance().getTakeImageFile().getAbsolutePath();
                ImageItem item = new ImageItem();
                item.path = imagePath;

                ImagePickerManager.getInstance().clearSelectedImages();
                ImagePickerManager.getInstance().addSelectedImageItem(item, true);
                if(ImagePickerManager.getInstance().isCrop()) {
                    //单选、拍照，需要跳去裁剪，所以回来不finish
                } else {
                    Intent intent = new Intent();
                    ArrayList<ImageItem> selectedImages = ImagePickerManager.getInstance().getSelectedImages();
                    checkImageWidthAndHeight(selectedImages);
                    intent.putExtra("extra_result_items", selectedImages);
                    setResult(1004, intent);
                    finish();
                }
            }
            else if(cameraMode != null && cameraMode.getTakePhotoNow()) {
                //取消直接拍照，退出
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The listener is told about the cancel before the default back handling; if either one
        // throws, the activity is finished directly.
        try {
            if(eventListener != null) {
                eventListener.onCancel();
            }
            super.onBackPressed();
        } catch (Throwable e) {
            e.printStackTrace();
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_complete) {
            //完成
            reportEvent("picnext");
            submitSelection(null);

        } else if (id == R.id.btn_back) {
            //返回
            onBackPressed();
            // The pingback is still sent after onBackPressed, which may already have finished the
            // activity.
            reportEvent("picback");
        }
    }

    @Override
    protected void onDestroy() {
        // The singleton outlives this activity, so the listener must be removed here to stop
        // callbacks reaching a destroyed screen.
        ImagePickerManager.getInstance().removeOnImageSelectedListener(this);
        reportDuration();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the storage request and loads media when granted; code 2 is the camera
        // request and opens the photo camera.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadData();
            } else {
                showToast("权限被禁止，无法选择本地图片");
            }
        }
        else if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImagePickerManager.getInstance().takePicture(this, 1001);
            } else {
                showToast("权限被禁止，无法打开相机");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a new timing stretch, and also retries the pending highlight after returning from
        // the recorder.
        resumeTime = System.currentTimeMillis();
        restorePendingSelection();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Adds this stretch to the total: a resume at 1000 followed by a stop at 6000 adds 5000
        // ms.
        elapsedTime += System.currentTimeMillis() - resumeTime;
    }

    @Override
    public void onTakePhotoClick() {
        reportEvent("takepic");
        // Camera permission is checked before any capture; a denial shows a toast pointing to the
        // system settings.
        PermissionRequest2 request2 = AcgPermission.with(this);
        request2.requestCamera();
        request2.request(new PermissionCallback() {
            @Override
            public void onGranted() {
                openCamera();
            }

            @Override
            public void onDenied(@NonNull List<String> permissions) {
                ToastHelper.showToast(AcgChoiceMediaActivity.this, "请到设置-应用-权限中开启相机、存储权限");
            }
        });

    }

    /**
     * Any item fails when no rule was configured, so nothing can be selected without a rule.
     * Otherwise the file must exist, the rule must accept its duration, and it must fit in the
     * remaining budget. With a 60000 max and 45000 already picked, a 20000 clip fails because only
     * 15000 is left.
     */
    private boolean validateVideo(ImageItem item) {
        if(item == null || itemRule == null) {
            return false;
        }

        if (!new File(item.path).exists()) {
            ToastHelper.showToast(this, "视频文件不存在");
            return false;
        }

        if(!itemRule.isValid(item.duration)) {
            ToastHelper.showToast(this, getString(R.string.select_duration_limit_error));
            return false;
        } else if(item.duration > getMaxFrameDuration() - ImagePickerManager.getInstance().selectedDuration) {
            //超过已选的片段时长以及新加入的视频片段刚好超过设置的总的时长，
            ToastHelper.showToast(this, getString(R.string.grid_select_duration_limit, String.valueOf(getMaxFrameDuration()/1000)));
            return false;
        }
        return true;
    }


    /**
     * The item is added to the list the manager returns, and that whole list then goes through
     * cover and metadata processing before it is delivered.
     */
    void submitSelection(@Nullable ImageItem item) {
        ArrayList<ImageItem> images = ImagePickerManager.getInstance().getSelectedImages();
        if(item != null) {
            images.add(item);
        }

        loadVideoCovers(images);
    }

    /**
     * Single-item form of checkImageWidthAndHeight, used per item during cover processing; null
     * items and videos are left as they are.
     */
    private void fillImageMetadata(ImageItem item) {
        if(item == null) {
            return;
        }
        if(item.isImage()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(item.path, options);
            int degree = readPictureDegree(item.path);
            item.degree = degree;
            if (degree == 90 || degree == 270) {
                item.width = options.outHeight;
                item.height = options.outWidth;
            } else {
                item.width = options.outWidth;
                item.height = options.outHeight;
            }
        }
    }

    //外露的pingback设置
    public void setPingbackParams(Map<String, String> params) {
        if(pingbackSender == null){
            pingbackSender = new PingbackSender(getRPageSource());
        }
        if(pingbackSender != null) {
            Map<String, String> map = pingbackSender.buildCommonParams(this);
            map.putAll(params);
            pingbackSender.sendEventPingback(map);
        }
    }


    /**
     * Duration rule from the config; validateVideo rejects every item while it is null.
     */
    private ItemRule itemRule;

    @Override
    public void setItemSelected(ImageItem item, int position, boolean isSelected) {
        // Selection must pass validateVideo and then frees the replace slot. The item is added
        // only while the count is under the limit, so with a limit of 9 and 9 picked a tenth tap
        // does nothing. Deselection is passed to the manager without checks.
        if (isSelected) {
            if(validateVideo(item)) {
                selectReplacementItem();

                if(ImagePickerManager.getInstance().getSelectImageCount() < ImagePickerManager.getInstance().getSelectLimit()) {
                    ImagePickerManager.getInstance().addSelectedImageItem(item, true);
                }
            }
        } else {
            ImagePickerManager.getInstance().addSelectedImageItem(item, false);
        }

    }

    @Override
    public String getOriginRpage() {
        return "videoselect";
    }

    @Override
    public void onItemClick(ImageItem item, int position) {
        // When the camera cell is shown, the grid position is lowered by one before it is used.
        if (ImagePickerManager.getInstance().isShowCamera()) {
            position--;
        }

        // With preview on, a tap opens the preview instead of toggling the selection.
        if(ImagePickerManager.getInstance().previewEnable) {
           previewImage(position);
           return;
        }

        setItemSelected(item, position, !ImagePickerManager.getInstance().isSelect(item));
    }

    @Override
    public void onItemOptionChanged(ImageItem item, boolean isSelected) {
        if(item != null) {
            reportEvent("picopt");
        }
        if (item != null && MimeTypeUtils.isGif(item.mimeType)) {
            reportEvent("gifclick");
        }
        adjustSelectedDuration(item.duration, isSelected);
        updateFinishButton();
        adapter.selectItem(item);
    }

    /**
     * The running total lives on the singleton, so validateVideo and the record request read the
     * same number; each add must be matched by a subtract of the same duration on deselect.
     */
    private void adjustSelectedDuration(long videoDuration, boolean increase) {
        if(increase) {
            ImagePickerManager.getInstance().selectedDuration += videoDuration;
        } else {
            ImagePickerManager.getInstance().selectedDuration -= videoDuration;
        }
    }


    private void applyUiCallback(IChoiceMediaUICallback uiCallback) {
        // Zero resource IDs, zero colors and empty strings leave the layout defaults as they are.
        if(uiCallback == null) {
            return;
        }

        int backResId = uiCallback.getBackResId(this);
        if(backResId != 0) {
            btnBack.setImageResource(backResId);
        }

        String title = uiCallback.getTitle(this);
        if(!TextUtils.isEmpty(title)) {
            directoryNameView.setText(title);
        }
        int titleColor = uiCallback.getTitleColor(this);
        if(titleColor != 0) {
            directoryNameView.setTextColor(titleColor);
        }

        // Stored even when empty, because updateFinishButton checks it on every selection change.
        nextString = uiCallback.getNextString(this);

        if(!TextUtils.isEmpty(nextString)) {
            completeButton.setText(nextString);
        }

        int nextColor = uiCallback.getNextColor(this);
        if(nextColor != 0) {
            completeButton.setTextColor(nextColor);
        }
        ChoiceMediaConfig config = uiCallback.getConfig(this);
        // The config is applied last, and it is also what starts media loading through initData.
        applyConfig(config);
    }

    private void applyConfig(ChoiceMediaConfig config) {
        if(config == null) {
            return;
        }
        List<ImageItem> selectedImages = config.getSelectedImageList();
        // A preset selection from the caller is installed before the limits below are set.
        if(!CollectionUtils.isEmpty(selectedImages)) {
            ImagePickerManager.getInstance().setSelectedImages((ArrayList<ImageItem>)selectedImages);
        }

        ImagePickerManager.getInstance().setSelectLimit(config.getSelectCount());
        ImagePickerManager.getInstance().previewEnable = config.getPreviewEnable();
        ImagePickerManager.getInstance().replace = config.getReplace();
        ImagePickerManager.getInstance().setSelectMaxDuration(config.getSelectMaxDuration());
        loadType = config.getLoadType();
        itemRule = config.getRule();

        // Loading starts only here, so a caller that supplies no UI callback or no config gets no
        // media loaded.
        initData();

        cameraMode = config.getCameraMode();
        if(cameraMode == null) {
            return;
        }
        ImagePickerManager.getInstance().setCameraMode(cameraMode.getMode());

        // An immediate capture opens the camera during onCreate; cancelling it later closes the
        // picker in onActivityResult.
        if(cameraMode.getTakePhotoNow()) {
            onTakePhotoClick();
        }
    }

    private void loadVideoCovers(ArrayList<ImageItem> data) {
        // An empty selection, or one whose files are all gone, shows the invalid-file toast and
        // delivers nothing.
        if(CollectionUtils.isEmpty(data)) {
            ToastHelper.showToast(this, "视频文件无效");
            return;
        }

        if(scanInProgress) {
            return;
        }

        // One retriever is reused for every item and released once the stream ends, whether it
        // succeeds or fails.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        Observable.fromIterable(data).filter(image -> {
            if(image != null && !TextUtils.isEmpty(image.path)) {
                return new File(image.path).exists();
            }
            return false;
        }).map(image -> {
            // A cover is made only when the item has none. A frame is saved as a PNG in the cache
            // directory, named after the file without its extension. Any failure, such as a name
            // with no dot, leaves the cover empty without stopping the stream.
            if (TextUtils.isEmpty(image.cover)) {
                try {
                    retriever.setDataSource(image.path);
                    Bitmap bitmap = retriever.getFrameAtTime();
                    File coverFile = BitmapFileSaver.saveBitmap(this, getCacheDir().getPath(),
                            image.name.substring(0, image.name.lastIndexOf(".")) + ".png", bitmap
                    );
                    if(coverFile != null) {
                        image.cover = coverFile.getPath();
                    }
                } catch(Exception e) {
                }
            }

            // Dimensions are filled after the cover so images also get width, height and rotation
            // before delivery.
            fillImageMetadata(image);
            return image;
        }).toList().doFinally(retriever::release).compose(RxTransformers.asyncTransformer()).subscribe(new SingleObserver<List<ImageItem>>() {
            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                // The flag is set when the subscription begins and cleared on success or error,
                // which is what blocks a second submit in between.
                scanInProgress = true;
            }

            @Override
            public void onSuccess(@io.reactivex.annotations.NonNull List<ImageItem> videos) {
                scanInProgress = false;
                if(CollectionUtils.isEmpty(videos)) {
                    ToastHelper.showToast(AcgChoiceMediaActivity.this, "视频文件无效");
                    return;
                }

                // With an event listener, the list is sent to the edit screen by class name and
                // the picker closes only if the listener says so. Without one, the list goes back
                // to the caller as RESULT_OK.
                if(eventListener != null) {
                    Intent intent = new Intent();
                    intent.setClassName(AcgChoiceMediaActivity.this, "com.iqiyi.acg.comic.virtualvideo.ui.editvideo.EditVideoActivity");
                    intent.putExtra("extra_result_items", new ArrayList<>(videos));
                    startActivity(intent);
                    if(eventListener.finish()) {
                        finish();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("extra_result_items", (ArrayList<ImageItem>)videos);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                scanInProgress = false;
            }
        });
    }
}
