/*
 * Extends the pick flow by uploading the processed avatar file. onAvatarPicked starts an upload
 * thread with the login cookie, and the thread's result messages return through a main-looper
 * handler. That handler updates the edit view, shows toasts, and on success stores the new icon
 * URL in the saved user info.
 */
package com.iqiyi.pexui.info.helper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pexui.editinfo.AvatarUploadThread;
import com.iqiyi.pexui.editinfo.EditInfoView;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pbui.auxdialog.AuthDialogs;

import org.velreren.android.video.ui.account.base.PBActivity;

public class AvatarUploadHelper extends AvatarPickHelper {

    /**
     * Bound to the main looper, so view and toast calls run on the UI thread even though the
     * upload starts from the executor thread. what 1 carries the new URL; what 2 carries a
     * failure.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 1: {
                    editView.dismissLoading();
                    ToastHelper.showToastRes(activity, R.string.psdk_tips_upload_avator_success);
                    String newUrl = (String) msg.obj;
                    saveIcon(newUrl);
                    editView.onIconSaved(newUrl);
                    break;
                }
                case 2: {
                    editView.dismissLoading();
                    Object object = msg.obj;
                    if (object instanceof String) {
                        String result = (String) object;
                        // Everything after the first '#' is passed as the cookie, so "P00181#abc"
                        // yields "abc". With no '#', indexOf returns -1 and the whole string is
                        // passed.
                        if (result.startsWith("P00181")) {
                            int index = result.indexOf("#");
                            String cookie = result.substring(index + 1);
                            AuthDialogs.showSignInFailed(activity, cookie, null);
                        } else {
                            ToastHelper.showToast(activity, result);
                        }
                    } else {
                        ToastHelper.showToastRes(activity, R.string.psdk_tips_upload_avator_failure);
                    }

                    break;
                }
            }
        }
    };


    public AvatarUploadHelper(PBActivity activity, Fragment fragment, EditInfoView editView, Bundle savedInstanceState) {
        super(activity, fragment, editView, savedInstanceState);
    }

    /**
     * The icon is updated only when a login response exists, but the user info is saved in either
     * case.
     */
    public void saveIcon(String iconUrl) {
        UserInfo info = PassportSdkFacade.getUserInfo();
        if (info.getLoginResponse() != null) {
            info.getLoginResponse().icon = iconUrl;
        }
        PassportSdkFacade.saveUserInfo(info);
    }

    @Override
    protected void onAvatarPicked() {
        // No upload starts for a null or empty path.
        if (avatarPath != null && !StringUtils2.isEmptyString(avatarPath)) {
            final AvatarUploadThread fetchThread = new AvatarUploadThread();
            fetchThread.setHandler(uiHandler);
            if (!StringUtils2.isEmptyString(avatarPath)) {
                fetchThread.uploadAvatar(avatarPath, PBUtil.getCookieQencry());
            }
        }
    }
}
