/*
 * Inflates one of two product-title layouts and binds a title with an optional down arrow, an icon
 * title and a divider between them. bindData first calls the empty onPostInit hook, then fills the
 * title and the icon title. The divider step must stay last, because its visibility depends on the
 * other two. Title clicks go to the listener stored by the latest bindData call.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.util.ActivityUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.ProductTitleModel;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

public class VipChangeProductTitleView extends RelativeLayout {

    private TextView titleView;
    private TextView iconTitleView;

    private View rootView;
    private View rootLayout;

    private View dividerLine;

    /**
     * Replaced on every bind; the title's click handler reads this field at click time, so clicks
     * reach the newest listener.
     */
    private TitleClickListener clickListener;

    public VipChangeProductTitleView(Context context) {
        super(context);
        initViews();
    }

    public VipChangeProductTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipChangeProductTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipChangeProductTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public interface TitleClickListener {
        void onTitleClick();
    }

    public void initViews() {
        // The layout is picked once, at construction. Changing useOldLayout later does not
        // re-inflate an existing view.
        if (ActivityUtils.useOldLayout) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_change_product_old, this);
        } else {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_change_product, this);
        }
        // findViewById returns null when the inflated layout lacks an id, which is why bindData
        // checks each of these views before use.
        rootLayout = rootView.findViewById(R.id.root_layout);
        titleView = rootView.findViewById(R.id.title);
        iconTitleView = rootView.findViewById(R.id.icon_title);
        dividerLine = rootView.findViewById(R.id.divider_line);
    }

    /**
     * Empty hook run at the start of each bindData.
     */
    public void onPostInit() {

    }

    public void bindData(final ProductTitleModel model, TitleClickListener listener) {
        onPostInit();

        clickListener = listener;
        // bind title
        if (titleView != null) {
            if (model == null || StringUtils2.isEmpty(model.title)) {
                // INVISIBLE rather than GONE, so the title keeps its space in the layout.
                titleView.setVisibility(INVISIBLE);
            } else {
                titleView.setText(model.title);
                titleView.setTextColor(CashierThemeConfig.ThemeStyle.textColorNormal);

                titleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onTitleClick();
                        }
                    }
                });

                if (model.hasArrow) {
                    // setCompoundDrawables uses the drawable's bounds as given, so they are fixed
                    // to a 12dp square before the arrow is attached on the right. Without an arrow
                    // the drawables are cleared, so a rebind drops an earlier arrow.
                    Drawable img = getResources().getDrawable(CashierThemeConfig.ThemeStyle.downArrowIcon);
                    img.setBounds(0, 0, StringUtils2.dip2px(getContext(), 12f), StringUtils2.dip2px(getContext(), 12f));
                    titleView.setCompoundDrawables(null, null, img, null);
                } else {
                    titleView.setCompoundDrawables(null, null, null, null);
                }
            }
        }

        // bind icon title
        if (iconTitleView != null) {
            if (model == null || StringUtils2.isEmpty(model.iconTitle)) {
                // GONE here, unlike the title, so the icon title gives up its space.
                iconTitleView.setVisibility(GONE);
            } else {
                iconTitleView.setText(model.iconTitle);
                iconTitleView.setTextColor(CashierThemeConfig.ThemeStyle.textColorNormal);
                // Adds an 18 by 18 icon, loaded from the theme's image url, next to the text.
                TextImageHelper.setTextIcon(getContext(), iconTitleView, CashierThemeConfig.ThemeStyle.styleImageUrl, 18f, 18f);
                iconTitleView.setVisibility(VISIBLE);
            }
        }

        if (dividerLine != null) {
            // The divider shows only between two visible titles; for example, a title with no icon
            // title hides it.
            if (titleView != null && titleView.getVisibility() == VISIBLE
                    && iconTitleView != null && iconTitleView.getVisibility() == VISIBLE) {
                dividerLine.setVisibility(VISIBLE);
            } else {
                dividerLine.setVisibility(GONE);
            }
        }
    }
}
