/*
 * Shows a two-option gender picker in the multi-step edit-info flow. Tapping a row marks it with
 * its check view, hides the other check, and saves the choice at once through the inherited
 * updateInfo. After a successful save, onSaved clears the gender prompt flag and pushes the
 * birthday step. The back button ends the whole activity instead.
 */
package org.velreren.android.video.ui.account.editinfo;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.PassportManager;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.info.page.helper.LiteSelfInfoShowHelper;

public class MultiEditInfoGenderUI extends MultiEditinfoFragment {

    /**
     * Check marks for the two rows. Each tap makes one visible and hides the other; both are set
     * in onCreateView before any click can arrive.
     */
    private View boy_choice;
    private View girl_choice;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.psdk_multieditinfo_gender, null);
        View rl_boy = view.findViewById(R.id.rl_boy);
        View rl_girl = view.findViewById(R.id.rl_girl);
        boy_choice = view.findViewById(R.id.boy_choice);
        girl_choice = view.findViewById(R.id.girl_choice);
        rl_boy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBoy();
            }
        });
        rl_girl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickGirl();
            }
        });
        view.findViewById(R.id.phoneTopMyAccountBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the activity outright, with the success toast, rather than
                // returning to an earlier step.
                PassportManager.getUIProxy().showToast(mActivity, R.string.psdk_phone_my_account_reg_success);
                mActivity.finish();
            }
        });
        return view;
    }

    private void onClickBoy() {
        boy_choice.setVisibility(View.VISIBLE);
        girl_choice.setVisibility(View.GONE);
        // Gender is sent as "1" for this row and "0" for the other. The empty nickname and
        // birthday are skipped when the cached local user is patched.
        updateInfo("", "", "1");
    }

    private void onClickGirl() {
        girl_choice.setVisibility(View.VISIBLE);
        boy_choice.setVisibility(View.GONE);
        updateInfo("", "", "0");
    }

    @Override
    protected void onSaved() {
        // Runs only after the server answered "success". It clears the prompt flag before pushing
        // the birthday step.
        LiteSelfInfoShowHelper.setNeedGender(false);
        MultiEditInfoBirthdayUI birthdayUI = new MultiEditInfoBirthdayUI();
        mActivity.addFragment(birthdayUI, "MultiEditInfoBirthdayUI", true);
    }
}
