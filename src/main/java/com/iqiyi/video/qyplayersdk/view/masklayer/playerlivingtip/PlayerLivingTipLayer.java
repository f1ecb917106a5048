/*
 * Shows a full-screen mask over the player when a live stream cannot play, has paused, has ended
 * or has not yet started, and lets the user act on it. renderWithData picks a state from a failure
 * type; type 4 reads the EPG message and fail-type strings and routes them to the show* methods,
 * which toggle the tip texts, loading view, retry, replay and feed buttons, and the reserve, buy
 * and share controls. Button clicks go to mPresenter as fixed integer event codes. Album, buy and
 * UGC data come from mExpandPresenter, which setPresenter derives, so setPresenter must run before
 * rendering. Type 1 instead checks and downloads player core libraries and reports progress in the
 * tip text.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.ugc.UgcCircle;
import org.velreren.basecore.utils.StringUtils;
import java.text.DecimalFormat;
import java.util.Date;

import org.teldetix.video.constants.PlayerStyle;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.utils.PlayerResourcesTool;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.update.DLDownloadManager;
import org.velreren.android.coreplayer.bigcore.update.LibraryItem;

public class PlayerLivingTipLayer extends AbsPlayerMaskLayer implements PlayerLivingTipContract$IView {
    private TextView mTipTx1;
    private TextView mTipTx2;
    public  PlayerDraweView mBgImageView;
    private View    mReplayLayout;
    private View    mLoading;

    private TextView mBtnRetry;
    private TextView mBtnReplay;
    private TextView mBuyVip;
    private TextView mBtnFeed;

    private TextView mLiveReserveText;
    private TextView mBuyVipText;
    private ImageView mLiveShare;

    /**
     * -1 until showBuyUi sees a buy entry; 0 after a VIP entry and 1 after a paid-video entry. It
     * selects which event the bottom-left text sends, and -1 makes that click do nothing.
     */
    private int       mLivingBuyFlag = -1;
    /**
     * Mirrors the last state passed to updateReserveButtonState, and selects event 4 (reserve) or
     * 24 (already reserved) on the reserve click.
     */
    private boolean   mIsHaveReserved = false;
    private AbsPlayerMaskPresenter  mPresenter;
    /**
     * The same presenter's IPresenter, cast when it implements the living-tip contract; it
     * supplies player info, buy info, the UGC circle and the player style.
     */
    private PlayerLivingTipContract$IPresenter mExpandPresenter;

    private BuyInfo             mBuyInfo;
    /**
     * Kept in a field so the layer holds a reference to the callback handed to checkAndUpdateLibs.
     */
    private DLDownloadManager.IPlayCoreDownloadCallback mDownloadCallback;

    /**
     * The presenter is attached afterwards through setPresenter.
     */
    public PlayerLivingTipLayer(ViewGroup parentView) {
        super(parentView, null);
    }

    @Override
    public PlayerLivingTipContract$IView getIView() {
        return this;
    }

    @Override
    public void initView() {
        // Without a context nothing is inflated and mViewContainer stays null, so show() and
        // findViewById return early.
        if (mContext == null) return ;
        // Inflated without attaching; show() adds it to the parent.
        mViewContainer = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_layer_living_tip, mParentView, false);
        // The background view is found by its R id, while the other views are resolved by string
        // name through PlayerResourcesTool.
        mBgImageView = (PlayerDraweView) mViewContainer.findViewById(R.id.living_background_view);
        mLiveShare = (ImageView) findViewById("live_not_begin_share");
        mTipTx1 = (TextView)findViewById("player_msg_layer_tip1");
        mTipTx2 = (TextView)findViewById("player_msg_layer_tip2");
        mBackImg = (ImageView)findViewById("player_msg_layer_tip_back");
        mBtnReplay = (TextView)findViewById("player_btn_replay");
        mBuyVip = (TextView)findViewById("buy_vip_tip");
        mBtnFeed = (TextView)findViewById("player_btn_feed");
        mReplayLayout = (View)findViewById("replay_layout");
        mLoading = (View)findViewById("loading");
        mBtnRetry = (TextView)findViewById("player_btn_retry");
        mBuyVipText = (TextView) findViewById("bottom_left");
        mLiveReserveText = (TextView) findViewById("bottom_right");

        // Returning true consumes every touch, so touches never reach the player views beneath the
        // mask.
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Each control maps to one fixed integer event code that the presenter interprets; back
        // sends 1, replay 2 and feed 3.
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onClickEvent(1);
                }
            }
        });
        mBtnReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onClickEvent(2);
                }
            }
        });
        mBtnFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onClickEvent(3);
                }
            }
        });
        // The event depends on mIsHaveReserved. A click does not change the button itself; only a
        // later updateReserveButtonState call does.
        mLiveReserveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    if (!mIsHaveReserved) {
                        mPresenter.onClickEvent(4);
                    }
                    else {
                        mPresenter.onClickEvent(24);
                    }
                }
            }
        });
        // Sends 5 for the VIP entry or 14 for the paid-video entry, following the flag that
        // showBuyUi last set.
        mBuyVipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLivingBuyFlag == 0) {
                    mPresenter.onClickEvent(5);
                }
                else if(mLivingBuyFlag == 1){
                    mPresenter.onClickEvent(14);
                }
            }
        });
        mLiveShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickEvent(15);
            }
        });
    }

    /**
     * T is inferred from the caller's assignment, so the unchecked cast fails with
     * ClassCastException at that assignment if the view has another type. Returns null before
     * initView has inflated the container.
     */
    private  <T> T findViewById(String id) {
        if (mViewContainer == null) {
            return null;
        }
        return (T)mViewContainer.findViewById(PlayerResourcesTool.getResourceIdForID(id));
    }

    public void setPresenter(AbsPlayerMaskPresenter presenter) {
        mPresenter = presenter;
        // mExpandPresenter changes only when the instanceof test passes; a null or different
        // presenter leaves the earlier value in place.
        if (mPresenter != null && mPresenter.getIPresenter() instanceof PlayerLivingTipContract$IPresenter) {
            mExpandPresenter = (PlayerLivingTipContract$IPresenter) mPresenter.getIPresenter();
        }
    }

    /**
     * 显示提示信息
     */
    public void show() {
        if (mViewContainer == null) { return ; }
        // Removes the container first if it is showing, because adding a view that already has a
        // parent throws IllegalStateException.
        hide();
        super.show();
        if (mParentView != null) {
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Set only when a parent exists, and hide() removes the view only when this flag is
            // set.
            mIsShowing = true;
        }
    }

    /**
     * 隐藏提示信息
     */
    public void hide() {
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * Types 2 and 3 only change the message. Type 1 also starts a core-library check, and type 4
     * defers to the EPG data. Any other type hides retry and replay but leaves the tip texts as
     * they were.
     */
    public void renderWithData(int failureType, EPGLiveData epgLiveData) {
        if (failureType == 4) {
            showViewWithEPGLiveData(epgLiveData);
        }
        else if (failureType == 1) {
            mTipTx2.setText(R.string.play_control_living_simplecore_ugc_not_play);
            mTipTx1.setVisibility(View.GONE);
            mTipTx2.setVisibility(View.VISIBLE);
            mBtnRetry.setVisibility(View.GONE);
            mReplayLayout.setVisibility(View.GONE);
            // Runs after the message is set, so download progress and results overwrite that text
            // later.
            checkPlayCore();
        }
        else if (failureType == 2) {
            mTipTx1.setVisibility(View.GONE);
            mTipTx2.setText(R.string.play_control_living_tips_not_play);
            mTipTx2.setVisibility(View.VISIBLE);
        }
        else if(failureType == 3){
            mTipTx2.setText(R.string.play_control_living_end_replay);
            mTipTx1.setVisibility(View.GONE);
            mTipTx2.setVisibility(View.VISIBLE);
        }
        else {
            mBtnRetry.setVisibility(View.GONE);
            mReplayLayout.setVisibility(View.GONE);
        }
    }

    private void setTipBackgroundBitmap(Bitmap bitmap) {
        // A null bitmap falls back to the default background drawable decoded from resources.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(PlayerGlobalStatus.playerGlobalContext.getResources(), R.drawable.player_live_tip_background);
            DebugLog.d("blurbitmap", "not begin live default background bitmap = " + (bitmap != null ? bitmap.hashCode() : "null"));
        }
        setTipBackgroundFromBitmap(bitmap);
    }

    private void showViewWithEPGLiveData(EPGLiveData epgData) {
        if (epgData == null) {
            return;
        }
        mTipTx1.setVisibility(View.GONE);
        // A non-empty msgType other than "cannotPlayEposide" selects ended, paused or loading.
        // "cannotPlayEposide" with a fail type selects by failType. An empty msgType, or any
        // unlisted value, changes nothing after hiding mTipTx1. For example, msgType
        // "eposidePausePlay" leads to showLivePause.
        if (!TextUtils.isEmpty(epgData.getMsgType()) && !"cannotPlayEposide".equals(epgData.getMsgType())) {
            if (epgData.getMsgType().equals("allEposidePlayComplete")
                    || epgData.getMsgType().equals("eposideStopPlay")) {
                showEndCanReplay(epgData.isCanReplay());
            } else if ("eposidePausePlay".equals(epgData.getMsgType())) {
                showLivePause();
            } else if ("eposideBeginPlay".equals(epgData.getMsgType())) {
                showLiveLoading();
            }
        } else {
            if ("cannotPlayEposide".equals(epgData.getMsgType()) && !TextUtils.isEmpty(epgData.getFailType())) {
                if (epgData.getFailType().equals("networkError")) {
                    showRetry();
                } else if (epgData.getFailType().equals("vrsNotAuthorized")) {
                    showVrsNotAuthorized(epgData.getVrsResult());
                } else if (epgData.getFailType().equals("eposideNotBegin")) {
                    showNotBegin(epgData.getStartTime());
                } else if (epgData.getFailType().equals("eposideEnd")) {
                    showEndCanReplay(epgData.isCanReplay());
                } else if (epgData.getFailType().equals("validityFailure")) {
                    showValidityFailure();
                }
            }
        }
    }

    /**
     * The replay area is always shown, but the replay button only when the stream can be replayed.
     * Feed appears only when the presenter returns a UGC circle with a non-empty id.
     */
    private void showEndCanReplay(boolean isCanReplay) {
        mLoading.setVisibility(View.GONE);
        mBtnRetry.setVisibility(View.GONE);
        mReplayLayout.setVisibility(View.VISIBLE);
        if (isCanReplay) {
            mBtnReplay.setVisibility(View.VISIBLE);
        } else {
            mBtnReplay.setVisibility(View.GONE);
        }

        UgcCircle ugcCircle = mExpandPresenter.getUgcCircle();
        if (ugcCircle != null && !TextUtils.isEmpty(ugcCircle.getCircleId())) {
            mBtnFeed.setVisibility(View.VISIBLE);
        } else {
            mBtnFeed.setVisibility(View.GONE);
        }
        mTipTx2.setText(isCanReplay?R.string.play_control_living_end_replay:R.string.play_control_living_end_noreplay);
    }

    /**
     * Leaves mTipTx2's visibility unchanged and shows the loading view.
     */
    private void showLivePause() {
        mTipTx2.setText(R.string.play_control_living_pause);
        mLoading.setVisibility(View.VISIBLE);
        mBtnRetry.setVisibility(View.GONE);
        mReplayLayout.setVisibility(View.GONE);
    }

    private void showLiveLoading() {
        // Looked up on each call and null-checked, so a layout without this id only skips the
        // title.
        TextView mLoadingTv = (TextView) findViewById("player_msg_layer_tip3");
        if (mLoadingTv != null) {
            mLoadingTv.setText(R.string.play_control_living_loading_title);
            mLoadingTv.setVisibility(View.VISIBLE);
        }
        mTipTx2.setText(R.string.play_control_living_loading);
        mLoading.setVisibility(View.VISIBLE);
        mTipTx2.setVisibility(View.VISIBLE);
        // The same color code is used for the reserved state in updateReserveButtonState.
        mTipTx2.setTextColor(Color.parseColor("#0bbe06"));
        mReplayLayout.setVisibility(View.GONE);
        mLiveShare.setVisibility(View.GONE);
        mLiveReserveText.setVisibility(View.GONE);
        mTipTx1.setVisibility(View.GONE);
        mBuyVipText.setVisibility(View.GONE);
        mBuyVip.setVisibility(View.GONE);
    }

    /**
     * Shows the retry button with a refresh label and hides loading and replay.
     */
    private void showRetry() {
        mTipTx2.setText(R.string.play_control_living_play_error);
        mBtnRetry.setText(R.string.player_getData_refresh);
        mLoading.setVisibility(View.GONE);
        mBtnRetry.setVisibility(View.VISIBLE);
        mReplayLayout.setVisibility(View.GONE);
    }

    /**
     * An empty code gets the generic error text. Codes in the first group get the area message,
     * codes in the second group the not-allowed message, and every other code the generic error
     * text with that code.
     */
    private void showVrsNotAuthorized(String vrsStatusCode) {
        mLoading.setVisibility(View.GONE);
        mBtnRetry.setVisibility(View.GONE);
        mReplayLayout.setVisibility(View.GONE);
        Context context = PlayerGlobalStatus.playerGlobalContext;
        if (StringUtils.isEmpty(vrsStatusCode)) {
            mTipTx2.setText(context.getString(R.string.error_code1, vrsStatusCode));
            return;
        }
        if (vrsStatusCode.equals("A00013")
                || vrsStatusCode.equals("A00111")) {
            mTipTx2.setText(context.getString(R.string.play_control_living_not_allow_area, vrsStatusCode));
            return;
        }
        if (vrsStatusCode.equals("A00110")
                || vrsStatusCode.equals("Q00202")
                || vrsStatusCode.equals("Q00201")) {
            mTipTx2.setText(context.getString(R.string.play_control_living_not_allow, vrsStatusCode));
            return;
        }
        mTipTx2.setText(context.getString(R.string.error_code1, vrsStatusCode));
    }

    private void showValidityFailure() {
        mLoading.setVisibility(View.GONE);
        mTipTx2.setText(R.string.play_control_living_end_noreplay);
        mBtnRetry.setVisibility(View.GONE);
        mBtnReplay.setVisibility(View.GONE);
        mReplayLayout.setVisibility(View.VISIBLE);

        UgcCircle ugcCircle = mExpandPresenter.getUgcCircle();
        if (ugcCircle != null && !TextUtils.isEmpty(ugcCircle.getCircleId())) {
            mBtnFeed.setVisibility(View.VISIBLE);

        } else {
            mBtnFeed.setVisibility(View.GONE);
        }
    }

    /**
     * Renders only when player info and album info are both present; otherwise the layer stays as
     * it was.
     */
    private void showNotBegin(long startTime) {
        PlayerInfo mPlayerInfo = mExpandPresenter.getPlayerInfo();
        if (mPlayerInfo != null && mPlayerInfo.getAlbumInfo() != null) {
            String tiptext2 = mPlayerInfo.getAlbumInfo().getTitle();
            if (TextUtils.isEmpty(tiptext2))
                mTipTx2.setText(R.string.play_control_living_tips_not_play);
            else
                mTipTx2.setText(tiptext2);
            //对startTime做格式化
            String startTimeText = StringUtils.dataFormat(new Date(startTime), "yyyy-MM-dd HH:mm");
            // startTime is read as epoch milliseconds and shown as "yyyy-MM-dd HH:mm" inside the
            // start-time string.
            mTipTx1.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.play_control_living_startime, startTimeText));
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)mTipTx1.getLayoutParams();
            // Clears any layout margins so the start-time line sits directly against its
            // neighbours.
            param.setMargins(0, 0, 0, 0);
            mTipTx1.setLayoutParams(param);

            mTipTx1.setVisibility(View.VISIBLE);
            mLiveShare.setVisibility(View.VISIBLE);
            mLiveReserveText.setVisibility(View.VISIBLE);
            // Sets the default reserve icon, which updateReserveButtonState below then sets again
            // for the actual state.
            mLiveReserveText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_liviing_order, 0, 0, 0);
            mBtnRetry.setVisibility(View.GONE);
            mReplayLayout.setVisibility(View.GONE);
            // May show the bottom-left buy text and the buy hint, depending on the presenter's buy
            // info.
            showBuyUi();
            mLoading.setVisibility(View.GONE);

            String state = mPlayerInfo.getAlbumInfo().getLiveSubState();
            if (!TextUtils.isEmpty(state)) {
                // toInt falls back to 0, so a non-numeric state shows unreserved; "1" shows
                // reserved, and any other number shows unreserved.
                updateReserveButtonState(StringUtils.toInt(state, 0));
            }
            else {
                //预约按钮默认是不选中状态
                updateReserveButtonState(0);
            }
            DebugLog.d("livereserve", "reserve state = " , state);
            //设置背景
            setBackgroundView();
        }

    }
    /**
     * A non-empty v2 image URL from the album is loaded into mBgImageView. Otherwise the blurred
     * default bitmap becomes the container background.
     */
    private void setBackgroundView(){
        PlayerInfo mPlayerInfo = mExpandPresenter.getPlayerInfo();
        String bgUrl = "";
        if (mPlayerInfo != null && mPlayerInfo.getAlbumInfo() != null) {
            bgUrl = mPlayerInfo.getAlbumInfo().getV2Img();
        }
        if(!TextUtils.isEmpty(bgUrl)){
            mBgImageView.setImageURI(bgUrl);
        }
        else{
            this.setTipBackgroundBitmap(null);
        }
    }
    private void showBuyUi() {
        // Both buy views are hidden first, so nothing from an earlier render stays visible when
        // the buy list has no matching entry.
        mBuyVipText.setVisibility(View.GONE);
        mBuyVip.setVisibility(View.GONE);

        mBuyInfo = mExpandPresenter.getBuyInfo();
        if (mBuyInfo != null && mBuyInfo.mBuyDataList != null) {
            // Every entry is visited and later matches overwrite the text, icon and flag, so the
            // last type 0 or 1 entry wins. Other types are only logged, and mLivingBuyFlag keeps
            // its previous value if nothing matches.
            for (BuyData data : mBuyInfo.mBuyDataList) {
                if (data.type == 1) {
                    mBuyVipText.setText(R.string.play_control_living_buy_vip);
                    mBuyVip.setText(R.string.player_control_living_buy_vip);
                    mBuyVipText.setVisibility(View.VISIBLE);
                    mBuyVipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qiyi_sdk_player_btn_buy_vip_left,0,0,0);
                    mBuyVip.setVisibility(View.VISIBLE);
                    mLivingBuyFlag = 0;
                } else if (data.type == 0) {
                    DecimalFormat sf = new DecimalFormat("0.00");
                    // The price is divided by 100 and formatted to two decimals: 1990 gives
                    // "19.90" and 5 gives "0.05".
                    String money = sf.format(data.price * 1.0 / 100);
                    mBuyVipText.setText(mContext.getString(R.string.play_control_living_buy_video, money));
                    mBuyVipText.setVisibility(View.VISIBLE);
                    mBuyVipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qiyi_sdk_player_btn_buy_all_left,0,0,0);
                    mLivingBuyFlag = 1;
                    DebugLog.d("livetip", "buyinfo money = ", money);
                    // A preSaleFlag of "1" swaps the hint to the pre-sale wording; any other
                    // value, null included, uses the normal buy wording.
                    if("1".equals(mBuyInfo.preSaleFlag)){
                        mBuyVip.setText(R.string.player_control_living_pre_buy_video);
                    }
                    else{
                        mBuyVip.setText(R.string.player_control_living_buy_video);
                    }
                    mBuyVip.setVisibility(View.VISIBLE);
                    DebugLog.d("livetip", "buyinfo preSaleFlag = ", mBuyInfo.preSaleFlag);

                }
                DebugLog.d("livetip", "buydata type = ", data.type);
            }
        }
    }

    /**
     * Only 1 counts as reserved; 0, 2 or any other value renders the unreserved look. Returns
     * early if initView never found the view.
     */
    public void updateReserveButtonState(int subState) {
        if (mLiveReserveText == null) {
            return;
        }
        if (subState == 1) {
            mLiveReserveText.setText(R.string.player_control_living_reserve_success);
            mLiveReserveText.setBackgroundResource(R.drawable.live_reserve_success_background);
            mLiveReserveText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_liviing_order_success, 0, 0, 0);
            mLiveReserveText.setTextColor(Color.parseColor("#0bbe06"));
            mLiveReserveText.setSelected(true);
            mIsHaveReserved = true;
        }
        else {
            mLiveReserveText.setText(R.string.player_control_living_reserve);
            mLiveReserveText.setBackgroundResource(R.drawable.live_reserve_background);
            mLiveReserveText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_liviing_order, 0, 0, 0);
            mLiveReserveText.setTextColor(Color.parseColor("#ffffff"));
            mIsHaveReserved = false;
        }
    }

    /**
     * Starts the library check with two callbacks. Request failure, download progress, success and
     * download failure each rewrite mTipTx2.
     */
    private void checkPlayCore() {
        mDownloadCallback = new DLDownloadManager.IPlayCoreDownloadCallback() {

            @Override
            public void onDownloadProgressChange(float progress) {
                //当前进程值
                mTipTx2.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_download_bigcore, (int) (progress * 100) + "%"));
            }

            @Override
            public void onPartCoreDownloadSuccess(LibraryItem libraryItem) {
            }

            @Override
            public void downloadCoreSuccess() {
                // In SIMPLE style only the need-exit message is shown. Otherwise the native
                // libraries are reloaded and event 13 is sent to the presenter.
                if (mExpandPresenter.getPlayerStyle() == PlayerStyle.SIMPLE) {
                    mTipTx2.setText(R.string.player_bigcore_need_exit);
                } else {
                    mTipTx2.setText(R.string.player_bigcore_partiaload);
                    BigCoreModuleManager.getInstance().reloadSo(PlayerGlobalStatus.playerGlobalContext);
                    mPresenter.onClickEvent(13);
                }
            }

            @Override
            public void downloadCoreFailure() {
                requestLibsFailed();
            }
        };

        // Only failure is handled here; success needs no action because results arrive through
        // mDownloadCallback.
        IPlayerRequestCallBack requestlib = new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int resultStatus, Object obj) {
            }

            @Override
            public void onFail(int resultStatus, Object e) {
                requestLibsFailed();
            }
        };

        DLController.getInstance().checkAndUpdateLibs(requestlib, mDownloadCallback, false);
    }

    /**
     * Request failure and download failure show the same message and hide the other tip line,
     * retry and replay.
     */
    private void requestLibsFailed() {
        if (mTipTx2 != null) {
            mTipTx2.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_request_kenel_faile));
            mTipTx2.setVisibility(View.VISIBLE);
        }
        mTipTx1.setVisibility(View.GONE);
        mBtnRetry.setVisibility(View.GONE);
        mReplayLayout.setVisibility(View.GONE);
    }

    /**
     * A null bitmap leaves the background unchanged. The timestamps around the blur log how long
     * it took.
     */
    private void setTipBackgroundFromBitmap(Bitmap bm) {
        if (bm == null) {
            return;
        }
        long starTime = System.currentTimeMillis();
        DebugLog.d("blurbitmap", "start blurBitmap  time:", starTime);
        // Radius 10 falls within the (0, 25] range that ScriptIntrinsicBlur accepts.
        bm = blurBitmap(bm, 10);
        long endTime = System.currentTimeMillis();
        DebugLog.d("blurbitmap", "end blurBitmap  time:",endTime);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(PlayerGlobalStatus.playerGlobalContext.getResources(), bm);
        // An alpha of 200 out of 255 keeps the blurred background partly transparent.
        bitmapDrawable.setAlpha(200);
        if (mViewContainer != null) {
            mViewContainer.setBackgroundDrawable(bitmapDrawable);
        }
    }

    /**
     * Blurs only on API 17 and above; older devices get the input bitmap back unchanged and not
     * recycled.
     */
    @TargetApi(17)
    private Bitmap blurBitmap(Bitmap bmp, int radius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int inDenisty = bmp.getDensity();
            int inByteCount = bmp.getByteCount();
            DebugLog.d("blurbitmap","blurBitmap inbitmap destiny:" + inDenisty + " byte count:" + inByteCount);

            Bitmap inBmp = bmp;
            // The output has the same size as the input and is ARGB_8888, matching the four-byte
            // U8_4 element used by the blur script.
            Bitmap outBmp = Bitmap.createBitmap(inBmp.getWidth(), inBmp.getHeight(), Bitmap.Config.ARGB_8888);
            RenderScript renderScript = RenderScript.create(PlayerGlobalStatus.playerGlobalContext);
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            Allocation input = Allocation.createFromBitmap(renderScript, inBmp);
            Allocation output = Allocation.createFromBitmap(renderScript, outBmp);
            blur.setRadius(radius);

            blur.setInput(input);
            blur.forEach(output);
            // Copies the blurred pixels from the output allocation back into outBmp.
            output.copyTo(outBmp);
            // The input bitmap is recycled after the blur, so a caller must use only the returned
            // bitmap from then on.
            inBmp.recycle();
            // A new RenderScript context is created and destroyed on every call, so no
            // RenderScript state survives between blurs.
            renderScript.destroy();
            DebugLog.d("blurbitmap","blurBitmap outbitmap destiny:",outBmp.getDensity(),
                    " byte count:", outBmp.getByteCount());
            return outBmp;
        }
        return bmp;
    }
}
