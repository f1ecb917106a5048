/*
 * Drives the avatar change flow: after a camera or storage permission check it starts a camera,
 * gallery or document picker, sends the picture through the system crop screen, then shrinks,
 * saves and uploads it, reporting back through IEditInfoUI. mAvatarPath is the state shared
 * between steps: getAvatar and cropImageUri each point it at a fresh temp file, onActivityResult
 * reads results from it, and it is restored from savedInstanceState when the host is rebuilt.
 * Request codes tie the steps together: 0 camera, 1 legacy gallery, 2 crop and REQUEST_IMAGE_PICK
 * for the document picker. Decoding and upload run on AsyncTask's serial executor, and the upload
 * result returns to the main thread through uploadAvatarBackHandler, which also updates the
 * current user's icon.
 */
package com.iqiyi.pexui.info.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.pexui.editinfo.AvatarUploadThread;
import com.iqiyi.pexui.editinfo.EditInfoUtils;
import com.iqiyi.pexui.editinfo.IEditInfoUI;
import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.utils.PBUtils;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.dialog.ConfirmDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.video.module.icommunication.ModuleManager;

public class LitePhotoHelperHolder {

    // 头像图片保存路径
    private String mAvatarPath;

    /**
     * Passed to obtainImageSavePath whenever a new temp image path is needed.
     */
    private String tempRootFileName = "EditPersonalTemp";
    private AccountBaseActivity mActivity;
    private IEditInfoUI mIEditInfoUI;

    private Fragment mFragment;

    /**
     * On KitKat and above the gallery uses the document picker and crop output is fixed at 200 by
     * 200; below it, the legacy crop-on-pick intent is used.
     */
    private static final boolean ISKIKAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    /**
     * Becomes true when the handler receives a successful upload result.
     */
    private boolean iconSaved;


    /**
     * Only a previously saved mAvatarPath is taken from savedInstanceState, so a camera or crop
     * result delivered after the activity is recreated still finds its file.
     */
    public LitePhotoHelperHolder(AccountBaseActivity activity, Fragment Fragment, IEditInfoUI iEditInfoUI, View root, Bundle savedInstanceState) {
        mActivity = activity;
        mFragment = Fragment;
        mIEditInfoUI = iEditInfoUI;
        if (savedInstanceState != null) {
            mAvatarPath = savedInstanceState.getString("mAvatarPath");
        }
        clearTempFile = true;
    }

    /**
     * The left option asks for camera permission and goes to getAvatar(0); the right asks for
     * storage permission and goes to getAvatar(1); any other id does nothing. 1 and 3 are the
     * permission request codes passed to the activity. Outcomes are forwarded to the client
     * listener whether granted or not, and nothing starts when denied.
     */
    public void onClickRadioButton(int id) {
        if (id == R.id.psdk_half_info_images_left) {
            mActivity.checkPermission(Manifest.permission.CAMERA, 1, new AccountBaseActivity.IPermissionCallBack() {
                @Override
                public void onRequestPermissionsResult(String permission, boolean allowed, boolean showTip) {
                    PB.client().listener().onRequestPermissionsResult_camera(mActivity, allowed, showTip);
                    if (allowed) {
                        getAvatar(0);
                    }
                }

                @Override
                public void onNeverAskAgainChecked(boolean showRationale, boolean click) {
                    PB.client().listener().onNeverAskAgainChecked_camera(mActivity, showRationale, click);
                }
            });
        } else if (id == R.id.psdk_half_info_images_right) {
            mActivity.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 3, new AccountBaseActivity.IPermissionCallBack() {
                @Override
                public void onRequestPermissionsResult(String permission, boolean allowed, boolean showTip) {
                    PB.client().listener().onRequestPermissionsResult_storage(mActivity, allowed, showTip);
                    if (allowed) {
                        getAvatar(1);
                    }
                }

                @Override
                public void onNeverAskAgainChecked(boolean showRationale, boolean click) {
                    PB.client().listener().onNeverAskAgainChecked_storage(mActivity, showRationale, click);
                }
            });
        }
    }

    /**
     * An existing file at the target is deleted first, so the existence check in onActivityResult
     * only sees a photo written by this capture. The camera writes to fileUri through EXTRA_OUTPUT
     * under request code 0; if no camera activity can start, the failure is only logged.
     */
    private void getAvatarFromCamera(Uri fileUri) {
        if (fileUri != null && EditInfoUtils.isFileExists(fileUri)) {
            File oldPhoto = new File(fileUri.getPath());
            oldPhoto.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            mFragment.startActivityForResult(intent, 0);
        } catch (Exception e) {
            PassportLog.d("EditNameIconViewHolder", "startActivityForResult:%s", e.getMessage());
        }
        EditInfoUtils.grantUriPermissionToApps(mActivity, intent, fileUri);
    }

    /**
     * Before KitKat the picker itself is asked to crop to a square 300 by 300 JPEG written to
     * fileUri under request code 1, so onActivityResult reads mAvatarPath directly. From KitKat
     * on, only an openable image is requested under REQUEST_IMAGE_PICK, and cropping happens later
     * through cropImageUri.
     */
    private void getAvatarFromGallery(Uri fileUri) {
        if (!ISKIKAT) {
            Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            intent.setType("image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("scale", false);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", false);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                mFragment.startActivityForResult(intent, 1);
            } catch (Exception e) {
                PassportLog.d("EditNameIconViewHolder", e.toString());
            }

        } else {
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.setType("image/*");
            intent.addCategory("android.intent.category.OPENABLE");
            try {
                mFragment.startActivityForResult(intent, REQUEST_IMAGE_PICK);
            } catch (Exception e) {
                PassportLog.d("EditNameIconViewHolder", e.toString());
            }

        }
    }

    /**
     * Runs on the main looper so UI updates are safe when upload results come from another thread.
     * Message 1 is success with obj as the icon value; message 2 is failure, also sent directly by
     * the decode tasks in onActivityResult. A null activity makes it ignore the message.
     */
    private Handler uploadAvatarBackHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mActivity == null) {
                return;
            }
            switch (msg.what) {
                // 上传成功
                case 1:
                    iconSaved = true;
                    mIEditInfoUI.dismissLoading();
                    ToastHelper.toast(mActivity, R.string.psdk_tips_upload_avator_success);
                    String tempAvatarPath = (String) msg.obj;
                    // obj from a success message is stored as the current user's icon before
                    // onUploadSuccess receives the same value.
                    setLoginBitmap(tempAvatarPath);
                    mIEditInfoUI.onUploadSuccess(tempAvatarPath);

                    break;
                // 上传失败
                case 2:
                    mIEditInfoUI.dismissLoading();
                    // A failure string starting with P00181 shows the text after its first '#' in
                    // a dialog. For "P00181#abc", indexOf returns 6 and the dialog gets "abc";
                    // with no '#', indexOf gives -1 and the whole string is shown.
                    if (msg.obj instanceof String && ((String) msg.obj).startsWith("P00181")) {
                        String result = (String) msg.obj;
                        int index = result.indexOf("#");
                        org.velreren.android.video.ui.account.dialog.ConfirmDialog.showWhenRemoteSwiterOff(mActivity, result.substring(index + 1), null);
                    } else {
                        ToastHelper.toast(mActivity, R.string.psdk_tips_upload_avator_failure);
                    }

                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Distinct from 0, 1 and 2 so onActivityResult can tell document-picker results apart.
     */
    private static final int REQUEST_IMAGE_PICK = 5;

    /**
     * Each call picks a new temp path and overwrites mAvatarPath, so only the latest request's
     * file is tracked. 0 goes to the camera, 1 to the gallery, and other codes only reset the
     * path.
     */
    private void getAvatar(int requestCode) {
        mAvatarPath = EditInfoUtils.obtainImageSavePath(mActivity, tempRootFileName);
        Uri fileUri = EditInfoUtils.getUriForFile(mActivity, mAvatarPath);
        switch (requestCode) {
            // 相机
            case 0:
                getAvatarFromCamera(fileUri);
                break;
            // 相册
            case 1:
                getAvatarFromGallery(fileUri);
                break;
            default:
                break;
        }
    }

    /**
     * Must be forwarded from the fragment's own onActivityResult, since every activity here is
     * started through mFragment. uri is rebuilt from mAvatarPath rather than taken from data,
     * because camera, legacy gallery and crop all write to that path.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = EditInfoUtils.getUriForFile(mActivity, mAvatarPath);
        // A camera request whose file exists is oriented and cropped here whatever resultCode is;
        // otherwise the flow falls through to the resultCode check.
        if (requestCode == 0 && EditInfoUtils.isFileExists(uri)) {
            EditInfoUtils.fixPictureOrientation(mAvatarPath);
            cropImageUri(uri);
            return;
        }
        // Any other non-OK result, such as a cancelled picker or crop, is reported through
        // onResultNotOK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 相机拍照返回
                case 0:
                    EditInfoUtils.fixPictureOrientation(mAvatarPath);
                    cropImageUri(uri);
                    break;
                // 相册返回
                case 1:
                    // Decoding, compressing and saving run off the main thread on the serial
                    // executor, so overlapping results are handled one at a time, and the bitmap
                    // is saved back over mAvatarPath before upload. A null bitmap skips the
                    // rewrite but still uploads the file as it is, and any exception sends failure
                    // message 2.
                    if (uri != null) {
                        mIEditInfoUI.showLoading();
                        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    if (mActivity == null) {
                                        return;
                                    }
                                    Bitmap bitmap = EditInfoUtils.decodeSampledBitmap(mActivity, mAvatarPath);
                                    if (bitmap != null) {
                                        EditInfoUtils.compressBitmap(bitmap);
                                        EditInfoUtils.saveBitmap(mAvatarPath, bitmap);
                                        bitmap.recycle();
                                    }
                                    upLoadPic();
                                } catch (Exception e) {
                                    PassportLog.d("EditNameIconViewHolder", e.toString());
                                    uploadAvatarBackHandler.sendEmptyMessage(2);
                                }
                            }
                        });
                    }
                    break;
                // 裁剪返回
                case 2:
                    // Same work as the gallery case for the cropped file, but Throwable is caught,
                    // so an OutOfMemoryError while decoding also ends in failure message 2 instead
                    // of escaping the worker.
                    if (uri != null) {
                        mIEditInfoUI.showLoading();
                        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    if (mActivity == null) {
                                        return;
                                    }
                                    Bitmap bitmap = EditInfoUtils.decodeSampledBitmap(mActivity, mAvatarPath);
                                    if (bitmap != null) {
                                        EditInfoUtils.compressBitmap(bitmap);
                                        EditInfoUtils.saveBitmap(mAvatarPath, bitmap);
                                        bitmap.recycle();
                                    }
                                    upLoadPic();
                                } catch (Throwable e) {
                                    PassportLog.d("EditNameIconViewHolder", e.toString());
                                    uploadAvatarBackHandler.sendEmptyMessage(2);
                                }
                            }
                        });

                    }
                    break;
                // The document URI is resolved to a file path, first as a document and then by a
                // plain query. A missing intent, an unresolved path or a missing file ends
                // silently, with no UI callback.
                case REQUEST_IMAGE_PICK:
                    if (data == null) {
                        return;
                    }
                    String path = EditInfoUtils.getPathByDocUri(mActivity.getContentResolver(), data.getData());
                    if (PBUtils.isEmpty(path)) {
                        path = EditInfoUtils.getPathByNormal(mActivity.getContentResolver(), data.getData());
                    }
                    if (PBUtils.isEmpty(path)) {
                        return;
                    }
                    // The picked file is copied into a new temp file before cropping, so the crop
                    // reads a copy, and cropImageUri then picks its own output path.
                    File originalPhoto = new File(path);
                    if (!originalPhoto.exists()) {
                        return;
                    }
                    FileInputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(originalPhoto);
                        String PhotoPathName = EditInfoUtils.obtainImageSavePath(mActivity, tempRootFileName);
                        EditInfoUtils.writeFile(PhotoPathName, inputStream);
                        Uri PhotoUri = EditInfoUtils.getUriForFile(mActivity, PhotoPathName);
                        cropImageUri(PhotoUri);
                    } catch (FileNotFoundException e) {
                        // A failure to open the source is only logged; loading was never shown for
                        // this request, so nothing needs dismissing.
                        PassportLog.d("EditNameIconViewHolder", "cropImageUri:%s", e.getMessage());
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                PassportLog.d("EditNameIconViewHolder", "inputStream.close:%s", e.getMessage());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            mIEditInfoUI.onResultNotOK();
        }
    }

    private boolean clearTempFile = true;

    /**
     * Called on the serial executor thread. It returns without sending any message when
     * mAvatarPath is null or empty; otherwise the result later reaches uploadAvatarBackHandler.
     */
    private void upLoadPic() {
        if (mAvatarPath == null || PBUtils.isEmpty(mAvatarPath)) {
            return;
        }

        AvatarUploadThread mAvatarUploadThread = new AvatarUploadThread();
        mAvatarUploadThread.setHandler(uploadAvatarBackHandler);
        if (!PBUtils.isEmpty(mAvatarPath)) {
            // The logged-in user is fetched from the passport module, and the upload is sent with
            // its login response's cookie_qencry.
            UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().
                    getDataFromModule(PassportExBean.obtain(101));
            mAvatarUploadThread.uploadAvatar(mAvatarPath, userInfo.getLoginResponse().cookie_qencry);
        }

    }
    /**
     * Asks the system crop activity for a square JPEG, fixed at 200 by 200 on KitKat and above.
     * photoUri is the source image until it is reassigned to a fresh output path stored in
     * mAvatarPath, which is where the request 2 result is read from.
     */
    private void cropImageUri(Uri photoUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        if (ISKIKAT) {
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
        }
        intent.putExtra("scale", true);
        mAvatarPath = EditInfoUtils.obtainImageSavePath(mActivity, tempRootFileName);
        photoUri = EditInfoUtils.getUriForFile(mActivity, mAvatarPath);
        // If no URI can be made for the output file, a toast asks for storage and no crop starts.
        if (photoUri == null) {
            ToastHelper.toast(mActivity, R.string.psdk_half_info_enter_sdcard);
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            mFragment.startActivityForResult(intent, 2);
        } catch (Exception e) {
            PassportLog.d("EditNameIconViewHolder", e.toString());
        }
        EditInfoUtils.grantUriPermissionToApps(mActivity, intent, photoUri);
    }

    /**
     * The icon is set on a clone, and the change takes effect only when the clone becomes the
     * current user. With no login response, the clone is set back unchanged.
     */
    public void setLoginBitmap(String bitmap) {
        UserInfo info = PB.cloneUserInfo();
        if (info.getLoginResponse() != null) {
            info.getLoginResponse().icon = bitmap;
        }
        PB.setCurrentUser(info);
    }
}
