/*
 * Renders the bottom tip for Dolby audio switching. Text depends on switch direction, VIP status,
 * the playback position and trial state queried from the PiecePanelInvoker. renderWith picks the
 * message and may set a guide flag. updateView consumes that flag later to show a one-time
 * free-trial tip with a buy-VIP entry. A DOLBY_TIPS_HIDDEN message hands the last rendered bean
 * back to the listener from setEventHandler, so that listener must be set before such a message is
 * handled.
 */
package com.iqiyi.acg.videoview.bottomtip.tipholder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.ControlPanelHost;
import com.iqiyi.acg.videoview.dolby.AudioModeChecker;
import com.iqiyi.acg.videoview.invoker.PiecePanelInvoker;
import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean;

import java.lang.ref.WeakReference;

import org.teldetix.video.mode.PlayerGlobalContext;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

/**
 * @Title: ChangeDolbyTipsHolder
 * @Package: com.iqiyi.acg.videoview.bottomtip.tipholder
 */
public class ChangeDolbyTipsHolder extends PlayerBaseTipsHolder<IPanelPieceBean.IBottomTipsDolby> {

    private ImageView mDolbyTipVipImg;
    private TextView mDolbyText;
    private Button mDolbyTipsClose;
    private View mContainerView;
    private Activity mActivity;
    private PiecePanelInvoker mPiecePanelInvoker;
    /**
     * Set when a changing bean arrives. The next non-changing bean is then treated as the result
     * of that user switch, and the flag is cleared.
     */
    private boolean isUserSwitch;
    /**
     * Set after a non-VIP user turns Dolby on. updateView shows the free-trial guide once, then
     * clears the flag.
     */
    private boolean isDolbyVipGideForOpen;
    /**
     * Trial end time in milliseconds, taken from the last rendered bean.
     */
    private long mDolbyTryTime;
    private static final String DOLBY_TIP_CLICK_TAG = "to_vip";
    private static final int HIDDEN_TIME = 6 * 1000;
    private static final int DOLBY_TIPS_HIDDEN = 1;
    private Handler mCountTimerHandler;
    private TextView mBuyVipLeft;
    private TextView mDolbyOpenCloseTv;
    private IPanelPieceBean.IBottomTipsDolby mDolbyBean;
    private TipsEventListener mEventHandler;

    public ChangeDolbyTipsHolder(Activity activity, View itemView, PiecePanelInvoker invoker) {
        super(itemView);
        mActivity = activity;
        mPiecePanelInvoker = invoker;
        mCountTimerHandler = new DolbyTipsHandler(this);
    }

    /**
     * The handler holds only a weak reference, so pending messages do not keep the holder alive.
     * Messages arriving after the holder is collected are dropped.
     */
    private static class DolbyTipsHandler extends Handler {
        private WeakReference<ChangeDolbyTipsHolder> holderRef;
        public DolbyTipsHandler(ChangeDolbyTipsHolder holder) {
            holderRef = new WeakReference<>(holder);
        }

        @Override
        public void handleMessage(Message msg) {
            ChangeDolbyTipsHolder holder = holderRef.get();
            if (holder == null) {
                return;
            }
            int action = msg.what;
            switch (action) {
                case DOLBY_TIPS_HIDDEN:
                    holder.updateTipHolderTxt();
                    break;
            }
        }
    }
    /**
     * The invoker wrappers fall back to position 0 and false when no invoker was given.
     */
    private long getCurrentPosition() {
        if (this.mPiecePanelInvoker != null) {
            return this.mPiecePanelInvoker.getCurrentPosition();
        }
        return 0L;
    }

    private boolean isDolbyTryEnd() {
        if (this.mPiecePanelInvoker != null) {
            return this.mPiecePanelInvoker.isDolbyTryEnd();
        }
        return false;
    }

    private boolean isDolbyTryEndChanging() {
        if (this.mPiecePanelInvoker != null) {
            return this.mPiecePanelInvoker.isDolbyTryEndChanging();
        }
        return false;
    }

    private boolean isVip() {
        return PlayerPassportUtils.isVip();
    }

    /**
     * Re-submits the last rendered bean through the listener; mEventHandler must already be set.
     */
    private void updateTipHolderTxt() {
        mEventHandler.onTipBeanAction(mDolbyBean);
    }

    @Override
    protected void initWidgets(View itemView) {
        mDolbyText = (TextView) itemView.findViewById(R.id.player_dolby_tip);
        mBuyVipLeft = (TextView) itemView.findViewById(R.id.buy_vip_image_left);
        mDolbyTipsClose = (Button) itemView.findViewById(R.id.player_dolby_close);
        mDolbyOpenCloseTv = itemView.findViewById(R.id.player_dolby_open_or_close_text);
        // The open/close text starts hidden, and later branches keep it hidden.
        mDolbyOpenCloseTv.setVisibility(View.GONE);
        mDolbyTipVipImg = itemView.findViewById(R.id.player_dolby_tip_vip_image);
        mBuyVipLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buy-VIP click is forwarded only when the host activity implements
                // ControlPanelHost.
                if (mActivity != null && mActivity instanceof ControlPanelHost) {
                    ((ControlPanelHost) mActivity).onBuyVipClick();
                }
            }
        });
    }

    @Override
    public void setEventHandler(TipsEventListener listener) {
        mEventHandler = listener;
        mDolbyOpenCloseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCloseClick();
            }
        });
    }

    @Override
    public void renderWith(IPanelPieceBean.IBottomTipsDolby data) {
        // Three cases are handled: a switch in progress, the outcome of a user switch, and a
        // passive check against the trial end.
        mDolbyBean = data;
        int fromType = data.getFromType();
        int targetType = data.getToType();
        mDolbyTryTime = data.getDolbyTrialWatchingEndTime();
        long dolbyTryTimeMinute = mDolbyTryTime / 60000;
        // Marks the switch as user-initiated so the following non-changing bean takes the result
        // branch.
        if (data.isDolbyChanging()) {
            isUserSwitch = true;
            if (targetType == 1) {
                mDolbyText.setText(Html.fromHtml(PlayerGlobalContext.appContext.getString(R.string.play_control_dolby_changing)));
                mBuyVipLeft.setVisibility(View.GONE);
            } else {
                boolean isTryEndChanging = isDolbyTryEndChanging();
                boolean isTryEnd = isDolbyTryEnd();
                // At trial end, or while changing because of it, the text is left as it was; only
                // the tag and the buy button are reset.
                if (isTryEndChanging || isTryEnd) {
                } else if (isVip()) {
                    mDolbyText.setText(Html.fromHtml(PlayerGlobalContext.appContext.getString(R.string.play_control_vip_dolby_closing)));
                } else {
                    mDolbyText.setText(Html.fromHtml(PlayerGlobalContext.appContext.getString(R.string.play_control_dolby_closing)));
                }
                mDolbyText.setTag(null);
                mBuyVipLeft.setVisibility(View.GONE);
            }
        } else if (isUserSwitch) {
            // Identical from and to types produce no text. isUserSwitch is still cleared below,
            // whatever the outcome.
            if (fromType != targetType) {
                if (targetType == 1) {
                    // In surround output mode, a panorama source and a plain surround source each
                    // get their own "changed" text.
                    if (AudioModeChecker.isSurroundMode()) {
                        if (mPiecePanelInvoker.isPanorama()) {
                            mDolbyText.setText(PlayerGlobalContext.appContext.getString(R.string.play_control_dolby_changed_quanjing));
                            mDolbyText.setTag(null);
                        } else {
                            mDolbyText.setText(PlayerGlobalContext.appContext.getString(R.string.play_control_dolby_changed_huanrao));
                            mDolbyText.setTag(null);
                        }
                        mBuyVipLeft.setVisibility(View.GONE);
                    } else {
                        if (isVip()) {
                            mDolbyText.setText(Html.fromHtml(PlayerGlobalContext.appContext.getString(R.string.play_control_vip_dolby_open_success)));
                        } else {
                            mDolbyText.setText(Html.fromHtml(PlayerGlobalContext.appContext.getString(R.string.play_control_dolby_open_success)));
                        }
                        mDolbyText.setTag(null);
                        mBuyVipLeft.setVisibility(View.GONE);
                        // Only non-VIP users get the free-trial guide queued for updateView.
                        if (!isVip()) {
                            isDolbyVipGideForOpen = true;
                        }
                    }
                } else {
                    // If turning off was caused by the trial ending, the free-end text shows with
                    // the buy-VIP button visible.
                    boolean isTryEnd = mPiecePanelInvoker.isDolbyTryEnd();
                    if (isTryEnd) {
                        mDolbyText.setText(PlayerGlobalContext.appContext.getString(R.string.play_control_dolbu_free_end_tips));
                        mBuyVipLeft.setVisibility(View.VISIBLE);
                        mDolbyOpenCloseTv.setVisibility(View.GONE);
                    } else if (isVip()) {
                        mDolbyText.setText(Html.fromHtml(PlayerGlobalContext.appContext.getString(R.string.play_control_vip_dolby_close_success)));
                        mBuyVipLeft.setVisibility(View.GONE);
                    } else {
                        mDolbyText.setText(Html.fromHtml(PlayerGlobalContext.appContext.getString(R.string.play_control_dolby_close_success)));
                        mBuyVipLeft.setVisibility(View.GONE);
                    }
                    mDolbyText.setTag(null);
                }
            }
            isUserSwitch = false;
        } else {
            // Without a user switch, only non-VIP users see anything. VIP users keep whatever text
            // was there.
            if (!isVip()) {
                long currentPlayerPosition = mPiecePanelInvoker.getCurrentPosition();
                // Warns within the last 10 seconds of the trial. Example: end 300000 ms and
                // position 290000 gives 290000 >= 290000, so the try-end text shows, tagged
                // "to_vip".
                if (currentPlayerPosition >= mDolbyTryTime - 10000) {
                    mDolbyText.setText(Html.fromHtml(PlayerGlobalContext.appContext.getString(R.string.play_control_dolby_try_end_and_open)));
                    mDolbyText.setTag(DOLBY_TIP_CLICK_TAG);
                    mBuyVipLeft.setVisibility(View.GONE);
                } else {
                    if (fromType == targetType) {
                        // INVISIBLE hides the tip but keeps its layout space.
                        mContentView.setVisibility(View.INVISIBLE);
                    } else if (targetType == 1) {
                        if (isVip()) {
                            mDolbyText.setText(Html.fromHtml(PlayerGlobalContext.appContext.getString(R.string.play_control_vip_dolby_open_success)));
                        } else {
                            mDolbyText.setText(Html.fromHtml(PlayerGlobalContext.appContext.getString(R.string.play_control_dolby_open_success)));
                        }
                        mDolbyText.setTag(null);
                        mBuyVipLeft.setVisibility(View.GONE);
                        if (!isVip()) {
                            isDolbyVipGideForOpen = true;
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void updateView(IPanelPieceBean.IBottomTipsDolby data) {
        // The guide waits until the player has left trial-watching state, then shows once.
        if (isDolbyVipGideForOpen && !mPiecePanelInvoker.isInTrialWatchingState()) {
            // Minutes are passed as a long, hence the lint suppression on this method. A zero end
            // time shows 30; otherwise the value truncates, so 600000 gives 10 and 90000 gives 1.
            mDolbyText.setText(Html.fromHtml(PlayerGlobalContext.appContext.getString(R.string.play_control_dolby_free_tips, mDolbyTryTime == 0 ? 30 : mDolbyTryTime / 60 / 1000)));
            mDolbyText.setTag(null);
            mBuyVipLeft.setVisibility(View.VISIBLE);
            mDolbyOpenCloseTv.setVisibility(View.GONE);
            isDolbyVipGideForOpen = false;
        }
    }
}
