/*
 * Shows the device's images as a grid grouped into folders, and lets the user pick one or several,
 * preview them, edit one, or take a new photo, then returns the choice to the caller as an
 * activity result. onCreate starts loading through ImageDataSource, and onImagesLoaded fills the
 * grid and the folder popup. Selection state lives in the ImagePickerManager singleton, which the
 * preview and edit screens share. The singleton calls updateSelectionState here whenever that
 * selection changes. Results use RESULT_OK from finishWithResult, or code 1004 on the single-pick
 * and camera paths.
 */
package com.iqiyi.acg.imagepicker.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.iqiyi.acg.basewidget.utils.MimeTypeUtils;
import com.iqiyi.acg.imagepicker.CacheManager;
import com.iqiyi.acg.imagepicker.ImageDataSource;
import com.iqiyi.acg.imagepicker.ImagePickerManager;
import com.iqiyi.acg.imagepicker.R;
import com.iqiyi.acg.imagepicker.adapter.FolderAdapter;
import com.iqiyi.acg.imagepicker.adapter.ImageRecyclerAdapter;
import com.iqiyi.acg.imagepicker.view.FolderPopupWindow;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.MarchCallback;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.permission.AcgPermission;
import com.iqiyi.acg.permission.PermissionRequest2;
import com.iqiyi.acg.permission.callback.PermissionCallback;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.beans.imagepicker.MediaFolder;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGridActivity extends ImageBaseActivity implements ImageDataSource.OnImagesLoadedListener, ImageRecyclerAdapter.OnImageItemClickListener, ImagePickerManager.SelectionListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Whether original-size images are wanted; its state is returned as extra_is_origin_pic and
     * decides whether the label shows the summed size of the selection.
     */
    private CheckBox originCheckBox;
    private TextView originPictureText;
    private ImageRecyclerAdapter imageAdapter;
    private FolderAdapter folderAdapter;
    private FolderPopupWindow folderPopup;

    private RecyclerView recyclerView;
    private TextView completeButton;
    private TextView previewButton;
    private View topBarView;

    private TextView dirNameText;
    private ImageView dirIcon;

    private List<MediaFolder> folders;
    /**
     * Set by the first onImagesLoaded call so that later deliveries are ignored; nothing shown
     * resets it.
     */
    private boolean isLoaingImages = false;

    /**
     * Taken from the TAKE extra and kept across recreation. When true the camera opens at once,
     * and a camera return without data finishes the activity.
     */
    private boolean takeMode = false;
    PingbackSender pingback;
    /**
     * The four pingback strings come from the launching intent; sendPingback sends only when
     * rpage, block and rseat prefix are all non-empty.
     */
    private String pingbackRpage;
    private String pingbackRpageFrom;
    private String pingbackBlock;
    private String pingbackRseatPrefix;
    /**
     * Chooses how an item that comes back from request 1007 is returned: 2 sends it alone with
     * result 1004, 1 appends it to the selection through finishWithResult, and any other value
     * finishes without a result.
     */
    private int routePage = 0;

    /**
     * Milliseconds accumulated between each onResume and the following onStop, reported in whole
     * seconds by sendExitPingback.
     */
    private long stayTime;
    private long resumeTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first because the pingbacks sent at the end of onCreate use it.
        pingback = new PingbackSender(getRPageSource());
        setContentView(R.layout.activity_image_grid);
        //加载所有图片
        if (AcgPermission.hasPicturePermission(this)) {
            new ImageDataSource(this, null, this);
        } else {
            PermissionRequest2 request2 = AcgPermission.with(this);
            request2.requestPicture();
            request2.showDialog(false);
            request2.request(new PermissionCallback() {
                @Override
                public void onGranted() {
                    new ImageDataSource(ImageGridActivity.this, null, ImageGridActivity.this);
                }

                @Override
                public void onDenied(@NonNull List<String> permissions) {
                    showToast("权限被禁止，无法选择本地图片");
                }
            });
        }

        // Must come before the intent extras are applied, because clear() resets the manager and
        // would otherwise wipe the limit, mode and preselected images set below.
        initImagePicker();

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // Defaults apply per extra: 9 images at most and multi mode on when the caller omits
            // them.
            ImagePickerManager.getInstance().setSelectLimit(intent.getIntExtra("maxSelection", 9));
            ImagePickerManager.getInstance().setMultiMode(intent.getBooleanExtra("extra_multi_mode", true));
            ImagePickerManager.getInstance().setNeedToEdit(intent.getBooleanExtra("extra_need_to_edit", false));

            int cameraMode = intent.getIntExtra("key_camera_mode", 0);
            ImagePickerManager.getInstance().setCameraMode(cameraMode);
            routePage = intent.getIntExtra("key_route_page", 0);
            pingbackRpage = intent.getStringExtra("extra_pingback_rpage");
            pingbackRpageFrom = intent.getStringExtra("extra_pingback_rpage_from");
            pingbackBlock = intent.getStringExtra("extra_pingback_block");
            pingbackRseatPrefix = intent.getStringExtra("extra_pingback_rseat_prefix");
            boolean takeAndGo = intent.getBooleanExtra("TAKE", false);
            takeMode = takeAndGo;
            // In take mode the camera is started here, before initView, so the grid is built
            // behind the camera screen.
            if (takeMode) {
                takePicture();
            }
            // Unchecked cast of the caller's preselected images; if the extra is absent, null is
            // handed to the manager as is.
            ArrayList images = (ArrayList) intent.getSerializableExtra("IMAGES");
            ImagePickerManager.getInstance().setSelectedImages(images);
        }

        initView();
        // A null item sends no pingback, so this call only sets the button labels and enabled
        // states for the preselected images.
        updateSelectionState(null, false);
        resetParams();
        // The rpage pingback is sent only when there is no source page; the block pingback needs
        // both a source page and a block.
        if (!TextUtils.isEmpty(pingbackRpage) && TextUtils.isEmpty(pingbackRpageFrom)) {
            pingback.sendBehaviorPingback(RPageRegistry.rpageValue, pingbackRpage, null, null, null, this.getRPageSource());
        }
        if (!TextUtils.isEmpty(pingbackRpageFrom) && !TextUtils.isEmpty(pingbackBlock)) {
            pingback.sendBehaviorPingback(RPageRegistry.blockValue, pingbackRpage, pingbackBlock, null, null, this.getRPageSource());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring takeMode lets a recreated activity still finish when the camera returns
        // nothing.
        takeMode = savedInstanceState.getBoolean("TAKE", false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("TAKE", takeMode);
    }

    /**
     * Clears any previous picker state and registers for selection changes; the listener is
     * removed again in onDestroy.
     */
    private void initImagePicker() {
        ImagePickerManager.getInstance().clear();
        ImagePickerManager.getInstance().addSelectionListener(this);
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // One dp of spacing between grid cells, converted to pixels for the current density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(toPixelFromDIP(1)));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        findViewById(R.id.btn_back).setOnClickListener(this);
        completeButton = (TextView) findViewById(R.id.btn_complete);
        dirNameText = (TextView) findViewById(R.id.image_picker_dir_name);
        originPictureText = (TextView) findViewById(R.id.tv_grid_origin_picture);
        dirIcon = (ImageView) findViewById(R.id.image_picker_dir_icon);
        // onOriginPictureClick runs before the toggle and reads the old state; the toggle then
        // fires onCheckedChanged, which runs it again with the new state, so the label ends up
        // matching the checkbox.
        originPictureText.setOnClickListener(v -> {
            sendPingback("picori");
            onOriginPictureClick();
            originCheckBox.setChecked(!originCheckBox.isChecked());
        });
        originCheckBox = (CheckBox) findViewById(R.id.cb_origin_picture);
        // The checkbox starts checked, and its listener is attached only afterwards, so this
        // setChecked fires nothing; the label is therefore refreshed by hand once.
        originCheckBox.setChecked(true);
        onOriginPictureClick();
        originCheckBox.setOnCheckedChangeListener(this);

        topBarView = findViewById(R.id.image_picker_top_bar_view);
        View bottomLayout = findViewById(R.id.bottom_layout);
        completeButton.setOnClickListener(this);
        previewButton = (TextView) findViewById(R.id.btn_preview);
        previewButton.setOnClickListener(this);
        // The complete button, the preview button and the bottom bar exist only in multi mode;
        // single mode returns on the first tap.
        if (ImagePickerManager.getInstance().isMultiMode()) {
            completeButton.setVisibility(View.VISIBLE);
            previewButton.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            completeButton.setVisibility(View.GONE);
            previewButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }

        // The folder adapter starts with no folders; onImagesLoaded and
        // showOrDismissFolderPopupWindow supply them.
        folderAdapter = new FolderAdapter(this, null);
        imageAdapter = new ImageRecyclerAdapter(this);
        recyclerView.setAdapter(imageAdapter);

        dirIcon.setOnClickListener(v -> showOrDismissFolderPopupWindow());
        dirNameText.setOnClickListener(v -> showOrDismissFolderPopupWindow());
    }

    /**
     * While checked and with a selection, the label shows the sum of the selected items' byte
     * sizes, formatted for reading. For example, 1,000,000 plus 500,000 bytes shows as about 1.5
     * MB. Otherwise it shows the plain label.
     */
    private void onOriginPictureClick() {
        if (originCheckBox.isChecked() && ImagePickerManager.getInstance().getSelectImageCount() > 0) {
            long pictureSize = 0;
            ArrayList<ImageItem> items = ImagePickerManager.getInstance().getSelectedImages();
            for (ImageItem item : items) {
                pictureSize += item.size;
            }
            String size = Formatter.formatFileSize(this, pictureSize);// 格式化为可读的文件大小
            originPictureText.setText(getString(R.string.origin_size, size));
        } else {
            originPictureText.setText(getString(R.string.origin));
        }
    }

    /**
     * Fills in each item's rotation, width and height in place before a result is sent. With
     * inJustDecodeBounds only the header is read and no pixels are allocated. For 90 or 270
     * degrees the sides are swapped, so a 4000x3000 file tagged ROTATE_90 is reported as 3000 wide
     * and 4000 high.
     */
    private void checkImageWidthAndHeight(List<ImageItem> images) {
        for (ImageItem imageItem : images) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageItem.path, options);
            int angle = readPictureDegree(imageItem.path);
            imageItem.degree = angle;
            if (angle == 90 || angle == 270) {
                imageItem.width = options.outHeight;
                imageItem.height = options.outWidth;
            } else {
                imageItem.width = options.outWidth;
                imageItem.height = options.outHeight;
            }
        }
    }

    /**
     * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees. Flipped or transposed
     * orientations, a missing tag and an unreadable file all give 0.
     */
    private int readPictureDegree(String path) {
        int angle = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return angle;
    }

    /**
     * 创建弹出的ListView
     */
    private void createPopupFolderList() {
        // A new popup is built on every open. Its state listener turns the folder arrow from 0 to
        // 180 degrees on show and from 180 to 360 on dismiss, so the arrow ends where it started.
        folderPopup = new FolderPopupWindow(this, folderAdapter);
        folderPopup.setStateListener(new FolderPopupWindow.PopupStateListener() {
            @Override
            public void onDismiss() {
                showAnimation(dirIcon, 180, 360);
            }

            @Override
            public void onShow() {
                showAnimation(dirIcon, 0, 180);
            }
        });
        folderPopup.setItemClickListener((adapterView, view, i, l) -> {
            // The position is stored in both the adapter and the manager, so the highlighted row
            // and the folder used by onImagesLoaded and the preview screen stay the same.
            folderAdapter.setSelectedPosition(i);
            ImagePickerManager.getInstance().setCurrentImageFolderPosition(i);
            folderPopup.dismiss();

            MediaFolder folder = (MediaFolder) adapterView.getAdapter().getItem(i);
            if (null != folder) {
                imageAdapter.refreshData(folder.images);
                dirNameText.setText(folder.name);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getExtras() != null) {
            if (resultCode == 1005) {
                //预览界面返回，如果用户点击了确定按钮，则数据直接会返回给要的地方
                boolean isOrigin = data.getBooleanExtra("extra_is_origin_pic", false);
                originCheckBox.setChecked(isOrigin);
                // Redraws the cells so check marks changed on the preview screen show up here.
                imageAdapter.notifyDataSetChanged();
            } else if (resultCode == Activity.RESULT_OK && requestCode == 1007) {
                Serializable editUrl = data.getSerializableExtra("extra_result_item");
                if (editUrl instanceof ImageItem) {
                    ImageItem image = (ImageItem) editUrl;
                    if (routePage == 2) {
                        Intent imageIntent = new Intent();
                        ArrayList<ImageItem> images = new ArrayList<>();
                        images.add(image);
                        // Dimensions are filled in even for this single item, so every result item
                        // carries width, height and degree.
                        checkImageWidthAndHeight(images);
                        imageIntent.putExtra("extra_result_items", images);
                        setResult(1004, imageIntent);
                        finish();
                    } else if (routePage == 1) {
                        finishWithResult(image);
                    } else {
                        finish();
                    }
                }
            } else {
                if (data.getSerializableExtra("extra_result_items") != null) {
                    finishWithResult(null);
                }
                finish();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            // Telling the media scanner about the new file lets it appear in later gallery
            // queries.
            ImagePickerManager.notifyMediaScanner(this, ImagePickerManager.getInstance().getTakeImageFile());
            String imagePath = ImagePickerManager.getInstance().getTakeImageFile().getAbsolutePath();
            ImageItem imageItem = new ImageItem();
            imageItem.path = imagePath;
            // The new photo replaces any earlier selection, so it is the only item returned or
            // edited.
            ImagePickerManager.getInstance().clearSelectedImages();
            ImagePickerManager.getInstance().addSelectedImageItem(imageItem, true); //选中当前拍摄的图片
            if (!ImagePickerManager.getInstance().isNeedToEdit()) {
                //返回上一页面
                Intent intent = new Intent();
                ArrayList<ImageItem> images = ImagePickerManager.getInstance().getSelectedImages();
                checkImageWidthAndHeight(images);
                intent.putExtra("extra_result_items", images);
                setResult(1004, intent);
                finish();
            } else {
                March.newRequest("ImagePickerComponent", this, "action_edit_image")
                        .extra("extra_edit_image", (Serializable) imageItem)
                        .extra("extra_pingback_rpage", pingbackRpage)
                        .extra("extra_pingback_block", pingbackBlock)
                        .extra("extra_pingback_rseat_prefix", pingbackRseatPrefix)
                        .build()
                        .run();
            }
        } else if (takeMode) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the folder popup before the activity itself goes back.
        if (folderPopup != null && folderPopup.isShowing()) {
            folderPopup.dismiss();
        }
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.cb_origin_picture) {
            onOriginPictureClick();
        }
    }

    @Override
    public void onClick(View v) {
        // Complete returns the current selection. Preview opens the selected images from the first
        // one, and any list the preview screen returns is added to the selection through
        // selectImages.
        if (v.getId() == R.id.btn_complete) {
            sendPingback("picnext");
            finishWithResult(null);
        } else if (v.getId() == R.id.btn_preview) {
            March.newRequest("ImagePickerComponent", this, "action_preview_image")
                    .extra("selected_image_position", 0)
                    .extra("extra_image_items", (Serializable) ImagePickerManager.getInstance().getSelectedImages())
                    .extra("extra_is_origin_pic", originCheckBox.isChecked())
                    .extra("extra_from_items", true)
                    .build()
                    .call(new MarchCallback() {
                        @Override
                        public void onResponse(MarchResponse response) {
                            if (response != null && response.getResult() != null)
                                selectImages((List<ImageItem>) response.getResult());
                        }
                    });
        } else if (v.getId() == R.id.btn_back) {
            //点击返回按钮
            onBackPressed();
            sendPingback("picback");
        }
    }

    /**
     * Returns RESULT_OK with the selected items plus the original flag. A non-null item is
     * appended to the list returned by getSelectedImages, and all items get their dimensions
     * filled in before the intent is built.
     */
    void finishWithResult(@Nullable ImageItem directly) {
        Intent intent = new Intent();
        ArrayList<ImageItem> files = ImagePickerManager.getInstance().getSelectedImages();
        if (directly != null) {
            files.add(directly);
        }
        checkImageWidthAndHeight(files);
        intent.putExtra("extra_result_items", files);
        intent.putExtra("extra_is_origin_pic", originCheckBox.isChecked());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The start time that onStop measures from.
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Adds only the visible stretch; for example, a resume at 10,000 ms and a stop at 25,000
        // ms add 15,000 ms.
        stayTime += System.currentTimeMillis() - resumeTime;
    }

    @Override
    protected void onDestroy() {
        // Unregisters before finishing so the singleton no longer calls back into this activity's
        // views.
        ImagePickerManager.getInstance().removeSelectionListener(this);
        sendExitPingback();
        super.onDestroy();
    }

    /**
     * The rseat is the prefix joined with the action name; for example, prefix "x_" and "picnext"
     * give "x_picnext".
     */
    private void sendPingback(String block) {
        if (!TextUtils.isEmpty(pingbackRpage) && !TextUtils.isEmpty(pingbackBlock)
                && !TextUtils.isEmpty(pingbackRseatPrefix)) {
            pingback.sendBehaviorPingback(RPageRegistry.clickType, pingbackRpage, pingbackBlock, pingbackRseatPrefix + block, null, getRPageSource());
        }
    }

    /**
     * Integer division drops part seconds, so a stay of 1,999 ms is reported as "1".
     */
    private void sendExitPingback() {
        Map<String, String> extras = new HashMap<>();
        extras.put("zdy", "communitytm");
        extras.put("mtm", String.valueOf(stayTime / 1000));
        extras.put("rpage", "mkfeed");
        pingback.sendCustomPingback(extras);
    }

    private void resetParams() {
        stayTime = 0;
    }

    @Override
    public void onItemClick(ImageItem item, int position) {
        if (ImagePickerManager.getInstance().isShowCamera()) {
            //列表中第一个默认的是拍照
            position--;
        }
        if (ImagePickerManager.getInstance().isMultiMode()) {
            //点击图片跳到大图浏览界面
            CacheManager.getInstance().put("dh_current_image_folder_items", ImagePickerManager.getInstance().getCurrentImageFolderItems());
            March.newRequest("ImagePickerComponent", this, "action_preview_image")
                    .extra("selected_image_position", position)
                    .extra("rpage", pingbackRpageFrom)
                    .extra("extra_is_origin_pic", originCheckBox.isChecked())
                    .build()
                    .call(new MarchCallback() {
                        @Override
                        public void onResponse(MarchResponse response) {
                            if (response != null && response.getResult() != null)
                                selectImages((List<ImageItem>) response.getResult());
                        }
                    });
        } else {
            ImagePickerManager.getInstance().clearSelectedImages();
            ImagePickerManager.getInstance().addSelectedImageItem((ImageItem) ImagePickerManager.getInstance().getCurrentImageFolderItems().get(position), true);
            if (ImagePickerManager.getInstance().isNeedToEdit()) {
                // Guards the get(0) below if the selection stayed empty after the add.
                if (CollectionUtils.isNullOrEmpty(ImagePickerManager.getInstance().getSelectedImages())) {
                    return;
                }
                March.newRequest("ImagePickerComponent", this, "action_edit_image")
                        .extra("extra_edit_image", (Serializable) ImagePickerManager.getInstance().getSelectedImages().get(0))
                        .extra("extra_pingback_rpage", pingbackRpage)
                        .extra("extra_pingback_block", pingbackBlock)
                        .extra("extra_pingback_rseat_prefix", pingbackRseatPrefix)
                        .build()
                        .run();
            } else {
                Intent intent = new Intent();
                ArrayList<ImageItem> images = ImagePickerManager.getInstance().getSelectedImages();
                checkImageWidthAndHeight(images);
                intent.putExtra("extra_result_items", images);
                // Single pick returns with code 1004 instead of RESULT_OK.
                setResult(1004, intent);  //单选不需要裁剪，返回数据
                finish();
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void updateSelectionState(ImageItem item, boolean called) {
        if (item != null) {
            sendPingback("picopt");
        }
        if (item != null && MimeTypeUtils.isGif(item.mimeType)) {
            sendPingback("gifclick");
        }
        if (ImagePickerManager.getInstance().getSelectImageCount() > 0) {
            completeButton.setText(getResources().getString(R.string.image_pick_finish_with_suffix, ImagePickerManager.getInstance().getSelectImageCount()));
            completeButton.setEnabled(true);
            previewButton.setEnabled(true);
            originCheckBox.setEnabled(true);
            originPictureText.setEnabled(true);
            if (originCheckBox.isChecked()) {
                long size = 0;
                ArrayList<ImageItem> items = ImagePickerManager.getInstance().getSelectedImages();
                for (ImageItem pendingItem : items) {
                    size += pendingItem.size;
                }
                String pictureSize = Formatter.formatFileSize(this, size);// 格式化为可读的文件大小
                originPictureText.setText(getString(R.string.origin_size, pictureSize));
            }
        } else {
            originCheckBox.setEnabled(false);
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
        sendPingback("takepic");
        PermissionRequest2 request2 = AcgPermission.with(this);
        request2.requestCamera();
        request2.request(new PermissionCallback() {
            @Override
            public void onGranted() {
                launchCamera();
            }

            @Override
            public void onDenied(@NonNull List<String> permissions) {
                ToastHelper.showToast(ImageGridActivity.this, "请到设置-应用-权限中开启相机、存储权限");
            }
        });
    }

    /**
     * The system camera reports back as request 1001 and the custom TakePhotoActivity as request
     * 1007. The rpage and block extras are added only when the source page is "mkfeed_s".
     */
    private void launchCamera() {
        if (!ImagePickerManager.getInstance().useCustomCamera()) {
            takePicture();
        } else {
            Intent intent = new Intent(this, TakePhotoActivity.class);
            if (pingbackRpageFrom != null && pingbackRpageFrom.equals("mkfeed_s")) {
                intent.putExtra("rpage", pingbackRpageFrom);
                intent.putExtra("block", "hdmk0203");
            }
            startActivityForResult(intent, 1007);
        }
    }

    /**
     * The request code 1001 must match the branch in onActivityResult that turns the captured file
     * into the selection.
     */
    private void takePicture() {
        if (AcgPermission.hasCameraPermission(this)) {
            ImagePickerManager.getInstance().takePicture(this, 1001);
        } else {
            PermissionRequest2 request2 = AcgPermission.with(this);
            request2.requestCamera();
            request2.showDialog(false);
            request2.request(new PermissionCallback() {
                @Override
                public void onGranted() {
                    ImagePickerManager.getInstance().takePicture(ImageGridActivity.this, 1001);
                }

                @Override
                public void onDenied(@NonNull List<String> permissions) {
                    showToast("权限被禁止，无法打开相机");
                }
            });
        }
    }

    /**
     * dp和px转换
     */
    private int toPixelFromDIP(float value) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, displayMetrics);
    }

    @Override
    public void onImagesLoaded(List<MediaFolder> imageFolders) {
        if (isLoaingImages) {
            return;
        }
        isLoaingImages = true;
        this.folders = imageFolders;
        ImagePickerManager.getInstance().setImageFolders(folders);

        if (imageFolders.size() == 0) {
            imageAdapter.refreshData(new ArrayList<>());
        } else {
            int folderPosition = ImagePickerManager.getInstance().getCurrentImageFolderPosition();
            if (folderPosition >= imageFolders.size()) {
                imageAdapter.refreshData(imageFolders.get(0).images);
            } else {
                imageAdapter.refreshData(imageFolders.get(folderPosition).images);
            }
        }

        imageAdapter.setOnImageItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManagerWorkaround(this, 4));
        folderAdapter.setFolders(imageFolders);
    }

    /**
     * Does nothing until folders have loaded or while a popup is already open.
     */
    private void showOrDismissFolderPopupWindow() {
        if (folders == null) {
            AcgLog2.debug("ImageGridActivity", "您的手机没有图片");
            return;
        }
        if (folderPopup != null && folderPopup.isShowing()) {
            return;
        }
        createPopupFolderList();
        folderAdapter.setFolders(folders);

        if (folderPopup.isShowing()) {
            folderPopup.dismiss();
        } else {
            // From API 24 the popup is placed just below the top bar by screen coordinates. On API
            // 25 its height is also set to the screen height minus that offset. Older versions use
            // showAsDropDown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int[] location = new int[2];
                topBarView.getLocationOnScreen(location);
                int y = location[1] + topBarView.getHeight();
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    try {
                        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        if (manager != null) {
                            int screenHeight = manager.getDefaultDisplay().getHeight();
                            folderPopup.setHeight(screenHeight - y);
                        }
                    } catch (Exception e) {
                    }
                }
                folderPopup.showAtLocation(topBarView, Gravity.NO_GRAVITY, 0, y);
            } else {
                folderPopup.showAsDropDown(topBarView);
            }
            //默认选择当前选择的上一个，当目录很多时，直接定位到已选中的条目
            int index = folderAdapter.getSelectedPosition();
            // Scrolls to the row above the selected folder so the selection is visible with one
            // row of context; selected 4 scrolls to 3, and 0 stays 0.
            index = index == 0 ? index : index - 1;
            folderPopup.selectItem(index);
        }
    }

    @Override
    public void onMessageEvent(ValueHolder valueHolder) {
        super.onMessageEvent(valueHolder);
        // An event with code 37 closes the picker.
        if (valueHolder != null && valueHolder.code == 37) {
            finish();
        }
    }

    /**
     * Rotates the view about its centre for 200 ms; fillAfter keeps the final angle, so the arrow
     * stays turned after the animation ends.
     */
    public void showAnimation(View view, int startDeg, int endDeg) {
        final RotateAnimation rotateAnimation = new RotateAnimation(startDeg, endDeg, view.getWidth() / 2.0f,
                view.getHeight() / 2.0f);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        view.startAnimation(rotateAnimation);
    }

    private void selectImages(List<ImageItem> images) {
        // Items returned by the preview screen are added one by one to the manager's selection; a
        // null or empty list changes nothing.
        if (images == null || images.isEmpty()) return;
        for (ImageItem image : images) {
            ImagePickerManager.getInstance().addSelectedImageItem(image, true);
        }
    }
}
