/*
 * Presents a single-field nickname editor as a lite account fragment and submits the value through
 * PassportExtraApi.updatePersonalInfoNew. Launch arguments chosen by the static factories set the
 * repeat-nickname prefill and the upgrade mode. The upgrade mode in turn picks the title, the
 * rpage used by every pingback, and how back and save leave the page. NicknameEditHolder owns the
 * input, counter, clear button and error text, and reports edits back through the EditInfoView
 * callbacks, which gate the save button. The draft text is mirrored into LoginSession's redirect
 * URL so a rebuilt view can restore it, and LoginManager2 carries a recommended nickname from the
 * server response to the next display.
 */
package com.iqiyi.pexui.info.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pexui.editinfo.EditInfoView;
import com.iqiyi.pexui.info.helper.NicknameEditHolder;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.lite.LiteBaseFragment;

import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class LiteSingleNicknameUI extends LiteBaseFragment implements EditInfoView
{
    private TextView saveButton, upgradeSecTitle;
    private ImageView closeButton;
    private NicknameEditHolder nicknameHelper;
    private View contentView;
    /**
     * Set from launch arguments in onCreate; fillRepeatNickname applies them once and then clears
     * infoFromRepeat so a later view rebuild does not prefill again.
     */
    private String repeatNickName;
    private boolean infoFromRepeat;
    /**
     * Set in onCreate and read in onDestroy to report how many whole seconds the page stayed
     * alive.
     */
    private long startTime = 0L;

    /**
     * Runs on every edit through onTextEdited: the current text is stored in LoginSession's
     * redirect-URL slot, which onCreateContentView reads back as the draft, and the save button is
     * enabled only while the text is non-empty.
     */
    @Override
    public void updateSaveState()
    {
        String nickname = nicknameHelper.nicknameInput.getText().toString();
        LoginSession.getInstance().setRedirectUrl(nickname);
        saveButton.setEnabled(TextUtils.isEmpty(nickname) ? false : true);
    }

    private TextView titleView;

    @Override
    protected void onBackKeyEvent()
    {
        handleBack();
    }

    @Override
    public void onPhotoChanged(String photoPath)
    {

    }

    /**
     * Reads the three launch arguments; without arguments, as from show(), both flags stay false
     * and repeatNickName stays null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            repeatNickName = bundle.getString("REPEAT_NICK_NAME");
            infoFromRepeat = bundle.getBoolean("INFO_FROM_REPEAT", false);
            isJumpUpgrade = bundle.getBoolean("psdk_key_lite_jump_upgrade_nick_name", false);
        }
        startTime = System.currentTimeMillis();
    }

    @NonNull
    @Override
    public View onCreateContentView(Bundle state)
    {
        // Order matters here: contentView must exist before setTitle looks up the title views, and
        // the holder's views must be assigned before setupInput and the listeners use them.
        contentView = getContentView();
        LoginManager2.getInstance().setAuthCode("nickname");
        titleView = contentView.findViewById(R.id.psdk_half_info_title_middle);
        String title = StringUtils2.getStringExtra(this.mActivity.getIntent(), "title");
        setTitle(title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        closeButton = contentView.findViewById(R.id.psdk_half_info_close);
        StringUtils2.setImageResource(closeButton, R.drawable.psdk_base_close_42_icon_dark, R.drawable.psdk_base_close_42_icon);
        saveButton = contentView.findViewById(R.id.psdk_half_info_save);
        adjustTopMargin(saveButton);
        saveButton.setOnClickListener(confirmClickListener);
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                handleBack();
                PingbackSender.sendRpagePingback("click_close", getRpage());
            }
        });
        nicknameHelper = new NicknameEditHolder(mActivity, this);
        nicknameHelper.countText = contentView.findViewById(R.id.psdk_half_info_edit_count);
        nicknameHelper.clearButton = contentView.findViewById(R.id.psdk_half_info_edit_delete);
        StringUtils2.setImageResource(nicknameHelper.clearButton, R.drawable.psdk_close_gray_icon_dark, R.drawable.psdk_close_gray_icon);
        nicknameHelper.errorText = contentView.findViewById(R.id.psdk_half_info_nickname_already_used);
        nicknameHelper.nicknameInput = (EditText) contentView.findViewById(R.id.psdk_half_info_edit_name);
        // A non-empty saved draft is restored with the cursor moved to its end, e.g. a 6-character
        // draft leaves the selection at index 6.
        String redirectUrl = LoginSession.getInstance().getRedirectUrl();
        if (!StringUtils2.isEmpty(redirectUrl)) {
            nicknameHelper.nicknameInput.setText(redirectUrl);
            nicknameHelper.nicknameInput.setSelection(nicknameHelper.nicknameInput.length());
        }
        nicknameHelper.setupInput();
        nicknameHelper.nicknameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendPingbackWithSeat("click_nick_edit", "nick_edit", getRpage());
            }
        });
        nicknameHelper.clearButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                nicknameHelper.nicknameInput.setText("");
                nicknameHelper.clearButton.setVisibility(View.INVISIBLE);
            }
        });

        // The upgrade subtitle only appears in upgrade mode and shows the login page source text
        // when one was set; layouts without this view skip it.
        upgradeSecTitle = contentView.findViewById(R.id.psdk_lite_nick_upgrade_sec_title);
        if (upgradeSecTitle != null && isJumpUpgrade) {
            upgradeSecTitle.setVisibility(View.VISIBLE);
            String tip = LoginManager2.getInstance().getLoginPageSource();
            if (!StringUtils2.isEmpty(tip)) {
                upgradeSecTitle.setText(tip);
            }
        }

        PingbackSender.sendPingbackDefault(getRpage());
        PingbackSender.sendPingback21(getRpage(), "nick_edit");
        // Called last so that a repeat nickname replaces any restored draft.
        fillRepeatNickname();
        return createContentView(contentView);
    }

    private boolean isJumpUpgrade = false;

    /**
     * Only acts when a repeat nickname was passed and the repeat flag is still set. The field gets
     * the rejected name with the already-used message; if LoginManager2's current account equals
     * that name, the message switches to the recommendation text. The current account is then
     * cleared so a stale recommendation is not reused.
     */
    private void fillRepeatNickname()
    {
        if (!StringUtils2.isEmpty(repeatNickName) && infoFromRepeat) {
            EditText nicknameInput = contentView.findViewById(R.id.psdk_half_info_edit_name);
            TextView repeatText = contentView.findViewById(R.id.psdk_half_info_nickname_already_used);
            if (nicknameInput != null) {
                nicknameInput.setText(repeatNickName);
                repeatText.setVisibility(View.VISIBLE);
                repeatText.setText(R.string.psdk_half_info_name_already_used);
            }

            String currentAccount = LoginManager2.getInstance().getCurrentAccount();
            if (repeatNickName.equals(currentAccount)) {
                repeatText.setText(R.string.psdk_half_info_name_recommend_by_back);
            }

            LoginManager2.getInstance().setCurrentAccount("");
            infoFromRepeat = false;
        }
    }

    /**
     * The centered activity uses the landscape layout; otherwise the portrait one.
     */
    private View getContentView()
    {
        return View.inflate(mActivity, (mActivity.isCenterView() ? R.layout.psdk_half_info_single_nickname_land : R.layout.psdk_half_info_single_nickname), null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Integer division truncates to whole seconds, so 12,900 ms since onCreate reports 12.
        long usingTime = (System.currentTimeMillis() - startTime) / 1000L;
        Logger.log("LiteSingleNicknameUI", "" + usingTime);
        PingbackSender.sendEmbedPingback(getRpage(), "" + usingTime);
    }

    /**
     * The cast requires the view's parent to give it LinearLayout parameters; the top margin is 50
     * dp converted to pixels for the current density.
     */
    private void adjustTopMargin(TextView tv) {
        if (tv != null) {
            LinearLayout.LayoutParams params =(LinearLayout.LayoutParams) tv.getLayoutParams();
            int topMargin = StringUtils2.dip2px(getContext(), 50.0F);
            params.topMargin = topMargin;
            tv.setLayoutParams(params);
        }
    }

    /**
     * Every pingback from this page uses this rpage, so the upgrade flow is reported separately
     * from plain editing.
     */
    private String getRpage() {
        return isJumpUpgrade ? "profile_edit_upgrade" : "profile_edit_customize";
    }

    /**
     * Creates the page with no arguments, so it opens in plain edit mode with no prefill.
     */
    public static void show(LiteAccountActivity activity)
    {
        LiteSingleNicknameUI modifyInfoUI = new LiteSingleNicknameUI();
        modifyInfoUI.show(activity, "LiteSingleNicknameUI");
    }

    public static void showWithRepeatNickname(LiteAccountActivity activity, String repeatNickName, final boolean infoFromRepeat) {
        LiteSingleNicknameUI ui = newInstance(repeatNickName, infoFromRepeat, false);
        ui.show(activity, "LiteSingleNicknameUI");
    }

    /**
     * Packs the options under the keys onCreate reads; a renamed key here must also change there.
     */
    public static LiteSingleNicknameUI newInstance(String repeatNickName, boolean infoFromRepeat, boolean jumpUpgrade) {
        Bundle args = new Bundle();
        args.putString("REPEAT_NICK_NAME", repeatNickName);
        args.putBoolean("INFO_FROM_REPEAT", infoFromRepeat);
        args.putBoolean("psdk_key_lite_jump_upgrade_nick_name", jumpUpgrade);

        LiteSingleNicknameUI ui = new LiteSingleNicknameUI();
        ui.setArguments(args);
        return ui;
    }

    public static void showUpgrade(LiteAccountActivity activity, final boolean jumpUpgrade) {
        LiteSingleNicknameUI ui = newInstance("", false, jumpUpgrade);
        ui.show(activity, "LiteSingleNicknameUI");
    }

    /**
     * showLoading and dismissLoading bracket the save request, disabling the save button meanwhile
     * so a second tap cannot send a duplicate request.
     */
    @Override
    public void dismissLoading()
    {
        saveButton.setEnabled(true);
        mActivity.dismissLoadingBar();
    }

    @Override
    public void showLoading()
    {
        saveButton.setEnabled(false);
        mActivity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void onReset()
    {

    }

    @Override
    public void onIconSaved(String iconUrl)
    {

    }

    @Override
    public void onTextEdited(String editText)
    {
        updateSaveState();
    }

    /**
     * In upgrade mode back always finishes with the activity callback. Otherwise it finishes
     * directly once the holder is focused, which a successful save sets here, or while
     * verification is pending, and in every other case falls back to LiteInfoDefaultUI. All paths
     * clear the login page source so a later page does not show the stale upgrade tip.
     */
    private void handleBack() {
        if (isJumpUpgrade) {
            finishActivityAndCallback();
        } else {
            if (nicknameHelper.isFocused() || LoginManager2.getInstance().isVerifyPending()) {
                finishActivity();
            } else {
                LiteInfoDefaultUI.show(mActivity, 201);
            }
        }

        LoginManager2.getInstance().setLoginPageSource("");
    }

    /**
     * After a save the nickname-modify limit flag for the current user is cleared; the activity
     * callback runs when SMS verification is in progress or in upgrade mode, otherwise the
     * activity simply finishes.
     */
    private void exitAfterSave() {
        PassportSpHelper.setNickModifyLimitedCurrentUser(false);
        LoginManager2.getInstance().setLoginPageSource("");
        if (LoginSession.getInstance().isSmsVerifying() || isJumpUpgrade) {
            finishActivityAndCallback();
        } else {
            finishActivity();
        }
    }

    /**
     * Used after the server rejects a name: if LoginManager2 holds a recommended name it is put
     * into the field with the recommendation text, and the pingback seat tells which case
     * occurred. The recommendation is consumed by clearing it either way.
     */
    private void showRecommendedNickname()
    {
        String repeatAccount = LoginManager2.getInstance().getCurrentAccount();
        if (!StringUtils2.isEmpty(repeatAccount) && nicknameHelper.nicknameInput != null) {
            nicknameHelper.nicknameInput.setText(repeatAccount);
            nicknameHelper.errorText.setVisibility(View.VISIBLE);
            nicknameHelper.errorText.setText(R.string.psdk_half_info_name_recommend_by_back);
            PingbackSender.sendPingback21(getRpage(), "nickname_repeat_2");
        } else {
            PingbackSender.sendPingback21(getRpage(), "nickname_repeat_1");
        }
        LoginManager2.getInstance().setCurrentAccount("");
    }

    /**
     * Hides the standard title and shows the centered one. A passed title wins; otherwise the
     * default nickname title is used, replaced by a fixed upgrade title in upgrade mode.
     */
    private void setTitle(String title)
    {
        contentView.findViewById(R.id.psdk_half_info_title).setVisibility(View.GONE);
        TextView titleHolder = contentView.findViewById(R.id.psdk_half_info_title_middle);
        if (titleHolder == null)
            return;
        titleHolder.setVisibility(View.VISIBLE);
        if (!StringUtils2.isEmpty(title)) {
            titleHolder.setText(title);
            return;
        } else {
            titleHolder.setText(R.string.psdk_change_info_guide_nick_title_new);
            if (isJumpUpgrade) {
                titleHolder.setText("昵称升级");
            }
        }
    }

    private final View.OnClickListener confirmClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            String nickname = nicknameHelper.nicknameInput.getText().toString();
            // Length is counted by PsdkUtils.getChineseAwareLength and must be within 4 to 32
            // inclusive; a count of 3 or 33 shows the legality toast and sends nothing.
            int length = PsdkUtils.getChineseAwareLength(nickname);

            boolean checked = false;
            if (length >= 4 && length <= 32) {
                checked = true;
            } else {
                ToastHelper.showToastRes(mActivity, R.string.psdk_half_info_nickname_must_be_legal);
                checked = false;
            }

            if (!checked) {
                return;
            }
            showLoading();
            PingbackSender.sendPassportPingback("click_confirm", getRpage());
            PassportExtraApi.updatePersonalInfoNew(nickname, "", "", "", "", "", new ICallback<String>()
            {
                public void onFailed(Object obj)
                {
                    // The response may arrive after the fragment has left its activity, so UI work
                    // is skipped then.
                    if (!isAdded()) {
                        return;
                    }
                    dismissLoading();
                    ToastHelper.showToastRes(mActivity, R.string.psdk_tips_network_fail_and_try);
                }

                public void onSuccess(final String response)
                {
                    if (!isAdded()) {
                        return;
                    }
                    dismissLoading();

                    // On success the focused flag is set so handleBack finishes directly, and the
                    // cached user info is updated with the new name and saved back.
                    if (!TextUtils.isEmpty(response) && "success".equals(response)) {
                        nicknameHelper.setFocused(true);
                        UserInfo userInfo = PassportSdkFacade.getUserInfo();
                        userInfo.getLoginResponse().uname = nickname;
                        PassportSdkFacade.saveUserInfo(userInfo);

                        ToastHelper.showToastRes(mActivity, R.string.psdk_half_info_save_success);
                        PingbackSender.sendPassportPingback("click_confirm_success", getRpage());
                        exitAfterSave();
                    } else if ("P00600".equals(response)) {
                        nicknameHelper.errorText.setVisibility(View.VISIBLE);
                        nicknameHelper.errorText.setText(R.string.psdk_half_info_name_already_used);
                        showRecommendedNickname();
                    } else if (response != null && response.startsWith("P00181")) {
                        int index = response.indexOf('#');
                        String tips = response.substring(index+1);
                        AuthDialogs.showSignInFailed(mActivity, tips, null);
                    } else {
                        // Any other response is shown as it is, with a generic failure message
                        // when it is empty.
                        if (TextUtils.isEmpty(response)) {
                            ToastHelper.showToastRes(mActivity, R.string.psdk_half_info_save_failed);
                        } else {
                            ToastHelper.showToast(mActivity, response);
                        }
                    }
                }
            });

            // Sent right after the request call, independent of its outcome.
            PingbackSender.sendRpagePingback("psprt_nkname_ok", getRpage());
        }

    };
}
