/*
 * Runs a four-column photo grid from which the user picks images for a mood post, then hands them
 * back to the caller named by the callerId extra. onCreate copies the intent's options into the
 * shared ImagePickerManager singleton, asks for picture permission, and starts an ImageDataSource
 * whose callback fills both the grid and the folder popup. The activity registers itself as the
 * manager's selection listener, so onSelectionChanged relabels the complete button from the
 * manager's count. Check taps change the manager's selection and its running totalDuration.
 * Results leave through returnSelectedItems or previewAppend, and both deliver via
 * March.deliverResult before finishing. A photo taken in TakePhotoActivity triggers a fresh folder
 * load and an automatic check of one grid item while a blocking dialog is shown.
 */
package com.iqiyi.acg.imagepicker.mood;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.iqiyi.acg.basewidget.LoadingDialog2;
import com.iqiyi.acg.basewidget.utils.MimeTypeUtils;
import com.iqiyi.acg.imagepicker.ImageDataSource;
import com.iqiyi.acg.imagepicker.ImagePickerManager;
import com.iqiyi.acg.imagepicker.CacheManager;
import com.iqiyi.acg.imagepicker.R;
import com.iqiyi.acg.imagepicker.adapter.FolderAdapter;
import com.iqiyi.acg.imagepicker.ui.ImageBaseActivity;
import com.iqiyi.acg.imagepicker.ui.SpaceItemDecoration;
import com.iqiyi.acg.imagepicker.ui.TakePhotoActivity;
import com.iqiyi.acg.imagepicker.view.FolderPopupWindow;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.permission.AcgPermission;
import com.iqiyi.acg.permission.PermissionRequest2;
import com.iqiyi.acg.permission.callback.PermissionCallback;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.widgets.PermissionHintView;
import com.iqiyi.acg.widgets.ext.PermissionHintViewKt;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.beans.imagepicker.MediaFolder;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoodImageGridPickActivity extends ImageBaseActivity implements ImageDataSource.ImagesLoadedListener,
        ImageMoodRecyclerAdapter.OnImageItemClickListener, ImagePickerManager.SelectionListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ImageMoodRecyclerAdapter adapter;
    private FolderAdapter folderAdapter;
    private FolderPopupWindow folderPopup;
    private RecyclerView recyclerView;
    private TextView editButton;
    private TextView completeButton;
    /**
     * Last folder list from a load; it stays null until the first callback, and while null the
     * folder popup refuses to open.
     */
    private List<MediaFolder> folders;

    private TextView folderNameView;
    private ImageView folderIconView;
    private View topBarView;

    /**
     * True while a photo from TakePhotoActivity is being re-synced into the grid. The posted
     * auto-check in onActivityResult runs only while it is still set, and onCheckClick clears it
     * and dismisses loadingDialog.
     */
    private volatile boolean isSyncing;//同步照片标志位
    private LoadingDialog2 loadingDialog;//同步照片加载dialog

    PingbackSender pingbackHelper;
    private String rpage;
    private String rpageFrom;//传进来的，预览页中用来回调的rpage
    private String block;
    private String rseatPrefix;
    /**
     * Stays 0 unless the key_source extra is present; only 0 shows the edit button.
     */
    private int sourceType = 0;

    /**
     * Read from the TAKE extra and kept across recreation. When true, loadImages opens the camera
     * right away, and a capture that returns no extras finishes the activity.
     */
    private boolean takePhotoMode = false;
    /**
     * Lets onImagesLoaded apply only the first folder callback; it is cleared before the
     * post-camera reload, which uses its own callback.
     */
    private boolean imagesLoaded = false;
    private PermissionHintView permissionHintView;
    /**
     * -1 means no caller was given; onCreate finishes at once for any value <= 0.
     */
    private long callerId = -1;

    /**
     * Fills width, height and degree of each item from the file itself. inJustDecodeBounds reads
     * only the header sizes, without allocating pixels.
     */
    private void checkImageWidthAndHeight(List<ImageItem> selectedItems) {
        for (ImageItem imageItem : selectedItems) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageItem.path, options);//此时返回的bitmap为null
            int degree = readPictureDegree(imageItem.path);
            imageItem.degree = degree;
            // For EXIF rotations of 90 or 270 the sides are swapped so they describe the upright
            // picture, e.g. a 4000x3000 file tagged 90 becomes width 3000, height 4000.
            if(degree == 90 || degree == 270){
                imageItem.width = options.outHeight;
                imageItem.height = options.outWidth;
            }else{
                imageItem.width = options.outWidth;
                imageItem.height = options.outHeight;
            }

        }
    }

    /**
     * Builds a new popup on every opening. Its show and dismiss callbacks turn the folder arrow
     * 0→180 and 180→360, and a folder pick stores the index in the manager and swaps the grid
     * contents.
     */
    private void createPopupFolderList() {
        folderPopup = new FolderPopupWindow(this, folderAdapter);
        folderPopup.setStateListener(new FolderPopupWindow.PopupStateListener() {
            @Override
            public void onDismiss() {
                showAnimation(folderIconView, 180, 360);
            }

            @Override
            public void onShow() {
                showAnimation(folderIconView, 0, 180);
            }
        });
        folderPopup.setItemClickListener((adapterView, view, i, l) -> {
            folderAdapter.setSelectedPosition(i);
            ImagePickerManager.getInstance().setCurrentFolderIndex(i);
            folderPopup.dismiss();
            // The item is read back from the popup's own adapter; a null item leaves the grid and
            // title unchanged, though the popup has already closed.
            MediaFolder folder = (MediaFolder) adapterView.getAdapter().getItem(i);
            if (null != folder) {
                adapter.refreshData(folder.images);
                folderNameView.setText(folder.name);
            }
        });
    }

    /**
     * Returns early when folders have not loaded or a popup is already showing, so this path only
     * opens; closing goes through the popup itself or onBackPressed.
     */
    private void showOrDismissFolderPopupWindow() {
        if (folders == null) {
            AcgLog2.w("ImageGridActivity", "您的手机没有图片");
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
            // On API 24 and up the popup is placed by absolute screen position just under the top
            // bar instead of as a drop-down.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int[] location = new int[2];
                topBarView.getLocationOnScreen(location);
                // popupY is the top bar's bottom edge on screen, e.g. a bar at y=72 with height
                // 120 gives 192.
                int popupY = location[1] + topBarView.getHeight();
                // API 25 上需要手动限制弹窗高度
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    try {
                        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        if (windowManager != null) {
                            // Height runs from popupY to the display bottom; any exception leaves
                            // the popup's own height in place.
                            int height = windowManager.getDefaultDisplay().getHeight();
                            folderPopup.setHeight(height - popupY);
                        }
                    } catch (Exception e) {}
                }
                folderPopup.showAtLocation(topBarView, Gravity.NO_GRAVITY, 0, popupY);
            } else {
                folderPopup.showAsDropDown(topBarView);
            }
            int selectedPosition = folderAdapter.getSelectedPosition();
            // Selects the row before the chosen folder, except that 0 stays 0, e.g. selected 3
            // selects 2.
            int selection = selectedPosition != 0 ? selectedPosition - 1 : selectedPosition;
            folderPopup.selectItem(selection);
        }
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // With no extras, sourceType keeps its default of 0.
        sourceType = intent.getIntExtra("key_source", 0);
    }

    /**
     * Measures every item, then returns the list in two ways: as result code 1004 with
     * extra_result_items, and through March to callerId. The listener is removed before finish, so
     * no further selection callbacks reach the closing activity.
     */
    private void returnSelectedItems(List<ImageItem> selectedItems) {
        Intent intent = new Intent();
        checkImageWidthAndHeight(selectedItems);
        intent.putExtra("extra_result_items", (Serializable) selectedItems);
        setResult(1004, intent);

        March.deliverResult(callerId, new MarchResult(selectedItems, MarchResult.ResultType.SUCCESS));
        ImagePickerManager.getInstance().removeSelectionListener(MoodImageGridPickActivity.this);
        finish();
    }

    /**
     * Opens the mood preview at position 0 with all selected items and editing disabled; a
     * non-null result list from it becomes the final selection.
     */
    private void previewImages() {
        March.newRequest("ImagePickerComponent", this, "action_preview_image_mood")
                .extra("selected_image_position", 0)
                .extra("extra_image_items", (Serializable) ImagePickerManager.getInstance().getSelectedItems())
                .extra("extra_disable_edit", true)
                .extra("EXTRA_ROUTER_FROM_PAGE", 2)
                .build().execute(response -> {
            if (response != null && response.getResult() != null) {
                returnSelectedItems((List<ImageItem>) response.getResult());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is styled white with light mode before super.onCreate runs.
        ScreenUtils.StatusBarBuilder statusBarBuilder = new ScreenUtils.StatusBarBuilder(this);
        statusBarBuilder.setStatusBarColor(Color.WHITE);
        statusBarBuilder.setLightMode(1);
        statusBarBuilder.apply2();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid_ticker);
        // Without a positive callerId there is nowhere to deliver, so the activity finishes before
        // any view or manager state is set up.
        callerId = getIntent().getLongExtra("callerId", -1);
        if (callerId <= 0) {
            finish();
            return;
        }
        // Order matters: handleIntent sets sourceType before initView reads it for the edit
        // button, and initImagePicker resets the manager before initData writes the intent's
        // options and preselection into it.
        handleIntent();
        pingbackHelper = new PingbackSender(getRPageSource());
        initView();
        initImagePicker();
        initData();
        loadData();
        // A null item skips the click tracking and only sets the button labels and states from the
        // preselected count.
        onSelectionChanged(null, false);

        // The page pingback goes out only when this page has an rpage and no rpageFrom; the block
        // pingback needs both rpageFrom and block.
        if (!TextUtils.isEmpty(rpage) && TextUtils.isEmpty(rpageFrom)) {
            pingbackHelper.sendRpagePingback(RPageRegistry.rpageValue, rpage, null, null, null, getRPageSource());
        }

        if (!TextUtils.isEmpty(rpageFrom) && !TextUtils.isEmpty(block)) {
            pingbackHelper.sendRpagePingback(RPageRegistry.blockValue, rpage, block, null, null, getRPageSource());
        }

        // Exposure event with an empty rseat; trackPingback merges these keys over the common
        // parameters.
        trackPingback(new HashMap<String, String>(){{
            put("rpage", "mkfeed");
            put("block", "bada-mood-album-all");
            put("rseat","");
            put("t", "36");
        }});
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Four columns with 1dp gaps. Change animations are turned off, so checkImage updates
        // redraw a cell without a cross-fade.
        recyclerView.setLayoutManager(new GridLayoutManagerWorkaround(this, 4));
        final int spacingInPixels = DisplayUtils.dpToPxSafe(this,1);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter starts with no data; updateFolders fills it once folders load.
        adapter = new ImageMoodRecyclerAdapter(this, null);
        adapter.setOnImageItemClickListener(this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btn_back).setOnClickListener(this);

        completeButton = (TextView) findViewById(R.id.btn_complete);
        completeButton.setOnClickListener(this);

        completeButton.setVisibility(View.VISIBLE);

        editButton = (TextView) findViewById(R.id.btn_edit);
        editButton.setOnClickListener(this);
        editButton.setVisibility(sourceType == 0 ? View.VISIBLE : View.GONE);

        folderNameView = findViewById(R.id.image_picker_dir_name);
        folderNameView.setOnClickListener(v -> showOrDismissFolderPopupWindow());
        folderIconView = findViewById(R.id.image_picker_dir_icon);
        folderIconView.setOnClickListener(v -> showOrDismissFolderPopupWindow());
        topBarView = findViewById(R.id.image_picker_top_bar_view);

        folderAdapter = new FolderAdapter(this, null);

        permissionHintView = findViewById(R.id.phv_hint_image_grid);
        // The hint's button retries the request, this time with the denied-permission dialog
        // enabled.
        PermissionHintViewKt.setPermissionHint(permissionHintView, R.drawable.base_icon_hint, "", "",v -> {
            requestPermissionAndLoad(true);
        });
    }

    /**
     * Loads at once when picture permission is held. Otherwise it asks for permission: a grant
     * hides the hint and loads, a denial shows the hint. loadData passes false, and the hint's
     * retry passes true.
     */
    private void requestPermissionAndLoad(boolean showPermissionOnDeniedDialog) {
        if (AcgPermission.hasPicturePermission(this)) {
            loadImages();
        } else {
            PermissionRequest2 acgPermission = AcgPermission.with(this);
            acgPermission.requestPicture();
            acgPermission.showDialog(showPermissionOnDeniedDialog);
            acgPermission.request(new PermissionCallback() {
                @Override
                public void onGranted() {
                    hidePermissionHint();
                    loadImages();
                }
                @Override
                public void onDenied(@NonNull List<String> deniedList) {
                    showPermissionHint();
                }
            });
        }
    }

    private void hidePermissionHint() {
        if (permissionHintView.getVisibility() == View.VISIBLE) {
            permissionHintView.setVisibility(View.GONE);
        }
    }

    private void loadImages() {
        // The ImageDataSource is not kept; it is created only so that it reports folders back to
        // onImagesLoaded.
        new ImageDataSource(this, null, this);
        // In take-photo mode the camera is opened right after the load starts.
        if (takePhotoMode) {
            onCameraClick();
        }
    }

    private void showPermissionHint() {
        if (permissionHintView.getVisibility() != View.VISIBLE) {
            permissionHintView.setVisibility(View.VISIBLE);

        }
    }

    private void initImagePicker() {
        // Clears selection state left in the shared manager before registering; onDestroy and
        // returnSelectedItems unregister.
        ImagePickerManager.getInstance().reset();
        ImagePickerManager.getInstance().addSelectionListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // Defaults are up to 9 selections, multi mode on, editing off and camera mode 0.
        ImagePickerManager.getInstance().setMaxSelection(intent.getIntExtra("maxSelection", 9));
        ImagePickerManager.getInstance().setMultiMode(intent.getBooleanExtra("extra_multi_mode", true));
        ImagePickerManager.getInstance().setNeedToEdit(intent.getBooleanExtra("extra_need_to_edit", false));
        int cameraMode = intent.getIntExtra("key_camera_mode", 0);
        ImagePickerManager.getInstance().setCameraMode(cameraMode);
        rpage = intent.getStringExtra("extra_pingback_rpage");
        rpageFrom = intent.getStringExtra("extra_pingback_rpage_from");
        block = intent.getStringExtra("extra_pingback_block");
        rseatPrefix = intent.getStringExtra("extra_pingback_rseat_prefix");
        takePhotoMode = intent.getBooleanExtra("TAKE", false);
        // Preselected items from the caller; if the extra is absent, null is passed on as is.
        ArrayList<ImageItem> resultItems = (ArrayList<ImageItem>) intent.getSerializableExtra("extra_image_items");
        ImagePickerManager.getInstance().setSelectedItems(resultItems);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open folder popup, and only a second press leaves.
        if (folderPopup != null && folderPopup.isShowing()) {
            folderPopup.dismiss();
            return;
        }
        super.onBackPressed();
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int i = buttonView.getId();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_complete) {
            trackPingback(new HashMap<String, String>(){{
                put("rpage", "mkfeed");
                put("block", "bada-mood-album-all");
                put("rseat","bada-mood-album-finish-icon");
                put("t", "20");
            }});
            // Complete is enabled even with nothing selected, so an empty list can be returned.
            returnSelectedItems(ImagePickerManager.getInstance().getSelectedItems());

        } else if (i == R.id.btn_edit) {
            previewImages();

        } else if (i == R.id.btn_back) {
            // The click is tracked after onBackPressed, which may already have begun finishing the
            // activity.
            onBackPressed();
            trackClick("picback");
        }
    }


    /**
     * Maps the EXIF orientation tag to 90, 180 or 270. Every other value, mirrored ones included,
     * and a failed read give 0.
     */
    private int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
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

    @Override
    public void onImagesLoaded(List<MediaFolder> imageFolders) {
        // Only the first callback is applied; repeats are ignored.
        if (imagesLoaded) {
            return;
        }
        imagesLoaded = true;
        updateFolders(imageFolders);
    }


    /**
     * A null list becomes an empty one, so folders is non-null after any load. The grid shows the
     * manager's current folder, or folder 0 when the saved index is past the end, e.g. index 5
     * with 3 folders shows folder 0.
     */
    private void updateFolders(List<MediaFolder> imageFolders) {
        folders = imageFolders;
        if (folders == null) {
            folders = new ArrayList<>();
        }
        ImagePickerManager.getInstance().setImageFolders(folders);
        if (folders.size() == 0) {
            adapter.refreshData(new ArrayList<>());
        } else {
            int currentFolderIndex = ImagePickerManager.getInstance().getCurrentFolderIndex();
            if (currentFolderIndex >= folders.size()) {
                adapter.refreshData(folders.get(0).images);
            } else {
                adapter.refreshData(folders.get(currentFolderIndex).images);
            }
        }
        folderAdapter.setFolders(folders);
    }

    @Override
    public void onItemClick(ImageItem imageItem, int position) {
        // When the manager reports a camera cell, the adapter position is shifted down by one
        // before it goes to the preview.
        previewAppend(ImagePickerManager.getInstance().hasCameraItem() ? position - 1 : position);
    }

    @Override
    public void onCameraClick() {
        trackPingback(new HashMap<String, String>(){{
            put("rpage", "mkfeed");
            put("block", "bada-mood-album-all");
            put("rseat","bada-mood-album-camera-icon");
            put("t", "20");
        }});
        // Opens the camera directly, or after a camera permission grant; a denial only shows a
        // toast.
        if (AcgPermission.hasCameraPermission(this)) {
            openCamera();
        } else {
            PermissionRequest2 acgPermission = AcgPermission.with(this);
            acgPermission.requestCamera();
            acgPermission.request(new PermissionCallback() {
                @Override
                public void onGranted() {
                    openCamera();
                }

                @Override
                public void onDenied(@NonNull List<String> deniedList) {
                    MoodImageGridPickActivity.this.showToast("权限被禁止，无法打开相机");
                }
            });
        }
    }

    /**
     * When the manager allows it, TakePhotoActivity is started under 1007. Otherwise the manager's
     * own capture runs under 1001, which onActivityResult handles in its no-extras branch.
     */
    private void openCamera() {
        if (ImagePickerManager.getInstance().canTakePhoto()) {
            Intent intent = new Intent(this, TakePhotoActivity.class);
            // Pingback extras are forwarded only when the picker was opened from mkfeed_s.
            if (null != rpageFrom && rpageFrom.equals("mkfeed_s")) {
                intent.putExtra("rpage", rpageFrom);
                intent.putExtra("block", "hdmk0203");
                intent.putExtra("FROM_PAGE", MoodImageGridPickActivity.class.getSimpleName());
            }
            startActivityForResult(intent, 1007);
        } else {
            ImagePickerManager.getInstance().takePicture(MoodImageGridPickActivity.this, 1001);
        }
    }
    /**
     * Reuses one dialog that cannot be cancelled by back or by an outside touch; onCheckClick is
     * where it gets dismissed.
     */
    private void showSyncingDialog() {
        //同步照片中......
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.setMessage("正在同步照片中,请稍等...");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * 点击选择图片的时候
     */
    @Override
    public void onCheckClick(ImageItem imageItem, int position) {
        // Deselecting removes the item and subtracts its duration, so the manager's totalDuration
        // stays the sum over the selected items.
        if (ImagePickerManager.getInstance().isSelected(imageItem)) {
            ImagePickerManager.getInstance().updateSelection(imageItem, false);
            adapter.checkImage(imageItem, false);
            ImagePickerManager.getInstance().totalDuration -= imageItem.duration;
        } else {
            // 判断选中数量是否到了最大值
            if (ImagePickerManager.getInstance().getSelectedCount() >= ImagePickerManager.getInstance().getMaxSelection()) {
                // 是否开启编辑,且最大值为1
                if (ImagePickerManager.getInstance().getMaxSelection() == 1 && ImagePickerManager.getInstance().needToEdit) {
                    // In a single-slot picker with editing on, a new tap replaces the old pick:
                    // the current item is deselected, then execution falls through to select the
                    // new one.
                    ImageItem curImageItem = ImagePickerManager.getInstance().getSelectedItems().get(0);
                    ImagePickerManager.getInstance().updateSelection(curImageItem, false);
                    adapter.checkImage(curImageItem, false);
                    ImagePickerManager.getInstance().totalDuration -= curImageItem.duration;
                } else {
                    // Otherwise the cell is forced back to unchecked and a limit toast is shown. A
                    // pending sync ends here too, since the auto-selected photo could not be
                    // added.
                    adapter.checkImage(imageItem, false);
                    ToastHelper.showToast(this, getString(R.string.grid_select_limit, String.valueOf(ImagePickerManager.getInstance().getMaxSelection())));
                    if (isSyncing) {
                        isSyncing = false;
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                    return;
                }
            }

            ImagePickerManager.getInstance().updateSelection(imageItem, true);
            ImagePickerManager.getInstance().totalDuration += imageItem.duration;
            adapter.checkImage(imageItem, true);


            // A successful check also ends a pending post-camera sync and closes its dialog.
            if (isSyncing) {
                isSyncing = false;
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }
    }


    /**
     * Rotates the view about its centre over 200 ms and keeps the end angle; 180→360 after 0→180
     * returns the arrow to its starting look.
     */
    public void showAnimation(View view, int startDegrees, int endDegrees) {

        //求该view的中心点相对位置
        float px = view.getWidth() / 2.0f;
        float py = view.getHeight() / 2.0f;
        RotateAnimation rotateAnimation = new RotateAnimation(startDegrees,
                endDegrees, px, py);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());//各个执行速度之间的关系
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        view.startAnimation(rotateAnimation);

    }


    private void loadData() {
        requestPermissionAndLoad(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without extras comes either from the manager's own capture under 1001 or from a
        // cancelled or empty return.
        if (data == null || data.getExtras() == null) {
            if (requestCode == 1001 && resultCode == RESULT_OK) {
                //通知系统去扫描这些图片
                ImagePickerManager.scanFile(this, ImagePickerManager.getInstance().getTakenPhotoFile());
                String path = ImagePickerManager.getInstance().getTakenPhotoFile().getAbsolutePath();
                ImageItem imageItem = new ImageItem();
                imageItem.path = path;
                // The taken-photo state is cleared only after its path is read. The photo is then
                // selected directly, and in single mode it is returned at once.
                ImagePickerManager.getInstance().clearTakePhotoState();
                ImagePickerManager.getInstance().updateSelection(imageItem, true);
                if (!ImagePickerManager.getInstance().isMultiMode()) {
                    returnSelectedItems(ImagePickerManager.getInstance().getSelectedItems());
                }
            } else if (takePhotoMode) {
                finish();
            }
            return;
        }

        // A photo from TakePhotoActivity starts a fresh folder load with its own callback, which
        // bypasses the imagesLoaded guard.
        if (requestCode == 1007 && resultCode == RESULT_OK) {
            Serializable extra = data.getSerializableExtra("extra_result_item");
            if (extra instanceof ImageItem) {
                isSyncing = true;
                showSyncingDialog();
                imagesLoaded = false;
                new ImageDataSource(this, null, imageFolders -> {
                    updateFolders(imageFolders);
                    if (recyclerView != null) {
                        recyclerView.post(() -> {
                            if (!isSyncing) {
                                return;
                            }
                            // Posting defers the check until after the refresh from updateFolders
                            // has been queued. It checks the item at adapter position 1 and is
                            // dropped if isSyncing was cleared in the meantime.
                            onCheckClick(adapter.getItem(1), 1);
                        });
                    }
                }, true);
            }
            return;
        }
        // Any other result carrying extra_result_items returns the manager's current selection,
        // not the extra's contents.
        Serializable extra = data.getSerializableExtra("extra_result_items");
        if (extra != null) {
            List<ImageItem> selectedItems = ImagePickerManager.getInstance().getSelectedItems();
            returnSelectedItems(selectedItems);
        }
        finish();
    }


    @SuppressLint("StringFormatMatches")
    @Override
    public void onSelectionChanged(ImageItem imageItem, boolean onlyUpdate) {
        if (imageItem != null) {
            trackClick("picopt");
            if (MimeTypeUtils.isGif(imageItem.mimeType)) {
                trackClick("gifclick");
            }
        }
        if (ImagePickerManager.getInstance().getSelectedItemCount() > 0) {
            completeButton.setText(getResources().getString(R.string.image_pick_finish_with_suffix, ImagePickerManager.getInstance().getSelectedItemCount()));
            completeButton.setEnabled(true);
            editButton.setEnabled(true);
        } else {
            completeButton.setText(getResources().getString(R.string.image_pick_finish));
            completeButton.setEnabled(true);
            editButton.setEnabled(false);
        }
    }

    private void previewAppend(int position) {
        // The current folder's items go through CacheManager under a key; the preview request
        // itself carries only the tapped position.
        CacheManager.getInstance().put("dh_current_image_folder_items", ImagePickerManager.getInstance().getCurrentFolderItems());
        March.newRequest("ImagePickerComponent", this, "ACTION_MOOD_PREVIEW_APPEND")
                .extra("selected_image_position", position)
                .extra("rpage", rpageFrom)
                .extra("extra_is_origin_pic", true)
                .build().execute(r -> {
            if (null != r && null != r.getMarchResult() && null != r.getResult()) {
                MoodPickResult resImgs = (MoodPickResult) r.getResult();
                // A confirmed MoodPickResult goes straight to callerId without the size and
                // rotation pass of returnSelectedItems, then finishes; an unconfirmed one only
                // redraws the grid.
                if (resImgs.confirmed) {
                    March.deliverResult(callerId, new MarchResult(resImgs.items, MarchResult.ResultType.SUCCESS));
                    finish();
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sends only when rpage, block and rseatPrefix are all set. The rseat is the prefix plus the
     * suffix, e.g. "x_" and "picback" give "x_picback".
     */
    private void trackClick(String rseat) {
        if (!TextUtils.isEmpty(rpage) && !TextUtils.isEmpty(block) && !TextUtils.isEmpty(rseatPrefix)) {
            pingbackHelper.sendRpagePingback(RPageRegistry.clickType, rpage, block, rseatPrefix + rseat, null, getRPageSource());
        }
    }

    private void trackPingback(Map<String ,String> params) {
        // The sender is created here if it is still null. The caller's keys overwrite same-named
        // common parameters.
        if (pingbackHelper == null) {
            pingbackHelper = new PingbackSender(getRPageSource());
        }
        Map<String, String> commonParams = pingbackHelper.buildCommonParams(this);
        commonParams.putAll(params);
        pingbackHelper.sendEventPingback(commonParams);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only takePhotoMode is saved, since the other fields are read from the intent again in
        // onCreate. onRestoreInstanceState runs after onCreate, so the saved value replaces the
        // one initData read.
        outState.putBoolean("TAKE", takePhotoMode);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        takePhotoMode = savedInstanceState.getBoolean("TAKE", false);
    }

    @Override
    protected void onDestroy() {
        ImagePickerManager.getInstance().removeSelectionListener(this);
        super.onDestroy();
    }

    @Override
    public void onMessageEvent(ValueHolder event) {
        super.onMessageEvent(event);
        // Event code 37 closes the picker.
        if (event != null && event.code == 37) {
            finish();
        }
    }
}
