package org.velreren.android.video.ui.account.lite.info.page.dialog;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.utils.ScreenCapture;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import com.iqiyi.pexui.editinfo.AvatarUploadThread;
import org.velreren.android.video.ui.account.lite.LiteBaseFragment;
import org.velreren.android.video.ui.account.lite.info.page.helper.LiteSelfInfoShowHelper;
import psdk.v.PDV;
import org.velreren.video.module.icommunication.ModuleManager;

public class LiteSingeAvatarUI extends LiteBaseFragment {
    public static final String TAG = "LiteSingeAvatarUI";
    private ImageView mCloseImg;
    private TextView mSaveTex;
    private View mContentView;
    private PDV mAvatarImg;

    /**
     * Local file path of the chosen image. Only a non-empty path enables the save button in
     * onCreateDialog.
     */
    private String mImgUrl;

    public static void show(FragmentActivity activity, String imgPath) {
        newInstance(imgPath).show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * The path goes into the arguments bundle so it is restored with the fragment. onCreate reads
     * it back with the same "lite_key_url" key.
     */
    public static LiteSingeAvatarUI newInstance(String imgPath) {
        Bundle bundle = new Bundle();
        bundle.putString("lite_key_url", imgPath);
        LiteSingeAvatarUI ui = new LiteSingeAvatarUI();
        ui.setArguments(bundle);
        return ui;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        // Arguments are null when the fragment was built without newInstance. mImgUrl then stays
        // null and the placeholder image is shown.
        if (bundle != null) {
            mImgUrl = bundle.getString("lite_key_url");
        }
    }

    private View getContentView() {
        View view = View.inflate(mActivity, R.layout.psdk_half_info_single_avatar, null);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContentView = getContentView();

        mCloseImg = (ImageView) mContentView.findViewById(R.id.psdk_half_info_close);
        mAvatarImg = (PDV) mContentView.findViewById(R.id.psdk_half_info_avatar);
        mSaveTex = (TextView) mContentView.findViewById(R.id.psdk_half_info_save);

        if (!TextUtils.isEmpty(mImgUrl)) {
            mAvatarImg.setImageURI(Uri.parse("file://" + mImgUrl));
            mSaveTex.setEnabled(true);
        } else {
            mAvatarImg.setImageResource(R.drawable.psdk_half_info_upload_img);
        }

        mSaveTex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mImgUrl is read at tap time, so an empty path makes doUpLoadImage do nothing.
                doUpLoadImage(mImgUrl);
            }
        });

        mAvatarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToSelectPhotoPage();
            }
        });

        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelAction();
            }
        });

        return createDialog(mContentView);
    }

    /**
     * The handler is attached before uploadAvatar so the reply has a receiver. showLoading blocks
     * further save taps until the handler calls dismissLoading.
     */
    private void doUpLoadImage(String captureImagePath) {
        if (!ScreenCapture.isEmpty(captureImagePath)) {
            AvatarUploadThread avatarUploadThread = new AvatarUploadThread();
            avatarUploadThread.setHandler(uploadAvatarBackHandler);

            if (!ScreenCapture.isEmpty(captureImagePath)) {
                showLoading();
                UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule()
                        .getDataFromModule(PassportExBean.obtain(101));
                avatarUploadThread.uploadAvatar(captureImagePath, userInfo.getLoginResponse().cookie_qencry);
            }
        }
    }

    /**
     * Writes the server's icon into the current user's login response, skipping the write when
     * there is none, then stores the user back.
     */
    public void setLoginBitmap(String path) {
        UserInfo userinfo = PassportManager.getCurrentUser();
        if (userinfo.getLoginResponse() != null) {
            userinfo.getLoginResponse().icon = path;
        }
        PassportManager.setCurrentUser(userinfo);
    }

    /**
     * Bound to the main looper so messages can touch views and show toasts whatever thread the
     * upload uses. A null mActivity means the fragment is detached, and the message is dropped.
     */
    private Handler uploadAvatarBackHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mActivity == null) {
                return;
            }
            switch (msg.what) {
                case 2:
                    dismissLoading();
                    // For a reply such as "P00181#some text", indexOf returns 6 and substring(7)
                    // gives "some text" for the dialog. Without a '#', indexOf is -1 and the whole
                    // string is shown.
                    if (msg.obj instanceof String && ((String) msg.obj).startsWith("P00181")) {
                        String data = (String) msg.obj;
                        int begin = data.indexOf("#");
                        ConfirmDialog.showWhenRemoteSwiterOff(mActivity, data.substring(begin + 1), null);
                    } else {
                        PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_tips_upload_avator_failure);
                    }
                    break;
                case 1:
                    dismissLoading();
                    PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_tips_upload_avator_success);

                    // On success msg.obj carries the icon value returned by the server.
                    String serverIcon = (String) msg.obj;
                    setLoginBitmap(serverIcon);
                    jumpToNextPage();
                    break;
                default:
                    dismissLoading();
                    break;
            }
        }
    };

    private void jumpToSelectPhotoPage() {
        // This dialog is closed before the picker opens, so only one of them is on screen.
        dismiss();
        LitePhotoSelectUIWithoutUpload.show(mActivity, 102);
    }

    /**
     * Clears the avatar flag first so the helper stops asking for it. The remaining order is
     * callback finish, then gender, then birth, then plain finish.
     */
    private void jumpToNextPage() {
        LiteSelfInfoShowHelper.setNeedIcon(false);

        if (LoginInfoManager.getInstance().shouldFinishWithCallback()) {
            finishActivityAndCallback();
        } else {
            if (LiteSelfInfoShowHelper.isNeedGender()) {
                dismiss();
                LiteGenderUI.show(mActivity);
            } else if (LiteSelfInfoShowHelper.isNeedBirth()) {
                dismiss();
                LiteBirthUI.show(mActivity);
            } else {
                finishActivity();
            }
        }
    }

    @Override
    protected void onBackKeyEvent() {
        onCancelAction();
    }

    private void onCancelAction() {
        // Closing without saving ends the whole activity, not just this dialog.
        finishActivity();
    }

    @Override
    public void showLoading() {
        // Only clickability is turned off, so the button keeps its enabled look during the upload.
        mSaveTex.setClickable(false);
        mActivity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void dismissLoading() {
        mSaveTex.setEnabled(true);
        mSaveTex.setClickable(true);
        mActivity.dismissLoadingBar();
    }
}
