/*
 * Variant of the offline replay mask that inflates the online replay layout and also shows a cover
 * image. initView sends click event 1 from the back button and event 31 from the tip view, both
 * through the presenter stored by OfflineReplayLayer.setPresenter. show attaches the container to
 * the parent and then loads the album's v2 image URL, read through the expanded presenter, into
 * the cover view.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.offlinereplay;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

import org.teldetix.video.image.PlayerDraweView;

public class HotPlayReplayLayer extends OfflineReplayLayer {

    private PlayerDraweView mCoverImg;

    public HotPlayReplayLayer(ViewGroup parent) {
        super(parent);
    }

    @Override
    public void initView() {
        // Without a context nothing is inflated, so mViewContainer stays null and show returns
        // early.
        if (mContext == null) {
            return;
        }

        LayoutInflater mInflater = LayoutInflater.from(mContext);
        mViewContainer = (RelativeLayout) mInflater.inflate(R.layout.qiyi_sdk_player_mask_layer_online_replay, null);
        mBackImg = (ImageView) mViewContainer.findViewById(R.id.player_msg_layer_loading_info_back);

        View tipView = mViewContainer.findViewById(R.id.tip);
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

        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickEvent(31);
            }
        });

        mCoverImg = (PlayerDraweView) mViewContainer.findViewById(R.id.img_cover);
    }

    @Override
    public void show() {
        if (mViewContainer == null) {
            return;
        }
        // Unlike the parent class, this show does not call super.show(). The getParent check skips
        // the add when the container still has a parent.
        hide();
        if (mParentView != null && mViewContainer.getParent() == null) {
            mParentView.addView(mViewContainer,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            this.mIsShowing = true;
        }
        // The cover is set even when the container was not added in this call.
        setCoverImg();
    }

    /**
     * Leaves the cover unchanged when the expanded presenter, player info, album info or image URL
     * is missing. mCoverImg is assigned in initView, which must have run for show to reach this
     * point, because show returns early while mViewContainer is null.
     */
    private void setCoverImg(){
        if(mExpandPresenter == null){
            return;
        }

        PlayerInfo playerInfo = mExpandPresenter.getNullablePlayerInfo();
        if(playerInfo != null){
            PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();
            if(albumInfo != null){
                String v2Img = albumInfo.getV2Img();
                if(!TextUtils.isEmpty(v2Img)){
                    mCoverImg.setImageURI(v2Img);
                }
            }
        }
    }
}
