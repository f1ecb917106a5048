/*
 * Runs the avatar and nickname part of a profile-edit screen. It shows a centered popup or a
 * bottom dialog of avatar sources and routes taps to camera, album, WeChat import or QQ import. A
 * locally picked image is uploaded by an AvatarUploadThread, which reports back to uiHandler as
 * message 1 (success, obj is the icon URL) or message 2 (failure). Third-party imports fetch
 * account data through static callbacks that hold SoftReferences to the activity, edit view, image
 * view and text field. They then call modify_icon, updatePersonalInfoNew or both, update the
 * stored UserInfo and notify the EditInfoView. A static uploadDone flag, set to true after a
 * successful icon upload, combines with the static finishOnBack flag so that handleBackPressed can
 * close the activity.
 */
package com.iqiyi.pexui.editinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.PassportLoginHelper;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pexui.info.helper.AvatarPickHelper;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.login.LoginChecker;
import com.velreren.baselib.utils.app.PermissionChecker2;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;

import psdk.v.PDV;
import psdk.v.SimpleTextWatcher;

public class EditNameIconViewHolder extends AvatarPickHelper implements View.OnClickListener {
    public static String tempImageName = "qqImgTemp";
    /**
     * Static, so it is shared by every instance and outlives this holder. The shown code only ever
     * sets it to true, through notifyUploadDone, after an icon upload succeeds.
     */
    private static boolean uploadDone;
    /**
     * Static switch set through setFinishOnBack. When it is true and uploadDone is also true,
     * handleBackPressed finishes the activity instead of leaving back handling to the caller.
     */
    private static boolean finishOnBack;
    /**
     * View that the full-screen popup from showAvatarPopup is positioned against, centered with no
     * offset.
     */
    private final View anchorView;
    /**
     * Bottom dialog built lazily by showBottomMenu. dismissPopups sets it to null, so the next
     * call inflates it again.
     */
    public Dialog avatarDialog;
    /**
     * Centered popup built lazily by showAvatarPopup. dismissPopups sets it to null, but
     * handleBackPressed only dismisses it, so after a back press the same instance is reused.
     */
    public PopupWindow avatarPopupWindow;
    /**
     * Public and assigned from outside this class, so it may still be null. setYouthMode and
     * setAvatarIcon check it before use.
     */
    public PDV avatarView;
    public EditText nicknameEdit;
    /**
     * Selects the youth-mode toast strings, keeps an uploaded avatar off the page, and is passed
     * inverted as the second argument of uploadThread.uploadAvatar.
     */
    private boolean isYouth;
    /**
     * Created once on the first authFromWechat call and registered again on each call. It
     * unregisters itself when it receives a broadcast.
     */
    WxAuthReceiver wxReceiver;
    /**
     * Cleared by saveState, so clearTempFiles keeps the temporary files once instance state has
     * been saved.
     */
    private boolean saveTempEnabled = true;

    /**
     * Bound to the main looper, so upload results from AvatarUploadThread are handled on the UI
     * thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            //当前activity已经被销毁
            if (activity == null) {
                // The activity field comes from the superclass. A null value means the screen is
                // gone, so the message is dropped without touching any views.
                return;
            }
            switch (msg.what) {
                case 1:
                    // Upload succeeded. The static uploadDone flag is set before the UI updates,
                    // so a back press can finish the activity even if a later step throws.
                    notifyUploadDone(true);
                    editView.dismissLoading();
                    String iconUrl = (String) msg.obj;
                    editView.onIconSaved(iconUrl);
                    PingbackSender.sendHuPingback("edit_data_affirm");
                    // When the icon is under audit, a different toast is shown. isYouth only
                    // chooses which pair of strings is used.
                    if (PassportSpHelper.isIconAuditing()) {
                        ToastHelper.showToastRes(activity, isYouth ? R.string.psdk_icon_upload_auditing : R.string.psdk_avatar_upload_auditing);
                    } else {
                        ToastHelper.showToastRes(activity, isYouth ? R.string.psdk_youth_upload_pic_success : R.string.psdk_tips_upload_avator_success);
                    }
                    // The save state is refreshed only for a non-empty URL, so an empty result
                    // still clears loading and toasts but changes nothing else.
                    if (!StringUtils2.isEmpty(iconUrl)) {
                        editView.updateSaveState();
                    }
                    // 青少年模式下头像不设置到页面上
                    if (!isYouth) {
                        setAvatarIcon(iconUrl);
                    }
                    break;
                // Upload failed. A String obj is shown to the user, and any other obj falls back
                // to the generic failure string.
                case 2:
                    editView.dismissLoading();
                    // Error text of the form "P00181#message" opens a sign-in-failed dialog with
                    // the part after the first '#'. For "P00181#verify" the index is 6 and the
                    // dialog gets "verify". With no '#', indexOf gives -1 and substring(0) keeps
                    // the whole string.
                    if (msg.obj instanceof String && ((String) msg.obj).startsWith("P00181")) {
                        String msgInfo = (String) msg.obj;
                        int index = msgInfo.indexOf("#");
                        String exMsg = msgInfo.substring(index + 1);
                        AuthDialogs.showSignInFailed(activity, exMsg, null);
                    } else {
                        if (msg.obj instanceof String) {
                            ToastHelper.showToast(PassportSdkFacade.getAppContext(), (String) msg.obj);
                        } else {
                            ToastHelper.showToastRes(PassportSdkFacade.getAppContext(), isYouth ? R.string.psdk_youth_upload_pic_failed : R.string.psdk_tips_upload_avator_failure);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Set to 1 for PhoneEditPersonalInfoUI fragments and left at 0 otherwise. onAvatarPicked
     * uploads for both values.
     */
    int pageType = 0;

    /**
     * The superclass receives the activity, fragment, view controller and saved state. The anchor
     * is kept only for showAvatarPopup.
     */
    public EditNameIconViewHolder(final PBActivity baseActivity, final Fragment fragment,
                                  final EditInfoView uiController, View avatarPopupAnchor, Bundle savedInstanceState) {
        super(baseActivity, fragment, uiController, savedInstanceState);
        if (fragment instanceof PhoneEditPersonalInfoUI) {
            pageType = 1;
        }
        anchorView = avatarPopupAnchor;
        saveTempEnabled = true;
    }

    public static boolean isUploadDone() {
        return uploadDone;
    }

    /**
     * 更换头像管理和点击
     */
    @Override
    public void onClick(View v) {
        // Each branch first closes any open popup or dialog, then sends a page pingback, then
        // starts the chosen source. The cancel button and the transparent root layout both only
        // dismiss.
        int id = v.getId();
        if (id == R.id.avatar_root_layout || id == R.id.avatar_popup_cancel) {
            // 点击透明背景区域，取消PopupWindow
            dismissPopups();
            PingbackSender.sendPagePingback("edit_headportrait_cancel", "edit_headportrait_cancel", "edit_headportrait");
        } else if (id == R.id.avatar_popup_menu_choice_one) {
            // 从相机获取
            dismissPopups();
            PingbackSender.sendPagePingback("edit_headportrait_photo", "edit_headportrait_photo", "edit_headportrait");
            requestCameraPermission();
        } else if (id == R.id.avatar_popup_menu_choice_two) {
            // 从相册获取
            dismissPopups();
            PingbackSender.sendPagePingback("edit_headportrait_album", "edit_headportrait_album", "edit_headportrait");
            requestAlbumPermission();
        } else if (id == R.id.avatar_popup_menu_choice_wechat) {
            // 微信导入
            dismissPopups();
            PingbackSender.sendPagePingback("edit_headportrait_wx", "edit_headportrait_wx", "edit_headportrait");
            importIconFromWechat();
        } else if (id == R.id.avatar_popup_menu_choice_qq) {
            // QQ导入
            dismissPopups();
            PingbackSender.sendPagePingback("edit_headportrait_qq", "edit_headportrait_qq", "edit_headportrait");
            importIconFromQq();
        }
    }

    /**
     * The last argument of the seat pingbacks: "0" while icon changes are limited for the user,
     * otherwise "1".
     */
    private String getPageFlag() {
        return PassportSpHelper.isIconModifyLimited() ? "0" : "1";
    }

    /**
     * The explanatory popup is shown only when the camera permission is missing and
     * cameraPermissionDenied is not set. The request then always goes out with code 1, and a grant
     * calls pickImage(0).
     */
    private void requestCameraPermission() {
        if (LoginSession.getInstance().isThirdPartyLogin()) {
            PingbackSender.sendSeatPingback("psprt_photo", "", "profile_edit", getPageFlag());
        }
        if (!PermissionChecker2.hasPermission(activity, "android.permission.CAMERA") && !cameraPermissionDenied) {
            showPermissionPopup(activity, 1);
        }
        //打开拍照权限
        activity.checkPermission("android.permission.CAMERA", 1, new PBActivity.IPermissionCallBack() {

            @Override
            public void onRequestPermissionsResult(String permission, boolean grantedResult, boolean checkedNeverAskAgain) {
                PassportSdkFacade.getClient().getPermissionListener().onCameraPermissionResult(activity, grantedResult, checkedNeverAskAgain);
                if (grantedResult) {
                    pickImage(0);
                }
                dismissPermissionPopup();
                // A normal result clears the flag, so the explanatory popup can appear again on
                // the next attempt.
                cameraPermissionDenied = false;
            }

            @Override
            public void onNeverAskAgainChecked(boolean granted, boolean checkedNeverAskAgain) {
                PassportSdkFacade.getClient().getPermissionListener().onCameraNeverAskAgain(activity, granted, checkedNeverAskAgain);
                dismissPermissionPopup();
                // After never-ask-again the flag stays set, which suppresses the explanatory popup
                // on later taps until a normal result arrives.
                cameraPermissionDenied = true;
            }
        });
    }

    /**
     * A popup or dialog is nulled only if it was showing, so a hidden instance survives and is
     * reused by the next show call.
     */
    private void dismissPopups() {
        if (avatarPopupWindow != null && avatarPopupWindow.isShowing()) {
            avatarPopupWindow.dismiss();
            avatarPopupWindow = null;
        }
        if (avatarDialog != null && avatarDialog.isShowing()) {
            avatarDialog.dismiss();
            avatarDialog = null;
        }
    }

    private void requestAlbumPermission() {
        if (LoginSession.getInstance().isThirdPartyLogin()) {
            PingbackSender.sendSeatPingback("psprt_album", "", "profile_edit", getPageFlag());
        }
        // From Android 13 (TIRAMISU) image access uses READ_MEDIA_IMAGES. Older versions ask for
        // WRITE_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE";
        if (!PermissionChecker2.hasPermission(activity, permission) && !albumPermissionDenied) {
            showPermissionPopup(activity, 0);
        }
        //打开写入文件权限
        activity.checkPermission(permission, 3, new PBActivity.IPermissionCallBack() {

            @Override
            public void onRequestPermissionsResult(String permission, boolean grantedResult, boolean checkedNeverAskAgain) {
                PassportSdkFacade.getClient().getPermissionListener().onStoragePermissionResult(activity, grantedResult, checkedNeverAskAgain);
                if (grantedResult) {
                    pickImage(1);
                }
                dismissPermissionPopup();
                albumPermissionDenied = false;
            }

            @Override
            public void onNeverAskAgainChecked(boolean granted, boolean checkedNeverAskAgain) {
                PassportSdkFacade.getClient().getPermissionListener().onStorageNeverAskAgain(activity, granted, checkedNeverAskAgain);
                dismissPermissionPopup();
                // Works like the camera flag: set on never-ask-again and cleared by a normal
                // result, controlling whether the explanatory popup appears.
                albumPermissionDenied = true;
            }
        });
    }

    /**
     * Normal mode shows the default avatar drawable and attaches the nickname watcher through
     * setYouthMode(false).
     */
    public void initNormalMode() {
        setYouthMode(false);
    }

    /**
     * Returns true when the back press was consumed. Only the centered popup is checked here, not
     * the bottom dialog. Otherwise the activity is finished only when finishOnBack and uploadDone
     * are both set.
     */
    public boolean handleBackPressed() {
        if (avatarPopupWindow != null && avatarPopupWindow.isShowing()) {
            avatarPopupWindow.dismiss();
            return true;
        }
        if (finishOnBack && isUploadDone()) {
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * Does nothing while the activity is finishing. Only the camera, album and background-tap
     * listeners are wired here; WeChat and QQ import are offered only by the bottom dialog.
     */
    public void showAvatarPopup() {
        if (activity.isFinishing()) {
            return;
        }
        if (avatarPopupWindow == null) {
            View popupMenu = LayoutInflater.from(activity).inflate(R.layout.psdk_avatar_modify_popup_menu_layout, null);
            avatarPopupWindow = new PopupWindow(popupMenu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupMenu.findViewById(R.id.avatar_popup_menu_choice_one).setOnClickListener(this);
            popupMenu.findViewById(R.id.avatar_popup_menu_choice_two).setOnClickListener(this);
            popupMenu.findViewById(R.id.avatar_root_layout).setOnClickListener(this);
        }
        // MATCH_PARENT in both directions lets the transparent root layout cover the screen, so
        // tapping outside the menu reaches onClick as a cancel.
        avatarPopupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    public void showAvatarMenuWithImport() {
        showBottomMenu(true);
    }

    public void showAvatarMenu() {
        showBottomMenu(false);
    }

    /**
     * The loading bar stays up until QQAuthCllback dismisses it on failure or before it fetches
     * the account info.
     */
    public void authFromQq() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        PassportLoginHelper.obtainQqAuthInfo2(new QQAuthCllback(activity, nicknameEdit, avatarView, editView));
    }

    public void authFromWechat() {
        // Without a network the flow stops with a toast before the receiver is registered or the
        // loading bar shown.
        if (!StringUtils2.isNetworkAvailable(activity)) {
            ToastHelper.showToastRes(activity, R.string.psdk_toast_account_vip_net_failure);
            return;
        }
        if (wxReceiver == null) {
            wxReceiver = new WxAuthReceiver(activity, nicknameEdit, avatarView, editView);
        }
        // The receiver is registered before the WeChat auth starts, so the broadcast carrying the
        // auth code cannot arrive unheard. It uses the views captured when it was first created.
        LocalBroadcastManager.getInstance(PassportSdkFacade.getAppContext())
                .registerReceiver(wxReceiver, new IntentFilter("IPassportAction.BroadCast.GET_WX_CODE"));
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        PassportHelper.authFromWechat();
    }

    /**
     * Skipped after saveState, so files a restored screen may still need are not deleted.
     */
    public void clearTempFiles() {
        if (saveTempEnabled) {
            EditInfoUtils.clearTempFiles(activity, "EditPersonalTemp");
        }
    }

    /**
     * QQ nickname import. The account info comes from requestQqInfo and is handled by
     * ImportNickCallback.
     */
    public void importNickFromQq() {
        importNickAsync(activity, editView);
        PingbackSender.sendSeatPingback(" ins_nick_from_qq", "Passport", "profile_edit", getPageFlag());
    }

    public void importNickIconFromQq() {
        importNickIconAsync(activity, editView);
        PingbackSender.sendSeatPingback(" ins_icon_nick_from_qq", "Passport", "profile_edit", getPageFlag());
    }

    /**
     * QQ icon import, reached from the bottom-dialog QQ row. ImportIconCallback uploads the icon
     * and does not touch the nickname.
     */
    public void importIconFromQq() {
        importIconAsync(activity, editView, avatarView);
        PingbackSender.sendSeatPingback(" ins_icon_from_qq", "Passport", "profile_edit", getPageFlag());
    }

    /**
     * WeChat nickname import. It has the same callback as the QQ path, but requestWxInfo is the
     * source.
     */
    public void importNickFromWechat() {
        importNickSync(activity, editView);
        PingbackSender.sendSeatPingback(" ins_nick_from_wechat", "Passport", "profile_edit", getPageFlag());
    }

    public void importNickIconFromWechat() {
        importNickIconSync(activity, editView);
        PingbackSender.sendSeatPingback(" ins_icon_nick_from_wechat", "Passport", "profile_edit", getPageFlag());
    }

    /**
     * WeChat icon import, reached from the bottom-dialog WeChat row.
     */
    public void importIconFromWechat() {
        importIconSync(activity, editView, avatarView);
        PingbackSender.sendSeatPingback(" ins_icon_from_wechat", "Passport", "profile_edit", getPageFlag());
    }

    /**
     * Writes the static flag read by isUploadDone and handleBackPressed.
     */
    private static void setUploadDone(boolean uploadDone) {
        EditNameIconViewHolder.uploadDone = uploadDone;
    }

    public static void setFinishOnBack(boolean finishOnBack) {
        EditNameIconViewHolder.finishOnBack = finishOnBack;
    }

    /**
     * The dialog is built only on the first call, so supportThirdImport only matters then. A later
     * call with a different value reuses the rows chosen the first time.
     */
    private void showBottomMenu(boolean supportThirdImport) {
        PingbackSender.sendHuPingback("edit_headportrait");
        if (avatarDialog == null) {
            avatarDialog = new Dialog(activity, R.style.psdk_Theme_dialog);
            View popupMenu = LayoutInflater.from(activity).inflate(R.layout.psdk_avatar_modify_popup_menu_bottom_layout, null);
            avatarDialog.setContentView(popupMenu);
            Window dialogWindow = avatarDialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // Anchored to the bottom edge at full width, as a bottom sheet.
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // The window background is transparent, so only the inflated layout's own
                // background is visible.
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            ((TextView) popupMenu.findViewById(R.id.avatar_popup_menu_choice_one)).setOnClickListener(this);
            ((TextView) popupMenu.findViewById(R.id.avatar_popup_menu_choice_two)).setOnClickListener(this);
            ((TextView) popupMenu.findViewById(R.id.avatar_popup_menu_choice_times)).setText(activity.getString(R.string.psdk_update_limit_info, PassportSpHelper.getUpdateTimesLimit(1)));
            // The WeChat row is shown and wired only when WeChat is available and import is
            // requested. Otherwise the row keeps the visibility set in the layout.
            if (LoginChecker.isWeixinAvailable(activity, true) && supportThirdImport) {
                popupMenu.findViewById(R.id.rl_wx_import).setVisibility(View.VISIBLE);
                popupMenu.findViewById(R.id.avatar_popup_menu_choice_wechat).setOnClickListener(this);
            }
            if (LoginChecker.isQqAvailable(activity) && supportThirdImport) {
                popupMenu.findViewById(R.id.rl_qq_import).setVisibility(View.VISIBLE);
                popupMenu.findViewById(R.id.avatar_popup_menu_choice_qq).setOnClickListener(this);
            }
            popupMenu.findViewById(R.id.avatar_popup_cancel).setOnClickListener(this);
            // Taps outside do not close the dialog. The cancel button goes through onClick and
            // dismissPopups.
            avatarDialog.setCanceledOnTouchOutside(false);
        }
        avatarDialog.show();
    }

    /**
     * Package-level entry point to the static flag, used by this class's upload paths.
     */
    static void notifyUploadDone(boolean uploadDone) {
        setUploadDone(uploadDone);
    }

    /**
     * Saves the icon first and updates the nickname only after modify_icon succeeds. A failed icon
     * save ends the chain with a toast and leaves the nickname unchanged.
     */
    private static void uploadIconThenNick(final SoftReference<PBActivity> activityRef, final SoftReference<EditInfoView> editInfoUIRef, final String iconUrl, final String nickname) {
        PassportExtraApi.modify_icon(iconUrl, new ICallback<Void>() {

            @Override
            public void onFailed(Object obj) {
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().dismissLoadingBar();
                }
                ToastHelper.showToastRes(PassportSdkFacade.getAppContext(), R.string.psdk_tips_upload_avator_failure);
            }

            @Override
            public void onSuccess(Void result) {
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().dismissLoadingBar();
                }
                // Views implementing EditInfoCallback get onPhotoSelected. Any other EditInfoView
                // gets onPhotoChanged.
                if (editInfoUIRef != null && editInfoUIRef.get() != null && editInfoUIRef.get() instanceof EditInfoCallback) {
                    EditInfoCallback editInfoCallback = (EditInfoCallback) editInfoUIRef.get();
                    editInfoCallback.onPhotoSelected(iconUrl);
                } else if (editInfoUIRef != null && editInfoUIRef.get() != null) {
                    editInfoUIRef.get().onPhotoChanged(iconUrl);
                }
                // A successful save lifts the icon-change limit for the current user, which flips
                // getPageFlag to "1".
                PassportSpHelper.setIconModifyLimitedCurrentUser(false);
                notifyUploadDone(true);
                UserInfo userInfo = PassportSdkFacade.getUserInfo();
                // UserInfo is saved only when the URL differs from the current user's icon, so the
                // same URL does not trigger a write.
                if (!iconUrl.equals(PassportSdkFacade.getCurrentUser().getLoginResponse().icon)) {
                    userInfo.getLoginResponse().icon = iconUrl;
                    PassportSdkFacade.saveUserInfo(userInfo);
                }
                updateNicknameAndIcon(activityRef, editInfoUIRef, nickname, iconUrl);
            }
        });
    }

    /**
     * Interprets the string result: "success" stores the nickname, "P00600" substitutes the
     * current account name, and "P00181…" opens a sign-in dialog. Anything else is shown as a
     * toast. When iconUrl is non-empty the icon has already been saved, so every non-success
     * outcome still pushes the name into the view.
     */
    private static void updateNicknameAndIcon(final SoftReference<PBActivity> activityRef, @NonNull final SoftReference<EditInfoView> editInfoUIRef, @NonNull final String nickname, final String iconUrl) {
        PassportExtraApi.updatePersonalInfoNew(nickname, "", "", "", "", "", new ICallback<String>() {

            @Override
            public void onSuccess(String data) {
                if (activityRef.get() != null) {
                    activityRef.get().dismissLoadingBar();
                }
                // On success the nickname is written into the stored login response. The nickname
                // limit is cleared, and the view is signalled with the literal string "nickName"
                // instead of a URL.
                if (!TextUtils.isEmpty(data) && "success".equals(data)) {
                    UserInfo userInfo = PassportSdkFacade.getUserInfo();
                    userInfo.getLoginResponse().uname = nickname;
                    PassportSdkFacade.saveUserInfo(userInfo);
                    PassportSpHelper.setNickModifyLimitedCurrentUser(false);
                    ToastHelper.showToastRes(activityRef.get(), R.string.psdk_half_info_save_success);
                    if (editInfoUIRef != null && editInfoUIRef.get() != null) {
                        editInfoUIRef.get().onIconSaved("nickName");
                    }
                } else if ("P00600".equals(data)) {
                    // For "P00600" the current account name replaces the requested nickname when
                    // it is non-empty. For example, an import of "Tom" would show the account name
                    // instead.
                    String modifyNickName = nickname;
                    if (!StringUtils2.isEmpty(LoginManager2.getInstance().getCurrentAccount())) {
                        modifyNickName = LoginManager2.getInstance().getCurrentAccount();
                    }
                    // An empty iconUrl means a nickname-only import from ImportNickCallback, so
                    // the view is told directly. Otherwise the shared helper does the same for the
                    // icon-plus-nickname flow.
                    if (StringUtils2.isEmpty(iconUrl)) {
                        if (editInfoUIRef != null && editInfoUIRef.get() != null && editInfoUIRef.get() instanceof EditInfoCallback) {
                            EditInfoCallback editInfoCallback = (EditInfoCallback) editInfoUIRef.get();
                            editInfoCallback.onNameSaved(modifyNickName);
                        } else if (editInfoUIRef != null && editInfoUIRef.get() != null) {
                            editInfoUIRef.get().onTextEdited(modifyNickName);
                        }
                    } else {
                        //修改头像成功，修改昵称失败，还是做同样的拼接动作
                        jumpToLiteIconNickPage(iconUrl, modifyNickName);
                    }
                } else if (data != null && data.startsWith("P00181")) {
                    if (StringUtils2.isEmpty(iconUrl)) {
                        // Same "P00181#message" parsing as uiHandler: the text after the first '#'
                        // goes to the dialog, or the whole string when there is no '#'.
                        int index = data.indexOf('#');
                        String exMsg = data.substring(index + 1);
                        AuthDialogs.showSignInFailed((Activity) activityRef.get(), exMsg, null);
                    } else {
                        jumpToLiteIconNickPage(iconUrl, nickname);
                    }
                } else {
                    // Unknown result for a nickname-only import: an empty string gets the generic
                    // failure text, and anything else is shown as it is.
                    if (StringUtils2.isEmpty(iconUrl)) {
                        if (TextUtils.isEmpty(data)) {
                            ToastHelper.showToastRes(activityRef.get(), R.string.psdk_half_info_save_failed);
                        } else {
                            ToastHelper.showToast(activityRef.get(), data);
                        }
                    } else {
                        //修改头像成功，修改昵称失败，还是做同样的拼接动作
                        jumpToLiteIconNickPage(iconUrl, nickname);
                    }
                }
            }

            // Routes the name to onNameSaved on EditInfoCallback views and to onTextEdited on
            // other views. If the view has been collected, it does nothing.
            private void jumpToLiteIconNickPage(String iconUrl, String nickName) {
                if (editInfoUIRef.get() != null && editInfoUIRef.get() instanceof EditInfoCallback) {
                    EditInfoCallback editInfoCallback = (EditInfoCallback) editInfoUIRef.get();
                    editInfoCallback.onNameSaved(nickName);
                } else if (editInfoUIRef.get() != null) {
                    editInfoUIRef.get().onTextEdited(nickName);
                }
            }

            @Override
            public void onFailed(Object throwable) {
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().dismissLoadingBar();
                }
                if (StringUtils2.isEmpty(iconUrl)) {
                    if (activityRef != null) {
                        ToastHelper.showToastRes(activityRef.get(), R.string.psdk_tips_network_fail_and_try);
                    } else {
                        ToastHelper.showToastRes(PassportSdkFacade.getAppContext(), R.string.psdk_tips_network_fail_and_try);
                    }
                } else {
                    //修改头像成功，修改昵称失败，还是做同样的拼接动作
                    jumpToLiteIconNickPage(iconUrl, nickname);
                }
            }
        });
    }

    /**
     * The loading bar is dismissed by ImportNickIconCallback or by the upload chain it starts.
     */
    private void importNickIconAsync(@NonNull final PBActivity activity, @NonNull final EditInfoView editView) {
        this.activity.showLoginLoadingBar("");
        PassportLoginHelper.requestQqInfo(new ImportNickIconCallback(activity, editView));
    }

    /**
     * WeChat variant of the icon-plus-nickname import. Only the requestWxInfo source differs from
     * the QQ path above.
     */
    private void importNickIconSync(final PBActivity activity, @NonNull final EditInfoView editView) {
        this.activity.showLoginLoadingBar("");
        PassportLoginHelper.requestWxInfo(new ImportNickIconCallback(activity, editView));
    }

    @Override
    protected boolean shouldCropAvatar() {
        return false;
    }

    /**
     * avatarPath comes from the superclass. The loading indicator and upload run on the UI thread,
     * and uiHandler clears the indicator when the upload reports back.
     */
    @Override
    protected void onAvatarPicked() {
        if (pageType == 0 || pageType == 1) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    editView.showLoading();
                    uploadAvatar(avatarPath);
                }
            });
        }
    }

    /**
     * Dismisses loading and shows the generic upload-failure toast. A null activity, such as a
     * collected soft reference, makes it a no-op.
     */
    private static void showAvatarUploadError(final PBActivity activity) {
        if (activity != null) {
            activity.dismissLoadingBar();
            ToastHelper.showToastRes(activity, R.string.psdk_tips_upload_avator_failure);
        }
    }

    /**
     * Shared by the icon import and the third-party info flow. A null nicknameEditTextRef, as
     * ImportIconCallback passes, leaves the text field alone; otherwise the nickname is set
     * whether the icon save succeeds or fails.
     */
    private static void uploadIconToView(final SoftReference<PBActivity> activityRef, final SoftReference<EditInfoView> editInfoUIRef, final SoftReference<ImageView> imageViewRef, final String iconUrl, final SoftReference<EditText> nicknameEditTextRef, String nickname) {
        PassportExtraApi.modify_icon(iconUrl, new ICallback<Void>() {

            @Override
            public void onSuccess(Void result) {
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().dismissLoadingBar();
                }
                PassportSpHelper.setIconModifyLimitedCurrentUser(false);
                notifyUploadDone(true);
                UserInfo userInfo = PassportSdkFacade.getUserInfo();
                // Stored user info is rewritten only when the new URL differs from the current
                // user's icon.
                if (!iconUrl.equals(PassportSdkFacade.getCurrentUser().getLoginResponse().icon)) {
                    userInfo.getLoginResponse().icon = iconUrl;
                    PassportSdkFacade.saveUserInfo(userInfo);
                }
                if (imageViewRef != null && imageViewRef.get() != null) {
                    // The image view shows the remote URL directly and is skipped if the view has
                    // been collected.
                    imageViewRef.get().setImageURI(Uri.parse(iconUrl));
                }
                if (editInfoUIRef != null && editInfoUIRef.get() != null) {
                    editInfoUIRef.get().onIconSaved(iconUrl);
                }
                if (nicknameEditTextRef != null) {
                    setNicknameText(nicknameEditTextRef.get(), nickname);
                }
            }

            @Override
            public void onFailed(Object throwable) {
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().dismissLoadingBar();
                }
                ToastHelper.showToastRes(PassportSdkFacade.getAppContext(), R.string.psdk_tips_upload_avator_failure);
                // 即使向服务器更新头像失败了，也不会影响昵称更新
                if (nicknameEditTextRef != null) {
                    setNicknameText(nicknameEditTextRef.get(), nickname);
                }
            }
        });
    }

    /**
     * Empty nicknames and missing fields are ignored. The cursor moves to the end of the new text.
     */
    private static void setNicknameText(@Nullable final EditText nicknameEditText, String nickname) {
        if (!StringUtils2.isEmpty(nickname) && nicknameEditText != null) {
            nicknameEditText.setText(nickname);
            nicknameEditText.setSelection(nicknameEditText.getText().length());
        }
    }

    /**
     * QQ icon-only import. ImportIconCallback parses the icon URL and passes it to
     * uploadIconToView.
     */
    private void importIconAsync(@NonNull final PBActivity activity, @NonNull final EditInfoView editView, @NonNull final ImageView avatarIv) {
        this.activity.showLoginLoadingBar("");
        PassportLoginHelper.requestQqInfo(new ImportIconCallback(activity, editView, avatarIv));
    }

    private void importIconSync(final PBActivity activity, @NonNull final EditInfoView editView, @NonNull final ImageView avatarIv) {
        this.activity.showLoginLoadingBar("");
        PassportLoginHelper.requestWxInfo(new ImportIconCallback(activity, editView, avatarIv));
    }

    /**
     * QQ nickname-only import. ImportNickCallback passes the nickname to updateNicknameAndIcon
     * with an empty iconUrl.
     */
    private void importNickAsync(@NonNull final PBActivity activity, @NonNull final EditInfoView editView) {
        this.activity.showLoginLoadingBar("");
        PassportLoginHelper.requestQqInfo(new ImportNickCallback(activity, editView));
    }

    /**
     * Only normal mode resets the avatar to the default drawable. The nickname field gets a new
     * NicknameTextWatcher, plain text input and the cursor at the end.
     */
    public void setYouthMode(boolean youthMode) {
        isYouth = youthMode;
        if (avatarView != null && !youthMode) {
            avatarView.setImageResource(R.drawable.psdk_edit_head_icon);
        }
        if (nicknameEdit != null) {
            nicknameEdit.addTextChangedListener(new NicknameTextWatcher());
            nicknameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            nicknameEdit.setSelection(nicknameEdit.getText().length());
        }
    }

    private void importNickSync(final PBActivity activity, @NonNull final EditInfoView editView) {
        this.activity.showLoginLoadingBar("");
        PassportLoginHelper.requestWxInfo(new ImportNickCallback(activity, editView));
    }

    /**
     * Empty URLs are ignored. The stored icon is rewritten only when a login response exists and
     * the URL differs from it.
     */
    public void setAvatarIcon(String nativeUrl) {
        if (StringUtils2.isEmpty(nativeUrl)) {
            return;
        }
        UserInfo userInfo = PassportSdkFacade.getUserInfo();
        if (userInfo.getLoginResponse() != null && !nativeUrl.equals(userInfo.getLoginResponse().icon)) {
            userInfo.getLoginResponse().icon = nativeUrl;
            PassportSdkFacade.saveUserInfo(userInfo);
        }
        if (avatarView != null) {
            avatarView.setImageURI(Uri.parse(nativeUrl));
        }
    }

    /**
     * After state is saved, clearTempFiles no longer deletes the temporary files.
     */
    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);
        saveTempEnabled = false;
    }

    /**
     * The handler is set before the upload so that results go to uiHandler. The upload runs only
     * for a non-empty path, with the inverse of isYouth and the cookie from PBUtil.
     */
    private void uploadAvatar(String nativeUrl) {
        AvatarUploadThread uploadThread = new AvatarUploadThread();
        uploadThread.setHandler(uiHandler);
        if (!StringUtils2.isEmpty(nativeUrl)) {
            String authCookie = PBUtil.getCookieQencry();
            uploadThread.uploadAvatar(nativeUrl, !isYouth, authCookie);
        }
    }

    /**
     * The WeChat path passes login type 29 with the auth code and no openId or token.
     */
    private static void fetchExtInfoByCode(String wxCode, SoftReference<PBActivity> activityRef, final SoftReference<ImageView> imageViewRef, final SoftReference<EditText> nicknameEditTextRef, final SoftReference<EditInfoView> editInfoUIRef) {
        //微信授权登录
        fetchThirdPartyInfo(activityRef, 29, "", "", wxCode, imageViewRef, nicknameEditTextRef, editInfoUIRef);
    }

    /**
     * The QQ path passes type 4 with openId and token, and the WeChat path passes type 29 with a
     * code. The response's icon and nickname go through doNickAndIcon.
     */
    private static void fetchThirdPartyInfo(SoftReference<PBActivity> activityRef, int loginType, String openId, String accessToken, String code, final SoftReference<ImageView> imageViewRef, final SoftReference<EditText> nicknameEditTextRef, final SoftReference<EditInfoView> editInfoUIRef) {
        if (activityRef.get() != null) {
            activityRef.get().showLoginLoadingBar(activityRef.get().getString(R.string.psdk_loading_wait));
        }
        PassportExtraApi.thirdExtInfo(loginType, openId, accessToken, code, new ICallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                // A null response is handled like a failure with no message, which shows the
                // network retry toast.
                if (result == null) {
                    onFailed(null);
                    return;
                }
                final String icon = result.optString("icon");
                final String nickname = result.optString("nickname");
                //微信的icon是需要换取之后得到新的icon
                if (loginType == 29 && !StringUtils2.isEmpty(icon)) {
                    EditInfoUtils.loadAndUploadAvatar(PassportSdkFacade.getAppContext(), icon, new ICallback<String>() {

                        @Override
                        public void onSuccess(String wxIcon) {
                            if (!StringUtils2.isEmpty(wxIcon)) {
                                doNickAndIcon(wxIcon, nickname);
                            } else {
                                doNickAndIcon("", nickname);
                            }
                        }

                        @Override
                        public void onFailed(Object obj) {
                            doNickAndIcon(icon, nickname);
                        }
                    });
                } else {
                    doNickAndIcon(icon, nickname);
                }
            }

            // A non-empty icon is saved through uploadIconToView, which also sets the nickname.
            // With no icon, loading is dismissed, the failure toast shows and only the nickname is
            // filled in.
            private void doNickAndIcon(String iconUrl, String nickname) {
                PassportLog.logPassport("EditNameIconViewHolder", "icon is + " + iconUrl + " , nickname is " + nickname);
                if (!StringUtils2.isEmpty(iconUrl)) {
                    uploadIconToView(activityRef, editInfoUIRef, imageViewRef, iconUrl, nicknameEditTextRef, nickname);
                } else {
                    if (activityRef.get() != null) {
                        activityRef.get().dismissLoadingBar();
                    }
                    ToastHelper.showToastRes(PassportSdkFacade.getAppContext(), R.string.psdk_tips_upload_avator_failure);
                    setNicknameText(nicknameEditTextRef.get(), nickname);
                }
            }

            @Override
            public void onFailed(Object throwable) {
                // If the activity has been collected, nothing is shown. A String error is shown as
                // it is, and anything else gets the network retry toast.
                PBActivity activity = activityRef.get();
                if (activity == null)
                    return;
                activity.dismissLoadingBar();
                if (throwable instanceof String) {
                    ToastHelper.showToast(activity, (String) throwable);
                } else {
                    ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * Handles the account info for an icon-only import. Soft references let the activity and views
     * be collected while the request is in flight.
     */
    private static class ImportIconCallback extends Callback<String> {
        SoftReference<PBActivity> activityRef;
        SoftReference<EditInfoView> editInfoUIRef;
        SoftReference<ImageView> imageViewRef;

        public ImportIconCallback(PBActivity activity, EditInfoView editInfoUI, ImageView iconImageView) {
            activityRef = new SoftReference<>(activity);
            editInfoUIRef = new SoftReference<>(editInfoUI);
            imageViewRef = new SoftReference<>(iconImageView);
        }

        @Override
        public void onFail(Object failedCause) {
            if (failedCause instanceof String && activityRef.get() != null) {
                activityRef.get().dismissLoadingBar();
                ToastHelper.showToast(activityRef.get(), (String) failedCause);
            } else {
                showAvatarUploadError(activityRef.get());
            }
        }

        @Override
        public void onSuccess(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                final String iconUrl = JsonUtil2.getStringValue(jsonObject, "icon");
                if (StringUtils2.isEmpty(iconUrl)) {
                    PassportLog.logPassport("EditNameIconViewHolder", "get icon url is null");
                    if (activityRef.get() != null) {
                        activityRef.get().dismissLoadingBar();
                        ToastHelper.showToastRes(activityRef.get(), R.string.psdk_tips_upload_avator_failure);
                    }
                    return;
                }
                uploadIconToView(activityRef, editInfoUIRef, imageViewRef, iconUrl, null, "");
            } catch (JSONException e) {
                ExceptionLogger.printStackTrace(e);
                showAvatarUploadError(activityRef.get());
            }
        }
    }

    /**
     * Handles the account info for a nickname-only import.
     */
    private static class ImportNickCallback extends Callback<String> {
        SoftReference<PBActivity> activityRef;
        SoftReference<EditInfoView> editInfoUIRef;

        public ImportNickCallback(PBActivity activity, EditInfoView editInfoUI) {
            activityRef = new SoftReference<>(activity);
            editInfoUIRef = new SoftReference<>(editInfoUI);
        }

        @Override
        public void onFail(Object res) {
            if (res instanceof String && activityRef.get() != null) {
                activityRef.get().dismissLoadingBar();
                ToastHelper.showToast(activityRef.get(), (String) res);
            } else {
                if (activityRef.get() != null) {
                    activityRef.get().dismissLoadingBar();
                    ToastHelper.showToastRes(activityRef.get(), R.string.psdk_half_info_save_failed);
                }
            }
        }

        @Override
        public void onSuccess(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                final String nickname = JsonUtil2.getStringValue(jsonObject, "nickname");
                if (StringUtils2.isEmpty(nickname)) {
                    PassportLog.logPassport("EditNameIconViewHolder", "get mick name is null");
                    if (activityRef.get() != null) {
                        activityRef.get().dismissLoadingBar();
                        ToastHelper.showToastRes(activityRef.get(), R.string.psdk_half_info_save_failed);
                    }
                    return;
                }
                updateNicknameAndIcon(activityRef, editInfoUIRef, nickname, "");
            } catch (JSONException e) {
                ExceptionLogger.printStackTrace(e);
                ToastHelper.showToastRes(activityRef.get(), R.string.psdk_half_info_save_failed);
            }
        }
    }

    /**
     * Handles the account info for a combined import. The icon is required: with no icon, the
     * nickname is not saved either.
     */
    private static class ImportNickIconCallback extends Callback<String> {
        SoftReference<PBActivity> activityRef;
        SoftReference<EditInfoView> editInfoUIRef;

        public ImportNickIconCallback(PBActivity activity, EditInfoView editInfoUI) {
            activityRef = new SoftReference<>(activity);
            editInfoUIRef = new SoftReference<>(editInfoUI);
        }

        @Override
        public void onFail(Object failedCause) {
            if (failedCause instanceof String && activityRef != null && activityRef.get() != null) {
                activityRef.get().dismissLoadingBar();
                ToastHelper.showToast(activityRef.get(), (String) failedCause);
            } else {
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().dismissLoadingBar();
                    ToastHelper.showToastRes(activityRef.get(), R.string.psdk_half_info_save_failed);
                }
            }
        }

        @Override
        public void onSuccess(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                final String nickname = JsonUtil2.getStringValue(jsonObject, "nickname");
                final String iconUrl = JsonUtil2.getStringValue(jsonObject, "icon");
                if (StringUtils2.isEmpty(iconUrl)) {
                    PassportLog.logPassport("EditNameIconViewHolder", "get icon url is null");
                    if (activityRef != null && activityRef.get() != null) {
                        activityRef.get().dismissLoadingBar();
                        ToastHelper.showToastRes(activityRef.get(), R.string.psdk_tips_upload_avator_failure);
                    }
                    return;
                }
                uploadIconThenNick(activityRef, editInfoUIRef, iconUrl, nickname);
            } catch (JSONException e) {
                ExceptionLogger.printStackTrace(e);
                ToastHelper.showToastRes(PassportSdkFacade.getAppContext(), R.string.psdk_half_info_save_failed);
            }
        }
    }

    /**
     * Parses the QQ auth response into uid and access_token and passes them to fetchThirdPartyInfo
     * as login type 4.
     */
    private static class QQAuthCllback extends Callback<String> {
        SoftReference<PBActivity> activityRef;
        SoftReference<EditText> nickNameEtRef;
        SoftReference<ImageView> avatarIvRef;
        SoftReference<EditInfoView> editInfoRef;

        QQAuthCllback(PBActivity activity, EditText nickName, ImageView avatarIv, EditInfoView editInfoUI) {
            activityRef = new SoftReference<>(activity);
            nickNameEtRef = new SoftReference<>(nickName);
            avatarIvRef = new SoftReference<>(avatarIv);
            editInfoRef = new SoftReference<>(editInfoUI);
        }

        @Override
        public void onFail(Object failedCause) {
            if (activityRef.get() != null) {
                PBActivity activity = activityRef.get();
                activity.dismissLoadingBar();
                ToastHelper.showToastRes(activity, R.string.psdk_auth_err);
            }
        }

        @Override
        public void onSuccess(String response) {
            // An empty response is reported through onFail, which shows the auth-error toast.
            if (StringUtils2.isEmpty(response)) {
                onFail(null);
                return;
            }
            // The loading bar is dismissed here and shown again straight away by
            // fetchThirdPartyInfo.
            if (activityRef.get() != null) {
                activityRef.get().dismissLoadingBar();
            }
            try {
                JSONObject json = new JSONObject(response);
                String openId = JsonUtil2.getStringValue(json, "uid");
                String accessToken = JsonUtil2.getStringValue(json, "access_token");
                JsonUtil2.getStringValue(json, "expires_in");
                fetchThirdPartyInfo(activityRef, 4, openId, accessToken, "", avatarIvRef, nickNameEtRef, editInfoRef);
            } catch (JSONException e) {
                ExceptionLogger.printStackTrace(e);
                onFail(null);
            }
        }
    }

    /**
     * Single-use receiver for the WeChat auth code broadcast. It unregisters itself first so that
     * only one broadcast is handled per registration.
     */
    private static class WxAuthReceiver extends BroadcastReceiver {
        private SoftReference<PBActivity> activityRef;
        private SoftReference<EditText> nicknameRef;
        private SoftReference<ImageView> avatarRef;
        private SoftReference<EditInfoView> editInfoRef;

        private WxAuthReceiver(PBActivity activity, EditText nick, ImageView avart, EditInfoView editInfo) {
            activityRef = new SoftReference<>(activity);
            nicknameRef = new SoftReference<>(nick);
            avatarRef = new SoftReference<>(avart);
            editInfoRef = new SoftReference<>(editInfo);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(PassportSdkFacade.getAppContext()).unregisterReceiver(this);
            String wxCode = null;
            // A present "code" extra starts the info fetch. A null intent or missing code ends the
            // flow with the auth-error toast.
            if (intent != null) {
                wxCode = intent.getStringExtra("code");
                if (wxCode != null) {
                    fetchExtInfoByCode(wxCode, activityRef, avatarRef, nicknameRef, editInfoRef);
                    return;
                }
            }
            if (activityRef.get() != null) {
                activityRef.get().dismissLoadingBar();
            }
            Logger.log("EditNameIconViewHolder", "intent is null or wxCode is null");
            ToastHelper.showToastRes(PassportSdkFacade.getAppContext(), R.string.psdk_auth_err);
        }
    }

    /**
     * Reads the field's full text instead of the changed range. Names longer than 32 by
     * getChineseAwareLength get a toast and are not passed to the view. For example, a length of
     * 33 toasts and a length of 10 goes to onTextEdited.
     */
    private class NicknameTextWatcher extends SimpleTextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (nicknameEdit == null) {
                return;
            }
            String nickname = nicknameEdit.getText().toString();
            final int maxLength = 32;
            if (PsdkUtils.getChineseAwareLength(nickname) > maxLength) {
                ToastHelper.showToastRes(activity, R.string.psdk_half_info_nickname_within_number);
            } else {
                editView.onTextEdited(nickname);
            }
        }
    }
}
