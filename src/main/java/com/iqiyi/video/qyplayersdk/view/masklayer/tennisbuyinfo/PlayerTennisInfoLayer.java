/*
 * Builds a full-size mask view with a back button and one row that invites the user to log in or
 * buy a tennis membership, and forwards taps to the presenter as event codes. initView inflates
 * the layout and looks up views by resource name, so it must run before show. setPresenter must be
 * set before any tap. show attaches the container to fill the parent, hide detaches it, and
 * mIsShowing tracks which state applies.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.tennisbuyinfo;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;

import org.teldetix.video.utils.PlayerResourcesTool;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

public class PlayerTennisInfoLayer extends AbsPlayerMaskLayer implements PlayerTennisInfoContract$IView {

    private AbsPlayerMaskPresenter mPresenter;

    public PlayerTennisInfoLayer(ViewGroup parentView) {
        super(parentView, null);
    }

    @Override
    public void initView() {
        if (mContext == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(mContext);
        mViewContainer = (RelativeLayout) inflater.inflate(R.layout.qiyi_sdk_player_mask_layer_tennis_buyinfo, null);

        mBackImg = findViewById("player_msg_layer_buy_info_back");

        RelativeLayout buyVipLayout = findViewById("login_or_buy_tennis_vip");
        TextView loginOrBuyTennisText = findViewById("login_or_buy_tennis");
        // The label reflects login state only when initView runs; the row sends 16 whichever label
        // it shows, and back sends 1.
        loginOrBuyTennisText.setText(!PlayerPassportUtils.isLogin() ? R.string.player_login_tennis_vip : R.string.player_buy_tennis_vip);

        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickEvent(1);
            }
        });
        buyVipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickEvent(16);
            }
        });
        // Consuming every touch stops taps from reaching the player beneath the mask.
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Resolves the id from its resource name through PlayerResourcesTool and returns null before
     * the container is inflated; the unchecked cast means a wrong view type fails with
     * ClassCastException at the caller's assignment.
     */
    private <T> T findViewById(String resName){
        return mViewContainer == null ? null : (T) mViewContainer.findViewById(PlayerResourcesTool.getResourceIdForID(resName));
    }


    @Override
    public void setPresenter(AbsPlayerMaskPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void show() {
        super.show();
        if (mViewContainer == null) {
            return;
        }
        // Detaching any attached copy first keeps addView from receiving a view that already has a
        // parent.
        hide();
        //show主界面
        super.show();
        if (mParentView != null) {
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
    }

    @Override
    public void hide() {
        // The mIsShowing check makes hide safe to call when the view is not attached.
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void onInPipShow() {
        super.onInPipShow();
        if (mPipViewContextTxt != null)
            mPipViewContextTxt.setText(R.string.player_pip_vip_buy_tips);
    }

    @Override
    public PlayerTennisInfoContract$IView getIView() {
        return this;
    }
}
