/*
 * Shows a dialog where the user sets a nickname and an avatar. The avatar can be picked as a photo
 * or imported from a QQ or WeChat profile. An import fills the nickname field, downloads the
 * profile picture, writes it to a temp file and uploads it through AvatarUploadThread. The upload
 * result comes back on the main-looper handler, which records the new icon URL in mAvatarUrl and
 * mIconSaved. Those two fields, with the nickname text, decide when Save is enabled, and they are
 * kept across recreation through the instance-state bundle. Save sends only the nickname, then
 * jumpToNextPage picks the next screen or closes the activity.
 */
package org.velreren.android.video.ui.account.lite.info.page.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ScreenCapture;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import com.iqiyi.pexui.editinfo.AvatarUploadThread;
import com.iqiyi.pexui.editinfo.EditInfoUtils;
import com.iqiyi.pexui.editinfo.IEditInfoUI;
import org.velreren.android.video.ui.account.lite.LiteBaseFragment;
import org.velreren.android.video.ui.account.lite.info.page.helper.EditNicknameViewHolder;
import org.velreren.android.video.ui.account.lite.info.page.helper.LiteSelfInfoShowHelper;
import org.velreren.android.video.ui.account.util.PassportHelper;
import psdk.v.PDV;
import org.velreren.android.video.ui.account.view.PViewConfig;
import org.velreren.basecore.imageloader.AbstractImageLoader;

/**
 * EditNicknameViewHolder is given this instance, so the IEditInfoUI methods below (showLoading,
 * dismissLoading, unfreezeSaveButton, onTextChanged) act as its hooks back into the dialog.
 */
public class LiteEditInfoUINew extends LiteBaseFragment implements IEditInfoUI {
    public final static String TAG = "LiteEditInfoUINew";
    protected View mContentView;
    protected View mSaveTex;
    private PDV mAvatarImg;
    private ImageView mCloseImg;
    private EditNicknameViewHolder viewHolder;

    public static final String ICON_SAVED = "icon_saved";
    public static final String NAME_SAVED = "name_saved";

    /**
     * Becomes true when a non-empty avatar URL was passed in or when an upload succeeds. It is one
     * of the two conditions checked by unfreezeSaveButton.
     */
    private boolean mIconSaved;
    /**
     * Starts as the "lite_key_url" argument and is replaced by the uploaded icon URL. It is handed
     * to LiteInfoDefaultUI on cancel, so a new avatar carries over to that screen.
     */
    private String  mAvatarUrl;

    private String mQQImgPath;
    private String mWxImgPath;
    /**
     * Base names of the temp files that hold the downloaded QQ and WeChat pictures before upload.
     * onDestroyView deletes both.
     */
    private String tempFileName = "qqImgTemp";
    private String tempFileName_wx = "wxImgTemp";

    /**
     * Created on the first WeChat import only, so repeated taps never register more than one
     * receiver.
     */
    private GetWxCodeReceiver mReceiver;

    /**
     * Adds the dialog to the activity's fragment manager under TAG.
     */
    public static void show(FragmentActivity activity, @Nullable String imageUrl) {
        newInstance(imageUrl).show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * The URL may be null. onCreate reads it from the arguments, and onCreateDialog shows the
     * upload placeholder when it is null or empty.
     */
    public static LiteEditInfoUINew newInstance(String imageUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("lite_key_url", imageUrl);
        LiteEditInfoUINew liteEditInfoUINew = new LiteEditInfoUINew();
        liteEditInfoUINew.setArguments(bundle);
        return liteEditInfoUINew;
    }

    protected View getContentView() {
        return View.inflate(mActivity, R.layout.psdk_half_info_name_and_avater, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the URL comes from the arguments. After recreation the saved state
        // wins, because the URL may already have been replaced by an uploaded one.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            if (args != null) {
                mAvatarUrl = args.getString("lite_key_url");
            }
        } else {
            mAvatarUrl = savedInstanceState.getString("lite_key_url");
            mIconSaved = savedInstanceState.getBoolean(ICON_SAVED);
        }
    }

    /**
     * Stores the same key that onCreate reads back, plus whether an avatar is already set.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("lite_key_url", mAvatarUrl);
        outState.putBoolean(ICON_SAVED, mIconSaved);
    }

    @Override
    protected void onKeybordShow() {
    }

    @Override
    protected void onKeybordHidden() {
    }

    /**
     * Builds the content view and wires every button before the dialog is created. Third-party
     * import buttons appear only when the matching app is usable.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContentView = getContentView();
        mCloseImg = (ImageView) mContentView.findViewById(R.id.psdk_half_info_close);
        mAvatarImg = (PDV) mContentView.findViewById(R.id.psdk_half_info_avatar);
        mSaveTex = mContentView.findViewById(R.id.psdk_half_info_save);
        mContentView.findViewById(R.id.psdk_half_info_nickanme).setVisibility(View.INVISIBLE);
        mSaveTex.setOnClickListener(btClickListener);
        // Save stays disabled until unfreezeSaveButton finds both an avatar and a non-empty
        // nickname.
        mSaveTex.setEnabled(false);
        viewHolder = new EditNicknameViewHolder(mActivity, this);
        // An avatar URL that was passed in counts as an already saved icon, so only a nickname is
        // then needed to enable Save.
        if (!TextUtils.isEmpty(mAvatarUrl)) {
            mIconSaved = true;
            mAvatarImg.setImageURI(Uri.parse(mAvatarUrl));
        } else {
            mAvatarImg.setImageResource(R.drawable.psdk_half_info_upload_img);
        }

        // Picking a photo closes this dialog first and opens the photo selection screen, passing
        // 1000.
        mAvatarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                LitePhotoSelectUI.show(mActivity, 1000);
            }
        });
        viewHolder.mNumCountTex = (TextView) mContentView.findViewById(R.id.psdk_half_info_edit_count);
        viewHolder.mDelImg = (ImageView) mContentView.findViewById(R.id.psdk_half_info_edit_delete);
        viewHolder.mErrorTex = (TextView) mContentView.findViewById(R.id.psdk_half_info_nickname_already_used);
        viewHolder.mNicknameEdit = (EditText) mContentView.findViewById(R.id.psdk_half_info_edit_name);
        viewHolder.initView();
        viewHolder.mNicknameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PassportPingback.click("psprt_nkname", getRpage());
            }
        });
        // Clearing the field also hides the delete icon and the character counter.
        viewHolder.mDelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.mNicknameEdit.setText("");
                viewHolder.mDelImg.setVisibility(View.INVISIBLE);
                viewHolder.mNumCountTex.setVisibility(View.INVISIBLE);
            }
        });
        // The close icon and the back key both go through onCancelAction, so they behave the same
        // way.
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.click("psprt_close", getRpage());
                onCancelAction();
            }
        });
        // Without QQ support the button is set to GONE, so it takes no space in the layout.
        if (PassportManager.getModule().getThirdPartyApi().isQQSupported(mActivity)) {
            mContentView.findViewById(R.id.psdk_half_qq).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PassportPingback.click("psprt_nkic_qq", getRpage());
                    onClickImportQQ();
                }
            });
        } else {
            mContentView.findViewById(R.id.psdk_half_qq).setVisibility(View.GONE);
        }

        boolean isWechatInstalled;
        boolean supportReg;
        // The WeChat button needs both conditions: the module must report WeChat support and the
        // WeChat app must be installed. The app id is registered before the install check.
        supportReg = PassportManager.getModule().getThirdPartyApi().isWxSupported();
        String wxId = PassportManager.getModule().getThirdPartyApi().getWxAppId();
        IWXAPI wxapi = WXAPIFactory.createWXAPI(mActivity, wxId, true);
        wxapi.registerApp(wxId);

        if (wxapi.isWXAppInstalled() && supportReg) {
            isWechatInstalled = true;
        } else {
            isWechatInstalled = false;
        }

        if (!isWechatInstalled) {
            mContentView.findViewById(R.id.psdk_half_wx).setVisibility(View.GONE);
        } else {
            mContentView.findViewById(R.id.psdk_half_wx).setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.psdk_half_wx).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickImportWX();
                }
            });
        }

        // onCreateDialogEx logs the page-show pingback and is protected, so subclasses can extend
        // it.
        PViewConfig.apply(mContentView);
        onCreateDialogEx();
        return createDialog(mContentView);
    }

    /**
     * With no active network, only a toast is shown. Otherwise the third-party login source is set
     * to 2, WeChat authorization starts, and a local receiver waits for the auth code broadcast.
     */
    private void onClickImportWX() {
        if (ScreenCapture.getAvailableNetWorkInfo(mActivity) == null) {
            PassportManager.getUiApi().toast(mActivity, R.string.psdk_toast_account_vip_net_failure);
        } else {
            LoginInfoManager.getInstance().setThirdLoginSource(LoginInfoManager.ThirdLoginSource.of(2));
            PassportHelper.authFromWechat();
            // The receiver is registered once, on the application context's LocalBroadcastManager,
            // and is removed in onDestroyView.
            if (mReceiver == null) {
                mReceiver = new GetWxCodeReceiver();
                LocalBroadcastManager.getInstance(PassportManager.getApplicationContext())
                        .registerReceiver(mReceiver, new IntentFilter("IPassportAction.BroadCast.GET_WX_CODE"));
            }
        }
    }

    /**
     * Expects the auth code in the "code" extra. A null intent or a missing code only shows an
     * auth error toast and stops the flow.
     */
    private class GetWxCodeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getStringExtra("code") == null) {
                PassportLog.d(TAG, "intent is null or wxCode is null");
                PassportManager.getUiApi().toast(mActivity, R.string.psdk_auth_err);
                return;
            }

            String wxCode = intent.getStringExtra("code");
            getWxInfoByCode(wxCode);
        }
    }

    /**
     * Shows the loading bar while fetching. optString returns an empty string for a missing key,
     * so a reply without "icon" still fills the nickname. A null JSON result goes through the same
     * path as a network failure.
     */
    private void getWxInfoByCode(String wxCode) {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        // The account's third-party info for the WeChat code (login type 29).
        org.velreren.android.video.ui.account.extraapi.PassportExtraApi.thirdExtInfo(29, "", "", wxCode, new com.iqiyi.passportsdk.external.http.ICallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(org.json.JSONObject result) {
                mActivity.dismissLoadingBar();
                if (result != null) {
                    String wxImgUrl = result.optString("icon");
                    String nickName = result.optString("nickname");
                    updateIconAndNickNameWithWxInfo(wxImgUrl, nickName);
                } else {
                    onFailed(null);
                }
            }

            @Override
            public void onFailed(Object data) {
                mActivity.dismissLoadingBar();
                PassportManager.getUiApi().toast(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * Puts the WeChat nickname in the field and moves the caret to its end. It then downloads the
     * picture, saves it under the WeChat temp name and uploads it with the auth cookie, and
     * uploadQQImgHandler receives the result.
     */
    private void updateIconAndNickNameWithWxInfo(String wxImgUrl, String nickName) {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        viewHolder.mNicknameEdit.setText(nickName);
        viewHolder.mNicknameEdit.setSelection(viewHolder.mNicknameEdit.length());
        org.velreren.basecore.imageloader.ImageLoader.getBitmapRawData(mActivity, wxImgUrl, true, new AbstractImageLoader.ImageListener() {

            @Override
            public void onSuccessResponse(Bitmap response, String url) {
                mWxImgPath = EditInfoUtils.obtainImageSavePath(mActivity, tempFileName_wx);
                EditInfoUtils.saveBitmap(mWxImgPath, response);
                // The upload starts only when a save path was obtained.
                if (!ScreenCapture.isEmpty(mWxImgPath)) {
                    AvatarUploadThread avatarUploadThread = new AvatarUploadThread();
                    avatarUploadThread.setHandler(uploadQQImgHandler);
                    avatarUploadThread.uploadAvatar(mWxImgPath, PassportUserInfo.getAuthcookie());
                }
            }

            @Override
            public void onErrorResponse(int errorCode) {
                mActivity.dismissLoadingBar();
                PassportManager.getUiApi().toast(mActivity, R.string.psdk_tips_network_fail_and_try);
            }

        });
    }

    /**
     * Shared by the QQ and WeChat import flows. Its main looper makes the result handling run on
     * the UI thread whatever thread the upload uses. It stops when the fragment no longer has an
     * activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler uploadQQImgHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (mActivity == null) {
                return;
            }

            switch (msg.what) {
                // avatar upload succeeded, obj holds the new icon url
                case 1:
                    dismissLoading();
                    PassportManager.getUiApi().toast(mActivity, R.string.psdk_tips_upload_avator_success);
                    LiteSelfInfoShowHelper.setNeedIcon(false);
                    // The new URL is written into the cached login response and set back as the
                    // current user, so other screens see the new icon.
                    String url = (String) msg.obj;
                    UserInfo user = PassportManager.getCurrentUser();
                    if (user.getLoginResponse() != null) {
                        user.getLoginResponse().icon = url;
                    }
                    PassportManager.setCurrentUser(user);
                    mAvatarImg.setImageURI(Uri.parse(url));
                    mAvatarUrl = url;
                    mIconSaved = true;
                    // The icon now counts as saved, so Save turns on if the nickname is non-empty.
                    unfreezeSaveButton();
                    return;
                // avatar upload failed
                case 2:
                    dismissLoading();
                    // For a "P00181" code the text after the first '#' goes into a confirm dialog.
                    // For example, "P00181#closed" shows "closed". Without a '#', indexOf returns
                    // -1 and substring(0) shows the whole string.
                    if (msg.obj instanceof String && ((String) msg.obj).startsWith("P00181")) {
                        final String message = (String) msg.obj;
                        int position = message.indexOf("#");
                        ConfirmDialog.showWhenRemoteSwiterOff(mActivity, message.substring(position + 1), null);
                    } else {
                        PassportManager.getUiApi().toast(mActivity, R.string.psdk_tips_upload_avator_failure);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Static and holding only a weak reference, so a pending QQ request does not keep the dialog
     * alive. If the dialog has been collected, the result is dropped.
     */
    private static class GetQQInfoCallback implements ResultCallback<Bundle> {

        private WeakReference<LiteEditInfoUINew> ref;

        public GetQQInfoCallback(LiteEditInfoUINew object) {
            ref = new WeakReference<>(object);
        }

        @Override
        public void onSuccess(Bundle info) {

            final LiteEditInfoUINew activityObject = ref.get();

            if (activityObject != null) {
                // A null bundle means QQ returned no profile, so loading stops with an auth error
                // toast.
                if (info == null) {
                    activityObject.dismissLoading();
                    PassportManager.getUiApi().toast(activityObject.mActivity, R.string.psdk_auth_err);
                } else {
                    String nickname = info.getString("nickname");
                    // Reads the QQ fields "nickname" and "figureurl_qq_2". The picture then
                    // follows the same save-and-upload path as the WeChat import, using the QQ
                    // temp file name.
                    String imgUrl = info.getString("figureurl_qq_2");
                    activityObject.viewHolder.mNicknameEdit.setText(nickname);
                    activityObject.viewHolder.mNicknameEdit.setSelection(activityObject.viewHolder.mNicknameEdit.length());
                    org.velreren.basecore.imageloader.ImageLoader.getBitmapRawData(activityObject.mActivity, imgUrl, true, new AbstractImageLoader.ImageListener() {

                        @Override
                        public void onSuccessResponse(Bitmap response, String url) {
                            activityObject.mQQImgPath = EditInfoUtils.obtainImageSavePath(activityObject.mActivity, activityObject.tempFileName);
                            EditInfoUtils.saveBitmap(activityObject.mQQImgPath, response);
                            if (!ScreenCapture.isEmpty(activityObject.mQQImgPath)) {
                                AvatarUploadThread avatarUploadThread = new AvatarUploadThread();
                                avatarUploadThread.setHandler(activityObject.uploadQQImgHandler);
                                avatarUploadThread.uploadAvatar(activityObject.mQQImgPath, PassportUserInfo.getAuthcookie());
                            }
                        }

                        @Override
                        public void onErrorResponse(int errorCode) {
                            activityObject.dismissLoading();
                            PassportManager.getUiApi().toast(activityObject.mActivity, R.string.psdk_auth_err);
                        }

                    });
                }
            }
        }

        /**
         * On failure only the loading bar is closed, and no message is shown.
         */
        @Override
        public void onFailed(Object fail) {
            LiteEditInfoUINew activityObject = ref.get();
            if (activityObject != null) {
                activityObject.dismissLoading();
            }
        }
    }

    /**
     * The loading bar is shown before the request so that Save cannot be tapped while the import
     * runs.
     */
    private void onClickImportQQ() {
        showLoading();
        PassportManager.getModule().getThirdPartyApi().getQQUserInfo(new GetQQInfoCallback(this));
    }

    /**
     * Validates the nickname on tap rather than while typing. Lengths 4 to 30 inclusive pass:
     * "abc" (3) is rejected with a toast, "abcd" (4) is sent. Only the nickname is sent, and every
     * other profile field is an empty string.
     */
    private View.OnClickListener btClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PassportPingback.click("psprt_nkic_ok", getRpage());
            boolean validate = true;
            final String nickname = viewHolder.mNicknameEdit.getText().toString();
            int length = nickname.length();
            if (length < 4 || length > 30) {
                validate = false;
                PassportManager.getUiApi().toast(mActivity, R.string.psdk_half_info_nickname_must_be_legal);
            }

            if (validate) {
                showLoading();
                com.iqiyi.passportsdk.PassportApi.updatePersonalInfo(nickname, "", "", "", "", "", "", "", "", "", "", new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The reply can arrive after the dialog was removed. This guard skips all
                        // view and activity work in that case.
                        if (!isAdded()) {
                            return;
                        }
                        dismissLoading();
                        // Only the exact string "success" counts as saved. The new name is copied
                        // into the cached user before moving on.
                        if (!TextUtils.isEmpty(result) && result.equals("success")) {
                            viewHolder.setNameSaved(true);
                            UserInfo passportUser = PassportManager.getCurrentUser();
                            passportUser.getLoginResponse().uname = nickname;
                            PassportManager.setCurrentUser(passportUser);
                            PassportManager.getUiApi().toast(mActivity, R.string.psdk_half_info_save_success);
                            jumpToNextPage();
                        } else {
                            // For failures, "P00181" opens a confirm dialog with the text after
                            // '#', and "P00600" shows the inline error text under the field. An
                            // empty result shows a generic failure toast. Any other string is
                            // shown to the user as it is.
                            if (result.startsWith("P00181")) {
                                int position = result.indexOf("#");
                                ConfirmDialog.showWhenRemoteSwiterOff(mActivity, result.substring(position + 1), null);
                            } else if ("P00600".equals(result)) {
                                viewHolder.mErrorTex.setVisibility(View.VISIBLE);
                            } else if (TextUtils.isEmpty(result)) {
                                PassportManager.getUiApi().toast(mActivity, R.string.psdk_half_info_save_failed);
                            } else {
                                PassportManager.getUiApi().toastMessage(mActivity, result);
                            }
                        }
                    }

                    @Override
                    public void onFailed(Object data) {
                        if (!isAdded()) {
                            return;
                        }
                        dismissLoading();
                        PassportManager.getUiApi().toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                    }
                });
            }
        }
    };
    /**
     * Clears the need-nickname flag before checking the next steps. A pending after-edit callback
     * comes first, then gender, then birthday. If none applies, the activity is finished.
     */
    private void jumpToNextPage() {
        LiteSelfInfoShowHelper.setNeedNickname(false);
        if (LoginInfoManager.getInstance().needCallbackAfterEdit()) {
            finishActivityAndCallback();
            return;
        }

        if (LiteSelfInfoShowHelper.isNeedGender()) {
            dismiss();
            LiteGenderUI.show(mActivity);
            return;
        }

        if (LiteSelfInfoShowHelper.isNeedBirth()) {
            dismiss();
            LiteBirthUI.show(mActivity);
            return;
        }

        finishActivity();
    }

    protected void onCreateDialogEx() {
        PassportPingback.show(getRpage());
    }

    /**
     * Removes both import temp files and unregisters the WeChat code receiver when the view goes
     * away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the temp files used for the QQ and WeChat avatars.
        EditInfoUtils.clearTempFiles(mActivity, tempFileName);
        EditInfoUtils.clearTempFiles(mActivity, tempFileName_wx);

        LocalBroadcastManager.getInstance(PassportManager.getApplicationContext()).unregisterReceiver(mReceiver);
    }

    /**
     * Save is made unclickable for the whole request. dismissLoading undoes this.
     */
    @Override
    public void showLoading() {
        mSaveTex.setClickable(false);
        mActivity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void dismissLoading() {
        // Setting the listener again also makes the view clickable again, which reverses
        // showLoading.
        mSaveTex.setOnClickListener(btClickListener);
        mActivity.dismissLoadingBar();
    }

    @Override
    protected void onBackKeyEvent() {
        onCancelAction();
    }

    /**
     * Once the nickname is saved, cancelling closes the whole activity. Otherwise the user returns
     * to the default info screen, which receives the current avatar URL and 200.
     */
    private void onCancelAction() {
        hideKeyboard(viewHolder.mNicknameEdit);
        if (viewHolder.isNameSaved()) {
            finishActivity();
        } else {
            dismiss();
            LiteInfoDefaultUI.show(mActivity, 200, mAvatarUrl);
        }
    }

    /**
     * Requires a saved icon and a non-empty nickname. For example, an uploaded icon with an empty
     * field leaves Save disabled. The 4 to 30 length rule is checked only on click.
     */
    @Override
    public void unfreezeSaveButton() {
        mSaveTex.setEnabled(mIconSaved && !TextUtils.isEmpty(viewHolder.mNicknameEdit.getText().toString()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResultNotOK() {

    }

    /**
     * Only clears the need-icon flag. It does not change mAvatarUrl or the Save state.
     */
    @Override
    public void onUploadSuccess(String url) {
        LiteSelfInfoShowHelper.setNeedIcon(false);
    }

    /**
     * Each text change re-evaluates whether Save may be enabled.
     */
    @Override
    public void onTextChanged(String text) {
        unfreezeSaveButton();
    }

    /**
     * Page name used by every pingback in this dialog. It is protected, so subclasses can report
     * under a different page.
     */
    protected String getRpage() {
        return "psprt_embed_nkic";
    }

    protected Fragment getFragment() {
        return this;
    }

}
