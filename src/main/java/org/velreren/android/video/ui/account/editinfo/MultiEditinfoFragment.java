/*
 * Base class for each edit-info step fragment. It binds to the hosting MultiEditInfoActivity and
 * applies view styling once the view exists. It also gives subclasses updateInfo, which sends one
 * profile change and calls the subclass's onSaved only after the server reports success.
 * Subclasses pass the field they edit and empty strings for the rest.
 */
package org.velreren.android.video.ui.account.editinfo;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.view.PViewConfig;
import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;

public abstract class MultiEditinfoFragment extends Fragment {

    /**
     * Set in onAttach; subclasses use it for loading bars, toasts, finishing and pushing the next
     * step.
     */
    protected MultiEditInfoActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MultiEditInfoActivity; otherwise this cast throws ClassCastException
        // on attach.
        mActivity = (MultiEditInfoActivity) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PViewConfig.apply(mActivity);
    }

    protected abstract void onSaved();

    protected void updateInfo(final String finalNickname, final String finalBirthday,
                              final String finalGender) {
        // The loading bar stays until one of the callback branches below dismisses it.
        mActivity.showLoadingBar(getString(R.string.psdk_tips_saving), false, true);
        PassportApi.updatePersonalInfo(finalNickname, "", finalGender, finalBirthday, "", "", "", "", "", "", "", new ResultCallback<String>() {
            @Override
            public void onSuccess(String success) {
                // Skips the response if the fragment was detached meanwhile, when getString and
                // the step transition would no longer work.
                if(isAdded()) {
                    if (!TextUtils.isEmpty(success) && success.equals("success")) {
                        mActivity.dismissLoadingBar(true, "保存成功", new ProgressLoadingDrawable.LoadListener() {

                            @Override
                            public void onLoad(int loadType, int nowMax, boolean isSave) {
                                if (!isSave) {
                                    return;
                                }

                                // onSaved fires only from this listener, when it reports isSave
                                // true and nowMax equals 2. So the next step opens from this
                                // callback rather than right away.
                                if (nowMax == 2) {
                                    onSaved();
                                }

                            }
                        });
                        // The cached user is patched only for non-empty arguments, so a
                        // gender-only save leaves the stored nickname and birthday unchanged.
                        UserInfo userInfo = PassportManager.getCurrentUser();
                        if (!TextUtils.isEmpty(finalNickname)) {
                            userInfo.getLoginResponse().uname = finalNickname;
                        }
                        if (!TextUtils.isEmpty(finalBirthday)) {
                            userInfo.getLoginResponse().birthday = finalBirthday;
                        }
                        if (!TextUtils.isEmpty(finalGender)) {
                            userInfo.getLoginResponse().gender = finalGender;
                        }
                        PassportManager.setCurrentUser(userInfo);
                    } else if (success != null && success.startsWith("P00181")) {
                        // Text after the first '#' is shown in a dialog. With no '#', indexOf
                        // gives -1 and substring(0) shows the whole reply.
                        int i = success.indexOf("#");
                        mActivity.dismissLoadingBar();
                        ConfirmDialog.showWhenRemoteSwiterOff(mActivity, success.substring(i + 1), null);
                    } else {
                        // Any other reply, including an empty one, is shown as the failure text
                        // itself.
                        mActivity.dismissLoadingBar(false, success, null);
                    }
                }
            }

            @Override
            public void onFailed(Object error) {
                if(isAdded()) {
                    //修改结果的回调
                    mActivity.dismissLoadingBar(false, getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }
        });
    }
}
