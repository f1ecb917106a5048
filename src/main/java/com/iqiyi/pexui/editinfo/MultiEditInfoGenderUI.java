/*
 * Second step of the profile setup: tapping the boy or girl row marks that row and saves the
 * gender at once through updateInfo ("1" or "0" as its third argument). Once the save finishes,
 * onSaveFinished clears the gender modify limit and pushes MultiEditInfoBirthdayUI. The title's
 * left button skips the remaining steps and finishes the activity with the success toast.
 */
package com.iqiyi.pexui.editinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.exui.R;

import psdk.otherway.PTB;

public class MultiEditInfoGenderUI extends MultiEditinfoFragment {
    private View boyChoice, girlChoice;

    /**
     * Each tap both updates the checkmarks and starts a save, so a second tap sends another
     * request.
     */
    private void selectBoy() {
        boyChoice.setVisibility(View.VISIBLE);
        girlChoice.setVisibility(View.GONE);
        updateInfo("", "", "1");
    }

    private void selectGirl() {
        girlChoice.setVisibility(View.VISIBLE);
        boyChoice.setVisibility(View.GONE);
        updateInfo("", "", "0");
    }

    @Override
    protected void onSaveFinished() {
        PassportSpHelper.setGenderModifyLimitedCurrentUser(false);
        // Moves on to the birthday step when the save finishes.
        MultiEditInfoBirthdayUI infoBirthdayUI = new MultiEditInfoBirthdayUI();
        activity.addFragment(infoBirthdayUI, "MultiEditInfoBirthdayUI", true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.psdk_multieditinfo_gender, container, false);
        PTB ptb = rootView.findViewById(R.id.phoneTitleLayout);
        View boyLayout = rootView.findViewById(R.id.rl_boy);
        View girlLayout = rootView.findViewById(R.id.rl_girl);
        boyChoice = rootView.findViewById(R.id.boy_choice);
        girlChoice = rootView.findViewById(R.id.girl_choice);
        boyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBoy();

            }
        });
        girlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGirl();

            }
        });

        ptb.getLeftTextTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHelper.showToastRes(activity, R.string.psdk_phone_my_account_reg_success);
                activity.finish();

            }
        });
        return rootView;
    }
}
