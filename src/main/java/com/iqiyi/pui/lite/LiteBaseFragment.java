/*
 * Base class for the lite login fragments. It chooses the next login screen when the user switches
 * account, and it closes the host activity while notifying any registered self-info guide
 * listener.
 */
package com.iqiyi.pui.lite;

import com.iqiyi.passportsdk.login.IOnSelfInfoGuideListener;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.pbui.lite.PBLiteBaseFragment;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;

/**
 * 极速版的Fragment基础类
 */
public abstract class LiteBaseFragment extends PBLiteBaseFragment {

    protected void changeAccount() {
        // The prefetch check decides between the one-tap mobile screen and the SMS code screen.
        if (MobileLoginHelper.canUsePrefetch()) {
            LiteMobileLoginUI.show(mActivity);
        } else {
            LiteSmsLoginUI.show(mActivity);
        }
    }

    public void finishActivityAndCallback() {
        finishActivity();
        // 个人信息引导的监听回调不为空，则回调，其它登录时无影响
        IOnSelfInfoGuideListener onSelfInfoGuideListener = LoginSession.getInstance().getSelfInfoGuideListener();
        if (onSelfInfoGuideListener != null) {
            onSelfInfoGuideListener.onSuccess(null);
        }
    }
}
