package com.iqiyi.vipcashier.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.pingback.PayResultPingback2;

/**
 * The floating ball over a paid result: the float layer's picture; a tap opens its page (a web
 * page, as the cashier's other links).
 */
public class ResultFloatBall extends ImageView {

    public ResultFloatBall(Context context) {
        super(context);
    }

    public ResultFloatBall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(final VipPayResultData.FloatLayer floatLayer, final String vipType, final Activity activity) {
        if (floatLayer == null || TextUtils.isEmpty(floatLayer.pictureUrl)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setTag(floatLayer.pictureUrl);
        ImageLoader2.loadImage(this);
        PayResultPingback2.sendMarketingFloatClick(vipType, "float_layer");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(floatLayer.url)) {
                    ActionDispatcher.dispatch(activity, 6, new JumpAction(floatLayer.url, ""));
                    PayResultPingback2.sendMarketingFloatRseat("float_layer", vipType);
                }
            }
        });
    }
}
