package com.iqiyi.acg.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.iqiyi.acg.imagepicker.util.ProviderUtil;
import com.iqiyi.acg.runtime.baseutils.media.MediaFileUtils;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.beans.imagepicker.MediaFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker's state, shared by its screens and adapters (one process-wide instance): what the
 * opening screen set up (how many may be picked, single or multi mode, the camera, the duration
 * limits), the folders the data source loaded and which one is shown, the selection in pick order,
 * and the photo being taken. Every change of the selection is told to the listeners, with the item
 * and whether it is now selected.
 */
public class ImagePickerManager {
    /** Camera modes (key_camera_mode): no camera cell, the system camera, the app's own capture screen. */
    public static final int CAMERA_NONE = 0;
    public static final int CAMERA_SYSTEM = 1;
    public static final int CAMERA_IN_APP = 2;

    /**
     * Hears selection changes. The screens implement it under several method names; each default
     * hands on to the next, so whichever one a screen overrides is called once.
     */
    public interface SelectionListener {
        default void onSelectionChanged(ImageItem item, boolean selected) {
            updateSelectionState(item, selected);
        }

        default void updateSelectionState(ImageItem item, boolean selected) {
            updateConfirmButton(item, selected);
        }

        default void updateConfirmButton(ImageItem item, boolean selected) {
            onImageSelectionChanged(item, selected);
        }

        default void onImageSelectionChanged(ImageItem item, boolean selected) {
            onItemOptionChanged(item, selected);
        }

        default void onItemOptionChanged(ImageItem item, boolean selected) {
        }
    }

    /* The same listener under the names the screens implement. */
    public interface SelectListener extends SelectionListener {
    }

    public interface PickListener extends SelectionListener {
    }

    public interface OnImageSelectedListener extends SelectionListener {
    }

    public interface ImagePickerListener extends SelectionListener {
    }

    private static volatile ImagePickerManager instance;

    private final ArrayList<ImageItem> selectedImages = new ArrayList<>();
    private final List<SelectionListener> listeners = new ArrayList<>();
    private List<MediaFolder> imageFolders;
    private int currentFolderPosition;
    private ImageItem currentItem;
    private File takeImageFile;

    private int selectLimit = 9;
    private boolean multiMode = true;
    private int cameraMode = CAMERA_NONE;
    /** Pick one image, then edit it before it is handed back. */
    public boolean needToEdit;
    /** A tap on an item opens the preview (else it toggles the item). */
    public boolean previewEnable = true;
    /** With a limit of one, a new pick replaces the picked item. */
    public boolean replace;
    /** The count limit is not enforced (the single-pick preview). */
    public boolean limitDisabled;
    /** Images the caller holds already; they count against the limit. */
    public int reservedCount;
    public boolean crop;

    /** Longest video that may be picked (ms; -1: no limit). */
    public long maxDuration = -1L;
    /** Total duration of the picked videos, kept by the screens as they pick (ms). */
    public long selectedDuration;
    public long totalDuration;
    public long reserveDuration;
    /** The frame (video record) limits the record screen is opened with (ms). */
    public long maxFrameDuration;
    public long selectedFrameDuration;

    private ImagePickerManager() {
    }

    public static ImagePickerManager getInstance() {
        if (instance == null) {
            synchronized (ImagePickerManager.class) {
                if (instance == null) {
                    instance = new ImagePickerManager();
                }
            }
        }
        return instance;
    }

    // ---- what the opening screen sets up

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public int getMaxSelection() {
        return selectLimit;
    }

    public void setMaxSelection(int maxSelection) {
        setSelectLimit(maxSelection);
    }

    public int getMaxCount() {
        return selectLimit;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public boolean isNeedToEdit() {
        return needToEdit;
    }

    public boolean isEditMode() {
        return needToEdit;
    }

    public void setNeedToEdit(boolean needToEdit) {
        this.needToEdit = needToEdit;
    }

    public void setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
    }

    /** Whether the grid shows the camera cell first. */
    public boolean isShowCamera() {
        return cameraMode != CAMERA_NONE;
    }

    public boolean isCameraEnabled() {
        return isShowCamera();
    }

    public boolean hasCameraItem() {
        return isShowCamera();
    }

    /** Whether the camera cell opens the app's own capture screen (photo, or video record on the media pickers). */
    public boolean useCustomCamera() {
        return cameraMode == CAMERA_IN_APP;
    }

    public boolean canTakePhoto() {
        return useCustomCamera();
    }

    public boolean isVideoRecordMode() {
        return useCustomCamera();
    }

    public boolean isRecordVideo() {
        return useCustomCamera();
    }

    public boolean isCrop() {
        return crop;
    }

    public long getSelectMaxDuration() {
        return maxDuration;
    }

    public void setSelectMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public int getReservedCount() {
        return reservedCount;
    }

    public int getLoadedImageCount() {
        return reservedCount;
    }

    // ---- the selection

    /** The picked items in pick order (the live list). */
    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    public ArrayList<ImageItem> getSelectedItems() {
        return selectedImages;
    }

    public int getSelectImageCount() {
        return selectedImages.size();
    }

    public int getSelectedCount() {
        return selectedImages.size();
    }

    public int getSelectedItemCount() {
        return selectedImages.size();
    }

    public int getPickedCount() {
        return selectedImages.size();
    }

    public boolean isSelected(ImageItem item) {
        return item != null && selectedImages.contains(item);
    }

    public boolean isSelect(ImageItem item) {
        return isSelected(item);
    }

    /** Picks (isAdd) or drops the item and tells the listeners; picking a picked item changes nothing. */
    public void addSelectedImageItem(ImageItem item, boolean isAdd) {
        if (item == null) {
            return;
        }
        if (isAdd) {
            if (selectedImages.contains(item)) {
                return;
            }
            selectedImages.add(item);
        } else if (!selectedImages.remove(item)) {
            return;
        }
        notifySelectionChanged(item, isAdd);
    }

    /* The same under the names the screens call. */
    public void setImageSelected(ImageItem item, boolean selected) {
        addSelectedImageItem(item, selected);
    }

    public void setSelected(ImageItem item, boolean selected) {
        addSelectedImageItem(item, selected);
    }

    public void setItemSelected(ImageItem item, boolean selected) {
        addSelectedImageItem(item, selected);
    }

    public void updateSelection(ImageItem item, boolean selected) {
        addSelectedImageItem(item, selected);
    }

    public void modifySelectedImage(ImageItem item, boolean selected) {
        addSelectedImageItem(item, selected);
    }

    /** Starts the selection from the caller's items (a null list: none). */
    public void setSelectedImages(List<ImageItem> images) {
        selectedImages.clear();
        if (images != null) {
            selectedImages.addAll(images);
        }
    }

    public void setSelectedItems(List<ImageItem> images) {
        setSelectedImages(images);
    }

    public void clearSelectedImages() {
        selectedImages.clear();
    }

    // ---- folders

    public void setImageFolders(List<MediaFolder> imageFolders) {
        this.imageFolders = imageFolders;
    }

    public int getCurrentImageFolderPosition() {
        return currentFolderPosition;
    }

    public void setCurrentImageFolderPosition(int position) {
        currentFolderPosition = position;
    }

    public int getCurrentFolderIndex() {
        return currentFolderPosition;
    }

    public void setCurrentFolderIndex(int position) {
        currentFolderPosition = position;
    }

    /** The picture a preview shows now (the mood preview sets it as its pages turn). */
    public void setCurrentItem(ImageItem item) {
        currentItem = item;
    }

    /** The items of the folder shown (none before the folders are loaded). */
    public ArrayList<ImageItem> getCurrentImageFolderItems() {
        if (imageFolders == null || currentFolderPosition < 0 || currentFolderPosition >= imageFolders.size()
                || imageFolders.get(currentFolderPosition).images == null) {
            return new ArrayList<>();
        }
        return imageFolders.get(currentFolderPosition).images;
    }

    public ArrayList<ImageItem> getCurrentFolderItems() {
        return getCurrentImageFolderItems();
    }

    // ---- listeners

    public void addSelectionListener(SelectionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSelectionListener(SelectionListener listener) {
        listeners.remove(listener);
    }

    public void addListener(SelectionListener listener) {
        addSelectionListener(listener);
    }

    public void removeListener(SelectionListener listener) {
        removeSelectionListener(listener);
    }

    public void addPickListener(SelectionListener listener) {
        addSelectionListener(listener);
    }

    public void removePickListener(SelectionListener listener) {
        removeSelectionListener(listener);
    }

    public void addOnImageSelectedListener(SelectionListener listener) {
        addSelectionListener(listener);
    }

    public void removeOnImageSelectedListener(SelectionListener listener) {
        removeSelectionListener(listener);
    }

    private void notifySelectionChanged(ImageItem item, boolean selected) {
        for (SelectionListener listener : new ArrayList<>(listeners)) {
            listener.onSelectionChanged(item, selected);
        }
    }

    /** Forgets the selection, folders, photo and listeners, and the durations picked (a picker opens anew). */
    public void clear() {
        listeners.clear();
        selectedImages.clear();
        imageFolders = null;
        currentFolderPosition = 0;
        takeImageFile = null;
        selectedDuration = 0L;
        totalDuration = 0L;
    }

    public void reset() {
        clear();
    }

    // ---- the camera

    /**
     * Opens the system camera to take a photo into a new file under DCIM/camera (the app's data
     * folder without external storage); the result comes back to the activity with requestCode.
     */
    public void takePicture(Activity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? new File(Environment.getExternalStorageDirectory(), "/DCIM/camera/") : Environment.getDataDirectory();
        takeImageFile = MediaFileUtils.createFile(dir, "IMG_", ".jpg");
        if (takeImageFile != null) {
            Uri uri;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                uri = Uri.fromFile(takeImageFile);
            } else {
                uri = FileProvider.getUriForFile(activity, ProviderUtil.getFileProviderName(activity), takeImageFile);
                List<ResolveInfo> result = activity.getPackageManager()
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo info : result) {
                    activity.grantUriPermission(info.activityInfo.packageName, uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** The file the last photo was taken into. */
    public File getTakeImageFile() {
        return takeImageFile;
    }

    public File getTakenPhotoFile() {
        return takeImageFile;
    }

    public void clearTakePhotoState() {
        takeImageFile = null;
    }

    /** Tells the media store of a new file, so that the gallery and the next load show it. */
    public static void notifyMediaScanner(Context context, File file) {
        if (context == null || file == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    public static void refreshGallery(Context context, File file) {
        notifyMediaScanner(context, file);
    }

    public static void scanFile(Context context, File file) {
        notifyMediaScanner(context, file);
    }

    public static void scanMediaFile(Context context, File file) {
        notifyMediaScanner(context, file);
    }
}
