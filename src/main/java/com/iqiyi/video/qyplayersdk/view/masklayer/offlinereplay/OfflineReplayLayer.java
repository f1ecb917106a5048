/*
 * Mask layer shown for offline replay. initView inflates the offline replay layout and turns taps
 * on the back and replay images into click events 1 and 31 sent to the presenter. setPresenter
 * keeps the generic presenter and, when its getIPresenter object implements
 * OfflineReplayContract$IPresenter, also keeps an expanded reference that subclasses use to read
 * player info. show and hide attach the container to the parent view and detach it, and mIsShowing
 * records which state it is in.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.offlinereplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;

public class OfflineReplayLayer extends AbsPlayerMaskLayer implements
        OfflineReplayContract$IView {

    protected AbsPlayerMaskPresenter mPresenter;
    protected OfflineReplayContract$IPresenter mExpandPresenter;

    public OfflineReplayLayer(ViewGroup parent) {
        // The base layer receives a null config.
        super(parent,null);
    }

    @Override
    public void initView() {
        // Without a context no container is built, and show becomes a no-op.
        if (mContext == null) {
            return;
        }

        LayoutInflater mInflater = LayoutInflater.from(mContext);
        mViewContainer = (RelativeLayout) mInflater.inflate(R.layout.qiyi_sdk_player_mask_layer_offline_replay, null);
        mBackImg = (ImageView) mViewContainer.findViewById(R.id.player_msg_layer_loading_info_back);

        ImageView mReplayImg = (ImageView) mViewContainer.findViewById(R.id.replay);
        // swallow touches so they don't reach the player underneath
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickEvent(1);
            }
        });

        mReplayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickEvent(31);
            }
        });
    }

    @Override
    public void setPresenter(AbsPlayerMaskPresenter presenter) {
        this.mPresenter = presenter;
        // If the getIPresenter object lacks that contract, mExpandPresenter keeps its previous
        // value, which is null unless it was set earlier.
        if (this.mPresenter != null && this.mPresenter.getIPresenter() instanceof OfflineReplayContract$IPresenter) {
            mExpandPresenter = (OfflineReplayContract$IPresenter) mPresenter.getIPresenter();
        }
    }

    @Override
    public void show() {
        if (mViewContainer == null) {
            return;
        }
        // hide runs first, so a container left attached by a previous show is removed and
        // mIsShowing is reset before the container is added again. The getParent check then skips
        // the add while the container still has any parent.
        hide();
        super.show();
        if (mParentView != null && mViewContainer.getParent() == null) {
            mParentView.addView(mViewContainer,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            this.mIsShowing = true;
        }
    }

    @Override
    public void hide() {
        // Removes the container only when this layer recorded an attach, so calling hide
        // repeatedly or before show does nothing.
        if (mParentView != null && this.mIsShowing) {
            mParentView.removeView(mViewContainer);
            this.mIsShowing = false;
        }
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void onInPipShow() {
        // After the base behaviour runs, the tip text is replaced only if mPipViewContextTxt
        // exists.
        super.onInPipShow();
        if (mPipViewContextTxt != null){
            mPipViewContextTxt.setText(R.string.player_pip_offine_replay_tips);
        }
    }

    @Override
    public Object getIView() {
        return this;
    }
}
