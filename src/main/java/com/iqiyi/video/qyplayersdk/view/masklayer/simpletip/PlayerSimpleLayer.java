/*
 * Builds a tip mask layer over the player with a text view and a back image, swallowing every
 * touch on its background. The back image sends click id 1 to the presenter given to setPresenter.
 * show does nothing until initView has inflated mViewContainer; it removes any earlier copy, adds
 * the container to the parent and marks the layer showing, while hide removes it once per show.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.simpletip;

import androidx.annotation.NonNull;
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

public class PlayerSimpleLayer extends AbsPlayerMaskLayer implements PlayerSimpleTipContract$IView {
    private AbsPlayerMaskPresenter mPresenter;

    private TextView mTipTxt;

    @Override
    public PlayerSimpleTipContract$IView getIView() {
        return this;
    }


    public PlayerSimpleLayer(ViewGroup parentView) {
        super(parentView, null);
    }


    @Override
    public void initView() {
        // Without a context mViewContainer stays null and show later returns at once.
        if (mContext == null) {
            return;
        }
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_layer_simple_tip, null);

        mTipTxt = (TextView) mViewContainer.findViewById(R.id.player_msg_layer_tip);

        // mBackImg is declared in the base layer, not in this class.
        mBackImg = (ImageView) mViewContainer.findViewById(R.id.player_msg_layer_tip_back);
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 1 is the only value this layer sends; the presenter acts on no other.
                mPresenter.onClickEvent(1);
            }
        });

        // swallow touches so they don't reach the player below
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });

    }

    @Override
    public void setPresenter(@NonNull AbsPlayerMaskPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void show() {
        if (mViewContainer == null) {
            return;
        }
        // Removing first keeps a repeated show from adding the same container twice.
        hide();
        super.show();
        if (mParentView != null) {
            // Added without layout params, so the parent's default params apply.
            mParentView.addView(mViewContainer);
        }
        // Set even when there is no parent; hide then cannot clear it, because hide also needs a
        // parent.
        mIsShowing = true;
    }

    @Override
    public void hide() {
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

}
