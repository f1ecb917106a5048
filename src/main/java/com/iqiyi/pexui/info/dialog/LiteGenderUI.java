/*
 * Shows a half-screen gender picker and saves the chosen value with
 * PassportExtraApi.updatePersonalInfo. The first radio option maps to "1" and any other option to
 * "0". Saving is only possible after a choice has been made. On a "success" reply the cached user
 * info is updated and the need-gender flag cleared. If a birthday is still needed and not yet set,
 * this dialog is then replaced by LiteBirthUI; otherwise the activity finishes. Failures show a
 * toast or, for P00181 replies, a dialog, and the picker stays open.
 */
package com.iqiyi.pexui.info.dialog;

import com.iqiyi.psdk.base.PassportSdkFacade;

import com.iqiyi.passportsdk.login.LoginFlow;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.login.PBLoginFlow;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.PBPingback;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.lite.LiteBaseFragment;
import org.velreren.android.video.ui.account.lite.info.page.helper.LiteSelfInfoShowHelper;

import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import com.iqiyi.pui.dialog.PassportDialogs;


public class LiteGenderUI extends LiteBaseFragment {

    private View contentView;
    private TextView titleView;
    private ImageView closeView;
    private RadioGroup genderGroup;
    private TextView saveView;
    /**
     * Stays "-1" until a radio button is checked, and saving is only possible after a check, so
     * "-1" is never meant to be sent.
     */
    private String gender = "-1";

    protected View getContentView() {
        return View.inflate(mActivity, mActivity.isCenterView() ? R.layout.psdk_half_info_gender_select_land : R.layout.psdk_half_info_gender_select, null);
    }

    @Override
    protected void onBackKeyEvent() {
        finishActivity();
    }
    
    @Override
    public void showLoading() {
        // Disables save while a request is pending so that the user cannot submit a second request
        // at the same time. dismissLoading enables it again.
        saveView.setEnabled(false);
        mActivity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void dismissLoading() {
        saveView.setEnabled(true);
        mActivity.dismissLoadingBar();
    }

    private void onGenderSaved() {
        LiteSelfInfoShowHelper.setNeedGender(false);
        // Chains into the birthday dialog only when the helper still asks for a birthday and
        // LoginFlow has none recorded. Otherwise the whole flow ends here.
        if (LiteSelfInfoShowHelper.isNeedBirth() && !LoginFlow.getInstance().isBirthdaySet()) {
            dismiss();
            LiteBirthUI.show(mActivity);
        } else {
            finishActivity();
        }
    }

    @NonNull
    @Override
    public View onCreateContentView(Bundle savedInstanceState) {
        contentView = getContentView();
        titleView = (TextView) contentView.findViewById(R.id.psdk_half_info_title);
        closeView = (ImageView) contentView.findViewById(R.id.psdk_half_info_close);
        genderGroup = (RadioGroup) contentView.findViewById(R.id.psdk_half_info_gender_group);
        saveView = (TextView) contentView.findViewById(R.id.psdk_half_info_save);


        titleView.setText(R.string.psdk_half_info_select_gender_title);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The left radio button maps to "1". Any other checked id, including a third
                // option if the layout has one, maps to "0".
                if (checkedId == R.id.psdk_half_info_images_left) {
                    gender = "1";
                } else {
                    gender = "0";
                }
                saveView.setEnabled(true);
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // The gender goes in the second argument. All other profile fields are sent empty,
                // so only gender changes.
                PassportExtraApi.updatePersonalInfo("", gender, "", "", "","", new ICallback<String>() {
                    @Override
                    public void onFailed(Object error) {
                        if (!isAdded()) return;
                        dismissLoading();
                        ToastHelper.show(mActivity, R.string.psdk_tips_network_fail_and_try);
                    }

                    @Override
                    public void onSuccess(String data) {
                        if (!isAdded()) return;
                        dismissLoading();
                        if (!TextUtils.isEmpty(data) && "success".equals(data)) {
                            UserInfo info = PassportSdkFacade.getUserInfo();
                            info.getLoginResponse().gender = gender;
                            PassportSdkFacade.saveUserInfo(info);
                            ToastHelper.show(mActivity, R.string.psdk_half_info_save_success);
                            onGenderSaved();
                        } else {
                            // Null is checked here before parsing, unlike the success test above.
                            // For "P00181#msg" the dialog shows "msg".
                            if (data != null && data.startsWith("P00181")) {
                                int lastIndex = data.indexOf("#");
                                data = data.substring(lastIndex + 1);
                                PassportDialogs.showTipsDialog(mActivity, data, null);
                            } else {
                                ToastHelper.show(mActivity, R.string.psdk_half_info_save_failed);
                            }
                        }
                    }
                });
                // Sent right after the request is dispatched, without waiting for its result, so
                // the click is counted whether or not the save succeeds.
                PBPingback.sendClick("psprt_gend_ok", "psprt_embed_gend");
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭
                finishActivity();
                PBPingback.sendClick("psprt_close", "psprt_embed_gend");
            }
        });
        PingbackSender.sendPingbackDefault("psprt_embed_gend");
        return createContentView(contentView);
    }
}
