/*
 * First step of the multi-step edit-info flow, where the user sets a nickname and an avatar. The
 * avatar is picked by hand through EditNameIconViewHolder or imported from QQ or WeChat. An import
 * fills the nickname field, downloads the remote picture into a temp file and uploads it with the
 * auth cookie; uploadQQImgHandler receives the upload result on the main thread and records the
 * icon. The save button stays disabled until an icon is saved and the nickname is non-blank.
 * Saving sends only the nickname and, on success, pushes the gender step; temp files and the
 * WeChat receiver are released in onDestroyView.
 */
package org.velreren.android.video.ui.account.editinfo;


import com.iqiyi.pexui.editinfo.AvatarUploadThread;
import com.iqiyi.pexui.editinfo.EditInfoUtils;
import com.iqiyi.pexui.editinfo.IEditInfoUI;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ScreenCapture;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.model.UserInfo;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.lite.info.page.helper.LiteSelfInfoShowHelper;
import org.velreren.android.video.ui.account.util.PassportHelper;
import psdk.v.PDV;
import org.velreren.basecore.imageloader.AbstractImageLoader;

public class MultiEditInfoNameIconUI extends MultiEditinfoFragment implements View.OnClickListener, IEditInfoUI {

    private static final String TAG = "MultiEditInfoNameIconUI--> ";
    /**
     * Holds the avatar and nickname views and their saved flags. It is created in onCreateView, so
     * every method below that uses it assumes the view exists.
     */
    private EditNameIconViewHolder viewHolder;

    private View rl_importqq, rl_importwx;

    /**
     * Local paths of the downloaded import pictures, filled just before each upload.
     */
    private String mQQImgPath, mWxImgPath;

    /**
     * Base names for the import temp files; the same names are passed to clearTempFiles when the
     * view is destroyed.
     */
    private String tempFileName = "qqImgTemp";

    private String tempFileName_wx = "wxImgTemp";

    private TextView bt_save;

    /**
     * Created and registered only on the first WeChat import, so repeated taps never add a second
     * receiver.
     */
    private GetWxCodeReceiver mReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.psdk_multieditinfo_nameicon, null);
        // The holder gets this fragment for its callbacks; its avatar and nickname views are then
        // assigned directly on it.
        viewHolder = new EditNameIconViewHolder(mActivity, this, this, view, savedInstanceState);
        viewHolder.iv_avatar = (PDV) view.findViewById(R.id.iv_avatar);
        viewHolder.et_nickname = (EditText) view.findViewById(R.id.et_nickname);
        viewHolder.initView();
        viewHolder.iv_avatar.setOnClickListener(this);
        viewHolder.et_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.sendClick("psprt_nkname", getRpage());
            }
        });
        view.findViewById(R.id.phoneTopMyAccountBack).setOnClickListener(this);
        rl_importqq = view.findViewById(R.id.rl_importqq);
        rl_importwx = view.findViewById(R.id.rl_importwx);
        bt_save = (TextView) view.findViewById(R.id.tv_save);
        bt_save.setOnClickListener(this);

        // The QQ row appears only when the QQ SDK is usable; otherwise it is hidden and gets no
        // listener.
        if (PassportManager.getClientConfig().getSnsConfig().isQQSdkAvailable(mActivity)) {
            rl_importqq.setOnClickListener(this);
        } else {
            rl_importqq.setVisibility(View.GONE);
        }

        boolean wx_enabled = PassportManager.getClientConfig().getSnsConfig().isWxLoginEnabled();
        String WXAPPID = PassportManager.getClientConfig().getSnsConfig().getWxAppId();
        IWXAPI wxApi = WXAPIFactory.createWXAPI(mActivity, WXAPPID, true);
        wxApi.registerApp(WXAPPID);
        // The WeChat row is hidden when the WeChat app is missing or WeChat login is disabled in
        // the client config. registerApp runs before this check either way.
        boolean isToRefresh = !wxApi.isWXAppInstalled() || !wx_enabled;
        if (isToRefresh) {
            rl_importwx.setVisibility(View.GONE);
        } else {
            rl_importwx.setVisibility(View.VISIBLE);
            rl_importwx.setOnClickListener(this);
        }
        return view;
    }

    private void onClickSave() {
        PassportPingback.sendClick("psprt_nkic_ok", getRpage());
        boolean canUpdate = true;
        String nickname = viewHolder.et_nickname.getText().toString();
        int nicknameLength = nickname.length();
        // Length counts characters of the untrimmed text. For example, "abc" (3) or a 31-character
        // name shows the toast and nothing is sent, while "abcd" passes.
        if (nicknameLength < 4 || nicknameLength > 30) {
            canUpdate = false;
            PassportManager.getUIProxy().showToastText(mActivity, "昵称不合法，昵称必须是4~30位字符");
        }

        if (!canUpdate) {
            return;
        }


        // Only the nickname is sent here, because the avatar is uploaded separately through
        // uploadQQImgHandler or the holder.
        updateInfo(nickname, "", "");
    }

    private String getRpage() {
        return "psprt_nkic";
    }

    @Override
    protected void onSaved() {
        // Reached only after the server accepted the nickname, so the name is marked saved before
        // moving on to gender.
        LiteSelfInfoShowHelper.setNeedNickname(false);
        viewHolder.setNameSaved(true);
        MultiEditInfoGenderUI genderUI = new MultiEditInfoGenderUI();
        mActivity.addFragment(genderUI, "MultiEditInfoGenderUI", true);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the avatar, QQ, save, back and WeChat views, dispatched by view id.
        int id = v.getId();
        if (id == R.id.iv_avatar) {
            //点击头像功能
            PassportHelper.hideSoftkeyboard(mActivity);
            PassportPingback.sendClick("psprt_icon", getRpage());
            viewHolder.onClickAvatar();
        } else if (id == R.id.rl_importqq) {
            PassportPingback.sendClick("psprt_nkic_qq", getRpage());
            //点击获取qq数据
            onClickImportQQ();
        } else if (id == R.id.tv_save) {
            //点击保存按钮
            onClickSave();
        } else if (id == R.id.phoneTopMyAccountBack) {
            //点击返回按钮
            onBackPress();
        } else if (id == R.id.rl_importwx) {
            PassportPingback.sendClick("psprt_nkic_wx", getRpage());
            //点击获取微信数据
            onClickImportWX();
        }

    }

    private void onClickImportQQ() {
        // This loading bar stays up across the QQ lookup, the picture download and the upload. It
        // is dismissed by the callbacks on failure or by uploadQQImgHandler when the upload ends.
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        PassportManager.getClientConfig().getSnsConfig().getQQUserInfo(new GetQQInfoCallback(this));
    }

    private void onClickImportWX() {
        // Null network info means no usable connection, so WeChat authorization is not started.
        if (ScreenCapture.getAvailableNetWorkInfo(mActivity) == null) {
            PassportManager.getUIProxy().showToast(mActivity, R.string.psdk_toast_account_vip_net_failure);
        } else {
            // Records the pending third-party authorization before handing off to WeChat.
            LoginInfoManager.getInstance().setThirdLoginInfo(LoginInfoManager.ThirdLoginInfo.ofType(2));
            PassportHelper.authFromWechat();
            //注册接收微信授权码的广播
            if (mReceiver == null) {
                mReceiver = new GetWxCodeReceiver();
                // The authorization code arrives later as a local broadcast with this action and a
                // "code" extra.
                LocalBroadcastManager.getInstance(PassportManager.getApplicationContext())
                        .registerReceiver(mReceiver, new IntentFilter("IPassportAction.BroadCast.GET_WX_CODE"));
            }
        }
    }

    /**
     * Static with a weak reference, so a slow QQ request does not keep a destroyed fragment alive.
     * Results that arrive after the fragment is collected are dropped.
     */
    private static class GetQQInfoCallback implements ResultCallback<Bundle> {
        private WeakReference<MultiEditInfoNameIconUI> ref;

        public GetQQInfoCallback(MultiEditInfoNameIconUI multiEditInfoNameIconUI) {
            this.ref = new WeakReference<>(multiEditInfoNameIconUI);
        }

        @Override
        public void onSuccess(Bundle bundle) {
            final MultiEditInfoNameIconUI ui = ref.get();
            if (ui != null) {
                // A null bundle is treated as a failed authorization: the bar is removed and an
                // error toast is shown.
                if (bundle == null) {
                    ui.mActivity.dismissLoadingBar();
                    PassportManager.getUIProxy().showToast(ui.mActivity, R.string.psdk_auth_err);
                } else {
                    String nickname = bundle.getString("nickname");
                    // The picture URL under this key feeds the avatar download. The nickname is
                    // copied into the field with the cursor placed at its end.
                    final String figureUrl = bundle.getString("figureurl_qq_2");
                    ui.viewHolder.et_nickname.setText(nickname);
                    ui.viewHolder.et_nickname.setSelection(ui.viewHolder.et_nickname.length());
                    //有头像图片需要下载
                    org.velreren.basecore.imageloader.ImageLoader.getBitmapRawData(ui.mActivity, figureUrl, true, new AbstractImageLoader.ImageListener() {
                        @Override
                        public void onSuccessResponse(Bitmap bitmap, String arg1) {
                            // The downloaded bitmap is written to the QQ temp file and uploaded
                            // from there with the current auth cookie; the result lands in
                            // uploadQQImgHandler.
                            ui.mQQImgPath = EditInfoUtils.obtainImageSavePath(ui.mActivity, ui.tempFileName);
                            EditInfoUtils.saveBitmap(ui.mQQImgPath, bitmap);
                            if (!ScreenCapture.isEmpty(ui.mQQImgPath)) {
                                AvatarUploadThread uploadThread = new AvatarUploadThread();
                                uploadThread.setHandler(ui.uploadQQImgHandler);
                                uploadThread.uploadAvatar(ui.mQQImgPath, PassportUserInfo.getAuthcookie());
                            }
                        }

                        @Override
                        public void onErrorResponse(int errorCode) {
                            ui.mActivity.dismissLoadingBar();
                            PassportManager.getUIProxy().showToast(ui.mActivity, R.string.psdk_auth_err);
                        }
                    });
                }
            }
        }

        @Override
        public void onFailed(Object o) {
            MultiEditInfoNameIconUI ui = ref.get();
            if (ui != null) {
                ui.mActivity.dismissLoadingBar();
            }
        }
    }

    /**
     * Non-static, so it uses the enclosing fragment's mActivity directly. It is the path by which
     * the WeChat authorization code gets back into this screen.
     */
    private class GetWxCodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                PassportLog.d("MultiEditInfoNameIconUI", "intent is null or wxCode is null");
                PassportManager.getUIProxy().showToast(mActivity, R.string.psdk_auth_err);
                return;
            }

            String wxCode = intent.getStringExtra("code");
            // A missing "code" extra gets the same log line and auth-error toast as a null intent.
            if (wxCode != null) {
                getWxInfoByCode(wxCode);
            } else {
                PassportLog.d("MultiEditInfoNameIconUI", "intent is null or wxCode is null");
                PassportManager.getUIProxy().showToast(mActivity, R.string.psdk_auth_err);
            }
        }
    }

    private void getWxInfoByCode(String wxCode) {
        // Exchanges the code for profile data; the loading bar is dismissed in both outcomes
        // before anything else happens.
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        // The account's third-party info for the WeChat code (login type 29).
        PassportExtraApi.thirdExtInfo(29, "", "", wxCode, new com.iqiyi.passportsdk.external.http.ICallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(org.json.JSONObject infoMap) {
                mActivity.dismissLoadingBar();
                if (infoMap != null) {
                    // optString returns "" for a missing key, so a reply without "icon" reaches
                    // the empty-icon branch below.
                    String iconUrl = infoMap.optString("icon");
                    String nickName = infoMap.optString("nickname");
                    updateIconAndNickNameWithWxInfo(iconUrl, nickName);
                } else {
                    // A null body is handled like a network failure and shows the same toast.
                    onFailed(null);
                }
            }

            @Override
            public void onFailed(Object data) {
                mActivity.dismissLoadingBar();
                PassportManager.getUIProxy().showToastText(mActivity, mActivity.getString(R.string.psdk_tips_network_fail_and_try));
            }
        });
    }

    private void updateIconAndNickNameWithWxInfo(String iconUrl, String nickName) {
        // Shown again because getWxInfoByCode dismissed its own bar before calling here.
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        //设置昵称
        viewHolder.et_nickname.setText(nickName);
        viewHolder.et_nickname.setSelection(viewHolder.et_nickname.length());
        //设置头像
        if (ScreenCapture.isEmpty(iconUrl)) {
            // The nickname is still filled, but the user is told to upload an avatar. The save
            // button stays disabled unless an icon was already saved.
            mActivity.dismissLoadingBar();
            PassportManager.getUIProxy().showToastText(mActivity, mActivity.getString(R.string.psdk_need_upload_avatar));
        } else {
            org.velreren.basecore.imageloader.ImageLoader.getBitmapRawData(mActivity, iconUrl, true, new AbstractImageLoader.ImageListener() {
                @Override
                public void onSuccessResponse(Bitmap bitmap, String arg1) {
                    // Same route as the QQ import, but through the WeChat temp file; the shared
                    // uploadQQImgHandler handles both results.
                    mWxImgPath = EditInfoUtils.obtainImageSavePath(mActivity, tempFileName_wx);
                    EditInfoUtils.saveBitmap(mWxImgPath, bitmap);
                    if (!ScreenCapture.isEmpty(mWxImgPath)) {
                        AvatarUploadThread uploadThread = new AvatarUploadThread();
                        uploadThread.setHandler(uploadQQImgHandler);
                        uploadThread.uploadAvatar(mWxImgPath, PassportUserInfo.getAuthcookie());
                    }
                }

                @Override
                public void onErrorResponse(int errorCode) {
                    mActivity.dismissLoadingBar();
                    PassportManager.getUIProxy().showToastText(mActivity, mActivity.getString(R.string.psdk_tips_network_fail_and_try));
                }
            });
        }
    }

    /**
     * Bound to the main looper, so messages are handled on the UI thread whichever thread sends
     * them.
     */
    private Handler uploadQQImgHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 carries the new icon URL in obj on success. Message 2 is a failure,
            // optionally with a message string in obj.
            if (mActivity != null) {
                switch (msg.what) {
                    case 1:
                        viewHolder.setIconSaved(true);
                        mActivity.dismissLoadingBar();
                        PassportManager.getUIProxy().showToast(mActivity, R.string.psdk_tips_upload_avator_success);
                        String iconUrl = (String) msg.obj;
                        UserInfo userInfo = PassportManager.getCurrentUser();
                        // The cached login response, when present, gets the new icon URL before
                        // the user is stored again. Without one, only the flag, the stored user
                        // and the preview change.
                        if (userInfo.getLoginResponse() != null) {
                            userInfo.getLoginResponse().icon = iconUrl;
                        }
                        LiteSelfInfoShowHelper.setNeedIcon(false);
                        PassportManager.setCurrentUser(userInfo);
                        viewHolder.iv_avatar.setImageURI(Uri.parse(iconUrl));
                        // Re-evaluates the save button now that the icon flag has been set.
                        unfreezeSaveButton();
                        break;
                    case 2:
                        mActivity.dismissLoadingBar();
                        if (msg.obj instanceof String && ((String) msg.obj).startsWith("P00181")) {
                            String content = (String) msg.obj;
                            // Text after the first '#' goes into the dialog. Without a '#',
                            // indexOf gives -1 and substring(0) shows the whole string.
                            int i = content.indexOf("#");
                            ConfirmDialog.showWhenRemoteSwiterOff(mActivity, content.substring(i + 1), null);
                        } else {
                            PassportManager.getUIProxy().showToast(mActivity, R.string.psdk_tips_upload_avator_failure);
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void showLoading() {
        // IEditInfoUI hook that shows the avatar-upload loading text on the host activity.
        mActivity.showLoginLoadingBar(getString(R.string.psdk_tips_upload_avator_going));
    }

    @Override
    public void dismissLoading() {
        mActivity.dismissLoadingBar();
    }

    @Override
    public void unfreezeSaveButton() {
        // The button is enabled only when an icon is saved and the trimmed nickname is non-empty;
        // "   " keeps it disabled. The 4–30 length rule is checked separately on click.
        bt_save.setEnabled(viewHolder.isIconSaved()
                && !TextUtils.isEmpty(viewHolder.et_nickname.getText().toString().trim()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the holder can handle results for requests it started.
        viewHolder.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResultNotOK() {
        // This hook and onUploadSuccess below only log; nothing on this screen changes in them.
        PassportLog.d(TAG, "onResultNotOK");

    }

    @Override
    public void onUploadSuccess(String iconUrl) {
        PassportLog.d(TAG, "onUploadSuccess");

    }

    @Override
    public void onTextChanged(String text) {
        unfreezeSaveButton();
    }

    // 返回按钮
    public void onBackPress() {
        PassportHelper.hideSoftkeyboard(mActivity);
        // The holder gets the first chance at the back press. When it returns false, the exit
        // dialog asks whether to leave the whole flow.
        if (!viewHolder.onBackPress()) {
            // A null user name becomes "", so the formatted title never contains "null".
            String userName = PassportUserInfo.getUserName() == null ? "" : PassportUserInfo.getUserName();
            String title = String.format(getString(R.string.psdk_multieditinfo_exit), userName);
            String sure = getString(R.string.psdk_multieditinfo_exit_y);
            String cancel = getString(R.string.psdk_multieditinfo_exit_n);
            ConfirmDialog.show(mActivity, title, sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassportManager.getUIProxy().showToast(mActivity, R.string.psdk_phone_my_account_reg_success);
                    // Confirming ends the activity with the success toast, skipping the remaining
                    // steps; cancel has no listener attached.
                    mActivity.finish();
                }
            }, cancel, null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Holder state is saved together with the fragment's, so it can be restored on recreation.
        viewHolder.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PassportHelper.hideSoftkeyboard(mActivity);
        viewHolder.onDestroyView();
        // The QQ and WeChat temp files are cleared here.
        EditInfoUtils.clearTempFiles(mActivity, tempFileName);
        EditInfoUtils.clearTempFiles(mActivity, tempFileName_wx);
        // Unregisters the WeChat receiver as the view goes away, so later code broadcasts no
        // longer reach this fragment.
        LocalBroadcastManager.getInstance(PassportManager.getApplicationContext()).unregisterReceiver(mReceiver);
    }
}
