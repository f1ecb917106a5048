package com.iqiyi.video.qyplayersdk.view.masklayer.playerloading;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;

/**
 * The player's loading mask: a back button, a progress wheel and the title of what is loading.
 * Back sends event 1 to the presenter.
 */
public class PlayerLoadingLayer extends AbsPlayerMaskLayer<PlayerLoadingContract$IView> implements PlayerLoadingContract$IView {
    private TextView mTitleTxt;

    public PlayerLoadingLayer(ViewGroup parentView, QYPlayerMaskLayerConfig config) {
        super(parentView, config);
    }

    @Override
    public void initView() {
        if (mContext == null) {
            return;
        }
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_layer_loading, null);
        mTitleTxt = (TextView) mViewContainer.findViewById(R.id.player_msg_layer_loading_title);
        mBackImg = (ImageView) mViewContainer.findViewById(R.id.player_msg_layer_loading_back);
        if (mQYPlayerMaskLayerConfig != null && !mQYPlayerMaskLayerConfig.isShowBack()) {
            mBackImg.setVisibility(View.GONE);
        }
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onClickEvent(1);
                }
            }
        });
        // The mask takes the touches meant for the video below while it loads.
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void setPresenter(AbsPlayerMaskPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public PlayerLoadingContract$IView getIView() {
        return this;
    }

    @Override
    public void show() {
        if (mViewContainer == null) {
            return;
        }
        hide();
        super.show();
        if (mParentView != null) {
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
    }

    @Override
    public void renderWithData(String title) {
        if (mTitleTxt == null) {
            return;
        }
        mTitleTxt.setText(title);
        mTitleTxt.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }
}
