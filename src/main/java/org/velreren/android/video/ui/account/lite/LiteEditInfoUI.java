/*
 * Lets the user change their nickname and avatar in a dialog fragment, either by typing a name or
 * by importing a name and avatar from QQ or WeChat. onCreateDialog builds the view, wires the
 * holder and the buttons, and hides the QQ row unless a.KH().st().cg returns true and the WeChat
 * row unless the WeChat app is installed. Both import paths fill the nickname field, fetch the
 * avatar bitmap and save it to a temp file, then hand it to an AvatarUploadThread whose results
 * come back through uploadQQImgHandler. The save button stays disabled until unfreezeSaveButton
 * sees a saved avatar and a non-blank nickname. Its click sends the nickname and finishes the
 * activity on success.
 */
package org.velreren.android.video.ui.account.lite;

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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.iqiyi.passportsdk.a;
import com.iqiyi.passportsdk.a21AuX.b;
import com.iqiyi.passportsdk.a21AuX.d;
import com.iqiyi.passportsdk.model.UserInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.dialog.ThirdLoginPresenter;
import com.iqiyi.pexui.editinfo.AvatarUploadThread;
import com.iqiyi.pexui.editinfo.EditInfoUtils;
import org.velreren.android.video.ui.account.editinfo.EditNameIconViewHolder;
import com.iqiyi.pexui.editinfo.IEditInfoUI;
import psdk.v.PDV;
import org.velreren.android.video.ui.account.view.PViewConfig;
import org.velreren.basecore.imageloader.AbstractImageLoader;

public class LiteEditInfoUI extends LiteBaseFragment implements IEditInfoUI {
    protected View mView;
    private EditNameIconViewHolder viewHolder;
    /**
     * Base name for the QQ avatar temp file; onDestroyView passes the same name to clearTempFiles,
     * so the two uses must stay in step.
     */
    private String tempFileName = "qqImgTemp";
    private String mQQImgPath;

    private String tempFileName_wx = "wxImgTemp";
    private String mWxImgPath;

    /**
     * Runs on the main looper so the upload thread's results can touch views; both the QQ and the
     * WeChat imports use it. Message what 1 means success with the icon URL in obj, and what 2
     * means failure with an optional String in obj.
     */
    private Handler uploadQQImgHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message paramMessage) {
            // Returns early when mActivity is null, so a late message after detach does nothing.
            if (LiteEditInfoUI.this.mActivity == null)
                return;
            switch (paramMessage.what) {
                case 1:

                    // iconSaved is set before unfreezeSaveButton runs below, so the button check
                    // sees the new avatar.
                    viewHolder.iconSaved = true;
                    dismissLoading();
                    a.KI().h(mActivity, R.string.psdk_tips_upload_avator_success);
                    String iconUrl = (String) paramMessage.obj;
                    // The cached login response gets the new icon URL only when it exists; the
                    // UserInfo is then passed back to a.g either way.
                    UserInfo userInfo = a.KE();
                    if (userInfo.getLoginResponse() != null) {
                        userInfo.getLoginResponse().icon = iconUrl;
                    }
                    a.g(userInfo);
                    viewHolder.iv_avatar.setImageURI(Uri.parse(iconUrl));
                    unfreezeSaveButton();
                    break;
                case 2:
                    dismissLoading();
                    // A message starting with P00181 carries its text after the first '#'. For
                    // example, "P00181#text" gives "text"; with no '#', indexOf returns -1 and
                    // substring(0) keeps the whole string.
                    if (paramMessage.obj instanceof String && ((String)paramMessage.obj).startsWith("P00181")) {
                        String msg = (String) paramMessage.obj;
                        int sep = msg.indexOf("#");
                        msg = msg.substring(sep + 1);
                        ConfirmDialog.showWhenRemoteSwiterOff(mActivity, msg, null);
                    } else {
                        a.KI().h(mActivity, R.string.psdk_tips_upload_avator_failure);
                    }
                    break;
            }
        }
    };

    protected View rl_btl;

    /**
     * Creates a new instance on each call and adds it under the tag "LiteEditInfoUI".
     */
    public static void show(FragmentActivity activity) {
        LiteEditInfoUI dialog = new LiteEditInfoUI();
        dialog.show(activity.getSupportFragmentManager(), "LiteEditInfoUI");
    }

    /**
     * Protected so a subclass can supply another layout, but onCreateDialog needs the ids
     * iv_avatar, et_nickname, rl_btl, iv_close, rl_importqq and rl_importwx in it.
     */
    protected View getContentView() {
        return View.inflate(mActivity, R.layout.psdk_lite_edit_info, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mView = getContentView();
        viewHolder = new EditNameIconViewHolder(mActivity, this, this, mView, savedInstanceState);
        // The avatar and nickname views are assigned on the holder before initView and before the
        // listeners below dereference them.
        viewHolder.iv_avatar = (PDV) mView.findViewById(R.id.iv_avatar);
        viewHolder.et_nickname = (EditText) mView.findViewById(R.id.et_nickname);
        viewHolder.initView();
        viewHolder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                b.be("psprt_icon", getRpage());

                viewHolder.onClickAvatar();
            }
        });
        viewHolder.et_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                b.be("psprt_nkname", getRpage());
            }
        });

        rl_btl = mView.findViewById(R.id.rl_btl);
        rl_btl.setOnClickListener(btClickListener);
        // Save starts disabled; only unfreezeSaveButton enables it again.
        rl_btl.setEnabled(false);

        View ivClose = mView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.be("psprt_close", getRpage());
                hideKeyboard(viewHolder.et_nickname);
                // Close finishes the host activity, not only the dialog; onDetach also finishes it
                // when the dialog goes away another way.
                mActivity.finish();
            }
        });

        if (a.KH().st().cg(mActivity)) {
            mView.findViewById(R.id.rl_importqq).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    b.be("psprt_nkic_qq", getRpage());

                    onClickImportQQ();
                }
            });
        } else {
            mView.findViewById(R.id.rl_importqq).setVisibility(View.GONE);
        }

        // The WeChat API object is created and registered with the app id from a.KH().st().sF(),
        // then asked whether WeChat is installed to choose the row's visibility.
        String appId = a.KH().st().sF();
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, appId, true);
        api.registerApp(appId);
        boolean notSupport = !api.isWXAppInstalled();
        if (notSupport) {
            mView.findViewById(R.id.rl_importwx).setVisibility(View.GONE);
        } else {
            mView.findViewById(R.id.rl_importwx).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.rl_importwx).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickImportWX();
                }
            });
        }

        PViewConfig.apply(mView);
        // Hook run after all views are set up and before the dialog is built; subclasses can
        // override it.
        onCreateDialogEx();
        return createDialog(mView);
    }

    private void onClickImportWX() {
        // A null network info counts as offline; the import stops after the message.
        boolean netWorkValid = d.getAvailableNetWorkInfo(mActivity) != null;
        if (!netWorkValid) {
            a.KI().h(mActivity, R.string.psdk_toast_account_vip_net_failure);
        }else {
            com.iqiyi.passportsdk.login.a.LQ().a(com.iqiyi.passportsdk.login.a.b.fu(2));
            new ThirdLoginPresenter().doWeixinLogin(mActivity);
            // The receiver is created and registered only once, so repeated taps reuse it. It uses
            // the application context's LocalBroadcastManager, the same one onDestroyView
            // unregisters from.
            if (mReceiver == null) {
                mReceiver = new GetWxCodeReceiver();
                IntentFilter filter = new IntentFilter("IPassportAction.BroadCast.GET_WX_CODE");
                LocalBroadcastManager.getInstance(a.getApplicationContext()).registerReceiver(mReceiver, filter);
            }
        }

    }
    private GetWxCodeReceiver mReceiver;

    /**
     * Takes the WeChat code from the "code" extra; a null intent or a missing code falls through
     * to the log and error message.
     */
    private class GetWxCodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String wx_code = null;
            if (intent != null) {
                wx_code = intent.getStringExtra("code");
                if (wx_code != null) {
                    getWxInfoByCode(wx_code);
                    return;
                }
            }
            com.iqiyi.passportsdk.a21AuX.a.d("LiteEditInfoUI", "intent is null or wxCode is null");
            a.KI().h(mActivity, R.string.psdk_auth_err);

        }
    }

    /**
     * Exchanges the code for a map holding "icon" and "nickname". A null map is handled by calling
     * onFailed(null), so both failures end the same way.
     */
    private void getWxInfoByCode(String wx_code) {
        mActivity.showLoginLoadingBar(LiteEditInfoUI.this.getString(R.string.psdk_loading_wait));
        com.iqiyi.passportsdk.thirdparty.b.h(wx_code, new com.iqiyi.passportsdk.a21aux.a21aux.b<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> params) {
                mActivity.dismissLoadingBar();
                if (params != null) {
                    String iconUrl = params.get("icon");
                    String nickname = params.get("nickname");
                    updateIconAndNickNameWithWxInfo(iconUrl, nickname);
                } else {
                    onFailed(null);
                }
            }

            @Override
            public void onFailed(Object who) {
                mActivity.dismissLoadingBar();
                a.KI().h(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }


    /**
     * The loading bar shown here is not dismissed on bitmap success; it stays up until
     * uploadQQImgHandler calls dismissLoading after the upload reports.
     */
    private void updateIconAndNickNameWithWxInfo(String iconUrl, String nickName) {
        mActivity.showLoginLoadingBar(LiteEditInfoUI.this.getString(R.string.psdk_loading_wait));
        viewHolder.et_nickname.setText(nickName);
        // Moves the cursor to the end of the inserted name.
        viewHolder.et_nickname.setSelection(viewHolder.et_nickname.length());

        a.KI().getBitmapRawData(mActivity, iconUrl, true, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap response, String url) {
                // The bitmap is written to a temp path, and the upload starts only when that path
                // is non-empty.
                mWxImgPath = EditInfoUtils.obtainImageSavePath(mActivity, tempFileName_wx);
                EditInfoUtils.saveBitmap(mWxImgPath, response);
                if (!d.isEmpty(mWxImgPath)) {
                    AvatarUploadThread thread = new AvatarUploadThread();
                    // The handler must be set before send so the thread's result messages reach
                    // this fragment.
                    thread.myHandler = LiteEditInfoUI.this.uploadQQImgHandler;
                    thread.send(mWxImgPath, com.iqiyi.passportsdk.d.getAuthcookie());
                }
            }

            @Override
            public void onErrorResponse(int code) {
                mActivity.dismissLoadingBar();
                a.KI().h(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * showLoading makes save unclickable while the QQ request is in flight.
     */
    private void onClickImportQQ() {
        showLoading();
        a.KH().st().a(new GetQQInfoCallback(this));
    }

    /**
     * Static, holding the fragment only through a WeakReference, so the pending QQ call does not
     * keep it alive; if the fragment is gone, both callbacks do nothing.
     */
    private static class GetQQInfoCallback implements com.iqiyi.passportsdk.a21aux.a21aux.b<Bundle> {
        private WeakReference<LiteEditInfoUI> ref;

        public GetQQInfoCallback(LiteEditInfoUI LiteEditInfoUI) {
            ref = new WeakReference<>(LiteEditInfoUI);
        }

        @Override
        public void onSuccess(Bundle params) {
            final LiteEditInfoUI LiteEditInfoUI = ref.get();
            if (LiteEditInfoUI != null) {
                if (params == null) {
                    LiteEditInfoUI.dismissLoading();
                    a.KI().h(LiteEditInfoUI.mActivity, R.string.psdk_auth_err);
                } else {
                    String nickName = params.getString("nickname");
                    // The avatar URL is read from the "figureurl_qq_2" key.
                    String iconUrl = params.getString("figureurl_qq_2");

                    // update nickName and save iconPath
                    LiteEditInfoUI.viewHolder.et_nickname.setText(nickName);
                    LiteEditInfoUI.viewHolder.et_nickname.setSelection(LiteEditInfoUI.viewHolder.et_nickname.length());
                    // This listener captures the strong local reference, so the fragment stays
                    // reachable until the image response arrives.
                    a.KI().getBitmapRawData(LiteEditInfoUI.mActivity, iconUrl, true, new AbstractImageLoader.ImageListener() {
                        @Override
                        public void onSuccessResponse(Bitmap response, String url) {
                            LiteEditInfoUI.mQQImgPath = EditInfoUtils.obtainImageSavePath(LiteEditInfoUI.mActivity, LiteEditInfoUI.tempFileName);
                            EditInfoUtils.saveBitmap(LiteEditInfoUI.mQQImgPath, response);
                            if (!d.isEmpty(LiteEditInfoUI.mQQImgPath)) {
                                AvatarUploadThread thread = new AvatarUploadThread();
                                thread.myHandler = LiteEditInfoUI.uploadQQImgHandler;
                                thread.send(LiteEditInfoUI.mQQImgPath, com.iqiyi.passportsdk.d.getAuthcookie());
                            }
                        }

                        @Override
                        public void onErrorResponse(int code) {
                            LiteEditInfoUI.dismissLoading();
                            a.KI().h(LiteEditInfoUI.mActivity, R.string.psdk_auth_err);
                        }
                    });
                }
            }
        }

        @Override
        public void onFailed(Object code) {
            // Failure only clears the loading state; no message is shown.
            LiteEditInfoUI LiteEditInfoUI = ref.get();
            if (LiteEditInfoUI != null) {
                LiteEditInfoUI.dismissLoading();
            }
        }
    }

    /**
     * Passes the page name to b.iq; subclasses may override it.
     */
    protected void onCreateDialogEx() {
        b.iq(getRpage());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The holder is torn down first, then both temp avatar files are removed, then the WeChat
        // receiver is unregistered.
        viewHolder.onDestroyView();
        // Removes the temporary QQ and WeChat avatar files saved before upload.
        EditInfoUtils.clearTempFiles(mActivity, tempFileName);
        EditInfoUtils.clearTempFiles(mActivity, tempFileName_wx);
        LocalBroadcastManager.getInstance(a.getApplicationContext()).unregisterReceiver(mReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching the dialog also ends the host activity unless it is already finishing.
        if (!mActivity.isFinishing) {
            mActivity.finish();
        }
    }

    @Override
    public void showLoading() {
        // dismissLoading undoes this by setting the listener again; View.setOnClickListener makes
        // the view clickable.
        rl_btl.setClickable(false);
        mActivity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void dismissLoading() {
        rl_btl.setOnClickListener(btClickListener);
        mActivity.dismissLoadingBar();
    }

    /**
     * Empty, so these interface callbacks have no effect here.
     */
    @Override
    public void onResultNotOK() {
    }

    @Override
    public void onUploadSuccess(String iconUrl) {
    }

    @Override
    public void unfreezeSaveButton() {
        // For example, with iconSaved true and a nickname of "   ", the trim gives an empty string
        // and the button stays disabled.
        boolean canFreeze = viewHolder.iconSaved &&
                !TextUtils.isEmpty(viewHolder.et_nickname.getText().toString().trim());
        rl_btl.setEnabled(canFreeze);

    }

    @Override
    public void onTextChanged(String txt) {
        // Every edit re-checks the save button.
        unfreezeSaveButton();
    }

    /**
     * Assigned as a field initializer at construction, so it is non-null by the time
     * onCreateDialog attaches it and dismissLoading re-attaches it.
     */
    private View.OnClickListener btClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            b.be("psprt_nkic_ok", getRpage());

            boolean canSave = true;
            // nickname (必输项)
            final String nickname = viewHolder.et_nickname.getText().toString();
            // The length check counts UTF-16 chars of the untrimmed text: "abc" (3) fails, "abcd"
            // (4) passes, and 31 chars fail.
            int nickLen = nickname.length();
            if (nickLen < 4 || nickLen > 30) {
                canSave = false;
                a.KI().ab(mActivity, "昵称不合法，昵称必须是4~30位字符");
            }

            if (canSave) {
                showLoading();
                // Only the nickname is sent; the ten other string arguments are empty.
                com.iqiyi.passportsdk.b.a(nickname, "", "", "", "", "", "", "", "", "", "", new com.iqiyi.passportsdk.a21aux.a21aux.b<String>() {
                    @Override
                    public void onFailed(Object object) {
                        // isAdded guards both callbacks so no UI work happens after the fragment
                        // is removed.
                        if (isAdded()) {
                            dismissLoading();
                            a.KI().h(mActivity, R.string.psdk_tips_network_fail_and_try);
                        }
                    }

                    @Override
                    public void onSuccess(String token) {
                        if (isAdded()) {
                            dismissLoading();
                            //昵称设置成功
                            if (!TextUtils.isEmpty(token) && token.equals("success")) {
                                viewHolder.nameSaved = true;

                                UserInfo userInfo = a.KE();
                                if (userInfo.getLoginResponse() != null) {
                                    userInfo.getLoginResponse().uname = nickname;
                                }
                                a.g(userInfo);

                                a.KI().ab(mActivity, "保存成功");
                                mActivity.finish();
                            } else if (token.startsWith("P00181")) {
                                int sep = token.indexOf("#");
                                token = token.substring(sep + 1);
                                ConfirmDialog.showWhenRemoteSwiterOff(mActivity, token, null);
                            } else {
                                a.KI().ab(mActivity, "保存失败");
                            }
                        }
                    }
                });
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the holder, which handles its own requests.
        viewHolder.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Page name passed with every b.be call and to b.iq; subclasses can override it.
     */
    protected String getRpage() {
        return "psprt_embed_nkic";
    }

    /**
     * Returns this fragment itself.
     */
    protected Fragment getFragment() {
        return this;
    }
}
