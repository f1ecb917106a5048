/*
 * Renders the 802 card header from up to two head entries. The first entry gives an optional image
 * and a themed title, and the second gives a clickable subtitle. When the first entry lacks block
 * data or has neither image nor title, the inflated view is returned without binding.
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

public class Head802Card extends AbsHeadCard {

    @Override
    public View createView(Context context, ViewGroup parent, List<CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean> headDataBeans,
                           int position, AbsViewHolder.CardActionCallback cardActionCallback, ActionAware actionAware) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_card_head_802, parent, false);
        // An empty or null list returns the inflated view hidden.
        if (CollectionUtils.isEmpty(headDataBeans)) {
            view.setVisibility(View.GONE);
            return view;
        }

        CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean headData = headDataBeans.get(0);
        // In this case the visibility is left as the layout sets it, unlike the empty-list case
        // above, which hides the view.
        if (headData.blockData == null
                || (TextUtils.isEmpty(headData.blockData.image) && TextUtils.isEmpty(headData.blockData.title))) {
            return view;
        }

        view.setVisibility(View.VISIBLE);
        bindImage(headData, view);
        bindTitle(headData, view);
        // With only one entry, or a null second entry or block data, the subtitle keeps its layout
        // defaults and gets no click handler.
        if (headDataBeans.size() > 1) {
            CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean headData1 = headDataBeans.get(1);
            if (headData1 != null && headData1.blockData != null) {
                TextView tvSubtitle = view.findViewById(R.id.tv_subtitle_history_common);
                // The text is set even when the second title is empty or null, and the subtitle's
                // visibility is not changed here.
                tvSubtitle.setText(headData1.blockData.title);

                // Tapping the subtitle runs the second entry's click event and pingback, not the
                // first's.
                bindClick(tvSubtitle, headData1.blockData, position, cardActionCallback, actionAware);
            }
        }

        return view;
    }

    private void bindImage(CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean headData0, View view) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        SimpleDraweeView sdImage = (SimpleDraweeView) view.findViewById(R.id.sd_image);
        if (TextUtils.isEmpty(headData0.blockData.image)) {
            sdImage.setVisibility(View.GONE);
            // A missing image gives a 16dp left margin; with an image it is 8dp.
            params.leftMargin = DensityUtils.dp2px(AppGlobals.appContext, 16.0F);
        } else {
            sdImage.setVisibility(View.VISIBLE);
            sdImage.setImageURI(headData0.blockData.image);
            params.leftMargin = DensityUtils.dp2px(AppGlobals.appContext, 8.0F);
        }
        view.setLayoutParams(params);
    }

    private void bindTitle(CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean headData, View view) {
        TextView cardTitle = (TextView) view.findViewById(R.id.card_title);
        cardTitle.setText(headData.blockData.title);
        // An unparseable theme title color falls back to the default title color resource.
        cardTitle.setTextColor(ColorUtils2.parseColorOrDefault(headData.blockData.themeCardAttributeBean.titleColor,
                view.getResources().getColor(R.color.home_card_title_default_color)));
    }

    @Override
    public int getType() {
        // Code under which the registry stores this renderer.
        return 802;
    }
}
