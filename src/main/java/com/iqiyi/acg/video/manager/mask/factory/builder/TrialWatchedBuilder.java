/*
 * Builds the mask shown when a trial viewing ends, with a buy area and a login button. A click on
 * the buy area reports index 28 and a click on login reports 19, the same indexes as the VIP mask.
 * Each attach hides the login button if the user is already logged in, and setExpand ignores its
 * payload.
 */
package com.iqiyi.acg.video.manager.mask.factory.builder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.videocomponent.R;

public class TrialWatchedBuilder extends BaseBuilder<String> {

    @Override
    protected int getLayoutId() {
        return R.layout.player_mask_trialwatchend_view;
    }

    private FrameLayout mFlBuy;
    private TextView mTvLogin;

    @Override
    protected void initView(View view) {
        mFlBuy = view.findViewById(R.id.mask_twe_open_vip);
        mFlBuy.setOnClickListener(this);
        mTvLogin = view.findViewById(R.id.mask_twe_login);
        mTvLogin.setOnClickListener(this);
    }

    @Override
    protected void initData(View view) {
        checkLoginState();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mask_twe_open_vip) {
            if (mIMaskLayerEventClickListener != null) {
                mIMaskLayerEventClickListener.onMaskLayerIndexChanged(28);
            }
        }else if (v.getId() == R.id.mask_twe_login) {
            if (mIMaskLayerEventClickListener != null) {
                mIMaskLayerEventClickListener.onMaskLayerIndexChanged(19);
            }
        }
    }

    @Override
    public void setExpand(String expand) {

    }

    /*判断用是否已经登录, 若已经登录, 隐藏登录按钮*/
    private void checkLoginState() {
        // The login state is read on every attach rather than cached, so logging in between
        // attaches hides the button the next time the mask appears.
        if (UserInfoModule.isLogin()) {
            mTvLogin.setVisibility(View.GONE);
        }else {
            mTvLogin.setVisibility(View.VISIBLE);
        }
    }

}
