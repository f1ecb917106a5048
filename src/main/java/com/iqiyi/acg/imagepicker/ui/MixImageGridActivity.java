/*
 * Shows the device's local images and videos as one four-column grid, lets the user pick items,
 * take a picture or record a video, and hands the picks back to the caller or to the feed edit
 * page. onCreate builds the views, resets the shared ImagePickerManager from the intent extras,
 * then asks for storage permission and starts both media loads. Each load reports to
 * finishLoading, which waits for both, merges the video items into the first image folder and
 * gives the list to the adapter on the main thread. Selection state lives in the
 * ImagePickerManager singleton, and this activity listens to it to refresh the bottom bar. Every
 * route to "done" passes through handleSelectedItems, which adds video covers and real dimensions
 * before returning a result or opening the edit page.
 */
package com.iqiyi.acg.imagepicker.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.iqiyi.acg.basewidget.utils.MimeTypeUtils;
import com.iqiyi.acg.imagepicker.CacheManager;
import com.iqiyi.acg.imagepicker.ImageDataSource;
import com.iqiyi.acg.imagepicker.ImagePickerManager;
import com.iqiyi.acg.imagepicker.R;
import com.iqiyi.acg.imagepicker.VideoDataSource;
import com.iqiyi.acg.imagepicker.adapter.MixImageRecyclerAdapter;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.permission.AcgPermission;
import com.iqiyi.acg.permission.PermissionRequest2;
import com.iqiyi.acg.permission.callback.PermissionCallback;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.BitmapFileSaver;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.comiccutbabel.CutTimeRecorder;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.widgets.PermissionHintView;
import com.iqiyi.acg.widgets.ext.PermissionHintViewKt;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.beans.imagepicker.MediaFolder;
import com.iqiyi.dataloader.beans.imagepicker.PagerBean;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 合并Image和Video
 */
public class MixImageGridActivity extends ImageBaseActivity implements MixImageRecyclerAdapter.OnImageItemClickListener,
        View.OnClickListener, ImagePickerManager.OnImageSelectedListener, CompoundButton.OnCheckedChangeListener {

    private ImagePickerManager imagePicker;

    /**
     * Set from the "TAKE" extra and kept across recreation; when true, loadData opens the camera
     * at once and a failed capture closes the picker.
     */
    private boolean takePicture = false; // 是否直接唤起拍照
    private boolean imagesLoaded = false;
    private boolean videosLoaded = false;

    /**
     * Chooses what happens to an item coming back from the edit page: 2 returns that item alone, 1
     * adds it to the selection, anything else just closes.
     */
    private int routePage = 0;
    private boolean fromFeedPage = false; // 是否来自feed页
    private List<MediaFolder> imageFolders;
    private List<MediaFolder> videoFolders;
    /**
     * Bit flags from the "load_type" extra: bit 1 loads images, bit 2 loads videos; the default 3
     * loads both.
     */
    private int loadType = 3;
    /**
     * When true, results go back through setResult instead of opening the feed edit page, and
     * video recording uses request code 888.
     */
    private boolean appendPic = false; // 是否需要追加图片，如果是，则用onActivityForResult返回
    /**
     * One count for images and one for videos; each source, or its skipped branch, takes away one,
     * and the merge runs only when the count reaches zero.
     */
    private AtomicInteger pendingLoads = new AtomicInteger(2);

    /**
     * 检测图片宽高
     */
    private void checkImageWidthAndHeight(List<ImageItem> images) {
        // Reads each file's header only (inJustDecodeBounds), so no pixels are loaded; files that
        // can't be decoded keep their old width and height.
        for (ImageItem image : images) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image.path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) continue;
            int degree = BitmapUtils.getExifRotation(image.path); //根据图片的Exif获取图片的旋转角度
            image.degree = degree;
            //如果图片是要旋转的，则宽高对调
            if (degree != 90 && degree != 270) {
                image.width = options.outWidth;
                image.height = options.outHeight;
            } else {
                image.width = options.outHeight;
                image.height = options.outWidth;
            }
        }
    }

    private void initImagePicker() {
        imagePicker = ImagePickerManager.getInstance();
        // Clearing must come before readIntentExtras, or the selection passed in "IMAGES" would be
        // wiped.
        imagePicker.clear();
        imagePicker.addOnImageSelectedListener(this);
        readIntentExtras();
    }

    PingbackSender pingbackHelper;

    private String rpage;
    private String rpageFrom;
    private String pingbackBlock;
    private String rseatPrefix;

    private RecyclerView recyclerView;
    private MixImageRecyclerAdapter adapter;
    private CheckBox originPictureCheckBox;
    private TextView originPictureText;     // 原图
    private TextView previewButton;
    private TextView completeButton;
    private View bottomLayout;

    private PermissionHintView permissionHintView;

    private void initView() {
        recyclerView = findViewById(R.id.recycler);
        // Puts a 1dp gap between grid cells.
        recyclerView.addItemDecoration(new SpaceItemDecoration(toPixelFromDIP(1)));

        SimpleItemAnimator defaultItemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Without change animations, the frequent notifyDataSetChanged calls redraw checked cells
        // in place rather than cross-fading them.
        defaultItemAnimator.setSupportsChangeAnimations(false);

        findViewById(R.id.btn_back).setOnClickListener(this);

        completeButton = (TextView) findViewById(R.id.btn_complete);
        completeButton.setVisibility(View.VISIBLE);
        originPictureText = (TextView) findViewById(R.id.tv_grid_origin_picture);
        // onOriginPictureClick runs before the toggle, so it sees the old state; setChecked then
        // fires onCheckedChanged, which recomputes the label for the new state.
        originPictureText.setOnClickListener(view -> {
            sendButtonPingback("picori");
            onOriginPictureClick();
            originPictureCheckBox.setChecked(!originPictureCheckBox.isChecked());
        });

        originPictureCheckBox = (CheckBox) findViewById(R.id.cb_origin_picture);
        // Starts checked, so the total original size is shown as soon as anything is selected.
        originPictureCheckBox.setChecked(true);
        originPictureCheckBox.setOnCheckedChangeListener(this);
        bottomLayout = findViewById(R.id.bottom_layout);
        completeButton.setOnClickListener(this);

        previewButton = (TextView) findViewById(R.id.btn_preview);
        previewButton.setOnClickListener(this);

        adapter = new MixImageRecyclerAdapter(this);
        recyclerView.setAdapter(adapter);

        permissionHintView = findViewById(R.id.phv_hint_mix);
        // The hint's retry action runs the permission flow again, this time passing true for
        // obtainByOpenCamera.
        PermissionHintViewKt.setPermissionHint(permissionHintView, R.drawable.base_icon_hint, "",
                "" , view -> loadDataWithPermission(true));
    }

    /**
     * 获取权限并加载数据
     */
    private void loadDataWithPermission(boolean obtainByOpenCamera){
        // With permission already granted, loading starts at once; otherwise a grant hides the
        // hint and loads, and a denial shows the hint.
        if(AcgPermission.hasPicturePermission(this)){
            loadData();
        }else{
            PermissionRequest2 permissionRequest2 = AcgPermission.with(this);
            permissionRequest2.requestPicture();
            permissionRequest2.showDialog(obtainByOpenCamera);
            permissionRequest2.request(new PermissionCallback(){
                @Override
                public void onGranted() {
                    hidePermissionHint();
                    loadData();
                }

                @Override
                public void onDenied(@NonNull List<String> deniedList) {
                    showPermissionHint();
                }
            });
        }
    }

    private synchronized void finishLoading(){
        // Only the second caller gets past this check; the first just returns.
        if(pendingLoads.decrementAndGet() != 0)
            return;
        // A skipped or empty source still gets one empty folder, so the get(0) calls below always
        // have something to read.
        if(imageFolders == null)
            imageFolders = new ArrayList<>();

        if(imageFolders.size() == 0){
            MediaFolder mediaFolder = new MediaFolder();
            mediaFolder.name = "全部图片";
            mediaFolder.images = new ArrayList<>();
            imageFolders.add(mediaFolder);
        }

        if(videoFolders == null)
            videoFolders = new ArrayList<>();

        if(videoFolders.size() == 0){
            MediaFolder mediaFolder = new MediaFolder();
            mediaFolder.images = new ArrayList<>();
            mediaFolder.name = "全部图片";
            videoFolders.add(mediaFolder);
        }


        // 图片和视频混合排序
        Schedulers.io().scheduleDirect(() -> {
            if(imageFolders.get(0).images == null)
                imageFolders.get(0).images = new ArrayList<>();
            if(videoFolders.get(0).images == null)
                videoFolders.get(0).images = new ArrayList<>();
            // Folder 0 of the images now holds every video item as well, so the grid shows one
            // mixed list.
            imageFolders.get(0).images.addAll(videoFolders.get(0).images);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Newest first by addTime: an image added at 100 and a video at 200 show as video,
                // then image. Below API 24 there is no sort, so images come before videos.
                imageFolders.get(0).images.sort((lhs, rhs) -> Long.compare(rhs.addTime, lhs.addTime));
            }

            MainThreadHandler.getInstance().post(() -> {
                imagePicker.setImageFolders(imageFolders);
                if(imageFolders.size() == 0)
                    adapter.refreshData(new ArrayList<>());
                else {
                    int currentFolderPosition = imagePicker.getCurrentImageFolderPosition();
                    // A stale folder index falls back to folder 0; for example, position 3 with
                    // two folders shows folder 0.
                    if(currentFolderPosition >= imageFolders.size()){
                        adapter.refreshData(imageFolders.get(0).images);
                    }else
                        adapter.refreshData(imageFolders.get(currentFolderPosition).images);
                }

                adapter.setOnImageItemClickListener(MixImageGridActivity.this);
                // The layout manager is attached only after data arrives, with four columns.
                recyclerView.setLayoutManager(new GridLayoutManagerWorkaround(MixImageGridActivity.this, 4));
            });
        });
    }

    private long getMinRecordDuration(){
        if(getIntent() == null)
            return 1000;
        // Falls back to 1000 when the extra is absent; the value is passed on to the record page.
        return getIntent().getLongExtra("EXTRA_MIN_RECORD_DURATION", 1000);
    }

    private void hidePermissionHint(){
        if(View.VISIBLE == permissionHintView.getVisibility())
            permissionHintView.setVisibility(View.GONE);
    }

    private void showPermissionHint(){
        if(View.VISIBLE != permissionHintView.getVisibility())
            permissionHintView.setVisibility(View.VISIBLE);
    }

    private void startVideoRecord(){
        sendPingback(new HashMap<String, String>(){
            {
                put("rpage","videoselect");
                put("t","20");
                put("block","hdvs0103");
                put("rseat","mkfeed_takev");
            }
        });
        // In record mode, the record page gets the current selection and the frame durations taken
        // from the intent; otherwise the camera is started with request code 1001, which
        // onActivityResult handles.
        if(ImagePickerManager.getInstance().isVideoRecordMode()) {
            March.RequestBuilder requestBuilder = March.newRequest("FeedPublishComponent", this, "ACTION_VIDEO_RECORD")
                    .extra("EXTRA_SOURCE_PAGE", fromFeedPage)
                    .extra("EXTRA_MAX_FRAME_DURATION", ImagePickerManager.getInstance().maxFrameDuration)
                    .extra("EXTRA_SELECTED_FRAME_DURATION", ImagePickerManager.getInstance().selectedFrameDuration)
                    .extra("ACTION_VIDEO_RECORD_DATA",new PagerBean(imagePicker.getSelectedImages()))
                    .extra("EXTRA_MIN_RECORD_DURATION", getMinRecordDuration());
            if(appendPic)
                requestBuilder.extra("ACTION_VIDEO_RECORD_REQUESTCODE", 888);
            requestBuilder.build().execute();
        }else {
            imagePicker.takePicture(MixImageGridActivity.this, 1001);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Without extras, the picker keeps the settings it had after clear(), and every field here
        // keeps its initial value.
        if (intent == null || intent.getExtras() == null) return;
        // Defaults: up to 9 selections, with multi-select on.
        imagePicker.setSelectLimit(intent.getIntExtra("maxSelection", 9));//maxSelection
        imagePicker.setMultiMode(intent.getBooleanExtra("extra_multi_mode", true));//multiMode
        imagePicker.setNeedToEdit(intent.getBooleanExtra("extra_need_to_edit", false));
        imagePicker.maxFrameDuration = intent.getLongExtra("EXTRA_MAX_FRAME_DURATION", 0L);
        imagePicker.selectedFrameDuration = intent.getLongExtra("EXTRA_SELECTED_FRAME_DURATION", 0L);
        fromFeedPage = intent.getBooleanExtra("EXTRA_SOURCE_PAGE", false);
        int cameraMode = intent.getIntExtra("key_camera_mode", 0);
        imagePicker.setCameraMode(cameraMode);
        routePage = intent.getIntExtra("key_route_page", 0);

        rpage = intent.getStringExtra("extra_pingback_rpage");
        rpageFrom = intent.getStringExtra("extra_pingback_rpage_from");
        pingbackBlock = intent.getStringExtra("extra_pingback_block");
        rseatPrefix = intent.getStringExtra("extra_pingback_rseat_prefix");

        // Null when the caller passed no "IMAGES" extra; it is handed to the picker as it is.
        ArrayList<ImageItem> selectedImages = (ArrayList<ImageItem>) intent.getSerializableExtra("IMAGES");
        imagePicker.setSelectedImages(selectedImages);
        appendPic = intent.getBooleanExtra("extra_is_append_pic", false);
        takePicture = intent.getBooleanExtra("TAKE", false);
    }

    private void updateBottomBar() {
        // The complete button appears only in multi-select mode.
        if (imagePicker.isMultiMode()) {
            completeButton.setVisibility(View.VISIBLE);
        } else {
            completeButton.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        onOriginPictureClick();
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onImageSelectionChanged(ImageItem item, boolean isCheck) {
        // item is null when onCreate calls this to set up the bar, so no click pingback is sent
        // then.
        if(item != null){
            sendButtonPingback("picopt");
            if(MimeTypeUtils.isGif(item.mimeType))
                sendButtonPingback("gifclick");
        }
        if (imagePicker.getSelectImageCount() > 0) {
            completeButton.setText(getResources().getString(R.string.image_pick_finish_with_suffix, ImagePickerManager.getInstance().getSelectImageCount()));
            completeButton.setEnabled(true);
            previewButton.setEnabled(true);
            originPictureCheckBox.setEnabled(true);
            originPictureText.setEnabled(true);
            // Adds up the byte sizes of the selected items: 2,000,000 and 500,000 give 2,500,000,
            // which formatFileSize turns into readable text.
            if(originPictureCheckBox.isChecked()){
                long total = 0;
                for(ImageItem image: imagePicker.getSelectedImages()){
                    total += image.size;
                }
                String totalStr = Formatter.formatFileSize(this, total);
                originPictureText.setText(getString(R.string.origin_size, totalStr));
            }
        } else {
            originPictureCheckBox.setEnabled(false);
            completeButton.setText(getResources().getString(R.string.image_pick_finish));
            completeButton.setEnabled(false);
            previewButton.setEnabled(false);
            originPictureText.setText(getString(R.string.origin));
            originPictureText.setEnabled(false);
        }

        previewButton.setText(getResources().getString(R.string.preview_count));
    }

    @Override
    public void onCameraClick() {
        sendButtonPingback("takepic");
        // Camera permission is checked on every tap; a denial only shows a toast and leaves the
        // grid open.
        if(AcgPermission.hasCameraPermission(this)){
            startVideoRecord();
        }else{
            PermissionRequest2 permissionRequest2 = AcgPermission.with(this);
            permissionRequest2.requestCamera();
            permissionRequest2.request(new PermissionCallback() {
                @Override
                public void onGranted() {
                    startVideoRecord();
                }

                @Override
                public void onDenied(@NonNull List<String> deniedList) {
                    showToast("权限被禁止，无法打开相机");
                }
            });

        }


    }

    @Override
    public void onItemClick(ImageItem item, int position) {
        // When a camera cell is shown, the adapter's positions are one ahead of the folder items,
        // so cell 5 maps to item 4.
        if(imagePicker.isShowCamera())
            position --;
        if (imagePicker.isMultiMode()) {
            // The preview page reads the folder items from CacheManager under this key rather than
            // from the request extras.
            CacheManager.getInstance().put("dh_current_image_folder_items", imagePicker.getCurrentImageFolderItems());
            March.newRequest("ImagePickerComponent", this, "action_preview_image")
                    .extra("selected_image_position", position)
                    .extra("rpage", rpageFrom)
                    .extra("extra_is_origin_pic", originPictureCheckBox.isChecked())
                    .build().call(marchResponse -> {
                        // Refreshes the grid because the preview may have changed the selection; a
                        // result counts as confirmation and finishes with the current selection.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (marchResponse == null || marchResponse.getResult() == null)  // 如果直接关闭了预览页面
                            return;
                        finishWithItem(null);
                    });
        } else {
            // Single mode: the tapped item replaces any earlier selection, and only if its index
            // falls inside the current folder's items.
            imagePicker.clearSelectedImages();
            if (!CollectionUtils.isNullOrEmpty(imagePicker.getCurrentImageFolderItems()) && position < imagePicker.getCurrentImageFolderItems().size()) {
                ImageItem item1 = imagePicker.getCurrentImageFolderItems().get(position);
                imagePicker.addSelectedImageItem(item1, true);
            }
            if (imagePicker.isEditMode()) {
                // Opens the edit page with the first selected item and keeps this activity open;
                // if nothing was selected, nothing more happens.
                if (!CollectionUtils.isNullOrEmpty(imagePicker.getSelectedImages())) {
                    March.newRequest("ImagePickerComponent", this, "action_edit_image")   //路由到编辑页
                            .extra("extra_edit_image", (Serializable) imagePicker.getSelectedImages().get(0))
                            .extra("extra_pingback_rpage", rpage)
                            .extra("extra_pingback_block", pingbackBlock)
                            .extra("extra_pingback_rseat_prefix", rseatPrefix)
                            .build().start();
                    return;
                }
            } else {
                Intent intent = new Intent();
                ArrayList<ImageItem> selectedImages = imagePicker.getSelectedImages();
                checkImageWidthAndHeight(selectedImages);
                intent.putExtra("extra_result_items", selectedImages);
                // Single-pick results use result code 1004 rather than RESULT_OK.
                setResult(1004, intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screen style is applied before super.onCreate.
        ScreenUtils.Builder screenBuilder = new ScreenUtils.Builder(this);
        screenBuilder.setColor(-1);
        screenBuilder.setMode(1);
        screenBuilder.apply();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mix_image_grid);
        initView();
        // The picker has to be set up before updateBottomBar and readLoadType, since both read its
        // mode and selection.
        initImagePicker();
        updateBottomBar();
        readLoadType();
        // Sets the bottom bar's starting state from whatever selection the intent supplied.
        onImageSelectionChanged(null, false);

        initPingback();
    }

    private int toPixelFromDIP(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, MixImageGridActivity.this.getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the singleton's listeners so selection changes stop reaching
        // a destroyed screen.
        imagePicker.removeOnImageSelectedListener(this);
        super.onDestroy();
    }

    void finishWithItem(@Nullable ImageItem selItem) {
        // The extra item is added to the list the picker returns, so it travels with the current
        // selection.
        ArrayList<ImageItem> selectedImages = imagePicker.getSelectedImages();
        if (selItem != null) {
            selectedImages.add(selItem);
        }
        handleSelectedItems(selectedImages);
    }

    private void finishWithResult(ArrayList<ImageItem> selectedImages) {
        Intent intent = new Intent();
        intent.putExtra("extra_result_items", selectedImages);
        // The caller also learns whether the original-size box was checked.
        intent.putExtra("extra_is_origin_pic", originPictureCheckBox.isChecked());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keeps the take-picture flag if the activity is recreated while the camera is open, for
        // the last branch of onActivityResult.
        takePicture = savedInstanceState.getBoolean("TAKE", false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("TAKE", takePicture);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 888 is the record page's result: returned items are added to the current selection and
        // the whole set is handled; an empty or cancelled result changes nothing.
        if(requestCode == 888){
            if(Activity.RESULT_OK == resultCode && data != null) {
                List<ImageItem> selectedImages = (List<ImageItem>) data.getSerializableExtra("extra_result_items");
                if(CollectionUtils.isNullOrEmpty(selectedImages))
                    return;
                ArrayList<ImageItem> items = imagePicker.getSelectedImages();
                items.addAll(selectedImages);
                handleSelectedItems(items);
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
            if (data != null && data.getExtras() != null) {
                // 1005 comes back from the preview page and carries the original-size choice into
                // the checkbox.
                if (resultCode == 1005) {//预览界面返回
                    boolean isOrigin = data.getBooleanExtra("extra_is_origin_pic", false);
                    originPictureCheckBox.setChecked(isOrigin);
                    this.adapter.notifyDataSetChanged();
                } else if (resultCode == Activity.RESULT_OK && requestCode == 1007) {//编辑界面返回
                    Object object = data.getSerializableExtra("extra_result_item");
                    if (object instanceof ImageItem) {
                        ImageItem item = (ImageItem) object;
                        // routePage 2 returns only the edited item, measured, with code 1004.
                        if (routePage == 2) {
                            Intent intent = new Intent();
                            ArrayList<ImageItem> selImageList = new ArrayList<>();
                            selImageList.add(item);
                            checkImageWidthAndHeight(selImageList);
                            intent.putExtra("extra_result_items", selImageList);
                            setResult(1004, intent);
                            finish();
                        } else if (routePage == 1) {
                            finishWithItem(item);
                        } else {
                            finish();
                        }
                    }
                } else {//扫描选择界面返回
                    // Any other result with extras finishes with the selection if items came back,
                    // and the activity is then closed in either case.
                    if (data.getSerializableExtra("extra_result_items") != null) {
                        finishWithItem(null);
                    }
                    finish();
                }
            } else if (resultCode == Activity.RESULT_OK && requestCode == 1001) {//拍照返回
                ImagePickerManager.refreshGallery(this, imagePicker.getTakeImageFile());
                String imgPath = imagePicker.getTakeImageFile().getAbsolutePath();
                ImageItem item = new ImageItem();
                item.path = imgPath;
                imagePicker.clearSelectedImages();
                imagePicker.addSelectedImageItem(item, true);
                if (!imagePicker.isEditMode()) {
                    Intent intent = new Intent();
                    ArrayList<ImageItem> selectedImages = imagePicker.getSelectedImages();
                    checkImageWidthAndHeight(selectedImages);
                    intent.putExtra("extra_result_items", selectedImages);
                    setResult(1004, intent);
                    finish();
                }
            } else if (takePicture) {
                finish();
            }
        }
    }

    private void readLoadType(){
        if(getIntent() != null && getIntent().hasExtra("load_type"))
            loadType = getIntent().getIntExtra("load_type", 3);
        // Loading starts here, so the load type must be read before it.
        loadDataWithPermission(false);
    }

    private void loadImages(){
        if((loadType & 1) != 0){
            // The imagesLoaded guard ignores repeat callbacks, so this source lowers pendingLoads
            // only once.
            new ImageDataSource(this, null, folders -> {
                if(imagesLoaded)
                    return;
                imagesLoaded = true;
                imageFolders = folders;
                finishLoading();
            });
        }else
            finishLoading();
    }

    private void loadVideos(){
        if((loadType & 2) != 0) {
            // The same one-shot guard as for images; the error argument is not used.
            new VideoDataSource(this, null, (folders, erros) -> {
                if(videosLoaded)
                    return;
                videosLoaded = true;
                videoFolders = folders;
                finishLoading();
            });
        }else
            finishLoading();
    }

    private void loadData(){
        loadImages();
        loadVideos();
        // The camera opens right away, without waiting for the grid to load.
        if(takePicture)
            onCameraClick();
    }

    private void onOriginPictureClick(){
        // The same size sum as onImageSelectionChanged; an unchecked box or an empty selection
        // shows the plain label instead.
        if(originPictureCheckBox.isChecked() && imagePicker.getSelectImageCount() > 0){
            long total = 0;
            for (ImageItem image : imagePicker.getSelectedImages()) {
                total += image.size;
            }
            String totalStr = Formatter.formatFileSize(this, total);
            originPictureText.setText(getString(R.string.origin_size, totalStr));
        }else {
            originPictureText.setText(getString(R.string.origin));
        }
    }

    private void initPingback(){
        pingbackHelper = new PingbackSender(getRPageSource());
        // A page-view pingback is sent only when rpage is set and rpageFrom is not; a block
        // pingback only when both rpageFrom and the block are set.
        if(!TextUtils.isEmpty(rpage) && TextUtils.isEmpty(rpageFrom))
            pingbackHelper.sendBehaviorPingback(RPageRegistry.rpageValue, rpage, null, null, null, getRPageSource());
        if(!TextUtils.isEmpty(rpageFrom) && !TextUtils.isEmpty(pingbackBlock))
            pingbackHelper.sendBehaviorPingback(RPageRegistry.blockValue, rpage, pingbackBlock, null, null, getRPageSource());
        sendPingback(new HashMap<String, String>(){
            {
                put("rpage","videoselect");
                put("t","22");
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if(compoundButton.getId() == R.id.cb_origin_picture){
            onOriginPictureClick();
        }
    }

    private void sendButtonPingback(String block){
        // Sent only when rpage, block and rseat prefix are all non-empty; the rseat is the prefix
        // followed by the suffix, for example prefix + "picnext".
        if (!TextUtils.isEmpty(rpage) && !TextUtils.isEmpty(pingbackBlock) && !TextUtils.isEmpty(rseatPrefix)) {
            if(pingbackHelper == null)
                pingbackHelper = new PingbackSender(getRPageSource());
            pingbackHelper.sendBehaviorPingback(RPageRegistry.clickType, rpage, pingbackBlock, rseatPrefix + block, null, getRPageSource());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_complete) {// 完成
            sendButtonPingback("picnext");
            finishWithItem(null);
        } else if (id == R.id.btn_preview) {//预览
            // Unlike onItemClick, this previews only the selected items, starting at the first
            // one, with extra_from_items set.
            March.newRequest("ImagePickerComponent", this, "action_preview_image")
                    .extra("selected_image_position", 0)
                    .extra("extra_image_items", (Serializable) imagePicker.getSelectedImages())
                    .extra("extra_is_origin_pic", originPictureCheckBox.isChecked())
                    .extra("extra_from_items", true)
                    .build().call(marchResponse -> {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (marchResponse == null || marchResponse.getResult() == null)  // 如果直接关闭了预览页面
                            return;
                        finishWithItem(null);
                    });
        } else if (id == R.id.btn_back) {//点击返回
            onBackPressed();
            // The pingback is sent after onBackPressed has already run.
            sendButtonPingback("picback");
        }

    }

    /**
     * 处理选中的媒体
     */
    private void handleSelectedItems(ArrayList<ImageItem> items){
        // A null or empty list skips covers and measuring but is still routed below.
        if(!CollectionUtils.isNullOrEmpty(items)) {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            for (ImageItem imageItem : items) {
                // Items without a cover get the first frame the retriever gives, saved as a PNG in
                // the cache dir: "clip.mp4" becomes "clip.png". Any failure, such as a file the
                // retriever can't open or a name with no dot, is swallowed and leaves the cover
                // empty.
                if(TextUtils.isEmpty(imageItem.cover)){
                    try{
                        mediaMetadataRetriever.setDataSource(imageItem.path);
                        File file = BitmapFileSaver.saveBitmap(MixImageGridActivity.this, MixImageGridActivity.this.getCacheDir().getPath(), imageItem.name.substring(0, imageItem.name.lastIndexOf(".")) + ".png", mediaMetadataRetriever.getFrameAtTime());
                        if(file != null){
                            imageItem.cover = file.getPath();
                        }
                    }catch (Exception e){}
                }
            }
            try{
                // One retriever serves every item and is released once, after the loop.
                mediaMetadataRetriever.release();
            }catch (Exception e){}
            checkImageWidthAndHeight(items);
        }
        // 如果是从Feed信息流点击过来的，进入编辑页
        if(fromFeedPage) {
            // Coming from the feed without append mode, the items go to the feed edit page and
            // this activity is not finished here.
            if (appendPic)
                finishWithResult(items);
            else
                March.newRequest("FeedPublishComponent", MixImageGridActivity.this, "ACTION_MUSES_EDIT_IMAGE")
                    .extra("EXTRA_SOURCE_PAGE", fromFeedPage)
                    .extra("IMAGE_PATH", new PagerBean(items))
                    .build().run();
        }else{
            finishWithResult(items);
        }
    }

    @Override
    public String getOriginRpage(){
        return "videoselect";
    }

    public void sendPingback(Map<String, String > extrasMap){
        if(pingbackHelper == null)
            pingbackHelper = new PingbackSender(getRPageSource());
        Map<String, String> map = pingbackHelper.buildCommonParams(this);
        // The extras are added after the common params, so they win on any shared key.
        map.putAll(extrasMap);
        pingbackHelper.sendEventPingback(map);
    }

    @Override
    public void onMessageEvent(ValueHolder valueHolder) {
        super.onMessageEvent(valueHolder);
        if(valueHolder != null){
            switch (valueHolder.code){
                // Codes 36 and 37 close the picker; all other codes are ignored here.
                case 36:
                case 37:
                    this.finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path, including event-driven ones, comes through here, so the timing record
        // is ended whenever the picker was opened from the feed.
        if(fromFeedPage)
            CutTimeRecorder.finishRecord();
    }
}
