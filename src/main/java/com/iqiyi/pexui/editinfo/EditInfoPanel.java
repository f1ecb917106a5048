package com.iqiyi.pexui.editinfo;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.pexui.info.helper.AvatarPickHelper;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.base.PBActivity;

/**
 * The avatar picture chooser of a page that uploads the picture itself (the pendant page): a
 * bottom dialog offers the camera and the album, the picked picture (through AvatarPickHelper's
 * permission checks and crop) goes to the page as a local file, and a saved icon becomes the
 * signed-in user's icon.
 */
public class EditInfoPanel extends AvatarPickHelper implements View.OnClickListener {

    /**
     * What the panel tells its page. The page shows the loading state and reports its upload
     * through the same interface.
     */
    public interface EditInfoCallback {

        void showLoading();

        void dismissLoading();

        void onUploadSuccess(String pictureUrl);

        /** A picked (and cropped) picture, as a local file. */
        void onPictureSelected(String pictureFilePath);

        void onUploadError(String pictureUrl);

        /** The choice was left without a picture. */
        void onCancel();

        void onFinish();
    }

    public Dialog chooseDialog;
    private final EditInfoCallback callback;

    public EditInfoPanel(PBActivity activity, Fragment fragment, final EditInfoCallback callback, View root,
                         Bundle savedInstanceState) {
        super(activity, fragment, new EditInfoView() {
            @Override
            public void showLoading() {
                callback.showLoading();
            }

            @Override
            public void dismissLoading() {
                callback.dismissLoading();
            }

            @Override
            public void onTextEdited(String newName) {
            }

            @Override
            public void updateSaveState() {
            }

            @Override
            public void onIconSaved(String iconUrl) {
                callback.onUploadSuccess(iconUrl);
            }

            @Override
            public void onReset() {
                callback.onCancel();
            }

            @Override
            public void onPhotoChanged(String newUrl) {
            }
        }, savedInstanceState);
        this.callback = callback;
    }

    public void showPictureChooser() {
        if (activity.isFinishing()) {
            return;
        }
        if (chooseDialog == null) {
            chooseDialog = new Dialog(activity, R.style.psdk_Theme_dialog);
            View menu = LayoutInflater.from(activity).inflate(R.layout.psdk_avatar_modify_popup_menu_bottom_layout, null);
            chooseDialog.setContentView(menu);
            Window window = chooseDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            menu.findViewById(R.id.avatar_popup_menu_choice_one).setOnClickListener(this);
            menu.findViewById(R.id.avatar_popup_menu_choice_two).setOnClickListener(this);
            menu.findViewById(R.id.avatar_popup_cancel).setOnClickListener(this);
        }
        chooseDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (chooseDialog != null) {
            chooseDialog.dismiss();
        }
        if (id == R.id.avatar_popup_menu_choice_one) {
            onClick6(R.id.psdk_half_info_images_left);
        } else if (id == R.id.avatar_popup_menu_choice_two) {
            onClick6(R.id.psdk_half_info_images_right);
        } else if (id == R.id.avatar_popup_cancel) {
            callback.onCancel();
        }
    }

    /** Runs on the picker's worker thread; the page hears of the picture on the main thread. */
    @Override
    protected void onAvatarPicked() {
        final String path = avatarPath;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onPictureSelected(path);
            }
        });
    }

    /** The icon the page saved on the server becomes the signed-in user's icon. */
    public void onAvatarUploaded(String iconUrl) {
        UserInfo userInfo = PassportSdkFacade.getUserInfo();
        if (userInfo == null || userInfo.getLoginResponse() == null || iconUrl == null) {
            return;
        }
        if (!iconUrl.equals(userInfo.getLoginResponse().icon)) {
            userInfo.getLoginResponse().icon = iconUrl;
            PassportSdkFacade.saveUserInfo(userInfo);
        }
    }

    public void release() {
        if (chooseDialog != null && chooseDialog.isShowing()) {
            chooseDialog.dismiss();
        }
        chooseDialog = null;
        dismissPermissionPopup();
    }
}
