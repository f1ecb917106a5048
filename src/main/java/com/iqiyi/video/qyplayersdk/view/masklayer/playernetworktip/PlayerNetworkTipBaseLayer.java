/*
 * Shows a full-screen mask over the player when the network state needs the user's attention. It
 * inflates a shared base layout, inserts a style view supplied by a subclass, and sends back,
 * play, buy and refresh clicks to the mask presenter as numeric event codes. show() detaches the
 * container, re-adds it to the parent and then renders for the current network status;
 * renderWithData re-renders without the first-play statistics. No network and Wi-Fi use the
 * offline panel with a message, while mobile networks use the style panel and hand the final
 * content to showSelectStyleView. setPresenter must run before rendering, because rendering reads
 * the contract presenter it stores.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playernetworktip;

import android.content.res.Configuration;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.adapter.PlayerCommonParameterHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerTrafficHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerWidgetHelper;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.util.PlayerVideoViewSizeUtils;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.statistics.QYPlayerSDKPingBackTool;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.back.BackPopLayerManager;
import org.velreren.context.back.BackPopupInfo;
import org.velreren.context.mode.AreaMode;

/**
 * 移动网络给提示及播放器错误界面的布局和逻辑
 */
public abstract class PlayerNetworkTipBaseLayer extends AbsPlayerMaskLayer implements PlayerNetworkTipContract.IView {

    /**
     * Reset to a fixed drawable on every render, then replaced by the album's flow background URL
     * when one is non-empty.
     */
    public PlayerDraweView mBgImageView;
    /**
     * Set only in setPresenter, and only when the mask presenter's inner presenter implements the
     * contract interface; isShowBuyEntry and showOrUpdateViewWithData dereference it directly, so
     * it must be set before show or renderWithData.
     */
    public PlayerNetworkTipContract.IPresenter mExpandPresenter;
    /**
     * Holds the subclass style view; visible only in the mobile-network state, and never at the
     * same time as mOffLayer.
     */
    private ViewGroup mNetStyleLayer;
    private View mOffLayer;
    private TextView mNetworkTips;
    private View mPlayVideoView;
    private View mPlayBuyView;
    /**
     * Stays null for layouts whose getNotShowBtnView returns null; when set, its checked state
     * travels with the play event.
     */
    private CheckBox mSwtichBtn;
    /**
     * 流量提示开关，读取自 cellular_data_tip，默认 0
     */
    public int switchFlag;
    /**
     * Receives every click from this mask as a numeric event code.
     */
    private AbsPlayerMaskPresenter mPresenter;

    public PlayerNetworkTipBaseLayer(@NonNull ViewGroup parentView,
        QYPlayerMaskLayerConfig config) {
        super(parentView, config);
    }

    @Override
    public void initView() {
        // Without a context nothing is inflated here and the view fields keep their current
        // values.
        if (mContext == null) {
            return;
        }

        // Must run first because the subclass getters called below may read views it creates, as
        // layout B's getters do.
        initStlyeView();
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_net_tip_base, null);
        mBgImageView = (PlayerDraweView) mViewContainer.findViewById(R.id.back_ground_view);
        mOffLayer = mViewContainer.findViewById(R.id.network_off);
        mNetworkTips = (TextView) mViewContainer.findViewById(R.id.network_tips);
        mNetStyleLayer = (ViewGroup) mViewContainer.findViewById(R.id.style_view);
        mNetStyleLayer.addView(getStlyeView());
        /*
         * 播放视屏按钮
         */
        mPlayVideoView = getPlayVideoView();
        mPlayBuyView = getBuyNetDataView();
        //使用默认背景图
        PlayerVideoViewSizeUtils.initDefaultHightQualityBackgroundImage(mContext, mBgImageView);
        // Has no effect unless the contract presenter is already set; otherwise the album
        // background is applied later, during rendering.
        setBackgroudImag();
        mBackImg = (ImageView) mViewContainer.findViewById(R.id.player_msg_layer_net_info_back);
        // The back button is hidden only when a config exists and disables it; a null config keeps
        // it visible.
        if (mQYPlayerMaskLayerConfig != null && !mQYPlayerMaskLayerConfig.isShowBack()) {
            mBackImg.setVisibility(View.GONE);
        }

        // Returning true consumes every touch, so taps on empty areas of the mask never reach the
        // views underneath.
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        TextView mNetworkRefreshTv = (TextView) mViewContainer.findViewById(R.id.network_refresh);
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a presenter, back sends event 8 when the back-popup manager has a popup
                // that should show, otherwise event 1; without a presenter the tap does nothing.
                if (mPresenter != null) {
                    BackPopupInfo backPopupInfo = BackPopLayerManager.getInstance().getBackPopupInfo();
                    if (backPopupInfo != null && backPopupInfo.shouldShow()) {
                        mPresenter.onClickEvent(8);
                    } else {
                        mPresenter.onClickEvent(1);
                    }
                }
            }
        });

        // The play button and the refresh text share clickPlayVideoBtn, so both check connectivity
        // before notifying the presenter.
        mPlayVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPlayVideoBtn();
            }
        });

        mPlayBuyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onClickEvent(9);
                }
            }
        });
        mNetworkRefreshTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPlayVideoBtn();
            }
        });

        // The cast assumes any non-null view returned here is a CheckBox.
        View view = getNotShowBtnView();
        if (view != null) {
            mSwtichBtn = (CheckBox) view;
        }

    }

    /**
     * Reads the network status on each click. With a presenter and any status but OFF, it sends
     * event 10 with a bundle that holds "swtichBtnStatus" only when a checkbox exists. When OFF it
     * shows a short no-network toast, and with no presenter while connected nothing happens.
     */
    private void clickPlayVideoBtn() {
        NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(mContext);
        if (mPresenter != null && status != NetworkStatus.OFF) {
            Bundle bundle = new Bundle();
            if (mSwtichBtn != null) {
                bundle.putBoolean("swtichBtnStatus", mSwtichBtn.isChecked());
            }
            mPresenter.onClickEventWithParam(10, bundle);
        } else if (status == NetworkStatus.OFF) {
            String msg = mContext.getResources().getString(R.string.dialog_network_off);
            PlayerWidgetHelper.defaultToast(mContext, msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Replaces the default background with the album's flow background URL when the contract
     * presenter, the album and a non-empty URL all exist.
     */
    private void setBackgroudImag() {
        if (mExpandPresenter == null) {
            return;
        }
        if (mExpandPresenter.getPlayerAlbumInfo() != null) {
            PlayerAlbumInfo playerAlbumInfo = mExpandPresenter.getPlayerAlbumInfo();
            if (playerAlbumInfo != null) {
                if (!TextUtils.isEmpty(playerAlbumInfo.getFlowBgImg())) {
                    mBgImageView.setImageURI(playerAlbumInfo.getFlowBgImg());
                }
            }
        }
    }

    @Override
    public void setPresenter(AbsPlayerMaskPresenter presenter) {
        mPresenter = presenter;
        // If the inner presenter does not implement the contract interface, mExpandPresenter keeps
        // whatever value it had before.
        if (mPresenter != null && mPresenter.getIPresenter() instanceof PlayerNetworkTipContract.IPresenter) {
            mExpandPresenter = (PlayerNetworkTipContract.IPresenter) mPresenter.getIPresenter();
        }
    }

    @Override
    public PlayerNetworkTipContract.IView getIView() {
        return this;
    }

    @Override
    public void show() {
        if (mViewContainer == null) {
            return;
        }
        //先移除已显示的视图
        hide();
        mViewContainer.setTag(R.id.player_mask_layer_view_tag, 101);
        // hide() above removes the container only when mIsShowing is true, so this also detaches
        // it from any other parent; addView throws for a view that already has a parent.
        if (mViewContainer.getParent() != null) {
            ((ViewGroup) mViewContainer.getParent()).removeView(mViewContainer);
        }
        super.show();
        // Added at match-parent size only if it is still detached after super.show(); mIsShowing
        // becomes true only on this path.
        if (mParentView != null && mViewContainer.getParent() == null) {
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
        // show always renders as a first play, so each show sends the first-play statistics again.
        showWithData(NetWorkTypeUtils.getNetworkStatus(mViewContainer.getContext()));
    }

    @Override
    public void hide() {
        // A no-op unless this layer marked itself showing, which protects against removing a
        // container added elsewhere.
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * 是否显示购买流量入口
     */
    public boolean isShowBuyEntry() {
        // Albums with ctype 3 first require supportLivePlay. After that, all five conditions must
        // hold: free mobile data not open, flow feature switch on, flow not force-ignored, not a
        // live video, and area mode not TW. For example, ctype 3 with supportLivePlay false
        // returns false before the other checks. A null album skips the ctype check.
        boolean isShowXiaoman = PlayerTrafficHelper.supportLivePlay();
        PlayerAlbumInfo playerAlbumInfo = mExpandPresenter.getPlayerAlbumInfo();
        if (playerAlbumInfo != null) {
            if (playerAlbumInfo.getCtype() == 3) {
                if (!isShowXiaoman) {
                    return false;
                }
            }
        }

        boolean isshowiqiyiMobileFlow = PlayerTrafficHelper.isFlowAvailableFunctionOpen();
        return
              !PlayerTrafficHelper.isOpenMobileFreeNetData()
                  && isshowiqiyiMobileFlow//流量包功能开关是否开启
                  && !mExpandPresenter.isForceIgnoreFlow()
                  && !mExpandPresenter.isLiveVideo()
                  && PlayerCommonParameterHelper.getAreaMode() != AreaMode.Mode.TW;
    }

    /**
     * 按当前网络状态显示提示
     */
    public void showWithData(NetworkStatus status) {
        showOrUpdateViewWithData(status, true);
    }

    @Override
    public void renderWithData(NetworkStatus status) {
        showOrUpdateViewWithData(status, false);
    }

    /**
     * isFirstPlay is true from show and showWithData and false from renderWithData; it only
     * controls the orientation and order statistics and the hiding of the buy view.
     */
    public void showOrUpdateViewWithData(NetworkStatus status, boolean isFirstPlay) {
        DebugLog.d("PlayerNetworkTipBaseLayer", "showOrUpdateViewWithData");
        mBgImageView.setImageResource(R.drawable.player_loading_back_bg_portrait);
        // Re-read on every render, with a default of 0, so subclass text logic sees the current
        // preference.
        switchFlag = SharedPreferencesFactory.get(QyContext.sAppContext, "cellular_data_tip", 0);

        // Orientation comes from the global player context; width and height are passed as 0.
        onScreenSizeChanged(PlayerGlobalStatus.playerGlobalContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE, 0, 0);

        PlayerAlbumInfo playerAlbumInfo = mExpandPresenter.getPlayerAlbumInfo();
        if (playerAlbumInfo != null) {
            if (!TextUtils.isEmpty(playerAlbumInfo.getFlowBgImg())) {
                mBgImageView.setImageURI(playerAlbumInfo.getFlowBgImg());
            }
        }
        // Stays empty when there is no video info; it is the page id sent with each traffic
        // statistic.
        String rPage = "";
        if (mExpandPresenter.getPlayerVideoInfo() != null) {
            rPage = mExpandPresenter.getPlayerVideoInfo().getId();
        }
        // Wi-Fi also uses the offline panel, only with another message; a status that is none of
        // OFF, WIFI or mobile leaves both panels as they were.
        if (status == NetworkStatus.OFF) {
            String msg = PlayerGlobalStatus.playerGlobalContext.getResources().getString(R.string.dialog_network_off);
            showOffLayer();
            mNetworkTips.setText(msg);
            //播放器：公共数据：未联网
            PlayerTrafficeTool.deliverUserActionTrafficeStatistics(rPage, "pl_network_layer_no");
        } else if (status == NetworkStatus.WIFI) {
            String msg = PlayerGlobalStatus.playerGlobalContext.getResources().getString(R.string.dialog_wifi_support);
            showOffLayer();
            mNetworkTips.setText(msg);
            //播放器：公共数据：WIFI
            PlayerTrafficeTool.deliverUserActionTrafficeStatistics(rPage, "pl_network_layer_wifi");
        } else if (NetWorkTypeUtils.isMobileNetwork(status)) {
            showNormalStyleLayer();
            //播放器：公共数据：移动网络
            PlayerTrafficeTool.deliverUserActionTrafficeStatistics(rPage, "pl_network_layer_mobile");
            // Landscape sends (false, true) and portrait sends (false, false); any other
            // orientation sends no size statistic.
            if (isFirstPlay) {
                int orientation = QyContext.sAppContext.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    QYPlayerSDKPingBackTool.onStatisticNetDataSizeShow(false, true);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    QYPlayerSDKPingBackTool.onStatisticNetDataSizeShow(false, false);
                }

                // When the entry is allowed, only an exposure statistic is sent and the buy view's
                // visibility is left to the subclass; otherwise it is hidden. Later renders skip
                // this block.
                if (isShowBuyEntry() && (mPlayBuyView != null && mContext != null)) {
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        QYPlayerSDKPingBackTool.onLongyuanFlowOrderShow(true, "order_vplay");
                    } else {
                        QYPlayerSDKPingBackTool.onLongyuanFlowOrderShow(false, "order_vplay");
                    }
                } else {
                    if (mPlayBuyView != null) {
                        mPlayBuyView.setVisibility(View.GONE);
                    }
                }
            }
            // Runs on every mobile-network render, first play or not.
            showSelectStyleView();
        }
    }

    /**
     * 播放事件保存
     */
    public void mobilePlayEventSaveToFile(final String playEvent) {
        // Runs as a background job named "mobilePlayEventSaveToFile"; any exception is printed and
        // dropped, so the caller never sees a failure.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // HH is the 24-hour field, so 13:05:09 is written as 13:05:09.
                    String dateStr = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss").format(new Date());
                    StringBuilder builder = new StringBuilder();
                    // An empty or null event still calls the file writer, with an empty string;
                    // otherwise one line like "<date>:13:05:09--play" plus a newline is written.
                    if (!TextUtils.isEmpty(playEvent)) {
                        builder.append(dateStr + "--" + playEvent + "\n");
                    }
                    FileUtils.mobilePlayEventToFile(PlayerGlobalStatus.playerGlobalContext, builder.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, "mobilePlayEventSaveToFile");
    }

    @Override
    public void onInPipShow() {
        super.onInPipShow();
        // The picture-in-picture text follows the current network, so it is refreshed both when
        // shown and when re-rendered.
        if (mPipViewContextTxt != null) {
            mPipViewContextTxt.setText(getPipNetWorkTip());
        }
    }

    @Override
    public void renderPipView() {
        super.renderPipView();
        if (mPipViewContextTxt != null) {
            mPipViewContextTxt.setText(getPipNetWorkTip());
        }
    }

    @StringRes
    private int getPipNetWorkTip() {
        // WIFI gives the retry tip and any mobile type gives the mobile tip; every other status,
        // OFF included, gives the no-network tip.
        NetworkStatus networkStatus = NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext);
        if (networkStatus == NetworkStatus.WIFI) {
            return R.string.player_pip_wifi_retry_tips;
        } else if (NetWorkTypeUtils.isMobileNetwork(networkStatus)) {
            return R.string.player_pip_mobile_net_tips;
        } else {
            return R.string.player_pip_no_network_tips;
        }
    }

    /**
     * The two panels are switched together so exactly one of them is visible.
     */
    private void showNormalStyleLayer() {
        mOffLayer.setVisibility(View.GONE);
        mNetStyleLayer.setVisibility(View.VISIBLE);

    }

    private void showOffLayer() {
        mOffLayer.setVisibility(View.VISIBLE);
        mNetStyleLayer.setVisibility(View.GONE);
    }

    /**
     * Empty by default; layouts with an audio row override it.
     */
    @Override
    public void updateAudioSizeUI(boolean isAudioMode) {

    }

    /**
     * 不同的设计模式放置各自不同的view,然后区分显示出来
     */
    abstract void initStlyeView();

    /**
     * 点击看视频按钮
     */
    abstract View getPlayVideoView();

    /**
     * 获取购买免流量view
     */
    abstract View getBuyNetDataView();

    /**
     * 获取复选框select view
     */
    abstract View getNotShowBtnView();

    /**
     * 获取样式对应的View布局
     */
    abstract View getStlyeView();

    /**
     * 根据状态显示对应的布局
     */
    abstract void showSelectStyleView();
}
