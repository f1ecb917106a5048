/*
 * Shows a bottom-sheet dialog that edits either the user's nickname (type 0) or self-introduction
 * (type 1) and saves it through PassportExtraApi.updatePersonalInfoNew. The constructor inflates
 * the layout, positions the window and picks which editor to show, then pre-fills it from the
 * current user's login response. The save button checks length limits, shows a loading bar, sends
 * a pingback and calls saveProfile. The callback there re-enables the button, updates and persists
 * the cached UserInfo on success, and otherwise maps the returned code to a toast, a nickname
 * suggestion or a dialog. The field type decides every branch, and any value other than 1 is
 * treated as nickname mode.
 */
package com.iqiyi.pexui.editinfo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pexui.info.helper.NicknameEditHolder;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;

import psdk.v.PRL;
import psdk.v.SimpleTextWatcher;

public class EditNickSignBottomDialog extends Dialog implements View.OnClickListener, EditInfoView {

    private PBActivity activity;
    private TextView saveButton;
    private PRL editLayout, selfIntroLayout;
    /**
     * Stays null in self-intro mode, and also in nickname mode when the context is not a
     * PBActivity, because initNickHelper returns early then.
     */
    private NicknameEditHolder helper;// nick
    private EditText selfIntroEdit;//简介
    private TextView selfIntroCountTips;//简介
    private int type = 0;//nick :0 简介：1

    /**
     * The intro length limit, in the units returned by PsdkUtils.getChineseAwareLength; the
     * counter shows half of it (280 / 2 = 140) as its denominator.
     */
    private int maxIntroLength = 280;
    /**
     * A nickname to pre-fill instead of the account's own; fillUserInfo clears it after one use.
     */
    private String presetText;

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String content;
            // Reads from whichever editor initViews made visible, so the same listener serves both
            // modes.
            if (type == 1) {
                content = selfIntroEdit.getText().toString();
            } else {
                content = helper.nicknameInput.getText().toString();
            }
            int length = PsdkUtils.getChineseAwareLength(content);
            boolean ok;
            if (type == 1) {

                ok = length <= maxIntroLength;
                if (!ok) {
                    ToastHelper.showToastRes(activity, R.string.psdk_intro_max);
                }

            } else {
                // Nicknames must measure 4 to 32 inclusive; for example, a length of 3 or 33 shows
                // the "must be legal" toast and nothing is sent.
                ok = length >= 4 && length <= 32;
                if (!ok) {
                    ToastHelper.showToastRes(activity, R.string.psdk_half_info_nickname_must_be_legal);
                }
            }
            if (!ok) {
                return;
            }
            // Loading starts only after validation passes; saveProfile's callbacks end it through
            // dismissLoading.
            showLoading();
            PingbackSender.sendPagePingback(type == 1 ? "save_sign" : "save_nkname", getBlockName(), getRpage());
            // The field not being edited is sent as an empty string, so one request updates only
            // one value.
            if (type == 1) {
                saveProfile("", content);
            } else {
                saveProfile(content, "");
            }

        }
    };

    /**
     * Attached only in self-intro mode; it keeps the "n/140" counter and the save button in step
     * with every keystroke.
     */
    private final TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String content = String.valueOf(s);
            // Empty text skips the length computation and shows a count of 0.
            if (StringUtils2.isEmpty(content)) {
                setCountText(selfIntroCountTips, 0);
                updateSaveState();
                return;
            }
            int length = PsdkUtils.getChineseAwareLength(content);
            setCountText(selfIntroCountTips, length);
            updateSaveState();
        }
    };

    /**
     * @param type    0 : nickname, 1: self_intro
     */
    public EditNickSignBottomDialog(@NonNull Context context, int style, int type, String title) {
        super(context, style);
        // type must be set before initContent, because initViews and fillUserInfo branch on it.
        this.type = type;
        this.presetText = title;
        initContent(context);
    }

    @Override
    public void onIconSaved(String iconUrl) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void dismissLoading() {
        // Re-evaluates the save button before hiding the loading bar, so it is enabled again after
        // a finished request if text remains.
        updateSaveState();
        activity.dismissLoadingBar();
    }

    @Override
    public void updateSaveState() {
        // While the dialog is still being built, text set by fillUserInfo fires the watcher, but
        // this returns early; the button then keeps the disabled state set in initViews until the
        // text changes after the dialog is shown.
        if (!this.isShowing()) {
            return;
        }
        String nick;
        if (type == 1) {
            nick = selfIntroEdit.getText().toString();
        } else {
            nick = helper.nicknameInput.getText().toString();
        }

        if (!StringUtils2.isEmpty(nick)) {

            // In nickname mode each non-empty edit is also stored in LoginSession as the nickname
            // being edited.
            if (type == 0) {
                LoginSession.getInstance().setEditingNickname(nick);
            }
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
        }
    }

    @Override
    public void onPhotoChanged(String filePath) {

    }

    @Override
    public void onTextEdited(String nickname) {
        updateSaveState();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_sign_nick_cancel) {
            dismiss();
        }
    }

    @Override
    public void showLoading() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_tips_saving));
    }

    /**
     * Runs after setContentView and after activity is assigned, since the nickname branch uses
     * activity for the limit text and the helper.
     */
    private void initViews(View rootView) {

        TextView cancel = rootView.findViewById(R.id.edit_sign_nick_cancel);
        saveButton = rootView.findViewById(R.id.edit_sign_nick_save);
        editLayout = rootView.findViewById(R.id.edit_sign_nick_edit_layout);
        selfIntroLayout = rootView.findViewById(R.id.edit_sign_nick_edit_self_intro);
        TextView title = rootView.findViewById(R.id.edit_sign_nick_title);
        selfIntroEdit = rootView.findViewById(R.id.psdk_edit_self_intro);
        selfIntroCountTips = rootView.findViewById(R.id.psdk_tv_self_intro_num_tips);

        if (cancel != null) {
            cancel.setOnClickListener(this);
        }
        if (saveButton != null) {
            saveButton.setOnClickListener(saveClickListener);
            // Starts disabled; updateSaveState turns it on once the active editor holds text.
            saveButton.setEnabled(false);
        }

        TextView infoText = rootView.findViewById(R.id.psdk_edit_sign_nick_bottom_info);
        if (type == 1) {

            infoText.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            selfIntroLayout.setVisibility(View.VISIBLE);
            title.setText(R.string.psdk_editinfo_set_intro);
            selfIntroEdit.addTextChangedListener(textWatcher);
            setCountText(selfIntroCountTips, 0);
        } else {
            infoText.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.VISIBLE);
            selfIntroLayout.setVisibility(View.GONE);
            initNickHelper(rootView);
            title.setText(R.string.psdk_editinfo_set_nickname);
            // Reads the nickname update limit from PassportSpHelper (0 is passed as the argument)
            // and formats it into the info line under the editor.
            int count = PassportSpHelper.getNickUpdateLimit(0);

            infoText.setText(activity.getString(R.string.psdk_update_limit_info, count));
        }

        // Pre-filling comes last because it needs selfIntroEdit or the helper's input to exist.
        fillUserInfo();
    }

    /**
     * Guards against dismissing twice when a save callback arrives after the user already closed
     * the dialog.
     */
    private void dismissIfShowing() {
        if (!this.isShowing()) {
            return;
        }
        dismiss();
    }

    private void fillUserInfo() {
        UserInfo userInfo = PassportSdkFacade.getCurrentUser();
        if (type == 1) {

            // Returns without focusing if the intro view was not found in the layout.
            if (selfIntroEdit == null) {
                return;
            }
            String self_intro = userInfo.getLoginResponse().self_intro;
            if (!StringUtils2.isEmpty(self_intro)) {
                selfIntroEdit.setText(self_intro);
            }
            // Focus and keyboard are deferred by 100 ms with postDelayed instead of being applied
            // during construction.
            selfIntroEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    focusEditText(selfIntroEdit);
                }
            }, 100);
        } else {
            if (helper == null || helper.nicknameInput == null) {
                return;
            }
            String nickname = userInfo.getLoginResponse().uname;
            if (!StringUtils2.isEmpty(nickname)) {
                helper.nicknameInput.setText(nickname);
            }
            // A non-empty presetText overwrites the account nickname set just above, and is then
            // cleared so a later fill uses the stored nickname.
            if (!StringUtils2.isEmpty(presetText)) {
                helper.nicknameInput.setText(presetText);
                presetText = "";
            }
            helper.nicknameInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    focusEditText(helper.nicknameInput);
                }
            }, 100);
        }
    }


    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Anchors the dialog to the bottom edge and stretches it to full width, like a bottom
            // sheet.
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            //设置窗体透明
            Drawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            // The transparent window background lets only the inflated layout's own background
            // show.
            window.setBackgroundDrawable(colorDrawable);
        }
    }

    private void handleNickTaken() {
        // In intro mode this is a plain failure toast, and the early return skips clearing the
        // current account below.
        if (type == 1) {
            ToastHelper.showToastRes(activity, R.string.psdk_half_info_save_failed);
            return;

        } else {
            // If LoginManager2 holds a current account string, it is put into the input as a
            // replacement nickname and a "nkname_repeat_2" pingback is sent; otherwise the user
            // only sees "already used" and "nkname_repeat_1" is sent.
            String currentAccount = LoginManager2.getInstance().getCurrentAccount();
            if (!StringUtils2.isEmpty(currentAccount) && helper.nicknameInput != null) {
                helper.nicknameInput.setText(currentAccount);
                ToastHelper.showToastRes(activity, R.string.psdk_half_info_name_recommend_by_back);

                PingbackSender.sendBlockPingback(getRpage(), "nkname_repeat_2");
            } else {
                ToastHelper.showToastRes(activity, R.string.psdk_half_info_name_already_used);
                PingbackSender.sendBlockPingback(getRpage(), "nkname_repeat_1");

            }
        }
        // Clears the stored account so the same suggestion is offered only once.
        LoginManager2.getInstance().setCurrentAccount("");
    }

    private void initContent(Context context) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.psdk_bottom_edit_nick_sign_layout, null);
        // activity stays null for any other context type.
        if (context instanceof PBActivity) {
            activity = (PBActivity) context;
        }
        setContentView(dialogView);
        setupWindow();
        initViews(dialogView);

        Logger.log("EditNickSignBottomDialog", "SHOW TYPE : " + type);
    }


    private void focusEditText(EditText editText) {
        if (editText == null) {
            return;
        }
        // Makes the field focusable again before showing the keyboard, and the selection below
        // puts the caret after the existing text.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        if (editText.getText() != null) {
            editText.setSelection(editText.getText().length());
        }
        StringUtils2.showKeyboard(editText);

    }

    private void initNickHelper(final View rootView) {
        if (activity == null) {
            return;
        }
        // The helper gets this dialog as its EditInfoView, so its text callbacks come back through
        // onTextEdited and updateSaveState.
        helper = new NicknameEditHolder(activity, this);
        helper.countText = rootView.findViewById(R.id.psdk_edit_nick_count);
        helper.clearButton = rootView.findViewById(R.id.psdk_edit_nick_delete);
        // No error label is used in this layout.
        helper.errorText = null;
        helper.nicknameInput = rootView.findViewById(R.id.psdk_edit_sign_nick_edit_name);
        helper.setupInput();
        // The clear button empties the input and hides itself.
        helper.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.nicknameInput.setText("");
                helper.clearButton.setVisibility(View.GONE);
            }
        });
    }

    private void saveProfile(final String nick, final String selfIntro) {
        // Arguments are nickname, four empty strings, then self-intro; saveClickListener always
        // fills exactly one of nick and selfIntro.
        PassportExtraApi.updatePersonalInfoNew(nick, "", "", "", "", selfIntro, new ICallback<String>() {

            @Override
            public void onSuccess(String code) {
                // Loading is ended before the isShowing check, so the bar is removed even when the
                // dialog has already closed.
                dismissLoading();
                if (!isShowing()) {
                    return;
                }
                // On success the in-memory login response is patched, the matching modify-limit
                // flag is cleared, and the UserInfo is saved before the dialog closes.
                if (!TextUtils.isEmpty(code) && "success".equals(code)) {
                    UserInfo currentUserInfo = PassportSdkFacade.getUserInfo();
                    if (type == 1) {
                        currentUserInfo.getLoginResponse().self_intro = selfIntro;
                        PassportSpHelper.setSelfIntroModifyLimitedCurrentUser(false);
                    } else {
                        helper.setFocused(true);
                        currentUserInfo.getLoginResponse().uname = (nick);
                        PassportSpHelper.setNickModifyLimitedCurrentUser(false);
                    }
                    PassportSdkFacade.saveUserInfo(currentUserInfo);
                    ToastHelper.showToastRes(activity, R.string.psdk_half_info_save_success);
                    dismissIfShowing();
                } else if ("P00600".equals(code)) {//昵称被注册
                    handleNickTaken();
                } else if (code != null && code.startsWith("P00181")) {
                    // Everything after the first '#' becomes the dialog message; with no '#',
                    // indexOf gives -1 and substring(0) shows the whole code.
                    int index = code.indexOf('#');
                    String msg = code.substring(index + 1);
                    AuthDialogs.showSignInFailed(activity, msg, null);
                } else if (TextUtils.isEmpty(code)) {
                    ToastHelper.showToastRes(activity, R.string.psdk_half_info_save_failed);
                } else {
                    // Any other non-empty code is shown to the user as raw text.
                    ToastHelper.showToast(activity, code);
                }

            }

            @Override
            public void onFailed(Object error) {
                dismissLoading();
                if (!isShowing()) {
                    return;
                }

                // Any transport failure gets the same retry toast, whichever field was being
                // saved.
                ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
            }


        });
    }


    /**
     * Page name sent with the save pingback and with the nickname-repeat pingbacks.
     */
    public String getRpage() {
        return "profile_edit";
    }

    /**
     * Block name for the save pingback: "sign_edit" for type 1 and "nkname_edit" for everything
     * else.
     */
    public String getBlockName() {
        if (type == 1) {
            return "sign_edit";
        }
        return "nkname_edit";
    }

    private void setCountText(TextView textView, int currentCount) {
        if (textView == null) {
            return;
        }
        String currentCountText = StringUtils2.formatCount(currentCount);

        // Formats as current/limit; for example, a length of 20 shows "20/140" if formatCount
        // leaves 20 unchanged.
        textView.setText(currentCountText + "/" + maxIntroLength / 2);
    }
}
