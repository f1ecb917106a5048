/*
 * First step of the profile setup, where the user sets an avatar and nickname with help from
 * EditNameIconViewHolder, which also handles avatar picking and QQ or WeChat import. Save is
 * enabled only after an avatar upload has succeeded and the nickname is not blank. A nickname
 * passing the length check goes to updateInfo, and onSaveFinished then pushes
 * MultiEditInfoGenderUI. Leaving through the title bar asks for confirmation unless the holder
 * intercepts the exit; view teardown releases the holder and deletes the temporary avatar file.
 */
package com.iqiyi.pexui.editinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.KeyboardUtils;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;

import psdk.otherway.PTB;

public class MultiEditInfoNameIconUI extends MultiEditinfoFragment implements View.OnClickListener, EditInfoView {
    private EditNameIconViewHolder viewHolder;
    private TextView saveButton;

    private void saveNickname() {
        // The pingback is sent before validation, so rejected taps are counted too.
        PingbackSender.sendPassportPingback("psprt_nkic_ok", getRpage());
        String nickname = viewHolder.nicknameEdit.getText().toString();
        boolean ok = true;
        int length = PsdkUtils.getChineseAwareLength(nickname);
        // Accepts lengths 4 to 30 inclusive, as measured by getChineseAwareLength; for example, 31
        // shows the toast and nothing is sent.
        if (length < 4 || length > 30) {
            ToastHelper.showToastRes(activity, R.string.psdk_half_info_nickname_must_be_legal);
            ok = false;
        }

        if (!ok) {
            return;
        }

        KeyboardUtils.hideSoftInput(viewHolder.nicknameEdit);
        updateInfo(nickname, "", "");
    }


    @Override
    public void onReset() {
        Logger.log("MultiEditInfoNameIconUI--> ", "onResultNotOK");
    }

    @Override
    protected void onSaveFinished() {
        PassportSpHelper.setNickModifyLimitedCurrentUser(false);
        // Records in EditNameIconViewHolder's static state that the nickname was saved, then moves
        // on to the gender step.
        EditNameIconViewHolder.setNickSaved(true);
        MultiEditInfoGenderUI genderUI = new MultiEditInfoGenderUI();
        activity.addFragment(genderUI, "MultiEditInfoGenderUI", true);
    }

    public void confirmExit() {
        PBUIHelper.hideSoftkeyboard(activity);
        // The holder gets first chance to handle the exit; if it returns true, no dialog is shown.
        if (viewHolder.interceptExit()) {
            return;
        }
        // A null phone is replaced with an empty string so the formatted message never contains
        // "null".
        String phone = PBUtil.getUserPhone() == null ? "" : PBUtil.getUserPhone();
        String message = String.format(getString(R.string.psdk_multieditinfo_exit), phone);

        ConfirmDialog.showDialogWithMessage(activity, message,
                getString(R.string.psdk_multieditinfo_exit_y), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ToastHelper.showToastRes(activity, R.string.psdk_phone_my_account_reg_success);
                        activity.finish();

                    }
                }, getString(R.string.psdk_multieditinfo_exit_n), null);
    }


    @Override
    public void dismissLoading() {
        activity.dismissLoadingBar();
    }

    @Override
    public void onPhotoChanged(String filePath) {

    }

    @Override
    public void onIconSaved(String iconUrl) {
        Logger.log("MultiEditInfoNameIconUI--> ", "onUploadSuccess");
    }

    @Override
    public void updateSaveState() {
        // The upload flag is read from EditNameIconViewHolder's static state, and a nickname of
        // only spaces counts as empty after trim.
        boolean success = EditNameIconViewHolder.isIconUploaded();
        String nickname = viewHolder.nicknameEdit.getText().toString().trim();
        boolean hasTextName = !TextUtils.isEmpty(nickname);
        saveButton.setEnabled(success && hasTextName);

    }

    @Override
    public void onTextEdited(String nickname) {
        updateSaveState();
    }

    @Override
    public void showLoading() {
        // The loading bar text refers to the avatar upload.
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_upload_avator_going));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_avatar) {
            PBUIHelper.hideSoftkeyboard(activity);
            PingbackSender.sendPassportPingback("psprt_icon", getRpage());
            viewHolder.pickAvatar();

        } else if (id == R.id.rl_importqq) {
            PingbackSender.sendPassportPingback("psprt_nkic_qq", getRpage());
            viewHolder.importFromQQ();

        } else if (id == R.id.tv_save) {
            saveNickname();

        } else if (id == R.id.rl_importwx) {
            PingbackSender.sendPassportPingback("psprt_nkic_wx", getRpage());
            viewHolder.importFromWx();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are passed on to the holder after the fragment's own handling.
        viewHolder.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.psdk_multieditinfo_nameicon, container, false);
        // The holder gets this fragment both as click listener and as EditInfoView, so its
        // callbacks return to updateSaveState and onClick.
        viewHolder = new EditNameIconViewHolder(activity, this, this, rootView, savedInstanceState);

        // Both views must be set on the holder before initViews runs.
        viewHolder.avatarView = rootView.findViewById(R.id.iv_avatar);
        viewHolder.nicknameEdit = rootView.findViewById(R.id.tv_nickname);
        viewHolder.initViews();

        viewHolder.avatarView.setOnClickListener(this);
        viewHolder.nicknameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendPassportPingback("psprt_nkname", getRpage());
            }
        });
        PTB ptb = rootView.findViewById(R.id.phoneTitleLayout);
        ptb.getLeftTextTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

        View qqLayout = rootView.findViewById(R.id.rl_importqq);
        View wxLayout = rootView.findViewById(R.id.rl_importwx);
        saveButton = rootView.findViewById(R.id.tv_save);
        saveButton.setOnClickListener(this);
        // The QQ import row stays visible and clickable only when QQ login is enabled in the SDK
        // session.
        if (PassportSdkFacade.getConfig().getSession().isQQLoginEnable(activity)) {
            qqLayout.setOnClickListener(this);
        } else {
            qqLayout.setVisibility(View.GONE);
        }
        boolean wxOpen = PassportSdkFacade.getConfig().getSession().isWxLoginEnable();
        boolean wxInstalled = StringUtils2.isWxInstalled(activity);
        // The WeChat row needs both the config switch and the app being installed; otherwise it is
        // hidden and gets no listener.
        if (!wxOpen || !wxInstalled) {
            wxLayout.setVisibility(View.GONE);
        } else {
            wxLayout.setVisibility(View.VISIBLE);
            wxLayout.setOnClickListener(this);
        }
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PBUIHelper.hideSoftkeyboard(activity);
        viewHolder.release();
        // The temporary avatar at the holder's static path is deleted after the holder is
        // released.
        EditInfoUtils.clearTempAvatar(activity, EditNameIconViewHolder.tempAvatarPath);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the holder save its own state into the same bundle it is later given as
        // savedInstanceState.
        viewHolder.onSaveInstanceState(outState);
    }

    private String getRpage() {
        return "psprt_nkic";
    }
}
