/*
 * Half-screen fragment for setting a nickname and avatar. onCreate reads the avatar URL, a
 * nickname reported as already taken, and whether the page was opened for that case, either from
 * the newInstance arguments or from saved state. onCreateContentView then builds the form, wires a
 * NicknameEditHolder that calls back through EditInfoView, and restores the repeat-nickname state.
 * The confirm button checks the nickname length, sends the nickname to the server and branches on
 * the result code. Closing either finishes the activity or falls back to LiteInfoDefaultUI. The
 * draft nickname is shared through LoginSession's redirect URL, which each edit writes and the
 * next build of this view reads.
 */
package com.iqiyi.pexui.info.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.helper.KeyboardUtils;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pexui.editinfo.EditInfoUtils;
import com.iqiyi.pexui.editinfo.EditInfoView;
import com.iqiyi.pexui.editinfo.EditNameIconViewHolder;
import com.iqiyi.pexui.info.helper.NicknameEditHolder;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.lite.LiteBaseFragment;

import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import psdk.v.PDV;

/**
 * 完善资料
 *
 */

public class LiteEditInfoUINew extends LiteBaseFragment implements EditInfoView {

    /**
     * Root view inflated by getContentView, which subclasses may override to change the layout.
     */
    protected View contentView;
    protected View saveButton;
    private PDV avatarView;
    private NicknameEditHolder nicknameHelper;
    private String imageUrl;
    /**
     * Set once an avatar exists: a URL argument, a repeat restore, or onIconSaved. updateSaveState
     * needs it to enable saving, and it is kept across recreation.
     */
    private boolean iconSaved;
    private String repeatNickname;
    private boolean fromRepeat;

    /**
     * Set in onCreate; onDestroy reports the whole seconds elapsed since then.
     */
    private long startTime = 0L;

    /**
     * 展示编辑信息框
     */
    public static void showPage(LiteAccountActivity activity, @Nullable String imageUrl) {
        // Normal mode passes an empty repeat nickname, so restoreRepeatNickname does nothing.
        newInstance(imageUrl, "", false).show(activity, LiteEditInfoUINew.class.getSimpleName());
    }

    /**
     * 展示昵称重复之后的编辑信息框
     */
    public static void showWithRepeat(LiteAccountActivity activity, @Nullable String imageUrl, String repeatNickname, boolean fromRepeat) {
        newInstance(imageUrl, repeatNickname, fromRepeat).show(activity, LiteEditInfoUINew.class.getSimpleName());
    }

    /**
     * 创建实例
     *
     * @param imageUrl       头像Url
     * @param repeatNickname 重复昵称
     * @param fromRepeat     是否从昵称重复跳转而来
     */
    public static LiteEditInfoUINew newInstance(String imageUrl, String repeatNickname, boolean fromRepeat) {
        // These keys must match the ones read in onCreate and written in onSaveInstanceState.
        Bundle b = new Bundle();
        b.putString("lite_key_url", imageUrl);
        b.putString("REPEAT_NICK_NAME", repeatNickname);
        b.putBoolean("INFO_FROM_REPEAT", fromRepeat);

        LiteEditInfoUINew ui = new LiteEditInfoUINew();
        ui.setArguments(b);
        return ui;
    }

    private final View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PingbackSender.sendRpagePingback("click_confirm", getRpage());

            String nickname = nicknameHelper.nicknameInput.getText().toString();
            // Length comes from PsdkUtils.getChineseAwareLength rather than String.length().
            // Values outside 4..32 inclusive get a toast and no request is sent, e.g. 3 is
            // rejected and 32 is accepted.
            int len = PsdkUtils.getChineseAwareLength(nickname);
            boolean ok = true;

            if (len < 4 || len > 32) {
                ok = false;
                ToastHelper.showToastRes(mActivity, R.string.psdk_half_info_nickname_must_be_legal);
            }

            if (!ok) {
                return;
            }

            // The keyboard is hidden before the loading bar appears; showLoading also disables
            // save, so a second tap cannot start a second request.
            KeyboardUtils.hideSoftInput(mActivity, nicknameHelper.nicknameInput); //保存时隐藏输入法
            showLoading();
            // Only the nickname is sent; the five other fields go as empty strings.
            PassportExtraApi.updatePersonalInfoNew(nickname, "", "", "", "", "", new ICallback<String>() {
                @Override
                public void onFailed(Object object) {
                    // The reply can arrive after the fragment is removed; returning early avoids
                    // touching the views and mActivity of a detached fragment.
                    if (!LiteEditInfoUINew.this.isAdded()) {
                        return;
                    }
                    dismissLoading();
                    ToastHelper.showToastRes(mActivity, R.string.psdk_tips_network_fail_and_try);
                }

                @Override
                public void onSuccess(String result) {
                    if (!LiteEditInfoUINew.this.isAdded()) {
                        return;
                    }
                    dismissLoading();

                    // On success, the cached UserInfo's uname is overwritten and saved, so the
                    // local session shows the new name at once. Marking the holder focused makes a
                    // later handleClose finish directly.
                    if (!StringUtils2.isEmpty(result) && "success".equals(result)) {
                        nicknameHelper.setFocused(true);
                        UserInfo userInfo = PassportSdkFacade.getUserInfo();
                        userInfo.getLoginResponse().uname = nickname;
                        PassportSdkFacade.saveUserInfo(userInfo);
                        PingbackSender.sendRpagePingback("click_confirm_success", getRpage());
                        ToastHelper.showToastRes(mActivity, R.string.psdk_half_info_save_success);
                        finishAfterSave();
                    } else if (result.startsWith("P00181")) {
                        int index = result.indexOf("#");
                        AuthDialogs.showSignInFailed(mActivity, result.substring(index + 1),
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finishActivity();
                                }
                            });
                    } else if ("P00600".equals(result)) {
                        nicknameHelper.errorText.setVisibility(View.VISIBLE);
                        nicknameHelper.errorText.setText(R.string.psdk_half_info_name_already_used);
                        PingbackSender.sendPingback21(getRpage(), "nickname_repeat");
                        fillRecommendedNickname();
                    } else if (StringUtils2.isEmpty(result)) {
                        ToastHelper.showToastRes(mActivity, R.string.psdk_half_info_save_failed);
                    } else {
                        ToastHelper.showToast(mActivity, result);
                    }
                }
            });
        }
    };

    /**
     * Runs at the end of onCreateContentView. It acts only when opened for a repeated nickname
     * with both an image URL and that nickname: it prefills the input, shows the "already used"
     * tip, counts the icon as saved and shows the avatar.
     */
    private void restoreRepeatNickname() {
        if (fromRepeat && !StringUtils2.isEmpty(imageUrl) && !StringUtils2.isEmpty(repeatNickname)) {
            EditText editName = contentView.findViewById(R.id.psdk_half_info_edit_name);
            TextView tvTip = contentView.findViewById(R.id.psdk_half_info_nickname_already_used);
            iconSaved = true;

            if (editName != null) {
                editName.setText(repeatNickname);
                tvTip.setVisibility(View.VISIBLE);
                tvTip.setText(R.string.psdk_half_info_name_already_used);
                PingbackSender.sendPingback21(getRpage(), "nickname_repeat");
            }

            // If the repeated nickname equals LoginManager2's current account, the tip switches to
            // the recommend text. The stored account is then cleared so it is used only once.
            if (repeatNickname.equals(LoginManager2.getInstance().getCurrentAccount())) {
                tvTip.setText(R.string.psdk_half_info_name_recommend_by_back);
            }

            LoginManager2.getInstance().setCurrentAccount("");

            if (avatarView != null) {
                avatarView.setImageURI(Uri.parse(imageUrl));
            }
        }
    }

    /**
     * The layout is shared with other screens; this hides the title and the guide and
     * change-option views and shows the edit content with the middle title.
     */
    private void showEditLayout() {
        contentView.findViewById(R.id.psdk_half_info_title).setVisibility(View.GONE);
        contentView.findViewById(R.id.psdk_half_change_guide_info).setVisibility(View.GONE);
        contentView.findViewById(R.id.psdk_half_change_wx).setVisibility(View.GONE);
        contentView.findViewById(R.id.psdk_half_change_qq).setVisibility(View.GONE);
        contentView.findViewById(R.id.psdk_half_change_self).setVisibility(View.GONE);
        contentView.findViewById(R.id.psdk_half_info_content).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.psdk_half_info_title_middle).setVisibility(View.VISIBLE);
    }

    /**
     * Clears the per-user nickname-modify-limited flag. During SMS verification it finishes with
     * the callback variant; otherwise it only finishes.
     */
    private void finishAfterSave() {
        PassportSpHelper.setNickModifyLimitedCurrentUser(false);
        if (LoginSession.getInstance().isSmsVerifying()) {
            finishActivityAndCallback();
        } else {
            finishActivity();
        }
    }

    /**
     * 处理编辑页面的关闭事件
     */
    private void handleClose() {
        PBUIHelper.hideSoftkeyboard(mActivity);
        // If the holder is not marked focused and no verify is pending, the user goes to
        // LiteInfoDefaultUI with from key 200 and the current imageUrl. That key makes its
        // "better" button reopen this page. Otherwise the pending flag is cleared and the activity
        // finishes.
        if (!this.nicknameHelper.isFocused() && !LoginManager2.getInstance().isVerifyPending()) {
            LiteInfoDefaultUI.showWithImage(mActivity, 200, imageUrl);
        } else {
            LoginManager2.getInstance().setVerifyPending(false);
            finishActivity();
        }
    }

    /**
     * Prefills the input with LoginManager2's current account and shows the recommend tip when
     * that value is non-empty and the input exists. The value is cleared in every case so a stale
     * one is not reused.
     */
    private void fillRecommendedNickname() {
        String nickName = LoginManager2.getInstance().getCurrentAccount();

        if (!StringUtils2.isEmpty(nickName) && this.nicknameHelper.nicknameInput != null) {
            this.nicknameHelper.nicknameInput.setText(nickName);
            this.nicknameHelper.errorText.setVisibility(View.VISIBLE);
            this.nicknameHelper.errorText.setText(R.string.psdk_half_info_name_recommend_by_back);
        }

        LoginManager2.getInstance().setCurrentAccount("");
    }

    /**
     * Page id for this fragment's pingbacks; subclasses may override it together with
     * reportPageEvents.
     */
    protected String getRpage() {
        return "profile_edit_customize";
    }

    protected void reportPageEvents() {
        PingbackSender.sendPingbackDefault(getRpage());
        PingbackSender.sendPingback21(getRpage(), "pic_edit");
        PingbackSender.sendPingback21(getRpage(), "nick_edit");
    }

    @Override
    public void dismissLoading() {
        // Undoes showLoading by re-enabling save once the request ends.
        saveButton.setEnabled(true);
        mActivity.dismissLoadingBar();
    }

    protected View getContentView() {
        // isCenterView() selects the _land layout; otherwise the default one is used.
        return View.inflate(mActivity, mActivity.isCenterView() ? R.layout.psdk_half_info_name_and_avater_land : R.layout.psdk_half_info_name_and_avater, null);
    }

    @Override
    public void updateSaveState() {
        String nickname = nicknameHelper.nicknameInput.getText().toString();

        // Stores the draft nickname in LoginSession, which onCreateContentView reads back to
        // prefill the input when the page is shown again.
        LoginSession.getInstance().setRedirectUrl(nickname);
        // imageUrl is refreshed from the account icon, so a later handleClose passes the current
        // avatar on.
        imageUrl = PBUtil.getIcon();
        // Both parts are needed, e.g. iconSaved true with an empty nickname leaves save disabled.
        boolean canSave = iconSaved && !TextUtils.isEmpty(nickname);
        saveButton.setEnabled(canSave);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onBackKeyEvent() {
        handleClose();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A first creation reads the newInstance arguments. A recreation uses the saved state,
        // which also restores iconSaved.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();

            if (bundle != null) {
                imageUrl = bundle.getString("lite_key_url");
                repeatNickname = bundle.getString("REPEAT_NICK_NAME");
                fromRepeat = bundle.getBoolean("INFO_FROM_REPEAT", false);
            }
        } else {
            imageUrl = savedInstanceState.getString("lite_key_url");
            iconSaved = savedInstanceState.getBoolean("icon_saved");
            repeatNickname = savedInstanceState.getString("REPEAT_NICK_NAME");
            fromRepeat = savedInstanceState.getBoolean("INFO_FROM_REPEAT", false);
        }

        this.startTime = System.currentTimeMillis();
    }

    @Override
    public View onCreateContentView(Bundle savedInstanceState) {
        LoginManager2.getInstance().setAuthCode("all");

        contentView = getContentView();
        TextView titleTxt = contentView.findViewById(R.id.psdk_half_info_title_middle);
        String title = StringUtils2.getStringExtra(mActivity.getIntent(), "title");
        showEditLayout();

        // A non-empty "title" extra on the activity intent replaces the layout's title text.
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }

        final ImageView closeButton = contentView.findViewById(R.id.psdk_half_info_close);
        StringUtils2.setDarkOrLightImage(closeButton, R.drawable.psdk_base_close_42_icon_dark, R.drawable.psdk_base_close_42_icon);
        avatarView = contentView.findViewById(R.id.psdk_half_info_avatar);
        saveButton = contentView.findViewById(R.id.psdk_half_info_save);
        EditText nicknameInput = contentView.findViewById(R.id.psdk_half_info_edit_name);
        saveButton.setOnClickListener(confirmClickListener);
        // Save starts disabled; updateSaveState enables it once an icon exists and a nickname is
        // entered.
        saveButton.setEnabled(false);

        // The holder receives this fragment as its EditInfoView. Its view fields are assigned
        // below, before setupInput runs.
        nicknameHelper = new NicknameEditHolder(mActivity, this);

        // A passed-in URL counts as an already saved icon. Otherwise a placeholder upload image is
        // shown and iconSaved keeps its restored value.
        if (!TextUtils.isEmpty(imageUrl)) {
            iconSaved = true;
            avatarView.setImageURI(Uri.parse(imageUrl));
        } else {
            avatarView.setImageResource(R.drawable.psdk_half_info_upload_img);
        }

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the photo picker with request code 1000.
                LitePhotoSelectUI.showPage(mActivity, 1000);
                PingbackSender.sendPingbackWithSeat("click_pic_edit", "pic_edit", getRpage());
            }
        });

        nicknameHelper.countText = contentView.findViewById(R.id.psdk_half_info_edit_count);
        nicknameHelper.clearButton = contentView.findViewById(R.id.psdk_half_info_edit_delete);
        StringUtils2.setDarkOrLightImage(nicknameHelper.clearButton, R.drawable.psdk_close_gray_icon_dark, R.drawable.psdk_close_gray_icon);
        nicknameHelper.errorText = contentView.findViewById(R.id.psdk_half_info_nickname_already_used);
        nicknameHelper.nicknameInput = nicknameInput;

        // Restores the draft nickname kept in LoginSession and puts the cursor at its end.
        if (!StringUtils2.isEmpty(LoginSession.getInstance().getRedirectUrl())) {
            nicknameHelper.nicknameInput.setText(LoginSession.getInstance().getRedirectUrl());
            nicknameHelper.nicknameInput.setSelection(nicknameHelper.nicknameInput.length());
        }

        nicknameHelper.setupInput();
        nicknameHelper.nicknameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendPingbackWithSeat("click_nick_edit", "nick_edit", getRpage());
            }
        });

        nicknameHelper.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nicknameHelper.nicknameInput.setText("");
                // Clearing the text also hides the clear button itself.
                nicknameHelper.clearButton.setVisibility(View.INVISIBLE);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendRpagePingback("click_close", getRpage());
                handleClose();
            }
        });

        // Runs after every view and listener exists, because restoreRepeatNickname writes into the
        // input and avatar. It runs after the draft prefill, so a repeated nickname overrides the
        // draft.
        reportPageEvents();
        restoreRepeatNickname();
        return createContentView(contentView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Duration in whole seconds since onCreate, e.g. 12,900 ms gives 12.
        long dir = (System.currentTimeMillis() - startTime) / 1000L;
        Logger.log(LiteEditInfoUINew.class.getSimpleName(), dir + "");
        PingbackSender.sendEmbedPingback(getRpage(), (dir) + "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the temp images named by EditNameIconViewHolder.tempImageName when the view goes
        // away.
        EditInfoUtils.clearTempFiles(mActivity, EditNameIconViewHolder.tempImageName);
    }

    @Override
    public void onIconSaved(String imageUrl) {
        // Counts the icon as present; the save button's state is recomputed on the next text edit,
        // not here.
        iconSaved = true;
        //重置修改标记位
        PassportSpHelper.setIconModifyLimitedCurrentUser(false);
    }

    @Override
    public void onPhotoChanged(String newUrl) {
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read in onCreate's recreation branch.
        outState.putString("lite_key_url", imageUrl);
        outState.putBoolean("icon_saved", iconSaved);
        outState.putString("REPEAT_NICK_NAME", repeatNickname);
        outState.putString("REPEAT_NICK_NAME", repeatNickname);
        outState.putBoolean("INFO_FROM_REPEAT", fromRepeat);
    }

    @Override
    public void onTextEdited(String newName) {
        // Each text change re-evaluates whether saving is allowed.
        updateSaveState();
    }

    @Override
    public void showLoading() {
        saveButton.setEnabled(false);
        mActivity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }


}
