/*
 * Drives the password mask layer for a QYVideoView: it binds itself to the layer at construction,
 * passes whichever player error the data source holds to the layer, and handles the layer's
 * clicks. On a submitted password, createUgcVerifyParams derives a random tm value and an auth key
 * as a double MD5 over password, tm and tv id. continuePlay then rebuilds PlayData from the
 * current player info and asks the video view to play again. Tag 1 clicks hide the layer and stop
 * playback, and every tag is forwarded to the listener from setClickListener.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.ugcvideotip;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.Preconditions;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerDataSource;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import org.teldetix.video.mode.PlayData;
import com.iqiyi.pushsdk.log.DebugLog;

public class UgcVideoTipPresenter extends AbsPlayerMaskPresenter implements UgcVideoTipLayerContract$IPresenter {

    private QYVideoView mQYVideoView;

    private UgcVideoTipLayerContract$IView mExpandView;

    private IMaskLayerEventClickListener mClickListener;

    /**
     * Both arguments are required; the presenter registers itself with the layer and keeps the
     * layer's contract view when it offers one.
     */
    public UgcVideoTipPresenter(AbsPlayerMaskLayer view, QYVideoView videoView) {

        Preconditions.requireNonNull(view, "UgcTipView cannot be null");
        mView = view;

        Preconditions.requireNonNull(videoView, "QYVideoView canonot be null");
        mQYVideoView = videoView;

        mView.setPresenter(this);
        if (mView.getIView() instanceof UgcVideoTipLayerContract$IView){
            mExpandView = (UgcVideoTipLayerContract$IView) mView.getIView();
        }

    }

    @Override
    public UgcVideoTipLayerContract$IPresenter getIPresenter() {
        return this;
    }

    @Override
    public void show() {
        if (mView != null){
            mView.show();
        }
    }

    @Override
    public void hide() {

        if (mView != null){
            mView.hide();
        }
    }

    @Override
    public boolean isShowing() {
        if (mView != null){
            return mView.isShowing();
        }

        return false;
    }


    @Override
    public void renderWithData() {
        if (mQYVideoView == null) {
            return;
        }

        MaskLayerDataSource dataSource = mQYVideoView.getMaskLayerDataSource();

        if (dataSource == null) {
            return;
        }
        // The first error type wins when both are present; with neither, the layer is left
        // unchanged.
        if (mExpandView != null){
            if (dataSource.getPlayerErrorData() != null){
                mExpandView.renderWithData(dataSource.getPlayerErrorData());
            } else if (dataSource.getPlayerErrorV2Data() != null){
                mExpandView.renderWithDataV2(dataSource.getPlayerErrorV2Data());
            }
        }
    }

    @Override
    public void onScreenSizeChanged(boolean isFull, int width, int height) {

    }

    @Override
    public void onClickEvent(int tag) {
        // Tag 1 comes from the layer's back button; a listener must have been set, since it
        // receives every tag.
        if (tag == 1){
            mView.hide();
            mQYVideoView.stopPlayback(true);
        }
        mClickListener.onClickEvent(tag);
    }

    @Override
    public void setClickListener(IMaskLayerEventClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public void release() {
        // Hides only a showing layer, then drops the click listener.
        if (mView != null && mView.isShowing()){
            mView.hide();
        }
        mClickListener = null;
    }

    @Override
    public void continuePlay() {
        // Nothing happens without player info; otherwise the mask is hidden before replaying.
        if (mQYVideoView == null || mQYVideoView.getNullablePlayerInfo() == null){
            return;
        }

        if (mView != null && mView.isShowing()){
            mView.hide();
        }

        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        PlayData.Builder builder = new PlayData.Builder();
        PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();
        // Missing extra info falls back to an empty play address and address type 0.
        builder.albumId(PlayerInfoUtils.getAlbumId(playerInfo))
                .tvId(PlayerInfoUtils.getTvId(playerInfo))
                .ctype(playerInfo.getAlbumInfo().getCtype()).playAddr(extraInfo == null ? "" : extraInfo.getPlayAddress())
                .playAddressType(extraInfo == null ? 0 : extraInfo.getPlayAddressType())
                .playerStatistics(playerInfo.getStatistics());
        mQYVideoView.doPlay(builder.build());
    }

    @Override
    public void createUgcVerifyParams(String pwd) {
        if (mQYVideoView == null) {
            return;
        }
        Random random = new SecureRandom();
        // tm is a signed random int as a decimal string, for example "-1834021", and is mixed into
        // the key.
        String tm =  random.nextInt() + "";

        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        if (playerInfo == null){
            return;
        }

        PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
        if (videoInfo == null){
            return;
        }

        String tvId = videoInfo.getId();
        String authKey = "";
        if (!TextUtils.isEmpty(tvId)){
            // Example: password p, tm "42" and tv id "123" give md5(md5("p") + "42123"); an empty
            // tv id leaves authKey as the empty string.
            authKey =  md5Hash(md5Hash(pwd) + tm + tvId);
        }
        if (authKey == null){
            return;
        }

        PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();
        new PlayerExtraInfo.Builder()
                .copyFrom(extraInfo).tm(tm).authKey(authKey).build();
        DebugLog.d("UgcVideoTipPresenter", "random num = ", tm, " tvid=", tvId);
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes, or an empty string for empty input or when
     * hashing fails.
     */
    private String md5Hash(String input){
        if (TextUtils.isEmpty(input)){
            return "";
        }
        MessageDigest md5 = null;
        byte[] passworkd = null;
        try {
             md5 = MessageDigest.getInstance("MD5");
             md5.update(input.getBytes("utf-8"));
             passworkd = md5.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (passworkd != null){
            for(int i = 0; i < passworkd.length; i++) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair:
                // byte 0x0A gives 10+256=266, "10a", then "0a".
                stringBuilder.append(Integer.toString((passworkd[i] & 0xff) + 0x100,
                        16).substring(1));
            }
        }
        String result = stringBuilder.toString().toLowerCase();
        return result;
    }
}
