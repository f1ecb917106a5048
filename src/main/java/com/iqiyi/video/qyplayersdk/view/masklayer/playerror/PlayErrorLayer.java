/*
 * Builds and toggles a full-size overlay that shows a play-failure message with a back button.
 * initView inflates the layout and wires the back button to the presenter, so setPresenter must
 * run before any click arrives. show and hide attach or detach the container on the parent view
 * and record that in mIsShowing. The two render methods write the error description into the tip
 * text.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerror;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;

/**
 * @description 播放失败页面
 */
public class PlayErrorLayer extends AbsPlayerMaskLayer implements PlayErrorContract.IView
{
    /**
     * Tip text view filled by the render methods; it exists only after initView has run with a
     * non-null context.
     */
    private TextView mTipTxt;
    private AbsPlayerMaskPresenter mPresenter;

    public PlayErrorLayer(ViewGroup container)
    {
        super(container, null);
    }

    @Override
    public void initView()
    {
        if (mContext == null)
        {
            return;
        }
        // Inflated with a null parent, so the container is attached only when show adds it with
        // match-parent params.
        mViewContainer = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_layer_simple_tip, null);
        mTipTxt = (TextView)mViewContainer.findViewById(R.id.player_msg_layer_tip);
        mBackImg = (ImageView)mViewContainer.findViewById(R.id.player_msg_layer_tip_back);
        mBackImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 1: back click
                mPresenter.onClickEvent(1);
            }
        });
    }

    @Override
    public void setPresenter(@NonNull AbsPlayerMaskPresenter presenter)
    {
        mPresenter = presenter;
    }

    @Override
    public void show() {
        if (mViewContainer == null) {
            return;
        }
        // Detaching first means a second show call does not add the container twice, since addView
        // throws for a child that already has a parent.
        hide();
        super.show();
        if (mParentView != null) {
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Set only when a parent exists; with no parent the layer stays logically hidden.
            mIsShowing = true;
        }
    }

    @Override
    public void hide()
    {
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    @Override
    public boolean isShowing()
    {
        return mIsShowing;
    }

    @Override
    public void renderWithData(PlayerError data)
    {
        // A null error or null description leaves the previous text on screen.
        if (data == null || data.getDesc() == null)
        {
            return;
        }
        mTipTxt.setText(data.getDesc());
    }

    @Override
    public void renderWithDataV2(PlayerErrorV2 data) {
        // Same rule as the first error shape: nothing is changed when data or its description is
        // null.
        if (data == null || data.getDesc() == null) {
            return;
        }
        mTipTxt.setText(data.getDesc());
    }

    @Override
    public Object getIView() {
        return (PlayErrorContract.IView) this;
    }
}
