/*
 * Builds the "D new" style of the mobile-network tip layer and hands its subviews to the base
 * layer through the getters. initStlyeView inflates the layout and caches its controls. A tap on
 * the switch row, or on the switch itself, changes the checkbox, and each change sends a pingback.
 * showSelectStyleView decides whether the buy entry and its tip are shown, then logs the event and
 * stops loading through the expand presenter. initStlyeView must run before any getter or
 * showSelectStyleView, because they all dereference the cached views.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playernetworktip;

import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import org.velreren.basecore.utils.ScreenTool;

import java.util.HashMap;

import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PlayerPingbackController;
import org.velreren.context.mode.ModeContext;

/**
 * 网络提示D浮层样式NEW
 */
public class PlayerNetworkTipLayerDNew extends PlayerNetworkTipBaseLayer {

    private LinearLayout mStlyeView;
    private View mNotShowNetLayer;
    private TextView mNetworkTip;
    private CheckBox mSwtichBtn;
    private TextView mBuy;

    public PlayerNetworkTipLayerDNew(@NonNull ViewGroup container, QYPlayerMaskLayerConfig qyPlayerMaskLayerConfig) {
        super(container, qyPlayerMaskLayerConfig);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initStlyeView() {
        // The layout is inflated without a parent, so nothing is attached here; the view only
        // reaches the screen through getStlyeView.
        mStlyeView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_net_tip_d_new, null);
        mBuy = mStlyeView.findViewById(R.id.network_buy);
        mNetworkTip = mStlyeView.findViewById(R.id.network_tip);
        mNotShowNetLayer = mStlyeView.findViewById(R.id.not_show_net_layer);
        mSwtichBtn = mStlyeView.findViewById(R.id.swtich_btn);
        // A null config falls to the else branch, so the switch row is shown by default and hidden
        // only when a config explicitly disables weekly free flow.
        if (mQYPlayerMaskLayerConfig != null
            && !mQYPlayerMaskLayerConfig.isEnableWeeeklyFreeFlow()) {
            mNotShowNetLayer.setVisibility(View.GONE);
        } else {
            mNotShowNetLayer.setVisibility(View.VISIBLE);
        }

        // Tapping anywhere on the row flips the checkbox. That fires the checked-change listener
        // below, so a row tap and a direct tap both produce exactly one pingback.
        mNotShowNetLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwtichBtn.setChecked(!mSwtichBtn.isChecked());
            }
        });

        mSwtichBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sendCheckPingback(isChecked);
            }
        });
    }

    @Override
    public View getStlyeView() {
        return mStlyeView;
    }

    @Override
    public View getPlayVideoView() {
        return mStlyeView.findViewById(R.id.network_play);
    }

    @Override
    public View getBuyNetDataView() {
        return mStlyeView.findViewById(R.id.network_buy);
    }

    @Override
    public View getNotShowBtnView() {
        // This looks the switch up again by id and returns the same view that is cached in
        // mSwtichBtn.
        return mStlyeView.findViewById(R.id.swtich_btn);
    }

    @Override
    public void showSelectStyleView() {
        // The buy button and the tip text always share one visibility, decided by isShowBuyEntry.
        if (isShowBuyEntry()) {
            mBuy.setText(R.string.player_network_layer_i_want_net_data);
            mBuy.setVisibility(View.VISIBLE);
            mNetworkTip.setVisibility(View.VISIBLE);
        } else {
            mBuy.setVisibility(View.GONE);
            mNetworkTip.setVisibility(View.GONE);
        }
        mobilePlayEventSaveToFile("PanelMsgLayerImplNetwork >>> The player is showing mobile network tips now !"
                + "default not use");
        if (mExpandPresenter != null) {
            mExpandPresenter.stopLoad();
        }
        // Taiwan mode hides the switch row even when initStlyeView made it visible, so this check
        // must run after inflation.
        if (ModeContext.isTaiwanMode()) {
            mNotShowNetLayer.setVisibility(View.GONE);
        }
    }

    /**
     * 开关状态下发
     *
     * @param isChecked 开关是否选中
     */
    public void sendCheckPingback(boolean isChecked) {
        // For example, checking the box in landscape sends t=20, block=lltx, rseat=autoplay_week
        // and rpage=full_ply; unchecking it in portrait sends rseat=autoplay_not and
        // rpage=half_ply.
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("block", "lltx");
        params.put("rseat", (isChecked == true) ? "autoplay_week" : "autoplay_not");
        if (ScreenTool.isLandScape(mContext)) {
            params.put("rpage", "full_ply");
        } else {
            params.put("rpage", "half_ply");
        }
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }
}
