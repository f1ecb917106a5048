/*
 * Shows the stream-over mask with a blurred program cover, a stop-live tip in one of two
 * positions, and sometimes a card suggesting a recorded video fetched from the server. renderView
 * and onScreenChanged both run handlerView. It records the screen mode, lays out the tips and card
 * for that mode, hides the card, and may start the stop-info request. The request's callback
 * checks the recorded mode and drops results that arrive after a switch to portrait full. A
 * returned record fills the card, sends a show pingback, and binds a click that jumps to the
 * record and sends a click event.
 */
package com.velreren.zt.live.room.liveroom.playctrl.mask;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.masklayer.IMaskController;
import com.velreren.zt.live.player.masklayer.bean.MaskOverBean;
import com.velreren.zt.live.player.ui.AbsControllerView;
import com.velreren.zt.live.room.GlobalConfigManager;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.RoomRouter;
import com.velreren.zt.live.room.api.ApiService;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.bean.liveroom.StopInfo;
import com.velreren.zt.live.room.bean.liveroom.Switcher;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.ImageLoader;
import com.velreren.zt.live.room.utils.JsonUtils;

import java.util.List;
import com.velreren.baselib.utils.ui.DensityUtils;

public class OverMaskController implements IMaskController<MaskOverBean> {
    private Activity mActivity = null;
    private ViewGroup mContentView = null;
    private TextView mTvHint = null;
    private TextView mTvHintP = null;
    private SimpleDraweeView mCover = null;
    private MaskOverBean mMaskBean = null;
    /**
     * Holds the last mode seen by handlerView. The stop-info callback reads it, and that callback
     * may run after the mode has changed.
     */
    private ScreenMode mScreenMode = null;
    
    /**
     * The recommendation card is hidden on every handlerView call, and only a stop-info response
     * that contains a record shows it again.
     */
    private ViewGroup mRecommendContainer;
    private SimpleDraweeView mRecommendCover;
    private SimpleDraweeView mRecommendCorner;
    private TextView mRecommendNickname;
    private TextView mRecommendDuration;
    private TextView mRecommendTitle;

    public OverMaskController(Activity activity) {
        mActivity = activity;
    }

    @Override
    public View getView() {
        if (null == mContentView) {
            // The layout is inflated once. Both tip views start with the same stop-live text for
            // the current user, and the ban text may later overwrite the landscape tip.
            mContentView = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.zt_mask_over, null);
            mTvHint = (TextView) mContentView.findViewById(R.id.tv_hint);
            mTvHintP = (TextView) mContentView.findViewById(R.id.tv_hint_p);
            mTvHint.setText(GlobalConfigManager.getInstance().getCopyWriting(LiveRoomDataManager.getInstance().getUserId()).getStopLiveTip());
            mTvHintP.setText(GlobalConfigManager.getInstance().getCopyWriting(LiveRoomDataManager.getInstance().getUserId()).getStopLiveTip());
            mCover = (SimpleDraweeView) mContentView.findViewById(R.id.cover);
            mRecommendContainer = mContentView.findViewById(R.id.recommend_container);
            mRecommendCover = mContentView.findViewById(R.id.recommend_cover);
            mRecommendCorner = mContentView.findViewById(R.id.recommend_corner);
            mRecommendNickname = mContentView.findViewById(R.id.recommend_nickname);
            mRecommendDuration = mContentView.findViewById(R.id.recommend_duration);
            mRecommendTitle = mContentView.findViewById(R.id.recommend_title);
            
        }
        return mContentView;
    }

    /**
     * Formats seconds as zero-padded hours:minutes:seconds. For example, 3725 gives 01:02:05,
     * since 3725 % 60 = 5, 62 % 60 = 2 and 62 / 60 = 1. Hours are not capped, so 360000 prints as
     * 100:00:00.
     */
    private String getDurationStr(long duration) {
        long second = duration % 60;
        duration /= 60;
        long min = duration % 60;
        long hour = duration / 60;
        String secStr = (second > 9 ? "" : "0") + second;
        String minStr = (min > 9 ? "" : "0") + min;
        String hourStr = (hour > 9 ? "" : "0") + hour;
        return String.format("%s:%s:%s", hourStr, minStr, secStr);
    }

    @Override
    public void release() {

    }

    @Override
    public MaskOverBean getMaskBean() {
        return mMaskBean;
    }

    @Override
    public boolean showBackBtn() {
        // The back button is hidden only for portrait-full play, and it is shown when there is no
        // play info.
        if (LiveRoomDataManager.getInstance().getPlayInfo() != null) {
            return !LiveRoomDataManager.getInstance().getPlayInfo().isPortraitFullType();
        }
        return true;
    }

    @Override
    public void renderView(AbsControllerView controllerView, MaskOverBean maskBean) {
        mMaskBean = maskBean;
        handlerView(controllerView.getScreenMode());
    }

    @Override
    public int getViewHierarchy(ScreenMode mode, MaskOverBean bean) {
        // Unlike the not-started mask, the layer here follows the mode passed in rather than the
        // play info.
        return mode.isPortraitFull() ? 1 : 0;
    }

    private void getStopInfo() {
        // Room id and user id are sent as strings, and the call goes through HttpManager's
        // background transformer before subscribing.
        String liveId = String.valueOf(LiveRoomDataManager.getInstance().getProgramInfo2().getLiveStudioId());
        String userId = String.valueOf(LiveRoomDataManager.getInstance().getUserId());
        HttpManager.getApiService(ApiService.class).fetchStopInfo(liveId, userId)
            .compose(new HttpManager.BackgroundTransformer<StopInfo>())
            .subscribe(new APISubscriber<StopInfo>() {
                @Override
                public void onNext(StopInfo data) {
                    // A response with a record shows the card and hides both tips, unless the
                    // screen has since switched to portrait full. Only the first record fills the card.
                    if (mScreenMode != null && mScreenMode.isPortraitFull()) {
                        return;
                    }
                    final List<StopInfo.LiveRecordInfo> liveRecordInfos = data.getLiveRecordInfo();
                    if (liveRecordInfos != null && !liveRecordInfos.isEmpty() && liveRecordInfos.get(0) != null) {
                        mRecommendContainer.setVisibility(View.VISIBLE);
                        mTvHint.setVisibility(View.GONE);
                        mTvHintP.setVisibility(View.GONE);
                        final StopInfo.LiveRecordInfo liveRecordInfo = liveRecordInfos.get(0);
                        mRecommendCover.setImageURI(liveRecordInfo.getCoverImage());
                        mRecommendCorner.setImageURI(liveRecordInfo.getCornerUrl());
                        mRecommendNickname.setText(liveRecordInfo.getNickName());
                        mRecommendDuration.setText(getDurationStr(liveRecordInfo.getDuration()));
                        mRecommendTitle.setText(liveRecordInfo.getTitle());
                        Analytics.PingbackBuilder pingbackBuilder = new Analytics.PingbackBuilder("player");
                        pingbackBuilder.setQpId(liveRecordInfo.getVodQpId());
                        Analytics.sendPingback(pingbackBuilder.build());
                        mRecommendContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                RoomRouter.getInstance().onBizJump(mActivity, JsonUtils.toJson(liveRecordInfo.getBizInfo()));
                                Analytics.PingbackBuilder2 pingbackBuilder2 = new Analytics.PingbackBuilder2("player");
                                pingbackBuilder2.setBlock("video");
                                pingbackBuilder2.setQpId(liveRecordInfo.getVodQpId());
                                Analytics.sendEvent(pingbackBuilder2.build());
                            }
                        });
                    }
                }

                // Errors are ignored, so the card stays hidden and the tip set by handlerView
                // stays in place.
                @Override
                public void onAPIError(APIException e) {
                    
                }
            });
    }

    private void handlerView(ScreenMode mode) {
        // The mode is recorded before the guard, so the stop-info callback sees the newest mode
        // even before the views are inflated.
        mScreenMode = mode;
        if (null == mTvHint) {
            return;
        }
        mContentView.setBackgroundResource(mode.isPortraitFull() ? (R.drawable.player_gaosi_bg_portrait) :
            R.drawable.player_err_bg_land);

        ProgramInfo programInfo = LiveRoomDataManager.getInstance().getLiveRoomInfo().getProgramInfo();
        
        // Portrait full uses the second tip view, and all other modes use the first. The ban
        // branch below can override this.
        if (mode.isPortraitFull()) {
            mTvHint.setVisibility(View.GONE);
            mTvHintP.setVisibility(View.VISIBLE);
        } else {
            mTvHint.setVisibility(View.VISIBLE);
            mTvHintP.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) mRecommendContainer.getLayoutParams();
        // In portrait the card sits at the bottom with a 28 dp margin, and otherwise it is centred
        // vertically with no margin. Passing 0 to addRule removes the opposite rule, so the two
        // placements never combine.
        if (mode.isPortrait()) {
            relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeLayoutParams.setMargins(0, 0, 0, DensityUtils.dp2px(28.0F));
        } else {
            relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            relativeLayoutParams.setMargins(0, 0, 0, 0);
        }
        mRecommendContainer.setLayoutParams(relativeLayoutParams);
        ImageLoader.loadBlurredImage(mCover, programInfo.getCoverImage(), 6, 6);
        
        // The card is hidden before any new request, so a card from an earlier mode or response
        // does not remain when no record comes back.
        mRecommendContainer.setVisibility(View.GONE);
        Switcher switcher = LiveRoomDataManager.getInstance().getSwitcher();
        //播放状态 7：拉取推荐回放；2：展示封禁提示
        if (programInfo.getPlayStatus() == 7 && !mode.isPortraitFull() && switcher != null && switcher.isGetStopInfo()) {
            // The request is sent only outside portrait full and only when the switcher allows it.
            // Each screen change that meets these conditions sends a new request.
            getStopInfo();
        } else if (programInfo.getPlayStatus() == 2) {
            // Status 2 makes the landscape tip visible even in portrait full and replaces its text
            // with the ban text for the current user.
            mTvHint.setVisibility(View.VISIBLE);
            mTvHintP.setVisibility(View.GONE);
            mTvHint.setText(GlobalConfigManager.getInstance().getCopyWriting(LiveRoomDataManager.getInstance().getUserId()).getBanStopLiveTip());
        }
  
    }

    @Override
    public void onScreenChanged(ScreenMode mode, int width, int height) {
        handlerView(mode);
    }

    @Override
    public void handleCutout(int cutoutHeight) {

    }

    @Override
    public int getMaskType() {
        // The over mask uses type 262, and the error mask hides its feedback button for this type.
        return 262;
    }
}
