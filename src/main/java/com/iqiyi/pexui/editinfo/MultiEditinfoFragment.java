/*
 * Base fragment for profile-edit screens that saves nickname, birthday and gender through
 * PassportExtraApi while the host activity shows a loading bar. updateInfo treats the literal
 * reply "success" as success. It then writes only the non-empty fields onto the user from
 * copyCurrentUser, saves that user, and calls the subclass's onSaveFinished once the loading bar's
 * listener reports completion. Other replies and network failures are shown through the activity.
 * The host must be a MultiEditInfoActivity, assigned in onAttach before any save.
 */
package com.iqiyi.pexui.editinfo;

import com.iqiyi.psdk.base.PassportSdkFacade;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.pbui.auxdialog.AuthDialogs;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.editinfo.MultiEditInfoActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;

public abstract class MultiEditinfoFragment extends Fragment {

    protected MultiEditInfoActivity activity;

    /**
     * Any argument may be empty to leave that field unchanged locally; the API call takes gender
     * before birthday, and the three trailing empty strings are passed as given.
     */
    protected void updateInfo(final String finalNickname, final String finalBirthday, final String finalGender) {
        activity.showLoadingBar(activity.getString(R.string.psdk_tips_saving),false);
        PassportExtraApi.updatePersonalInfo(finalNickname, finalGender, finalBirthday, "", "", "", new ICallback<String>() {
            @Override
            public void onSuccess(String json) {
                // Callbacks may arrive after the fragment is detached, and in that case the
                // activity and resources are left alone.
                if(!isAdded()){
                    return;
                }

                if (!TextUtils.isEmpty(json) && json.equals("success")) {
                    activity.dismissLoadingBar(true, "保存成功", new ProgressLoadingDrawable.LoadListener() {
                        @Override
                        public void onLoad(int processId, int flag, boolean success) {
                            // onSaveFinished runs only when the loading listener reports success
                            // with flag 2, not immediately on the reply.
                            if (success && flag == 2) {
                                onSaveFinished();
                            }
                        }
                    });
                    UserInfo userInfo = PassportSdkFacade.copyCurrentUser();
                    // Fields the caller left empty keep the values returned by copyCurrentUser.
                    if (!TextUtils.isEmpty(finalNickname)) {
                        userInfo.getLoginResponse().uname = finalNickname;
                    }
                    if (!TextUtils.isEmpty(finalBirthday)) {
                        userInfo.getLoginResponse().birthday = finalBirthday;
                    }
                    if (!TextUtils.isEmpty(finalGender)) {
                        userInfo.getLoginResponse().gender = finalGender;
                    }
                    PassportSdkFacade.saveUserInfo(userInfo);
                } else {
                    if (json != null && json.startsWith("P00181")) {
                        // Text after the first '#' becomes the dialog message, e.g. "P00181#abc"
                        // gives "abc"; with no '#', indexOf returns -1 and substring(0) keeps the
                        // whole reply.
                        int pos = json.indexOf('#');
                        String errorMsg = json.substring(pos + 1);
                        activity.dismissLoadingBar();
                        AuthDialogs.showSignInFailed(activity, errorMsg, null);
                    } else {
                        // Any other reply, including null, is passed as the failure message.
                        activity.dismissLoadingBar(false, json, null);
                    }
                }
            }
            @Override
            public void onFailed(Object error) {
                if(!isAdded()){
                    return;
                }
                activity.dismissLoadingBar(false, getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not a MultiEditInfoActivity.
        activity = (MultiEditInfoActivity) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Called from updateInfo's loading listener after a successful save.
     */
    protected abstract void onSaveFinished();
}
