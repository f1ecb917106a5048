/*
 * Shows a single line of price tips from a cross-price model and hides it when there is no text.
 * Every constructor inflates the layout, and setData only rewrites the tips view's text,
 * visibility and size.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.util.ActivityUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.CrossPriceModel;

public class VipCrossPriceView extends LinearLayout {

    private TextView tipsView;

    private View rootView;
    private View rootLayout;

    public VipCrossPriceView(Context context) {
        super(context);
        initViews();
    }

    public VipCrossPriceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipCrossPriceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipCrossPriceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_pricedetail, this);
        rootLayout = rootView.findViewById(R.id.root_layout);
        tipsView = rootView.findViewById(R.id.tips_bottom);
        // Empty hook run once, after the views are looked up.
        onInitFinished();
    }

    private void onInitFinished() {

    }

    public void setData(Context context, CrossPriceModel model, int type) {

        // Null when the layout has no tips_bottom id; setData then changes nothing.
        if (tipsView != null) {
            // Starts empty so a null model or a blank title clears text left by an earlier call
            // and hides the view; for example, title "" gives GONE.
            String str = "";
            if (model != null && !StringUtils2.isEmpty(model.title)) {
                str = model.title;
            }
            tipsView.setText(str);
            tipsView.setVisibility(StringUtils2.isEmpty(str) ? GONE : VISIBLE);
            // The size is in dip, so it scales with screen density and ignores the user's font
            // scale: 18 in the older layout, 9 otherwise.
            tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ActivityUtils.useOldLayout ? 18f : 9f);
        }

    }
}
