/*
 * Shows a VIP title, an optional subtitle and an optional clickable expcode line, all inflated
 * from p_vip_product_title. Every constructor runs init to inflate the layout and find the views,
 * and show then fills them. A click on the expcode line goes to IOnExpcodeCallback, so
 * setExpcodeCallback must be called before such a click can be handled. show also records the
 * expcode Location and sets expType, which getExpcode and getType return.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.vipcashier.model.Location;

import org.velreren.android.video.pay.R;

public class VipProductTitleView extends LinearLayout {
    private View rootView;
    private TextView vipTitle;
    private TextView expcode_title;
    private TextView vip_subtitle;
    private IOnExpcodeCallback mExpcodeCallback;
    private Location mExpcode;
    /**
     * Set to 1 in TW mode and to 2 when a url is present; starts at 0 and is left unchanged by
     * show calls that take neither branch.
     */
    private int expType;

    public VipProductTitleView(Context context) {
        super(context);
        init();
    }

    public void setExpcodeCallback(IOnExpcodeCallback expcodeCallback) {
        this.mExpcodeCallback = expcodeCallback;
    }

    public VipProductTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VipProductTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public VipProductTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        // Passing this as root attaches the layout to this view, so rootView is this view itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_product_title, this);
        vipTitle = (TextView) rootView.findViewById(R.id.vipTitle);
        expcode_title = (TextView) rootView.findViewById(R.id.expcode_title);
        vip_subtitle = (TextView) rootView.findViewById(R.id.vip_subtitle);
    }

    private void setExpcode(Location expcode) {
        mExpcode = expcode;
    }

    /**
     * Returns the Location last passed to show, even when it was null or had empty text and the
     * line was hidden.
     */
    public Location getExpcode() {
        return mExpcode;
    }

    public int getType() {
        return expType;
    }

    public void show(String title, Location top, final Location expcodeTitle) {
        vipTitle.setText(title);
        setExpcode(expcodeTitle);
        // A null top leaves the subtitle as it was from earlier calls or from the layout.
        if (top != null) {
            if (!BaseCoreUtil.isEmpty(top.text)) {
                vip_subtitle.setVisibility(View.VISIBLE);
                vip_subtitle.setText(top.text);
            } else {
                vip_subtitle.setVisibility(View.GONE);
            }
        }
        if (expcodeTitle == null || BaseCoreUtil.isEmpty(expcodeTitle.text)) {
            expcode_title.setVisibility(View.GONE);
        } else {
            expcode_title.setVisibility(View.VISIBLE);
            expcode_title.setText(expcodeTitle.text);
            // In TW mode the line always gets its own color and an arrow, and a click reports an
            // empty title and url whatever expcodeTitle holds.
            if (PayVipInfoUtils.isTwMode()) {
                expcode_title.setTextColor(getResources().getColor(R.color.p_color_ba8d50));
                Drawable drawable = getResources().getDrawable(R.drawable.p_arrow_16);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                expcode_title.setCompoundDrawables(null, null, drawable, null);
                expType = 1;
                expcode_title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mExpcodeCallback.onClick("", "");
                    }
                });
            } else {
                // Outside TW mode the line is clickable only when a url is present, and a click
                // reports the text and url. Without a url, the drawables and listener are cleared,
                // because show may be called again on the same view.
                if (!BaseCoreUtil.isEmpty(expcodeTitle.url)) {
                    expType = 2;
                    expcode_title.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mExpcodeCallback.onClick(expcodeTitle.text, expcodeTitle.url);
                        }
                    });
                    Drawable drawable = getResources().getDrawable(R.drawable.p_arrow_16);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    expcode_title.setCompoundDrawables(null, null, drawable, null);
                    expcode_title.setCompoundDrawablePadding(BaseCoreUtil.dip2px(getContext(), 5));
                } else {
                    expcode_title.setCompoundDrawables(null, null, null, null);
                    expcode_title.setOnClickListener(null);
                    expcode_title.setClickable(false);
                }
            }
        }
    }

    public interface IOnExpcodeCallback {
        void onClick(String title, String url);
    }
}
