/*
 * Builds the mask shown for VIP-only content, with a buy button and a login button. A click on buy
 * reports index 28 to the mask layer listener and a click on login reports 19. Each attach
 * re-checks the login state, so the login button is hidden once the user is logged in.
 */
package com.iqiyi.acg.video.manager.mask.factory.builder;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.videocomponent.R;

public class FunVipBuilder extends BaseBuilder<String> {

    @Override
    protected int getLayoutId() {
        return R.layout.player_mask_funvip_view;
    }

    private TextView mTvBuy, mTvLogin;

    @Override
    protected void initView(View view) {
        mTvBuy = view.findViewById(R.id.mask_open_vip);
        mTvBuy.setOnClickListener(this);

        mTvLogin = view.findViewById(R.id.mask_login);
        mTvLogin.setOnClickListener(this);
    }

    @Override
    protected void initData(View view) {
        checkLoginState();
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the view id decides which index is reported; clicks
        // from any other id are ignored.
        if (v.getId() == R.id.mask_open_vip) {
            if (mIMaskLayerEventClickListener != null) {
                mIMaskLayerEventClickListener.onMaskLayerIndexChanged(28);
            }
        }else if (v.getId() == R.id.mask_login) {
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
        if (UserInfoModule.isLogin()) {
            mTvLogin.setVisibility(View.GONE);
        }else {
            mTvLogin.setVisibility(View.VISIBLE);
        }
    }

}
