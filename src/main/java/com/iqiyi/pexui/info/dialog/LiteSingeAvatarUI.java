/*
 * Shows a single-avatar page that previews a locally picked image and uploads it when the save
 * button is pressed. The image path and the single-page flag are read only from the arguments;
 * tapping the preview opens LitePhotoSelectUIWithoutUpload with source 102, which returns a new
 * path by opening a fresh instance of this page. The upload runs through AvatarUploadThread, which
 * is given messageHandler, and replies are handled on the main looper: message code 1 stores the
 * returned icon URL in the user info and exits, code 2 shows an error. showLoading disables the
 * save button and dismissLoading enables it again, so it cannot be tapped while the loading bar
 * shows.
 */
package com.iqiyi.pexui.info.dialog;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pexui.editinfo.AvatarUploadThread;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.lite.LiteBaseFragment;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.video.module.icommunication.ModuleManager;

import psdk.v.PDV;

/**
 * 单独修改头像界面相关类
 */
public class LiteSingeAvatarUI extends LiteBaseFragment {

    /**
     * Set in onCreate; onDestroy reports the whole seconds elapsed since then as a stay-time
     * pingback.
     */
    private long startTime = 0;
    private View contentView;
    private ImageView closeButton;
    private TextView saveButton;
    private PDV avatarView;
    private TextView titleText;
    private String imageUrl;
    /**
     * When true, exitPage closes the page directly without checking the SMS-verifying session; it
     * is also forwarded to the picker so it comes back unchanged.
     */
    private boolean showSingleAvatarPage;

    private void initTitleBar() {
        contentView.findViewById(R.id.psdk_half_info_title).setVisibility(View.GONE);
        TextView titleText = contentView.findViewById(R.id.psdk_half_info_title_middle);
        if (titleText != null) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(R.string.psdk_change_info_guide_icon_title_new);
        }
    }


    /**
     * Bound to the main looper so upload replies can touch views whichever thread sends them;
     * messages arriving once mActivity is null are dropped.
     */
    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mActivity == null) {
                return;
            }
            switch (msg.what) {
                //上传失败
                case 2:
                    dismissLoading();
                    // A String payload is the error text; any other payload, null included, falls
                    // back to the generic failure toast.
                    if (msg.obj instanceof String) {
                        String errorLog = (String) msg.obj;
                        // Errors with this prefix open a sign-in-failed dialog with the text after
                        // the first '#': for "P00181#xyz" indexOf gives 6 and substring(7) yields
                        // "xyz"; with no '#' indexOf is -1 and the whole string is used.
                        if (errorLog.startsWith("P00181")) {
                            int verCodeStart = errorLog.indexOf("#");
                            AuthDialogs.showSignInFailed(mActivity, errorLog.substring(verCodeStart + 1), null);
                        } else {
                            ToastHelper.showToast(mActivity, errorLog);
                        }
                    } else {
                        ToastHelper.showToastRes(mActivity, R.string.psdk_tips_upload_avator_failure);
                    }
                    break;
                //上传成功
                case 1:
                    dismissLoading();
                    ToastHelper.showToastRes(mActivity, R.string.psdk_tips_upload_avator_success);
                    // The cast expects a success message to carry a String or null; it is stored
                    // as is.
                    String iconUrl = (String) msg.obj;
                    saveLoginIcon(iconUrl);
                    PingbackSender.sendPassportPingback("click_confirm_success", "profile_edit_customize");
                    exitPage();
                    break;
                default:
                    // Any other code only clears the loading state.
                    dismissLoading();
                    break;
            }
        }
    };

    /**
     * Clears the icon-limit flag first, then closes; only when not opened as a standalone page and
     * an SMS verification is in progress does it finish with a callback instead of a plain finish.
     */
    private void exitPage() {
        PassportSpHelper.setIconModifyLimitedOfCurrentUser(false);
        //通过独立单独修改页面调起,成功后关闭当前页面
        if (showSingleAvatarPage) {
            Logger.log("LiteSingeAvatarUI","show single page ,so finish");
            closePage();
        } else if (LoginSession.getInstance().isSmsVerifying()) {
             finishActivityAndCallback();
        } else {
            closePage();
        }
    }


    private void openPhotoPicker() {
        // Source 102 makes the picker's handleResult open this page again with the new path, and
        // the flag is passed so the new instance keeps the same exit behaviour.
        LitePhotoSelectUIWithoutUpload.showPage(mActivity, 102,showSingleAvatarPage);
    }


    private void closePage() {
        finishActivity();
    }

    private View getContentView() {
        // Landscape layout when the activity reports a centred view, portrait otherwise.
        return View.inflate(mActivity, mActivity.isCenterView()?R.layout.psdk_half_info_single_avatar_land:R.layout.psdk_half_info_single_avatar, null);
    }

    /**
     * 上传头像
     */
    private void uploadAvatar(String filePath) {
        // A null or empty path returns before the loading state changes, so save does nothing
        // visible without a picked image.
        if (StringUtils2.isEmpty(filePath)) {
            return;
        }
        AvatarUploadThread uploadAvatarThread = new AvatarUploadThread();
        // The handler is attached before the upload starts so the reply message has a receiver.
        uploadAvatarThread.setHandler(messageHandler);
        if (!StringUtils2.isEmpty(filePath)) {
            showLoading();
            // The upload is authenticated with the cookie_qencry field of the login response in
            // the user info read from the passport module.
            UserInfo userInfo = ModuleManager.getInstance().getPassportModule().getDataFromModule(
                    PassportExBean.obtain(101));
            uploadAvatarThread.uploadAvatar(filePath, userInfo.getLoginResponse().cookie_qencry);
        }
    }

    @Override
    public void dismissLoading() {
        // Re-enables the save button that showLoading disabled, so a failed upload can be retried.
        saveButton.setEnabled(true);
        mActivity.dismissLoadingBar();
    }


    /**
     * Writes the new URL into the stored login response and persists the whole user info; without
     * a login response the info is saved unchanged.
     */
    public void saveLoginIcon(String imgUrl) {
        //保存头像地址到用户信息
        UserInfo userInfo = PassportSdkFacade.getUserInfo();
        if (userInfo.getLoginResponse() != null) {
            userInfo.getLoginResponse().icon = imgUrl;
        }
        PassportSdkFacade.saveUserInfo(userInfo);
    }


    @Override
    protected void onBackKeyEvent() {
        // The back key closes without uploading, whatever image is shown.
        closePage();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Nothing is restored from savedInstanceState; path and flag are read from the arguments
        // each time, the flag defaulting to false, and startTime is reset.
        super.onCreate(savedInstanceState);
        //获取图片地址
        Bundle arguments = getArguments();
        if (arguments != null) {
            imageUrl = arguments.getString("lite_key_url");
            showSingleAvatarPage = arguments.getBoolean("show_single_avatar_page", false);
        }
        startTime = System.currentTimeMillis();

    }

    @Override
    @NonNull
    public View onCreateContentView(Bundle savedInstanceState) {
        contentView = getContentView();
        //标记登录方式为pic
        LoginManager2.getInstance().setAuthCode("pic");

        closeButton = contentView.findViewById(R.id.psdk_half_info_close);
        StringUtils2.setIconByMode(closeButton, R.drawable.psdk_base_close_42_icon_dark, R.drawable.psdk_base_close_42_icon);

        avatarView = contentView.findViewById(R.id.psdk_half_info_avatar);
        saveButton = contentView.findViewById(R.id.psdk_half_info_save);

        titleText = contentView.findViewById(R.id.psdk_half_info_title_middle);

        String title = StringUtils2.getStringExtra(mActivity.getIntent(), "title");
        // Runs before the custom title is applied because it writes the default text into the same
        // view the extra then overwrites.
        initTitleBar();

        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            avatarView.setImageURI(Uri.parse("file://" + imageUrl));
            saveButton.setEnabled(true);
        } else {
            avatarView.setImageResource(R.drawable.psdk_half_info_upload_img);
        }


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploads the path from the arguments; picking again opens a new page rather than
                // changing this field.
                uploadAvatar(imageUrl);
                PingbackSender.sendRpagePingback("click_confirm", "profile_edit_customize");
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhotoPicker();
                PingbackSender.sendPingbackWithSeat("click_pic_edit", "pic_edit", "profile_edit_customize");
            }
        });


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
                PingbackSender.sendRpagePingback("click_close", "profile_edit_customize");
            }
        });

        // Page-view and block pingbacks, sent each time the content view is built.
        PingbackSender.sendPingbackDefault("profile_edit_customize");
        PingbackSender.sendBlockPingback("profile_edit_customize", "pic_edit");
        return createContentView(contentView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Integer division truncates: a stay of 2,999 ms is reported as "2".
        long time = (System.currentTimeMillis() - startTime) / 1000;
        Logger.log("LiteSingeAvatarUI",time+"");
        PingbackSender.sendEmbedPingback("profile_edit_customize",time+"");
    }

    @Override
    public void showLoading() {
        // Disabled while the loading bar shows; dismissLoading, called for every reply code, turns
        // it back on.
        saveButton.setEnabled(false);
        mActivity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    public static LiteSingeAvatarUI newInstance(String filePath ,boolean showSingleAvatarPage){
        // Keys must match the ones onCreate reads, or the page opens with the placeholder and flag
        // false.
        Bundle bundle = new Bundle();
        bundle.putString("lite_key_url", filePath);
        bundle.putBoolean("show_single_avatar_page",showSingleAvatarPage);
        LiteSingeAvatarUI ui = new LiteSingeAvatarUI();
        ui.setArguments(bundle);
        return ui;
    }
    /**
     * Defaults the flag to false, so exitPage consults the SMS-verifying session.
     */
    public static void showPage(LiteAccountActivity activity, String filePath) {
        showPage(activity, filePath, false);
    }

    public static void showPage(LiteAccountActivity activity, String filePath, boolean showSingleAvatarPage) {
        LiteSingeAvatarUI.newInstance(filePath,showSingleAvatarPage).show(activity, "LiteSingeAvatarUI");
    }
}
