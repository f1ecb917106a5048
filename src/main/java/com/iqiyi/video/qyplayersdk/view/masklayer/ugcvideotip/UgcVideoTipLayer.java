/*
 * Mask layer shown over the player when playback needs a password: it inflates a tip with a verify
 * button and a back button, and keeps touches from reaching the player below. The verify button
 * lazily creates a UgcPwdPopupWindow whose listener, on submit, asks the contract presenter to
 * build verification params and resume playback, then dismisses the popup. renderWithData and
 * renderWithDataV2 switch the tip to an error message based on the error code. setPresenter must
 * be called before any clicks, because both presenters are read from fields it sets.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.ugcvideotip;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;

public class UgcVideoTipLayer extends AbsPlayerMaskLayer implements UgcVideoTipLayerContract$IView {

    private TextView mUgcTip;
    private TextView mPwdVerify;
    private UgcPwdPopupWindow mUgcPwdPopupWindow;
    /**
     * Set when a rendered error code lacks the substring "509", and cleared each time the popup is
     * shown.
     */
    private boolean isPwdError;

    /**
     * Same presenter narrowed to the contract, set only when it implements it; while null,
     * submitting a password only closes the popup.
     */
    private UgcVideoTipLayerContract$IPresenter mExpandPresenter;

    private AbsPlayerMaskPresenter mPresenter;

    public UgcVideoTipLayer(ViewGroup container) {
        super(container, null);
    }

    @Override
    public UgcVideoTipLayerContract$IView getIView() {
        return this;
    }

    @Override
    public void initView() {

        // Without a context no views are inflated or wired.
        if (mContext == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(mContext);

        mViewContainer = (RelativeLayout) inflater.inflate(R.layout.qiyi_sdk_player_mask_layer_ugc_video_tip, null);
        mUgcTip = mViewContainer.findViewById(R.id.tips);
        mPwdVerify = mViewContainer.findViewById(R.id.verify);
        mBackImg = mViewContainer.findViewById(R.id.player_msg_layer_ugc_back);


        mPwdVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow();
            }
        });
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 1 makes the presenter hide this layer and stop playback before forwarding
                // the tag.
                mPresenter.onClickEvent(1);
            }
        });

        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the layer, so gestures do not pass
                // through to the player underneath.
                return true;
            }
        });

    }

    @Override
    public void show() {
        if (mViewContainer == null) {
            return;
        }
        // The base show runs first, then the container is attached to the parent.
        super.show();
        if (mParentView != null) {
            mParentView.addView(mViewContainer);
        }
    }

    @Override
    public void hide() {
        // mIsShowing is only cleared when there is a parent to remove the container from.
        if (mParentView != null) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void setPresenter(AbsPlayerMaskPresenter presenter) {
        mPresenter = presenter;
        if (mPresenter != null){
            if (mPresenter.getIPresenter() instanceof UgcVideoTipLayerContract$IPresenter){
                mExpandPresenter = (UgcVideoTipLayerContract$IPresenter) mPresenter.getIPresenter();
            }
        }
    }

    @Override
    public void renderWithData(PlayerError playerError) {
        String serverCode = playerError.getServerCode();
        // Example: a code "A00509" leaves the tip untouched, while any code without "509" marks a
        // password error and shows the error tip.
        if (!serverCode.contains("509")){
            isPwdError = true;
            if (mUgcTip != null){
                mUgcTip.setText(R.string.ugc_code_error_tip);
            }
        }
    }

    @Override
    public void renderWithDataV2(PlayerErrorV2 playerErrorV2) {
        String serverCode = playerErrorV2.getDetails();
        // Same rule as renderWithData, applied to the V2 details string.
        if (!serverCode.contains("509")){
            isPwdError = true;
            if (mUgcTip != null){
                mUgcTip.setText(R.string.ugc_code_error_tip);
            }
        }
    }

    private void showPopWindow(){
        // Created once and reused, anchored to this layer's container.
        if (mUgcPwdPopupWindow == null){
            mUgcPwdPopupWindow = new UgcPwdPopupWindow(mViewContainer,new UgcPassWordPanelListener());
        }

        mUgcPwdPopupWindow.showUgcPwdPopupWindow();
        if (isPwdError){
            isPwdError = false;
        }
    }

    private class UgcPassWordPanelListener implements UgcPwdPopupWindow.UgcPasswordPopuListener{

        @Override
        public void cancelVerify() {
            if (mUgcPwdPopupWindow != null){
                mUgcPwdPopupWindow.dismiss();
            }
        }

        @Override
        public void sendPassword(String pwd) {
            // Params are built before continuePlay so they are in place when playback restarts;
            // the popup is dismissed either way.
            if (mExpandPresenter != null){
                mExpandPresenter.createUgcVerifyParams(pwd);
                mExpandPresenter.continuePlay();
            }

            if (mUgcPwdPopupWindow != null){
                mUgcPwdPopupWindow.dismiss();
            }
        }
    }
}
