/*
 * Lets the user change their avatar and nickname on a profile-edit screen. Tapping the avatar
 * opens a full-screen popup with two choices. Each choice asks the host activity for camera or
 * storage permission, then starts a capture, picker or crop intent through the fragment, so the
 * host must forward results to onActivityResult. The chosen image is resized, saved and uploaded
 * on a serial background executor, and the upload result comes back to a main-thread handler that
 * updates the UI and the current user's icon. mAvatarPath is the state shared between launching an
 * intent and handling its result; it survives recreation through onSaveInstanceState and the
 * constructor bundle. iv_avatar and et_nickname are public fields the caller must assign before
 * initView.
 */
package org.velreren.android.video.ui.account.editinfo;


import com.iqiyi.pexui.editinfo.AvatarUploadThread;
import com.iqiyi.pexui.editinfo.EditInfoUtils;
import com.iqiyi.pexui.editinfo.IEditInfoUI;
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
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.ScreenCapture;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import psdk.v.PDV;
import org.velreren.video.module.icommunication.ModuleManager;

public class EditNameIconViewHolder implements View.OnClickListener{
    private static final String TAG = "EditNameIconViewHolder";
    /**
     * True on API 19 and above; picks which gallery flow getAvatar uses and whether cropImageUri
     * asks for a fixed 200x200 output.
     */
    private static final boolean ISKIKAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    /**
     * Request codes given to startActivityForResult and matched again in onActivityResult; the
     * gallery flow returns GALLERY before API 19 and CALLERY_HIGH from API 19 on.
     */
    private static final int CAMERA = 0;   //拍照
   private static final int GALLERY = 1; //从相册中选择
    private static final int CROP_PIC = 2; //图片剪切
    private static final int CALLERY_HIGH = 5; //从相册中选择

    private AccountBaseActivity mActivity;//管理Activity
    private Fragment mFragment;
    private IEditInfoUI mIEditInfoUI;
    private View mView;
    /**
     * Together with iconSaved, decides in onBackPress whether back closes the activity; only the
     * setter changes it, while iconSaved is also set by a successful upload.
     */
    private boolean nameSaved;

    public boolean isNameSaved() {
        return nameSaved;
    }

    public void setNameSaved(boolean nameSave) {
        this.nameSaved = nameSave;
    }

    private boolean iconSaved;

    public boolean isIconSaved() {
        return iconSaved;
    }

    public void setIconSaved(boolean iconSave) {
        this.iconSaved = iconSave;
    }

    private String mAvatarPath;
    /**
     * Cleared by onSaveInstanceState so that onDestroyView keeps the temp images when the screen
     * is being recreated, and set again in the constructor.
     */
    private boolean clearTempFile = true;
    /**
     * The same folder name is passed to obtainImageSavePath and clearTempFiles, which ties the
     * images created here to the cleanup in onDestroyView.
     */
    private String tempRootFileName = "EditPersonalTemp";
    /**
     * Receives upload results on the main thread: what 1 carries the new icon URL string in obj,
     * and what 2 means failure, with obj either absent or an error string.
     */
    private Handler uploadAvatarBackHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (null == mActivity) {
                return;
            }
            switch (msg.what) {
                case 1:
                    iconSaved = true;
                    mIEditInfoUI.dismissLoading();
                    PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_tips_upload_avator_success);
                    String bean = (String) msg.obj;
                    mIEditInfoUI.onUploadSuccess(bean);
                    // The save button is unfrozen only when the server returned a non-empty icon
                    // URL.
                    if(!ScreenCapture.isEmpty(bean)) {
                        mIEditInfoUI.unfreezeSaveButton();
                    }
                    setLoginBitmap(bean);
                    break;
                case 2:
                    mIEditInfoUI.dismissLoading();
                    // The error string has the form code#message and only the message is shown;
                    // for "P00181#abc", indexOf returns 6 and substring(7) gives "abc", while a
                    // string with no '#' gives -1 and is shown whole.
                    if (null != msg.obj && msg.obj instanceof String && ((String) msg.obj).startsWith("P00181")) {
                        String result = (String) msg.obj;
                        int key = result.indexOf("#");
                        String val = result.substring(key + 1);
                        ConfirmDialog.showWhenRemoteSwiterOff(mActivity, val, null);
                    } else {
                        PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_tips_upload_avator_failure);
                    }
                default:
                    break;
            }

        }

    };

    /**
     * Reads mAvatarPath under the same key that onSaveInstanceState writes, so a camera or crop
     * result that arrives after recreation still finds its file.
     */
    public EditNameIconViewHolder(AccountBaseActivity mActivity, Fragment mFragment,IEditInfoUI mIEditInfoUI,View mView, Bundle mBundle){
        this.mActivity = mActivity;
        this.mFragment = mFragment;
        this.mIEditInfoUI = mIEditInfoUI;
        this.mView = mView;
        if(mBundle !=null){
            this.mAvatarPath = mBundle.getString("mAvatarPath");
        }
        clearTempFile = true;
    }

    /**
     * Shows the placeholder icon, attaches the byte-length watcher and puts the cursor at the end
     * of any existing nickname.
     */
    public void initView(){
        iv_avatar.setImageResource(R.drawable.psdk_edit_head_icon);
        et_nickname.addTextChangedListener(new NicknameWatcher());
        et_nickname.setInputType(InputType.TYPE_CLASS_TEXT);//默认输入状态为系统默认状态
        et_nickname.setSelection(et_nickname.getText().length());
    }

    public PDV iv_avatar;
    public EditText et_nickname;

    PopupWindow popWindow;

    @Override
    public void onClick(View v) {
        // The root layout fills the popup, so a tap outside the two choices lands on it and
        // dismisses the window but keeps it for reuse. Choosing an option dismisses the window and
        // drops it, so the next onClickAvatar inflates a fresh one.
        int i = v.getId();
        if (i == R.id.avatar_root_layout) {
            if (null != popWindow) {
                popWindow.dismiss();
            }
        } else if (i == R.id.avatar_popup_menu_choice_one) {
            if (null != popWindow && popWindow.isShowing()) {
                popWindow.dismiss();
                popWindow = null;
            }
            // The client's permission listener is told the outcome either way, but the capture
            // starts only when permission is granted.
            mActivity.checkPermission(Manifest.permission.CAMERA, 1,
                    new AccountBaseActivity.IPermissionCallBack() {

                        @Override
                        public void onRequestPermissionsResult(String permission, boolean granted, boolean grantedAll) {
                            PassportManager.getClient().getPermissionListener().onCameraPermissionResult(mActivity, granted, grantedAll);
                            if (granted) {
                                getAvatar(CAMERA);
                            }
                        }

                        @Override
                        public void onNeverAskAgainChecked(boolean forceRequest, boolean grantedAll) {
                            PassportManager.getClient().getPermissionListener().onCameraNeverAskAgain(mActivity, forceRequest, grantedAll);
                        }
                    });
        } else if (i == R.id.avatar_popup_menu_choice_two) {
            if (null != popWindow && popWindow.isShowing()) {
                popWindow.dismiss();
                popWindow = null;
            }
            mActivity.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 3,
                    new AccountBaseActivity.IPermissionCallBack() {
                        @Override
                        public void onRequestPermissionsResult(String permission, boolean granted, boolean grantedAll) {
                            PassportManager.getClient().getPermissionListener().onStoragePermissionResult(mActivity, granted, grantedAll);
                            if (granted) {
                                getAvatar(GALLERY);
                            }
                        }

                        @Override
                        public void onNeverAskAgainChecked(boolean forceRequest, boolean grantedAll) {
                            PassportManager.getClient().getPermissionListener().onStorageNeverAskAgain(mActivity, forceRequest, grantedAll);
                        }
                    });
        }
    }

    /**
     * 头像图片选择：拍照或从相册中选择
     */
    private void getAvatar(int index) {
        // Every call picks a new temp path and overwrites mAvatarPath, which onActivityResult
        // later reads to find the result.
        mAvatarPath = EditInfoUtils.obtainImageSavePath(mActivity, tempRootFileName);
        Uri uploadUri = EditInfoUtils.getUriForFile(mActivity, mAvatarPath);
        switch (index) {
            case CAMERA:
                // 调用系统的拍照功能
                if (uploadUri != null && EditInfoUtils.isFileExists(uploadUri)) {
                    File uploadFile = new File(uploadUri.getPath());
                    uploadFile.delete();
                }
                Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mIntent.putExtra(MediaStore.EXTRA_OUTPUT, uploadUri);
                mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                //以下为fragment中的处理方式
                try {
                    mFragment.startActivityForResult(mIntent, CAMERA);
                } catch (Exception e) {
                    PassportLog.d(TAG, "startActivityForResult:%s", e.getMessage());
                }
                // Runs after the launch and grants URI access to the apps that can handle the
                // intent, so the camera can write to the output URI.
                EditInfoUtils.grantUriPermissionToApps(mActivity, mIntent, uploadUri);
                break;
            case GALLERY:
                // Before API 19 the picker is asked to crop to 300x300 straight into uploadUri,
                // and its GALLERY result goes directly to resize and upload. From API 19 on, a
                // plain openable picker returns CALLERY_HIGH, and the file is copied and cropped
                // as a separate step.
                if (!ISKIKAT) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uploadUri);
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

    /**
     * 根据相机相册所得到的地址返回到裁剪中重新进行头像的编辑
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Builds the URI from mAvatarPath, which getAvatar or cropImageUri set before starting the
        // intent.
        Uri uploadUri = EditInfoUtils.getUriForFile(mActivity, mAvatarPath);
        // The camera case is checked before the result code, so a capture that wrote its file
        // still goes on to rotation fixing and cropping whatever resultCode says.
        if (requestCode == CAMERA && EditInfoUtils.isFileExists(uploadUri)) {
            EditInfoUtils.fixPictureOrientation(mAvatarPath);
            cropImageUri(uploadUri);
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GALLERY:
                    if (null != uploadUri) {
                        mIEditInfoUI.showLoading();
                        // SERIAL_EXECUTOR runs these jobs one at a time off the main thread, and
                        // Throwable is caught, so errors such as running out of memory while
                        // decoding also post failure message 2.
                        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mActivity!=null){
                                        // The downsampled bitmap is compressed and written back
                                        // over the same path before upload; if decoding returns
                                        // null, the file is uploaded as it is.
                                        Bitmap resizePhoto = EditInfoUtils.decodeSampledBitmap(mActivity,mAvatarPath);
                                        if (null != resizePhoto) {
                                            EditInfoUtils.compressBitmap(resizePhoto);
                                            EditInfoUtils.saveBitmap(mAvatarPath, resizePhoto);
                                            resizePhoto.recycle();
                                        }
                                        // Runs on the executor thread; the outcome comes back
                                        // through uploadAvatarBackHandler.
                                        upLoadPic();
                                    }
                                } catch (Throwable e) {
                                    PassportLog.d(TAG,e.toString());
                                    uploadAvatarBackHandler.sendEmptyMessage(2);
                                }
                            }
                        });
                    }
                    break;
                case CAMERA:
                    EditInfoUtils.fixPictureOrientation(mAvatarPath);
                    cropImageUri(uploadUri);
                    break;
                case CROP_PIC: // 取得裁剪后的图片
                    if (null != uploadUri) {
                        mIEditInfoUI.showLoading();
                        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mActivity != null) {
                                        // Same resize, save and upload steps as the GALLERY case,
                                        // run on the cropped output that cropImageUri placed at
                                        // mAvatarPath.
                                        Bitmap resizePhoto = EditInfoUtils.decodeSampledBitmap(mActivity, mAvatarPath);
                                        if (null != resizePhoto) {
                                            EditInfoUtils.compressBitmap(resizePhoto);
                                            EditInfoUtils.saveBitmap(mAvatarPath, resizePhoto);
                                            resizePhoto.recycle();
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
                case CALLERY_HIGH://相册
                    if (data != null) {
                        // Tries the document-URI lookup first and falls back to the plain
                        // content-resolver lookup, so either kind of picker URI can give a file
                        // path.
                        String url = EditInfoUtils.getPathByDocUri(mActivity.getContentResolver(), data.getData());
                        //先尝试4.4及以上的方式获取Uri路径
                        if (ScreenCapture.isEmpty(url)) {
                            url = EditInfoUtils.getPathByNormal(mActivity.getContentResolver(), data.getData());
                        }

                        if (!ScreenCapture.isEmpty(url)) {
                            File file = new File(url);
                            if (file.exists()) {
                                FileInputStream inputStream = null;
                                try {
                                    inputStream = new FileInputStream(file);
                                    // The picked file is copied into a temp path of its own before
                                    // cropping, so the crop works on a private copy; cropImageUri
                                    // then chooses yet another path for its output.
                                    String outPath = EditInfoUtils.obtainImageSavePath(mActivity, tempRootFileName);
                                    EditInfoUtils.writeFile(outPath, inputStream);
                                    cropImageUri(EditInfoUtils.getUriForFile(mActivity, outPath));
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
            // Reached for any result that is not RESULT_OK, except a camera capture whose file
            // exists.
            mIEditInfoUI.onResultNotOK();
        }
    }


    /**
     * The result of the upload is delivered to uploadAvatarBackHandler, which is set on the thread
     * before the upload starts.
     */
    private void upLoadPic() {
        if (null == mAvatarPath || ScreenCapture.isEmpty(mAvatarPath)) {
            return;
        }
        AvatarUploadThread thread = new AvatarUploadThread();
        thread.setHandler(uploadAvatarBackHandler);
        if (!ScreenCapture.isEmpty(mAvatarPath)) {
            // Expects the passport module to return a logged-in UserInfo with a login response,
            // whose cookie field goes with the upload.
            UserInfo info = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
            thread.uploadAvatar(mAvatarPath, info.getLoginResponse().cookie_qencry);
        }
    }

    /**
     * 对图片进行裁剪处理
     */
    private void cropImageUri(Uri uri) {
        // Crops at a 1:1 ratio and writes a JPEG to a new temp path instead of returning the
        // bitmap in the intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        if (ISKIKAT) {
            intent.putExtra("outputX", 200);// 输出图片大小
            intent.putExtra("outputY", 200);
        }
        intent.putExtra("scale", true);
        // Sets mAvatarPath to the crop output, so that the CROP_PIC result decodes and uploads the
        // cropped image. If no URI can be made, a toast is shown and no crop is started.
        mAvatarPath = EditInfoUtils.obtainImageSavePath(mActivity, tempRootFileName);
        Uri uploadUri = EditInfoUtils.getUriForFile(mActivity, mAvatarPath);
        if (uploadUri == null) {
            PassportManager.getToastHelper().showToastText(mActivity, "请插入内存卡后重试");
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uploadUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        //以下为适配fragment中的操作方法
        try {
            mFragment.startActivityForResult(intent, CROP_PIC);
        } catch (Exception e) {
            PassportLog.d(TAG, e.toString());
        }
        EditInfoUtils.grantUriPermissionToApps(mActivity, intent, uploadUri);
    }

    /**
     * 监听昵称的输入过程中数据的输入要求
     */
    private class NicknameWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Checks the byte length under the platform default charset (UTF-8 on Android), so ten
            // 3-byte CJK characters (30 bytes) pass and eleven (33 bytes) do not. Over-long text
            // only shows a toast and is not passed on; the field itself is left unchanged.
            String content = et_nickname.getText().toString();
            if (content.getBytes().length > 30) {
                PassportManager.getToastHelper().showToastText(mActivity, "昵称必须是4~30位字符串");
            }else {
                mIEditInfoUI.onTextChanged(content);
            }
    }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * 更新登录用户的头像并显示
     */
    public void setLoginBitmap(String bitMap) {
        // Expects a current user to exist; the icon is set only when a login response is present,
        // but the user is stored back and the image shown either way.
        UserInfo userInfo = PassportManager.getCurrentUser();
        if (userInfo.getLoginResponse() != null) {
            userInfo.getLoginResponse().icon = bitMap;
        }
        PassportManager.setCurrentUser(userInfo);
        iv_avatar.setImageURI(Uri.parse(bitMap));
    }

    /**
     * 点击修改头像时的弹出框更新
     */
    public void onClickAvatar() {
        // The popup is inflated only when none is held, and this holder listens to its three
        // views; MATCH_PARENT on both sides lets the root layout catch taps outside the menu.
        if (null == popWindow) {
            View view = LayoutInflater.from(mActivity).
                    inflate(R.layout.psdk_avatar_modify_popup_menu_layout, null);
            popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            View choice_one = view.findViewById(R.id.avatar_popup_menu_choice_one);
            choice_one.setOnClickListener(this);

            View choice_two = view.findViewById(R.id.avatar_popup_menu_choice_two);
            choice_two.setOnClickListener(this);

            View root_layout = view.findViewById(R.id.avatar_root_layout);
            root_layout.setOnClickListener(this);
        }
        popWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
    }

    /**
     * Pairs with the constructor: saves the path of an unfinished pick or crop, and keeps the temp
     * files from being deleted in onDestroyView.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("mAvatarPath", mAvatarPath);
        clearTempFile = false;
    }

    public void onDestroyView() {
        if (clearTempFile) {
            EditInfoUtils.clearTempFiles(mActivity, tempRootFileName);
        }
    }

    /**
     * Returns true when the back press was consumed, either by closing the popup or by finishing
     * once both name and icon are saved; false leaves it to the caller.
     */
    public boolean onBackPress() {
        if (null != popWindow && popWindow.isShowing()) {
            popWindow.dismiss();
            return true;
        } else if(nameSaved&&iconSaved){
            mActivity.finish();
            return true;
        }
        //two argument not saved.
        return false;
    }
}
