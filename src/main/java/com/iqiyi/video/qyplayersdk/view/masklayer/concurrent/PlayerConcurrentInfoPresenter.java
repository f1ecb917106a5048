/*
 * Presenter that joins a mask layer to a QYVideoView: it registers itself on the layer, reads
 * error data from the video view's mask data source to render it, passes click events on to a
 * listener, and controls playback. Rendering reaches the layer's view only when that view
 * implements PlayerConcurrentInfoContract$IView; otherwise renderWithData does nothing. launchH5
 * and launchAdActivity stop playback before opening a URL, while launchActivity only sends an
 * intent to an online-service activity. isVipVideo derives its answer from the album's pc value in
 * the current player info.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.concurrent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.util.Preconditions;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerDataSource;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.utils.CommonUtils;

public class PlayerConcurrentInfoPresenter extends AbsPlayerMaskPresenter implements
        PlayerConcurrentInfoContract$IPresenter {

    private QYVideoView mQYVideoView;
    private PlayerConcurrentInfoContract$IView mExpandView;
    private IMaskLayerEventClickListener mClickListener;

    /**
     * Both arguments are checked with Preconditions.requireNonNull before being stored.
     * mExpandView stays null when the layer's view object does not implement the IView contract,
     * and renderWithData then skips rendering.
     */
    public PlayerConcurrentInfoPresenter(AbsPlayerMaskLayer view, QYVideoView qyVideoView) {
        Preconditions.requireNonNull(view, "PlayerConcurrentInfoView cannot be null");
        mView = (AbsPlayerMaskLayer) view;

        Preconditions.requireNonNull(qyVideoView, "QYVideoView cannot be null");
        mQYVideoView = qyVideoView;

        mView.setPresenter(this);

        if (mView.getIView() instanceof PlayerConcurrentInfoContract$IView) {
            mExpandView = (PlayerConcurrentInfoContract$IView) mView.getIView();
        }
    }

    @Override
    public void renderWithData() {
        if (mQYVideoView == null) {
            return;
        }
        MaskLayerDataSource iMaskLayerDataSource = mQYVideoView.getMaskLayerDataSource();
        if (iMaskLayerDataSource == null) {
            return;
        }

        if (mExpandView != null) {
            // PlayerError data takes priority. V2 data is rendered only when the first form is
            // null, and nothing is rendered when both are null.
            if(iMaskLayerDataSource.getPlayerErrorData()!=null){
                mExpandView.renderWithData(iMaskLayerDataSource.getPlayerErrorData());
            }else if(iMaskLayerDataSource.getPlayerErrorV2Data()!=null){
                mExpandView.renderWithDataV2(iMaskLayerDataSource.getPlayerErrorV2Data());
            }
        }

    }

    @Override
    public void show() {
        if(mView != null){
            mView.show();
        }
    }

    @Override
    public void hide() {
        if(mView != null){
            mView.hide();
        }
    }

    @Override
    public boolean isShowing() {
        if (mView != null) {
            return mView.isShowing();
        }
        return false;
    }

    /**
     * Unlike OfflineReplayPresenter, this does not hide the layer before forwarding the event.
     */
    @Override
    public void onClickEvent(int eventType) {
        if (mClickListener != null) {
            mClickListener.onClickEvent(eventType);
        }
    }

    @Override
    public void setClickListener(IMaskLayerEventClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public void pausePlay() {
        if(mQYVideoView != null){
            mQYVideoView.pause();
        }
    }

    /**
     * A missing video view, player info or album info yields false.
     */
    @Override
    public boolean isVipVideo() {
        if(mQYVideoView == null){
            DebugLog.d("PlayerConcurrentTag","mQYVideoView == null");
            return false;
        }
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        if(playerInfo == null){
            DebugLog.d("PlayerConcurrentTag","playerInfo == null");
            return false;
        }
        PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();
        boolean isVip = false;
        if (albumInfo != null) {
            DebugLog.d("PlayerConcurrentTag","albumInfo getPc() = " + albumInfo.getPc());
            // A pc value above zero or exactly -1 counts as VIP. For example, pc 3 or -1 gives
            // true, while pc 0 or -2 gives false.
            if (albumInfo.getPc() > 0 || albumInfo.getPc() == -1){
                isVip = true;
            }
        }
        return isVip;
    }

    @Override
    public void stopPlayBack() {
        if(mQYVideoView != null){
            mQYVideoView.stopPlayback(true);
        }
    }

    @Override
    public void onScreenSizeChanged(boolean isFullScreen,int width, int height){
        if(mView != null){
            mView.onScreenSizeChanged(isFullScreen,width,height);
        }
    }

    @Override
    public void launchH5(Context context,String url) {
        // A null or empty URL returns before playback is stopped, so the video keeps playing.
        if(TextUtils.isEmpty(url)){
            return;
        }
        if(mQYVideoView != null){
            mQYVideoView.stopPlayback(true);
        }
        WebviewTool.openH5(context,url);
    }

    @Override
    public void launchActivity(Context context,String url) {
        Intent intent = new Intent();
        intent.putExtra("ONLINE_SERVICE_URL",url);
        // The action chosen depends on CommonUtils.isUseCommonOnLineServiceActivity for the
        // application context. Either way the URL travels as the ONLINE_SERVICE_URL extra.
        if (CommonUtils.isUseCommonOnLineServiceActivity(context
                .getApplicationContext())) {
            intent.setAction("com.velreren.video.CommonOnLineServiceActivity");
        } else {
            intent.setAction("com.velreren.video.OnLineCustomService");
        }
        // FLAG_ACTIVITY_NEW_TASK is needed for startActivity to succeed when context is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void launchAdActivity(Context context,String url) {
        if(TextUtils.isEmpty(url)){
           return;
        }
        // Playback stops before the user check, so when no user info is available the video stops
        // but no page opens.
        if(mQYVideoView != null){
            mQYVideoView.stopPlayback(true);
        }

        UserInfo userInfo = PlayerPassportUtils.getUserInfo();
        if(userInfo != null){
            try {
                // The user's auth value is appended as the authcookie query parameter. Any
                // exception from parsing or opening is caught and only printed.
                Uri.Builder builer = Uri.parse(url).buildUpon();
                builer.appendQueryParameter("authcookie", userInfo.getAuth());
                WebviewTool.openWebviewContainer(context,builer.build().toString(),null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Object getIPresenter() {
        return this;
    }

    @Override
    public void release() {

    }
}
