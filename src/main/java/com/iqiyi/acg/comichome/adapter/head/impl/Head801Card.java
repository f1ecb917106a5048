/*
 * Renders the 801 card header from the first head entry only. The view is hidden when there is no
 * usable data. Otherwise it shows an optional image and a title colored from the card theme. The
 * image step also sets the header's left margin, depending on whether an image is present.
 */
package com.iqiyi.acg.comichome.adapter.head.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.body.AbsViewHolder;
import com.iqiyi.acg.comichome.adapter.head.AbsHeadCard;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.card.action.ActionAware;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.velreren.baselib.utils.color.ColorUtils2;

import java.util.List;

public class Head801Card extends AbsHeadCard {

    @Override
    public View createView(Context context, ViewGroup parent, List<CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean> headDataBeans,
                           int position, AbsViewHolder.CardActionCallback cardActionCallback, ActionAware actionAware) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_card_head_801, parent, false);
        // An empty or null list still returns the inflated view, hidden, rather than null.
        if (CollectionUtils.isEmpty(headDataBeans)) {
            view.setVisibility(View.GONE);
            return view;
        }

        CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean headData = headDataBeans.get(0);
        // The header is hidden unless the first entry has block data with an image or a title. For
        // example, an empty image with title "X" still shows, with only the image gone.
        if (headData.blockData == null
                || (TextUtils.isEmpty(headData.blockData.image) && TextUtils.isEmpty(headData.blockData.title))) {
            view.setVisibility(View.GONE);
            return view;
        }

        view.setVisibility(View.VISIBLE);
        bindImage(headData, view);
        bindTitle(headData, view);

        return view;
    }

    private void bindImage(CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean headData, View view) {
        // Inflating against the parent gives the view layout params of the parent's type, and this
        // cast takes them to be FrameLayout params.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        SimpleDraweeView sdImage = (SimpleDraweeView) view.findViewById(R.id.sd_image);
        if (TextUtils.isEmpty(headData.blockData.image)) {
            sdImage.setVisibility(View.GONE);
            // Without an image the left margin is 12dp; with one it is 8dp.
            params.leftMargin = DensityUtils.dp2px(AppGlobals.appContext, 12.0F);
        } else {
            sdImage.setVisibility(View.VISIBLE);
            sdImage.setImageURI(headData.blockData.image);
            params.leftMargin = DensityUtils.dp2px(AppGlobals.appContext, 8.0F);
        }
        view.setLayoutParams(params);
    }

    private void bindTitle(CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean headData, View view) {
        TextView cardTitle = (TextView) view.findViewById(R.id.card_title);
        cardTitle.setText(headData.blockData.title);
        // A theme title color that cannot be parsed falls back to the default title color
        // resource.
        cardTitle.setTextColor(ColorUtils2.parseColorOrDefault(headData.blockData.themeCardAttributeBean.titleColor,
                view.getResources().getColor(R.color.home_card_title_default_color)));
    }

    @Override
    public int getType() {
        // Code under which the registry stores this renderer.
        return 801;
    }
}
