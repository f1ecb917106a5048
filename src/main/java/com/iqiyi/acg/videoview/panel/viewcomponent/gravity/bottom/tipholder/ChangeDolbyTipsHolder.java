/*
 * Drives the bottom tip shown when Dolby audio is switched. It picks a message from the bean's
 * from-type and to-type, the viewer's VIP status, the playback state reported by PlayerStateQuery,
 * and whether a wired headset is connected. renderWith stores the bean, and isUserSwitch records
 * that a changing bean came first, so the next non-changing bean takes the user-switch branch and
 * then clears the flag. When a non-VIP opens Dolby, isDolbyVipGideForOpen is set, and the next
 * updateView outside trial watching uses it up to show a free-minutes message with the buy-VIP
 * link. A Handler that holds the holder weakly passes the stored bean to the event handler when
 * the hide message arrives.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tipholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.player.utils.PlayToolsHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.FullVideoView;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.bean.IPanelPieceBean;
import com.iqiyi.acg.videoview.panel.viewcomponent.tips.PlayerStateQuery;

import java.lang.ref.WeakReference;

import org.teldetix.video.mode.PlayerGlobals;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

public class ChangeDolbyTipsHolder extends PlayerBaseTipsHolder<IPanelPieceBean.IBottomTipsDolby> {
    /**
     * Put on the tip text when the trial-end message is shown; most other branches that set text
     * clear the tag to null.
     */
    private static final String DOLBY_TIP_CLICK_TAG = "to_vip";

    /**
     * The only message code CountTimerHandler acts on; it ignores all other codes.
     */
    private static final int DOLBY_TIPS_HIDDEN = 1;

    private TextView mDolbyText;
    private TextView mBuyVipLeft;
    private Button mDolbyTipsClose;
    private TextView mDolbyOpenCloseTv;
    private ImageView mDolbyTipVipImg;

    /**
     * Trial end time from the last rendered bean, kept so that updateView can turn it into free
     * minutes later.
     */
    private long mDolbyTryTime;

    private Handler mCountTimerHandler;

    /**
     * The last rendered bean, which is handed back to the event handler when the hide message
     * arrives.
     */
    private IPanelPieceBean.IBottomTipsDolby mDolbyBean;
    private TipsEventHandler mEventHandler;

    private static final int HIDDEN_TIME = 6000;

    /**
     * Set by renderWith when a non-VIP opens Dolby; updateView shows the free-minutes tip once and
     * then resets the flag.
     */
    private boolean isDolbyVipGideForOpen = false;
    /**
     * True after a changing bean has been rendered, so the next non-changing bean is handled as
     * the result of that switch.
     */
    private boolean isUserSwitch = false;

    private FullVideoView mIBaseVideoView;
    private PlayerStateQuery mPiecePanelInvoker;

    public ChangeDolbyTipsHolder(View contentView, PlayerStateQuery piecePanelView, FullVideoView iBaseVideoView) {
        super(contentView);
        mIBaseVideoView = iBaseVideoView;
        mPiecePanelInvoker = piecePanelView;
        // Created in the constructor, so the Handler binds to the Looper of the thread that builds
        // this holder.
        mCountTimerHandler = new CountTimerHandler(this);
    }

    private long getCurrentPosition() {
        return mPiecePanelInvoker != null ? mPiecePanelInvoker.getCurrentPosition() : 0;
    }

    /**
     * Returns the player's buffering state, or false when no state query was supplied.
     */
    private boolean isDolbyTryEnd() {
        return mPiecePanelInvoker != null ? mPiecePanelInvoker.isBuffering() : false;
    }

    /**
     * Returns the player's paused state, or false when no state query was supplied.
     */
    private boolean isDolbyTryEndChanging() {
        return mPiecePanelInvoker != null ? mPiecePanelInvoker.isPaused() : false;
    }


    /**
     * The class is static and reaches the holder through a WeakReference, so queued messages do
     * not keep the holder alive; if the holder has been collected, the message does nothing.
     */
    private static class CountTimerHandler extends Handler {
        private WeakReference<ChangeDolbyTipsHolder> holderRef;

        public CountTimerHandler(ChangeDolbyTipsHolder holder) {
            holderRef = new WeakReference<>(holder);
        }

        @Override
        public void handleMessage(Message msg) {
            ChangeDolbyTipsHolder pieceHolder = holderRef.get();
            if (pieceHolder == null)
                return;
            if (msg.what == DOLBY_TIPS_HIDDEN) {
                pieceHolder.updateTipHolderTxt();
            }
        }
    }

    /**
     * Sends the stored bean to the handler set in setEventHandler, so setEventHandler must run
     * before any hide message is handled.
     */
    private void updateTipHolderTxt() {
        mEventHandler.onBeanAction(mDolbyBean);
    }

    @Override
    protected void initWidgets(View contentView) {
        mDolbyText = (TextView) contentView.findViewById(R.id.player_dolby_tip);
        mBuyVipLeft = (TextView) contentView.findViewById(R.id.buy_vip_image_left);
        mDolbyTipsClose = (Button) contentView.findViewById(R.id.player_dolby_close);
        mDolbyOpenCloseTv = (TextView) contentView.findViewById(R.id.player_dolby_open_or_close_text);
        // Starts hidden; setEventHandler later gives it a click action, and the buffering branch
        // of renderWith hides it again.
        mDolbyOpenCloseTv.setVisibility(View.GONE);
        mDolbyTipVipImg = (ImageView) contentView.findViewById(R.id.player_dolby_tip_vip_image);
        // Tapping the buy-VIP text starts the purchase flow on the video view, and does nothing
        // when no video view was supplied.
        mBuyVipLeft.setOnClickListener(view -> {
            if (mIBaseVideoView != null) {
                mIBaseVideoView.toBuyFunVip();
            }
        });
    }

    @Override
    public void setEventHandler(TipsEventHandler handler) {
        mEventHandler = handler;
        // The handler captured here closes the tip when the open/close text is tapped.
        mDolbyOpenCloseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.onTipClose();
            }
        });
    }

    private boolean isVip() {
        return PlayerPassportUtils.isVip();
    }

    @Override
    public void renderWith(IPanelPieceBean.IBottomTipsDolby dolbyBean) {
        // Stored first, so that a later hide message forwards this bean.
        mDolbyBean = dolbyBean;
        int fromType = dolbyBean.getFromType();
        int toType = dolbyBean.getToType();
        mDolbyTryTime = dolbyBean.getDolbyTrialWatchingEndTime();
        long mCurrentTrailTime = mDolbyTryTime / (1000 * 60);

        // A changing bean marks the switch as started by the user, which decides the branch the
        // next non-changing bean takes.
        if (dolbyBean.isDolbyChanging()) {
            isUserSwitch = true;
            // toType 为 1 表示切换到杜比开启
            if (toType == 1) {
                mDolbyText.setText(Html.fromHtml(PlayerGlobals.appContext.getString(R.string.play_control_dolby_changing)));
                mBuyVipLeft.setVisibility(View.GONE);
            } else {
                boolean isDolbyTryEndChanging = isDolbyTryEndChanging();

                boolean isDolbyBuffering = isDolbyTryEnd();

                if (isDolbyTryEndChanging || isDolbyBuffering) {

                } else {
                    // Reached only when the player is neither paused nor buffering; the closing
                    // text depends on VIP status.
                    if (isVip()) {
                        mDolbyText.setText(Html.fromHtml(PlayerGlobals.appContext.getString(R.string.play_control_vip_dolby_closing)));
                    } else {
                        mDolbyText.setText(Html.fromHtml(PlayerGlobals.appContext.getString(R.string.play_control_dolby_closing)));
                    }
                }
                // Runs after either closing branch: it clears the click tag and hides the buy
                // link.
                mDolbyText.setTag(null);
                mBuyVipLeft.setVisibility(View.GONE);
            }
        } else {
            // No changing bean came before; for non-VIPs the message depends on how close playback
            // is to the trial end.
            if (!isUserSwitch) {
                if (isVip()) {
                } else {
                    // Shows the trial-end text within 10 seconds of the end: an end time of 600000
                    // ms triggers from position 590000 ms onward. This path reads the state query
                    // directly, so the query must not be null here.
                    if (mPiecePanelInvoker.getCurrentPosition() >= mDolbyTryTime - 10 * 1000) {
                        mDolbyText.setText(Html.fromHtml(PlayerGlobals.appContext.getString(R.string.play_control_dolby_try_end_and_open)));
                        mDolbyText.setTag(DOLBY_TIP_CLICK_TAG);
                        mBuyVipLeft.setVisibility(View.GONE);
                    } else {
                        if (fromType == toType) {
                            // When the from-type and to-type are equal, the whole tip view is
                            // hidden but keeps its layout space, because it is set INVISIBLE
                            // rather than GONE.
                            mContentView.setVisibility(View.INVISIBLE);
                        } else if (toType == 1) {
                            if (isVip()) {
                                mDolbyText.setText(Html.fromHtml(PlayerGlobals.appContext.getString(R.string.play_control_vip_dolby_open_success)));
                            } else {
                                mDolbyText.setText(Html.fromHtml(PlayerGlobals.appContext.getString(R.string.play_control_dolby_open_success)));
                            }
                            mDolbyText.setTag(null);
                            mBuyVipLeft.setVisibility(View.GONE);
                            if (!isVip()) {
                                // Makes the next updateView show the free-minutes guide to this
                                // non-VIP viewer.
                                isDolbyVipGideForOpen = true;
                            }
                        }
                    }
                }
            } else if (fromType == toType) {
            } else {
                // For a user-started switch to type 1, the text depends on whether a wired headset
                // is connected and, if one is, on whether playback has completed.
                if (toType == 1) {
                    if (PlayToolsHelper.isWiredHeadsetConnected()) {
                        if (mPiecePanelInvoker.isCompleted()) {
                            mDolbyText.setText(PlayerGlobals.appContext.getString(R.string.play_control_dolby_changed_quanjing));
                            mDolbyText.setTag(null);
                        } else {
                            mDolbyText.setText(PlayerGlobals.appContext.getString(R.string.play_control_dolby_changed_huanrao));
                            mDolbyText.setTag(null);
                        }
                        mBuyVipLeft.setVisibility(View.GONE);
                    } else {
                        // Without a headset, the same open-success handling as the path without a
                        // user switch applies, including the guide flag for non-VIPs.
                        if (isVip()) {
                            mDolbyText.setText(Html.fromHtml(PlayerGlobals.appContext.getString(R.string.play_control_vip_dolby_open_success)));
                        } else {
                            mDolbyText.setText(Html.fromHtml(PlayerGlobals.appContext.getString(R.string.play_control_dolby_open_success)));
                        }
                        mDolbyText.setTag(null);
                        mBuyVipLeft.setVisibility(View.GONE);
                        if (!isVip()) {
                            isDolbyVipGideForOpen = true;
                        }
                    }
                } else {
                    // A switch away while buffering shows the free-end text with the buy link
                    // visible and the open/close text hidden; otherwise it shows a close-success
                    // message chosen by VIP status.
                    if (mPiecePanelInvoker.isBuffering()) {
                        mDolbyText.setText(PlayerGlobals.appContext.getString(R.string.play_control_dolbu_free_end_tips));
                        mBuyVipLeft.setVisibility(View.VISIBLE);
                        mDolbyOpenCloseTv.setVisibility(View.GONE);
                    } else {
                        if (isVip()) {
                            mDolbyText.setText(Html.fromHtml(PlayerGlobals.appContext.getString(R.string.play_control_vip_dolby_close_success)));
                        } else {
                            mDolbyText.setText(Html.fromHtml(PlayerGlobals.appContext.getString(R.string.play_control_dolby_close_success)));
                        }
                        mBuyVipLeft.setVisibility(View.GONE);
                    }
                    mDolbyText.setTag(null);
                }
            }
            // Cleared after every non-changing bean, so one switch affects only the next result
            // tip.
            isUserSwitch = false;
        }
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void updateView(IPanelPieceBean.IBottomTipsDolby dolbyBean) {
        // Acts only while the guide flag is set and only outside trial watching. The minutes are
        // the stored end time divided by 60000, so 1800000 ms gives 30.
        if (isDolbyVipGideForOpen && !mPiecePanelInvoker.isInTrialWatchingState()) {
            Context appContext = PlayerGlobals.appContext;
            // 未下发试看结束时间时默认显示30分钟
            long freeMinutes = mDolbyTryTime == 0 ? 30 : mDolbyTryTime / (1000 * 60);
            mDolbyText.setText(Html.fromHtml(appContext.getString(R.string.play_control_dolby_free_tips, freeMinutes)));
            mDolbyText.setTag(null);
            // The buy link is shown together with the guide text, and the open/close text is
            // hidden.
            mBuyVipLeft.setVisibility(View.VISIBLE);
            mDolbyOpenCloseTv.setVisibility(View.GONE);
            isDolbyVipGideForOpen = false;
        }
    }
}
