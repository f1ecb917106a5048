/*
 * Drives avatar selection from the camera or the system gallery. A tap in onClick6 may show an
 * explanatory popup and then requests the permission through the activity. On grant, pickImage
 * stores a fresh temp path in avatarPath and launches a capture or picker intent through the
 * fragment. onActivityResult routes results by request code (0 camera, 1 legacy gallery, 2 crop, 5
 * newer gallery) to orientation fixing, cropping, copying the picked content, or background decode
 * and compression. avatarPath is the state shared across these steps; it survives recreation
 * through the Bundle key mAvatarPath, and subclasses receive the finished file through
 * onAvatarPicked.
 */
package com.iqiyi.pexui.info.helper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pexui.editinfo.EditInfoUtils;
import com.iqiyi.pexui.editinfo.EditInfoView;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;
import com.velreren.baselib.utils.app.PermissionChecker2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.context.permission.PermissionPopupWindow;

public class AvatarPickHelper {


    /**
     * Selects the gallery path (request code 1 versus 5), and whether the crop intent carries
     * outputX and outputY.
     */
    public static final boolean isKitKatOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    /**
     * Temp image file for the current pick. pickImage and startCrop each assign a new path, and
     * the background task reads and overwrites this file.
     */
    protected String avatarPath;

    protected PBActivity activity;
    protected Fragment fragment;
    protected EditInfoView editView;

    /**
     * Assigned later by the runnable posted in showPermissionPopup; cleared by
     * dismissPermissionPopup.
     */
    protected PopupWindow permissionPopup;

    /**
     * Set when a never-ask-again result arrives, so later taps skip the explanatory popup; a
     * normal permission result resets it.
     */
    protected boolean cameraPermissionDenied = false;
    protected boolean albumPermissionDenied = false;

    public AvatarPickHelper(PBActivity activity, Fragment fragment, EditInfoView editView, Bundle savedInstanceState) {
        this.activity = activity;
        this.fragment = fragment;
        this.editView = editView;
        // Restores the path written by saveState, so a camera or crop result that arrives after
        // recreation still finds its file.
        if (savedInstanceState != null) {
            this.avatarPath = savedInstanceState.getString("mAvatarPath");
        }
    }

    //点击拍照
    private void startCamera(final Uri uri) {

        // Removes any earlier file at the target. onActivityResult treats an existing file under
        // code 0 as a successful capture, so without this a cancelled shot could re-crop a stale
        // image.
        if (EditInfoUtils.isFileExists(uri)) {
            File file = new File(uri.getPath());
            file.delete();
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // Starts nothing when no app resolves the intent or the fragment is detached; in that case
        // no result ever arrives.
        if (StringUtils2.isIntentResolvable(activity, intent) && fragment.isAdded()) {
            fragment.startActivityForResult(intent, 0);
        }
        EditInfoUtils.grantUriPermissionToApps(activity, intent, uri);
    }

    //从相册选择
    private void startGallery(Uri uri) {
        // Before KitKat the picker is asked to crop to a square and write into uri itself, so its
        // result (code 1) goes straight to processing. Later versions use a plain openable picker
        // (code 5), whose result is copied and then cropped.
        if (!isKitKatOrLater) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.setType("image/*");

            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // With the default getOutputSize this yields a 750x750 output.
            int outputSize = getOutputSize();
            intent.putExtra("outputX", outputSize);
            intent.putExtra("outputY", outputSize);

            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);

            // The image comes back through the EXTRA_OUTPUT file rather than as a bitmap in the
            // result intent.
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", false);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (StringUtils2.isIntentResolvable(activity, intent) && fragment.isAdded()) {
                fragment.startActivityForResult(intent, 1);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (StringUtils2.isIntentResolvable(activity, intent) && fragment.isAdded()) {
                fragment.startActivityForResult(intent, 5);
            }
        }
    }

    /**
     * Does nothing when no popup is held. The reference is cleared only after dismiss returns
     * normally.
     */
    protected void dismissPermissionPopup() {
        if (permissionPopup == null) {
            return;
        }

        try {
            permissionPopup.dismiss();
            permissionPopup = null;
        } catch (Exception e) {
            ExceptionLogger.printStackTrace(e);
        }
    }

    /**
     * uri serves only as a null guard; the work reads and writes avatarPath. SERIAL_EXECUTOR keeps
     * this off the main thread and runs successive picks one at a time, in order.
     */
    protected void processAvatarAsync(final Uri uri) {

        if (uri == null) {
            return;
        }

        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }

                // When decoding fails, the file is left untouched but onAvatarPicked is still
                // called.
                Bitmap bm = EditInfoUtils.decodeSampledBitmap(activity, avatarPath);
                if (bm != null) {
                    if (shouldCropAvatar()) {
                        bm = EditInfoUtils.compressBitmap(bm);
                    }

                    EditInfoUtils.saveBitmap(avatarPath, bm);
                    // The bitmap is recycled only after it has been written, since saveBitmap
                    // still needs it.
                    EditInfoUtils.recycleBitmap(bm);
                }
                onAvatarPicked();
            }
        });

    }

    /**
     * v is a view id. The left image starts the camera flow (permission request code 1); the right
     * image starts the gallery flow (code 3).
     */
    public void onClick6(int v) {

        if (v == R.id.psdk_half_info_images_left) {
            // The explanation popup appears only while the permission is missing and no
            // never-ask-again result has been seen.
            if (!PermissionChecker2.hasPermission(activity, Manifest.permission.CAMERA) && !cameraPermissionDenied) {
                showPermissionPopup(activity, 1);
            }

            // Runs even when the permission is already held; the callback then picks the image and
            // dismisses any popup.
            activity.checkPermission(android.Manifest.permission.CAMERA, 1, new PBActivity.IPermissionCallBack() {
                @Override
                public void onNeverAskAgainChecked(boolean isGranted, boolean isNeverAskChecked) {
                    PassportSdkFacade.getConfig().getLifecycle().onHide(activity, isGranted, isNeverAskChecked);
                    dismissPermissionPopup();
                    cameraPermissionDenied = true;
                }

                @Override
                public void onRequestPermissionsResult(String permission, boolean isGranted, boolean isNeverAskChecked) {
                    PassportSdkFacade.getConfig().getLifecycle().onShow(activity, isGranted, isNeverAskChecked);
                    if (isGranted) {
                        pickImage(0);
                    }
                    dismissPermissionPopup();
                    cameraPermissionDenied = false;
                }
            });
        } else if (v == R.id.psdk_half_info_images_right) {
            // Android 13 and later use READ_MEDIA_IMAGES; older versions use
            // WRITE_EXTERNAL_STORAGE.
            String permission = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;

            if (!PermissionChecker2.hasPermission(activity, permission) && !albumPermissionDenied) {
                showPermissionPopup(activity, 0);
            }

            activity.checkPermission(permission, 3, new PBActivity.IPermissionCallBack() {
                @Override
                public void onRequestPermissionsResult(String permission, boolean isGranted, boolean isNeverAskChecked) {
                    PassportSdkFacade.getConfig().getLifecycle().onRefresh(activity, isGranted, isNeverAskChecked);
                    if (isGranted) {
                        pickImage(1);
                    }
                    dismissPermissionPopup();
                    albumPermissionDenied = false;
                }

                @Override
                public void onNeverAskAgainChecked(boolean isGranted, boolean isNeverAskChecked) {
                    PassportSdkFacade.getConfig().getLifecycle().onDismiss(activity, isGranted, isNeverAskChecked);
                    dismissPermissionPopup();
                    albumPermissionDenied = true;
                }
            });
        }

    }

    /**
     * type 1 selects the camera texts and any other value the storage texts. The popup is created
     * in a runnable posted to the decor view, so permissionPopup stays null until that runnable
     * runs.
     */
    protected void showPermissionPopup(Activity activity, final int type) {
        View parent = activity.getWindow().getDecorView();
        if (parent == null) {
            return;
        }

        final String title = type == 1 ? "相机权限使用说明" : "存储权限使用说明";
        final String content = type == 1 ? activity.getString(R.string.psdk_check_camera_permission_info)
                : activity.getString(R.string.psdk_check_camera_album_info);
        parent.post(new Runnable() {
            @Override
            public void run() {
                permissionPopup = PermissionPopupWindow.createPermissionPopupWindow(parent, title, content);
            }
        });
    }

    /**
     * Pairs with the constructor, which reads the same key back.
     */
    public void saveState(Bundle savedInstanceState) {
        savedInstanceState.putString("mAvatarPath", avatarPath);
    }

    /**
     * 裁剪图片
     */
    protected void startCrop(Uri uri) {
        // The aspect ratio is 1:1, except on brands whose name contains HUAWEI, which get
        // 9998:9999 (still almost square).
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");
        Logger.log("BasePhoneHelperHolder", android.os.Build.BRAND);
        if (StringUtils2.isEmptyString(android.os.Build.BRAND) || !android.os.Build.BRAND.contains("HUAWEI")) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        } else {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        }

        // The output size is set only on KitKat and later.
        if (isKitKatOrLater) {
            int ouputSize = getOutputSize();
            intent.putExtra("outputX", ouputSize);
            intent.putExtra("outputY", ouputSize);
        }

        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // The crop writes to a new temp file, not its input, and this new path is the one a later
        // code-2 result processes. If no URI can be made, a toast is shown and the crop is
        // skipped, but avatarPath has already been replaced.
        avatarPath = EditInfoUtils.obtainImageSavePath(this.activity, "EditPersonalTemp");
        final Uri outputUri = EditInfoUtils.getUriForFile(this.activity, avatarPath);
        if (outputUri == null) {
            ToastHelper.showToastRes(activity, R.string.psdk_half_info_enter_sdcard);
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (StringUtils2.isIntentResolvable(activity, intent)) {
            // Request code 2 sends the cropped file to processAvatarAsync via handleResult.
            fragment.startActivityForResult(intent, 2);
        }
        EditInfoUtils.grantUriPermissionToApps(activity, intent, outputUri);
    }

    /**
     * Copies the picked content into a new temp file through a read-only descriptor, then crops
     * that copy. A missing file, a denied read or an illegal state resets the edit view instead.
     */
    protected void copyImageFromIntent(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }


        FileInputStream in = null;
        final ContentResolver resolver = activity.getContentResolver();
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = resolver.openFileDescriptor(intent.getData(), "r");
            if (parcelFileDescriptor != null) {
                in = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                String path = EditInfoUtils.obtainImageSavePath(activity, "EditPersonalTemp");
                EditInfoUtils.writeFile(path, in);
                startCrop(EditInfoUtils.getUriForFile(activity, path));
            }

        } catch (FileNotFoundException e) {
            ExceptionLogger.printStackTrace(e);
            editView.onReset();

        } catch (SecurityException e) {
            ExceptionLogger.printStackTrace(e);
            editView.onReset();
        } catch (IllegalStateException e) {
            ExceptionLogger.printStackTrace(e);
            editView.onReset();
        } finally {
            // The descriptor and the stream are closed separately, so a failure closing one still
            // lets the other close.
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    ExceptionLogger.printStackTrace(e);
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ExceptionLogger.printStackTrace(e);
                }
            }
        }

    }


    /**
     * uri is the file URI built from avatarPath. Camera results are reoriented and cropped; legacy
     * gallery and crop results are processed; newer gallery results are copied from data.
     */
    protected void handleResult(int requestCode, Uri uri, Intent data) {
        switch (requestCode) {
            //拍照
            case 0:
                EditInfoUtils.fixPictureOrientation(avatarPath);
                startCrop(uri);
                break;
            //相册
            case 1:
            case 2:
                processAvatarAsync(uri);
                break;
            //4.4 后相册
            case 5:
                copyImageFromIntent(data);
                break;
        }
    }

    /**
     * Code 0 with an existing file goes to crop even when resultCode is not RESULT_OK. Example: a
     * cancelled shot leaves no file, because startCamera deleted it, so with RESULT_CANCELED the
     * view is reset. Every other code needs RESULT_OK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri imageUri = EditInfoUtils.getUriForFile(activity, avatarPath);
        if (requestCode == 0 && EditInfoUtils.isFileExists(imageUri)) {
            EditInfoUtils.fixPictureOrientation(avatarPath);
            startCrop(imageUri);
        } else if (resultCode == Activity.RESULT_OK) {
            handleResult(requestCode, imageUri, data);
        } else {
            editView.onReset();
        }
    }


    /**
     * index 0 opens the camera and 1 the gallery; any other value only replaces avatarPath.
     */
    protected void pickImage(int index) {
        avatarPath = EditInfoUtils.obtainImageSavePath(this.activity, "EditPersonalTemp");
        final Uri output = EditInfoUtils.getUriForFile(this.activity, avatarPath);


        switch (index) {
            case 0:
                startCamera(output);
                break;
            case 1:
                startGallery(output);
                break;
        }
    }

    /**
     * Subclasses may override this to change the square crop size.
     */
    protected int getOutputSize() {
        return 750;
    }

    protected boolean shouldCropAvatar() {
        return true;
    }

    /**
     * Called on the executor thread after processing. The base version throws, so every concrete
     * helper overrides it.
     */
    protected void onAvatarPicked() {
        throw null;
    }

}
