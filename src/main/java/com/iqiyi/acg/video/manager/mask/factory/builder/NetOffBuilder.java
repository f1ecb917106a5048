/*
 * Builds the offline mask with a hint text and a refresh button; a refresh click reports index 13
 * to the mask layer listener. The hint comes from setExpand and is written into the view on each
 * attach.
 */
package com.iqiyi.acg.video.manager.mask.factory.builder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.runtime.R;

public class NetOffBuilder extends BaseBuilder<String>{

    @Override
    protected int getLayoutId() {
        return R.layout.common_player_mask_netoff_view;
    }

    private TextView mTvHint, mTvRefresh;
    private String mHint;

    @Override
    protected void initView(View view) {
        mTvHint = view.findViewById(com.iqiyi.acg.videocomponent.R.id.tv_hint_net_off_mask);
        mTvRefresh = view.findViewById(com.iqiyi.acg.videocomponent.R.id.mask_refresh);
        mTvRefresh.setOnClickListener(this);
    }

    @Override
    protected void initData(View view) {
        // A null or empty hint is replaced by the default and stored, so the default stays until
        // setExpand supplies another hint.
        if (TextUtils.isEmpty(mHint)) {
            mHint = "你似乎已经断开网络连接啦！请检查网络哦~";
        }
        mTvHint.setText(mHint);
    }

    @Override
    public void onClick(View v) {
        if (mIMaskLayerEventClickListener != null) {
            mIMaskLayerEventClickListener.onMaskLayerIndexChanged(13);
        }
    }

    @Override
    public void setExpand(String expand) {
        mHint = expand;
    }
}
