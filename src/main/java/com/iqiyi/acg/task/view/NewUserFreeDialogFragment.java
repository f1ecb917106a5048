/*
 * Shows a new-user gift dialog. It takes its picture URL, AB-test tag and click-disable flag from
 * a serialized NewUserGiftBean in the fragment arguments, along with two boolean flags that set
 * the button style and whether a rights check runs. The action button either starts login or
 * acknowledges the gift, and the close button sends a cancel pingback. Each sends a pingback
 * before handing off to the base confirm or close flow. When the dialog is dismissed while the
 * user is logged in, it refreshes community info and passes a copy of the arguments on to the
 * all-free task check.
 */
package com.iqiyi.acg.task.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodel.NewUserGiftBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.task.AcgTaskManager;
import com.iqiyi.acg.task.R;
import com.iqiyi.acg.task.utils.TaskCenterUtils;

public class NewUserFreeDialogFragment extends BaseTaskDialogFragment{
    private SimpleDraweeView dayImage;
    private ImageView closeButton;
    private TextView actionButton;

    private String picUrl;
    private String abTest;
    /**
     * A value of 1 hides the action button; any other value, including the default 0 left when no
     * bean is supplied, shows it.
     */
    private int clickDisableFlag;

    /**
     * Defaults to true when the argument is absent; false turns the action button into a login
     * entry and switches the pingback codes used by both buttons.
     */
    private boolean receiveNow;
    private boolean checkNewUserRight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDialogView = inflater.inflate(R.layout.dialogfragment_newuser_free, null);

        if (getArguments() != null) {
            // If the key is missing or the bean is null, picUrl and abTest stay null and
            // clickDisableFlag stays 0, so the button is still shown.
            NewUserGiftBean newUserGiftBean = (NewUserGiftBean)getArguments().getSerializable("key_new_user_dialog_data");
            if (newUserGiftBean != null) {
                abTest = newUserGiftBean.abtest;
                picUrl = newUserGiftBean.pic;
                clickDisableFlag = newUserGiftBean.clickDisable;
            }
            // Read outside the bean null check, so these flags apply even when no gift bean was
            // passed.
            receiveNow = getArguments().getBoolean("style_receive_now", true);
            checkNewUserRight = getArguments().getBoolean("check_new_user_right", false);
        }
        dayImage = mDialogView.findViewById(R.id.dialog_new_free_day);
        actionButton = mDialogView.findViewById(R.id.dialog_new_free_btn);

        if(clickDisableFlag == 1){
            actionButton.setVisibility(View.GONE);
        }else {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(receiveNow ? "我收下了" : "登录领礼包");
            actionButton.setOnClickListener(v -> {
                if (!receiveNow){
                    // performConfirm below still runs after starting login, so the dialog confirms
                    // on either branch.
                    TaskCenterUtils.startLogin(getContext(), null);
                    AcgTaskManager.INSTANCE.sendClickPingBack("nufreeread", "yhnl0201", "get_nu");
                }else {
                    // abTest goes into the pingback; it is null when no bean was supplied.
                    AcgTaskManager.INSTANCE.sendABBehaviorPingback(RPageRegistry.clickType, "nufreeread", "yhnu0201", "get_nu", "", abTest);
                }
                performConfirm();
            });
        }
        closeButton = mDialogView.findViewById(R.id.dialog_new_free_close);

        closeButton.setOnClickListener(v -> {
            if (!receiveNow){
                AcgTaskManager.INSTANCE.sendClickPingBack("nufreeread", "yhnl0201", "cancel_nu");
            }else{
                AcgTaskManager.INSTANCE.sendABBehaviorPingback(RPageRegistry.clickType, "nufreeread", "yhnu0201", "cancel_nu", "", abTest);
            }
            performClose();
        });

        // Sent on every view creation, so a recreated view reports the page again.
        AcgTaskManager.INSTANCE.sendPagePingBack("nufreeread", null, null);

        loadPicture();
        // Defaults to false, so the rights check only runs when the caller explicitly asks for it.
        if (checkNewUserRight) {
            AcgTaskManager.INSTANCE.checkNewUserRightState(getActivity());
        }
        return mDialogView;
    }

    private void loadPicture() {
        dayImage.setImageURI(picUrl);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();

        // Checked at dismiss time, so a login started from the action button can already count
        // here.
        if (UserInfoModule.isLogin()) {
            UserInfoModule.refreshCommunityInfo((IUserInfoUpdateListenerListener) null);

            // A fresh Bundle receives a shallow copy of the arguments, so checkAllFreeTask gets
            // its own bundle rather than the fragment's.
            Bundle arguments = new Bundle();
            if (getArguments() != null) {
                arguments.putAll(getArguments());
            }
            AcgTaskManager.INSTANCE.checkAllFreeTask(arguments, null);
        }
    }

    @Override
    public NewUserFreeDialogFragment setDialogArguments(@Nullable Bundle bundle) {
        super.setDialogArguments(bundle);
        return this;
    }
}
