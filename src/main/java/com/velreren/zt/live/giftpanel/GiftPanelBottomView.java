/*
 * Shows the bottom strip of the gift panel. The strip holds a balance label and number, plus a
 * recharge text and arrow inside a clickable container. init inflates the layout and looks up the
 * child views, setConfig tints them from a GiftPanelConfig, and setQiDouNum updates the balance
 * text. Taps on the recharge container go to the listener installed by setReChargeClickListener,
 * which must be called after construction because init has to have found the container.
 */
package com.velreren.zt.live.giftpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.zt.live.base.log.LiveLogger;
import com.velreren.zt.live.giftpanel.config.GiftPanelConfig;
import com.velreren.baselib.utils.ui.DensityUtils;

public class GiftPanelBottomView extends RelativeLayout {
    private TextView qiDouTips;
    private TextView qiDouNum;
    private TextView rechargeText;
    // 右箭头
    private ImageView arrowImg;
    // 契斗充值容器
    private View qiDouContainer;

    public GiftPanelBottomView(Context context) {
        this(context, null);
    }

    public GiftPanelBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftPanelBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.gt_view_gift_panel_bottom, this, true);
        setPadding(DensityUtils.dip2px(12), 0, DensityUtils.dip2px(12), 0);

        qiDouContainer = findViewById(R.id.container_qidou);
        qiDouTips = findViewById(R.id.qidou_tips);
        qiDouNum = findViewById(R.id.qidou_num);

        arrowImg = findViewById(R.id.arrow_img);
        rechargeText = findViewById(R.id.tv_to_recharge);

        // The empty listener makes the strip clickable, so it consumes taps instead of letting
        // them fall through to views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 设置契斗充值容器点击事件监听器
     */
    public void setReChargeClickListener(OnClickListener listener) {
        // Only the recharge container reacts to taps. Taps elsewhere on the strip reach the empty
        // listener set in init.
        qiDouContainer.setOnClickListener(listener);
    }

    public void setConfig(GiftPanelConfig config) {
        qiDouTips.setTextColor(config.getNormalTextColor());
        qiDouNum.setTextColor(config.getHighlightColor());
        rechargeText.setTextColor(config.getHighlightColor());
        // The arrow takes the same highlight color as the recharge text, applied as a color filter
        // on the image.
        arrowImg.setColorFilter(config.getHighlightColor());
    }

    /**
     * 设置契斗余额
     */
    public void setQiDouNum(String qidianNum) {
        LiveLogger.log("LOGGER_TAG_GIFT", "setQiDouNum >>> qidianNum = " + qidianNum);
        // The check guards only the view field; qidianNum itself, including null, goes straight to
        // setText.
        if (qiDouNum != null) {
            qiDouNum.setText(qidianNum);
        }
    }
}
