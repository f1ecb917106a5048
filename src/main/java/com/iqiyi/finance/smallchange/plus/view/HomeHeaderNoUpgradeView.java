/*
 * Inflates a fixed layout into this FrameLayout and shows a header made of an icon loaded from a
 * URL and a balance string.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.finance.smallchange.R;

public class HomeHeaderNoUpgradeView extends FrameLayout {

    ImageView mIcon;
    TextView balanceText;

    public HomeHeaderNoUpgradeView(Context context) {
        super(context);
        initView();
    }

    public HomeHeaderNoUpgradeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public HomeHeaderNoUpgradeView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    /**
     * Inflating with this view as root attaches the layout's children here and returns this frame,
     * so the lookups below search the inflated children.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.f_plus_view_home_header_no_upgrade, this);
        mIcon = (ImageView) view.findViewById(R.id.iv_home_head_icon);
        balanceText = (TextView) view.findViewById(R.id.tv_balance);
    }

    /**
     * A null or empty image URL leaves the icon as it was and starts no load. A null or empty
     * balance hides the text with GONE; otherwise the text is made visible and set, so a later
     * call can bring it back.
     */
    public void setIconAndBalance(String microImage, String walletBalance) {
        if (!TextUtils.isEmpty(microImage)) {
            // The URL reaches ImageLoader2 only through the view's tag, so the tag must be set
            // before loadImage is called with the view.
            mIcon.setTag(microImage);
            ImageLoader2.loadImage(mIcon);
        }
        if (TextUtils.isEmpty(walletBalance)) {
            balanceText.setVisibility(GONE);
        } else {
            balanceText.setVisibility(VISIBLE);
            balanceText.setText(walletBalance);
        }
    }

}
