package com.iqiyi.video.qyplayersdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.BuyInfoUtils;

import org.velreren.android.corejar.model.BuyInfo;

/**
 * The state panel's VIP buy tip (PanelMsgLayerManager): the content's area tip where the
 * content is not for this area, else the buy info's personal tip.
 */
public class PanelMsgLayerVipBuyInfo {

    private final Context mContext;
    private final int hashCode;
    private final QYVideoView mQYVideoView;
    private View mView;
    private TextView mTip;

    public PanelMsgLayerVipBuyInfo(Context context, int hashCode, QYVideoView qyVideoView) {
        mContext = context;
        this.hashCode = hashCode;
        mQYVideoView = qyVideoView;
    }

    public void initUi() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.player_panel_msg_layer_vip_buy_info, null);
        mTip = (TextView) mView.findViewById(R.id.player_panel_msg_layer_buy_info_tip);
    }

    public void show(BuyInfo buyInfo) {
        if (buyInfo == null) {
            return;
        }
        if (!BuyInfoUtils.checkAreaMode(buyInfo)) {
            mTip.setText(mContext.getString(R.string.player_buy_area_tip, buyInfo.getAreasStr(), buyInfo.getRegionStr()));
        } else {
            mTip.setText(TextUtils.isEmpty(buyInfo.personalTip) ? "" : buyInfo.personalTip);
        }
    }

    public View getView() {
        return mView;
    }
}
