/*
 * Runs the avatar-change flow for a fragment. A button press checks the camera or storage
 * permission, then launches a camera, gallery or document-picker intent. onActivityResult sends
 * each result on through a crop intent, and a serial background executor decodes, compresses,
 * saves and uploads the image. Upload outcomes arrive on a main-looper handler that updates the UI
 * and the cached user. mAvatarPath is the shared state: getAvatar and cropImageUri assign a new
 * temp path, the result handler and uploader read it, and it is kept across recreation through the
 * Bundle. After onSaveInstanceState, onDestroyView keeps the temp files instead of clearing them.
 */
package org.velreren.android.video.ui.account.lite.info.page.helper;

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

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.ScreenCapture;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import lombok.SneakyThrows;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import com.iqiyi.pexui.editinfo.AvatarUploadThread;
import com.iqiyi.pexui.editinfo.EditInfoUtils;
import com.iqiyi.pexui.editinfo.IEditInfoUI;
import org.velreren.video.module.icommunication.ModuleManager;

public class LitePhotoHelperHolder {

    private static final String TAG = "EditNameIconViewHolder";

    /**
     * True from API 19 up. It chooses the gallery intent in getAvatar and whether cropImageUri
     * sets a 200x200 output size.
     */
    private static final boolean ISKIKAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    /**
     * Request codes sent to startActivityForResult and matched in onActivityResult: CAMERA 0,
     * GALLERY 1, CROP_PIC 2, CALLERY_HIGH 5.
     */
    private static final int GALLERY = 1;
    private static final int CAMERA = 0;
    private AccountBaseActivity mActivity;
    private Fragment mFragment;

    private IEditInfoUI mIEditInfoUI;
    private static final int CROP_PIC = 2;
    /**
     * Path of the temp image the current step writes to or reads from. Each new capture or crop
     * replaces it.
     */
    private String mAvatarPath;
    /**
     * 临时文件夹名字
     */
    private String tempRootFileName = "EditPersonalTemp";

    /**
     * Request code for the API 19+ document picker, whose result is copied into a temp file and
     * then cropped.
     */
    private static final int CALLERY_HIGH = 5;


    /**
     * Set to true only by the upload-success branch of uploadAvatarBackHandler.
     */
    private boolean iconSaved;

    /**
     * Set to false by onSaveInstanceState so the temp images survive view recreation. A new
     * instance starts with true again.
     */
    private boolean clearTempFile = true;

    public boolean isIconSaved() {
        return iconSaved;
    }

    public void setIconSaved(boolean iconSaved) {
        this.iconSaved = iconSaved;
    }

    /**
     * Icon ViewHolder
     *
     * @param activity        activity
     * @param fragment        fragment
     * @param mIEditInfoUI     修改个人信息UI
     * @param savedInstanceState savedInstanceState
     */
    public LitePhotoHelperHolder(AccountBaseActivity activity, Fragment fragment,
                                 IEditInfoUI mIEditInfoUI, View view, Bundle savedInstanceState) {

        this.mActivity = activity;
        this.mFragment = fragment;
        this.mIEditInfoUI = mIEditInfoUI;

        // Restoring the path lets a camera or crop result that arrives after recreation still find
        // its file.
        if (savedInstanceState != null) {
            mAvatarPath = savedInstanceState.getString("mAvatarPath");
        }
        clearTempFile = true;

    }

    /**
     * 照相机/ 相册 按钮点击事件
     *
     * @param radioButton int
     */
    public void onClickRadioButton(int radioButton) {


        // The left button asks for CAMERA with request code 1, and the right button asks for
        // WRITE_EXTERNAL_STORAGE with code 3. Any other id does nothing.
        if (radioButton == R.id.psdk_half_info_images_left) {
            //判断权限
            mActivity.checkPermission(Manifest.permission.CAMERA, 1,
                    new AccountBaseActivity.IPermissionCallBack() {
                        @Override
                        public void onRequestPermissionsResult(String permission, boolean allGranted, boolean isAlwaysFinish) {

                            // The client listener hears every outcome, granted or not, but the
                            // capture starts only when all permissions were granted.
                            PassportManager.getClient().getPermissionListener().onCameraPermissionResult(mActivity,allGranted,isAlwaysFinish);
                            if (allGranted) {
                                getAvatar(CAMERA);
                            }
                        }

                        @Override
                        public void onNeverAskAgainChecked(boolean allGranted, boolean isAlwaysFinish) {
                            // When the user has chosen never to be asked again, only the listener
                            // is told and no capture starts.
                            PassportManager.getClient().getPermissionListener().onCameraNeverAskAgain(mActivity,allGranted,isAlwaysFinish);

                        }
                    });

        } else if (radioButton == R.id.psdk_half_info_images_right) {
            //判断权限
            mActivity.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 3,
                    new AccountBaseActivity.IPermissionCallBack() {
                        @Override
                        public void onRequestPermissionsResult(String permission, boolean allGranted, boolean isAlwaysFinish) {
                            // Same pattern as the camera branch, but it opens the gallery path.
                            PassportManager.getClient().getPermissionListener().onStoragePermissionResult(mActivity,allGranted,isAlwaysFinish);
                            if (allGranted) {
                                getAvatar(GALLERY);
                            }
                        }

                        @Override
                        public void onNeverAskAgainChecked(boolean allGranted, boolean isAlwaysFinish) {
                            PassportManager.getClient().getPermissionListener().onStorageNeverAskAgain(mActivity,allGranted,isAlwaysFinish);
                        }
                    });

        }
    }

    /**
     * 拍照／从手机选取头像
     *
     * @param id int
     */
    private void getAvatar(int id) {


        // Each call makes a fresh temp path, and the camera writes to it. imagePath can be null,
        // and the CAMERA branch checks for that before deleting the file.
        mAvatarPath = EditInfoUtils.obtainImageSavePath(mActivity, tempRootFileName);

        Uri imagePath = EditInfoUtils.getUriForFile(mActivity, mAvatarPath);
        switch (id) {
            case CAMERA:
                // A leftover file is deleted first, because onActivityResult treats an existing
                // file as proof that the camera saved a photo.
                if (imagePath != null && EditInfoUtils.isFileExists(imagePath)) {
                    File file = new File(imagePath.getPath());
                    file.delete();
                }
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
                camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                try {
                    mFragment.startActivityForResult(camera, CAMERA);
                } catch (Exception e) {
                    PassportLog.d(TAG, "startActivityForResult:%s", e.getMessage());
                }
                // Runs after the launch attempt, even when startActivityForResult threw and was
                // only logged.
                EditInfoUtils.grantUriPermissionToApps(mActivity, camera, imagePath);
                break;
            case GALLERY:

                // Below API 19 the picker itself is asked to crop to 1:1 at 300x300 and write into
                // imagePath. Its GALLERY result therefore skips cropImageUri and goes straight to
                // decoding and upload.
                if (!ISKIKAT) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
                    intent.setType("image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 300);
                    intent.putExtra("outputY", 300);
                    intent.putExtra("scale", false);
                    intent.putExtra("return-data", false);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    intent.putExtra("noFaceDetection", false); // no face detection
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    try {
                        mFragment.startActivityForResult(intent, GALLERY);
                    } catch (Exception e) {
                        PassportLog.d(TAG, e.toString());
                    }

                } else {
                    // From API 19 up, a plain openable image picker is used. Its content URI comes
                    // back under CALLERY_HIGH and is copied and cropped there.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    try {
                        mFragment.startActivityForResult(intent, CALLERY_HIGH);
                    } catch (Exception e) {
                        PassportLog.d(TAG, e.toString());
                    }
                }
                break;
        }
    }


    /**
     * 把数据返回给界面
     *
     * @param requestCode int
     * @param resultCode  int
     * @param data        Intent
     */
    @SneakyThrows
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Built from the current mAvatarPath, which is the camera output, crop output or legacy
        // gallery output, depending on which request is returning.
        Uri uri = EditInfoUtils.getUriForFile(mActivity, mAvatarPath);
        // This is checked before resultCode, so a camera photo already on disk is cropped even
        // when the result is not RESULT_OK. If no file exists, an OK camera result still reaches
        // the CAMERA case below.
        if (requestCode == CAMERA && EditInfoUtils.isFileExists(uri)) {
            EditInfoUtils.fixPictureOrientation(mAvatarPath);
            cropImageUri(uri);
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // mAvatarPath here is the crop output path set in cropImageUri.
                case CROP_PIC:
                    if (uri != null) {
                        mIEditInfoUI.showLoading();
                        // SERIAL_EXECUTOR runs queued tasks one at a time off the main thread. Any
                        // exception sends message 2, so the loading indicator is dismissed and a
                        // failure toast is shown.
                        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mActivity != null) {
                                        // When decoding returns null, upLoadPic still runs and
                                        // uploads the file as it is.
                                        Bitmap bitmap = EditInfoUtils.decodeSampledBitmap(mActivity, mAvatarPath);
                                        if (bitmap != null) {
                                            EditInfoUtils.compressBitmap(bitmap);
                                            EditInfoUtils.saveBitmap(mAvatarPath, bitmap);
                                            bitmap.recycle();
                                        }
                                        upLoadPic();
                                    }
                                } catch (Exception e) {
                                    PassportLog.d(TAG, e.toString());
                                    uploadAvatarBackHandler.sendEmptyMessage(2);
                                }
                            }
                        });
                    }
                    break;
                case GALLERY:
                    if (uri != null) {
                        mIEditInfoUI.showLoading();
                        // Same decode-compress-save-upload sequence as CROP_PIC, but this one
                        // catches Throwable, which includes errors such as OutOfMemoryError.
                        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mActivity != null) {
                                        Bitmap bitmap = EditInfoUtils.decodeSampledBitmap(mActivity, mAvatarPath);
                                        if (bitmap != null) {
                                            EditInfoUtils.compressBitmap(bitmap);
                                            EditInfoUtils.saveBitmap(mAvatarPath, bitmap);
                                            bitmap.recycle();
                                        }
                                        upLoadPic();
                                    }
                                } catch (Throwable e) {
                                    PassportLog.d(TAG, e.toString());
                                    uploadAvatarBackHandler.sendEmptyMessage(2);
                                }
                            }
                        });
                    }
                    break;

                case CAMERA:
                    EditInfoUtils.fixPictureOrientation(mAvatarPath);
                    cropImageUri(uri);
                    break;

                case CALLERY_HIGH:
                    if (data != null) {
                        Uri tempUri = data.getData();
                        // The content URI is first resolved as a document URI, then by a normal
                        // query. If neither gives a path, the method returns without showing
                        // loading or calling onResultNotOK.
                        String picturePath = EditInfoUtils.getPathByDocUri(mActivity.getContentResolver(),
                                tempUri);
                        if (ScreenCapture.isEmpty(picturePath)) {
                            picturePath = EditInfoUtils.getPathByNormal(mActivity.getContentResolver(),
                                    tempUri);
                        }
                        if (ScreenCapture.isEmpty(picturePath)) {
                            return;
                        }
                        // The picked file is copied into a new temp file, and that copy is
                        // cropped. cropImageUri then points mAvatarPath at yet another new file
                        // for the crop output.
                        File file = new File(picturePath);
                        if (file.exists()) {
                            FileInputStream inputStream = null;
                            try {
                                inputStream = new FileInputStream(file);
                                String targetPath = EditInfoUtils.obtainImageSavePath(mActivity, tempRootFileName);
                                EditInfoUtils.writeFile(targetPath, inputStream);
                                uri = EditInfoUtils.getUriForFile(mActivity, targetPath);
                                cropImageUri(uri);
                            } catch (FileNotFoundException e) {
                                PassportLog.d(TAG, "cropImageUri:%s", e.getMessage());
                            } finally {
                                // The stream is closed in finally so it is released even when
                                // copying or cropping throws.
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException e) {
                                        PassportLog.d(TAG, "inputStream.close:%s", e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        } else {
            // Any non-OK result, such as a cancelled picker or crop, reaches here unless the
            // camera case above already handled it.
            mIEditInfoUI.onResultNotOK();
        }

    }

    /**
     * 上传头像
     */
    private void upLoadPic() {
        // With no path there is nothing to upload, and no handler message is sent, so a loading
        // indicator shown by the caller stays up.
        if (mAvatarPath == null || ScreenCapture.isEmpty(mAvatarPath)) {
            return;
        }
        AvatarUploadThread uploadThread = new AvatarUploadThread();
        uploadThread.setHandler(uploadAvatarBackHandler);
        if (!ScreenCapture.isEmpty(mAvatarPath)) {
            // Runs on the executor thread. It reads the current UserInfo from the passport module
            // and sends its cookie_qencry with the upload. The result comes back through
            // uploadAvatarBackHandler.
            UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
            uploadThread.uploadAvatar(mAvatarPath, userInfo.getLoginResponse().cookie_qencry);
        }
    }

    private void cropImageUri(Uri imageUri) {
        // 拍照后裁剪图片
        // 指定裁剪区域
        Intent mIntent = new Intent("com.android.camera.action.CROP");
        mIntent.setDataAndType(imageUri, "image/*");
        mIntent.putExtra("crop", "true");
        mIntent.putExtra("aspectX", 1);
        mIntent.putExtra("aspectY", 1);
        if (ISKIKAT) {
            mIntent.putExtra("outputX", 200);
            mIntent.putExtra("outputY", 200);
        }
        // outputX outputY 是裁剪图片宽高
        mIntent.putExtra("scale", true);
        // A new temp path becomes mAvatarPath before the crop starts, so the CROP_PIC result
        // decodes and uploads this file.
        mAvatarPath = EditInfoUtils.obtainImageSavePath(mActivity, tempRootFileName);
        Uri uri = EditInfoUtils.getUriForFile(mActivity, mAvatarPath);
        // When no URI can be made, a toast is shown and no crop starts. mAvatarPath already holds
        // the new path.
        if (uri == null) {
            PassportManager.getUiHelper().showToast(mActivity, R.string.psdk_half_info_enter_sdcard);
            return;
        }
        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        mIntent.putExtra("return-data", false);
        mIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        mIntent.putExtra("noFaceDetection", true); // no face detection
        mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            mFragment.startActivityForResult(mIntent, CROP_PIC);
        } catch (Exception e) {
            PassportLog.d(TAG, e.toString());
        }
        // Runs after the launch attempt, whether or not it threw.
        EditInfoUtils.grantUriPermissionToApps(mActivity, mIntent, uri);
    }

    /**
     * Bound to the main looper, so the UI calls below run on the main thread even when messages
     * come from the executor or upload thread.
     */
    private Handler uploadAvatarBackHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 1 means: msg.obj carries the new icon string. It marks iconSaved, updates
                // the cached user and notifies the UI.
                case 1:
                    if (mActivity != null) {
                        iconSaved = true;
                        mIEditInfoUI.dismissLoading();
                        PassportManager.getUiHelper().showToast(mActivity, R.string.psdk_tips_upload_avator_success);
                        //show icon
                        String icon = (String) msg.obj;
                        setLoginBitmap(icon);
                        mIEditInfoUI.onUploadSuccess(icon);
                    }
                    break;
                case 2:
                    if (mActivity != null) {
                        mIEditInfoUI.dismissLoading();
                        // An error string starting with "P00181" shows the text after the first
                        // '#' in a dialog. For example, "P00181#abc" shows "abc". With no '#',
                        // indexOf returns -1 and substring(0) shows the whole string.
                        if (msg.obj instanceof String && ((String) msg.obj).startsWith("P00181")) {
                            final String msgStr = (String) msg.obj;
                            int k = msgStr.indexOf("#");
                            ConfirmDialog.showWhenRemoteSwiterOff(mActivity, msgStr.substring(k + 1), null);
                        } else {
                            PassportManager.getUiHelper().showToast(mActivity, R.string.psdk_tips_upload_avator_failure);
                        }
                    }
                    break;

            }
        }
    };

    /**
     * Writes the icon into the cached user's login response and stores the user again. If the
     * login response is null, only the unchanged user is stored.
     */
    public void setLoginBitmap(String icon) {
        UserInfo userInfo = PassportManager.getCurrentUser();
        if (userInfo.getLoginResponse() != null) {
            userInfo.getLoginResponse().icon = icon;
        }
        PassportManager.setCurrentUser(userInfo);
    }

    /**
     * 点击手机界面按钮
     *
     * @param radioButton int
     */
    public void onClickPhone(int radioButton) {
        onClickRadioButton(radioButton);
    }

    /**
     * 在横竖屏切换时保存的数据
     *
     * @param outState Bundle
     */
    public void onSaveInstanceState(Bundle outState) {
        // Saves the in-progress path so onActivityResult can find the file after recreation, and
        // stops onDestroyView from deleting it.
        outState.putString("mAvatarPath", mAvatarPath);
        clearTempFile = false;
    }

    /**
     * Deletes the temp image folder only when no state was saved since this holder was built.
     */
    public void onDestroyView() {
        if (clearTempFile) {
            EditInfoUtils.clearTempFiles(mActivity, tempRootFileName);
        }
    }
}
