/*
 * Lets the user pick an avatar by taking a photo or choosing one from the gallery, runs it through
 * a system crop step, and hands the final file path to the IEditInfoUI callback.
 * onClickRadioButton checks the needed permission and calls getAvatar, which starts an activity
 * from the fragment. The fragment must forward its results to onActivityResult, which dispatches
 * on the request codes below and may start the crop. mAvatarPath is the shared state naming the
 * current temp image; it is saved and restored with instance state so a result that arrives after
 * recreation still finds it.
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
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.ScreenCapture;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import com.iqiyi.pexui.editinfo.EditInfoUtils;
import com.iqiyi.pexui.editinfo.IEditInfoUI;

/**
 * helper that picks an avatar from camera or gallery and crops it
 */
public class LiteSelectPhotoHelperHolder {

    private static final String TAG = "EditNameIconViewHolder";

    private IEditInfoUI mIEditInfoUI;
    /**
     * Path of the temp image the current step writes to or reads from. getAvatar and cropImageUri
     * each reassign it, and the upload step reports it.
     */
    private String mAvatarPath;
    private AccountBaseActivity mActivity;
    private Fragment mFragment;
    private View mView;

    /**
     * Chooses between the crop-in-picker gallery flow and the document picker flow, and decides
     * whether the crop asks for a 200x200 output.
     */
    private static final boolean ISKIKAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    /**
     * Request codes passed to startActivityForResult. onActivityResult switches on the same
     * values, so they must stay distinct.
     */
    private static final int CAMERA = 0;
    private static final int GALLERY = 1;
    private static final int CROP_PIC = 2;
    private static final int CALLERY_HIGH = 5;

    public LiteSelectPhotoHelperHolder(AccountBaseActivity activity, Fragment fragment, IEditInfoUI iEditInfoUI, View view,
            Bundle savedInstanceState) {
        // Restores the mAvatarPath saved by onSaveInstanceState and arms temp-file cleanup. The
        // activity, fragment and UI are kept for the holder's whole lifetime.
        this.mActivity = activity;
        this.mFragment = fragment;
        this.mIEditInfoUI = iEditInfoUI;
        this.mView = view;
        if (savedInstanceState != null) mAvatarPath = savedInstanceState.getString("mAvatarPath");
        clearTempFile = true;
    }

    /**
     * Only the two image-choice ids do anything; any other id is ignored. Each branch asks for one
     * permission (request code 1 for camera, 3 for storage), forwards the result to the passport
     * permission handler, and starts picking only once the permission is granted.
     */
    public void onClickRadioButton(int id) {
        if (id == R.id.psdk_half_info_images_left) {
            mActivity.checkPermission(Manifest.permission.CAMERA, 1, new AccountBaseActivity.IPermissionCallBack() {
                @Override
                public void onRequestPermissionsResult(String permission, boolean is_granted, boolean is_never_ask) {
                    PassportManager.client().permissionHandler().onCameraPermissionResult(mActivity, is_granted, is_never_ask);
                    if (is_granted) {
                        getAvatar(CAMERA);
                    }
                }

                @Override
                public void onNeverAskAgainChecked(boolean isChecked, boolean showDia) {
                    PassportManager.client().permissionHandler().onCameraNeverAskAgain(mActivity, isChecked, showDia);
                }
            });

        } else if (id == R.id.psdk_half_info_images_right) {
            mActivity.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 3, new AccountBaseActivity.IPermissionCallBack() {
                @Override
                public void onRequestPermissionsResult(String permission, boolean is_granted, boolean is_never_ask) {
                    PassportManager.client().permissionHandler().onStoragePermissionResult(mActivity, is_granted, is_never_ask);
                    if (is_granted) {
                        getAvatar(GALLERY);
                    }

                }

                @Override
                public void onNeverAskAgainChecked(boolean isChecked, boolean showDia) {
                    PassportManager.client().permissionHandler().onStorageNeverAskAgain(mActivity, isChecked, showDia);
                }
            });
        }
    }

    /** prepare for upload avatar **/
    private void getAvatar(final int choice) {
        // A save path is obtained for each attempt, and its Uri is handed to the camera or the
        // old-style picker as the output target.
        mAvatarPath = EditInfoUtils.obtainImageSavePath(mActivity, tempRootFileName);
        Uri imgUri = EditInfoUtils.getUriForFile(mActivity, mAvatarPath);
        switch (choice) {
            case CAMERA:
                // Removes any leftover file at the target, because onActivityResult treats the
                // file's existence as proof that the camera wrote a photo.
                if (imgUri != null && EditInfoUtils.isFileExists(imgUri)) {
                    File file = new File(imgUri.getPath());
                    file.delete();
                }
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intentFromCapture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // If no app handles the intent, the exception is only logged, so the user sees
                // nothing happen.
                try {
                    mFragment.startActivityForResult(intentFromCapture, CAMERA);
                } catch (Exception e) {
                    PassportLog.d(TAG, "startActivityForResult:%s", e.getMessage());
                }
                EditInfoUtils.grantUriPermissionToApps(mActivity, intentFromCapture, imgUri);
                break;
            case GALLERY:
                // Before KitKat, the picker itself is asked to crop to a 1:1, 300x300 JPEG written
                // to imgUri. Its GALLERY result therefore goes straight to decoding and upload
                // without cropImageUri.
                if (!ISKIKAT) {
                    Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intentFromGallery.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                    intentFromGallery.setType("image/*");
                    intentFromGallery.putExtra("crop", "true");
                    intentFromGallery.putExtra("aspectX", 1);
                    intentFromGallery.putExtra("aspectY", 1);
                    intentFromGallery.putExtra("outputX", 300);
                    intentFromGallery.putExtra("outputY", 300);
                    intentFromGallery.putExtra("scale", false);
                    intentFromGallery.putExtra("return-data", false);
                    intentFromGallery.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    intentFromGallery.putExtra("noFaceDetection", false);
                    intentFromGallery.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentFromGallery.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    try {
                        mFragment.startActivityForResult(intentFromGallery, GALLERY);
                    } catch (Exception e) {
                        PassportLog.d(TAG, e.toString());
                    }

                } else {
                    // From KitKat on, the picker only returns a content Uri in the result data.
                    // onActivityResult resolves that Uri to a file and copies the file before
                    // cropping.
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
            default:
                break;
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Uri is rebuilt from mAvatarPath, which is why the path must survive instance-state
        // saving.
        Uri imgUri = EditInfoUtils.getUriForFile(mActivity, mAvatarPath);
        // A camera result is judged by whether the photo file exists, not by resultCode. For
        // example, a camera app that saved the file but returned RESULT_CANCELED still leads to
        // the orientation fix and the crop.
        if (requestCode == CAMERA && EditInfoUtils.isFileExists(imgUri)) {
            EditInfoUtils.fixPictureOrientation(mAvatarPath);
            cropImageUri(imgUri);
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CROP_PIC:
                    if (imgUri != null) {
                        // Decoding, compressing and rewriting the image run on AsyncTask's serial
                        // executor, off the calling thread. onUploadSuccess is then called from
                        // that worker thread.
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
                                        // Reached even when decoding yields null. In that case the
                                        // file at mAvatarPath is reported without being
                                        // recompressed.
                                        upLoadPic();
                                    }
                                } catch (Exception e) {
                                    PassportLog.d(TAG, e.toString());
                                }
                            }
                        });
                    }
                    break;
                // Reached only when the camera file is missing yet the result is OK; the
                // orientation fix and the crop are attempted anyway.
                case CAMERA:
                    EditInfoUtils.fixPictureOrientation(mAvatarPath);
                    cropImageUri(imgUri);
                    break;
                case GALLERY:
                    if (imgUri != null) {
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
                                }
                            }
                        });
                    }
                    break;
                case CALLERY_HIGH:
                    if (data != null) {
                        // Tries the document-provider lookup first and falls back to the plain
                        // content query when it yields an empty path.
                        String file_path = EditInfoUtils.getPathByDocUri(mActivity.getContentResolver(), data.getData());
                        if (ScreenCapture.isEmpty(file_path)) {
                            file_path = EditInfoUtils.getPathByNormal(mActivity.getContentResolver(), data.getData());
                        }
                        if (!ScreenCapture.isEmpty(file_path)) {
                            File file = new File(file_path);
                            if (file.exists()) {
                                FileInputStream inputStream = null;
                                try {
                                    inputStream = new FileInputStream(file);
                                    // The chosen image is copied into the temp folder, so the crop
                                    // reads a Uri built from this app's own save path.
                                    String output_path = EditInfoUtils.obtainImageSavePath(mActivity, tempRootFileName);
                                    EditInfoUtils.writeFile(output_path, inputStream);
                                    Uri fileUri = EditInfoUtils.getUriForFile(mActivity, output_path);
                                    cropImageUri(fileUri);
                                } catch (FileNotFoundException e) {
                                    PassportLog.d(TAG, "cropImageUri:%s", e.getMessage());
                                } finally {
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

                    }
                    break;
                default:
                    break;
            }
        } else {
            mIEditInfoUI.onResultNotOK();
        }
    }

    private void upLoadPic() {
        mIEditInfoUI.onUploadSuccess(mAvatarPath);
    }

    /**
     * Starts the system crop action on the given image, asking for a square JPEG written to a
     * newly obtained path. The CROP_PIC result then reads mAvatarPath, which this method reassigns
     * before starting.
     */
    private void cropImageUri(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // From KitKat on, the output is fixed at 200x200; earlier versions leave the size to the
        // crop app.
        if (ISKIKAT) {
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
        }
        intent.putExtra("scale", true);
        mAvatarPath = EditInfoUtils.obtainImageSavePath(mActivity, tempRootFileName);
        Uri imgUri = EditInfoUtils.getUriForFile(mActivity, mAvatarPath);
        // Without a Uri a toast is shown and no crop starts, so no result ever comes back for this
        // image.
        if (imgUri == null) {
            PassportManager.prefs().showToast(mActivity, R.string.psdk_half_info_enter_sdcard);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                mFragment.startActivityForResult(intent, CROP_PIC);
            } catch (Exception e) {
                PassportLog.d(TAG, e.toString());
            }
            EditInfoUtils.grantUriPermissionToApps(mActivity, intent, imgUri);
        }
    }

    /**
     * 文件Temp文件夹名称
     */
    private String tempRootFileName = "EditPersonalTemp";

    /**
     * True from construction until onSaveInstanceState. Once state has been saved, temp files are
     * kept so the restored mAvatarPath still points to an existing file.
     */
    private boolean clearTempFile;

    /**
     * 保存当前状态
     **/
    public void onSaveInstanceState(Bundle out) {
        // Cleanup is turned off here because the saved path will be used again after recreation.
        out.putString("mAvatarPath", mAvatarPath);
        clearTempFile = false;
    }

    /**
     * 清除临时图片
     */
    public void onDestroyView() {
        // Temp images are removed only when no state was saved since construction.
        if (clearTempFile) {
            EditInfoUtils.clearTempFiles(mActivity, tempRootFileName);
        }
    }

}
