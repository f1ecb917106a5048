/*
 * Renders the 8021 card header from up to two head entries. The first entry gives an optional
 * image and a title. The second gives an optional subtitle that, when shown, runs its own click
 * event. If the first entry has block data, the header is shown even when that entry has neither
 * image nor title.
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
import com.iqiyi.commonwidget.card.AcgDrawableTextView;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.velreren.baselib.utils.color.ColorUtils2;

import java.util.List;

public class Head8021Card extends AbsHeadCard {

    @Override
    public View createView(Context context, ViewGroup parent, List<CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean> headDataBeans,
                           int position, AbsViewHolder.CardActionCallback cardActionCallback, ActionAware actionAware) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_card_head_8021, parent, false);
        if (CollectionUtils.isEmpty(headDataBeans)) {
            view.setVisibility(View.GONE);
            return view;
        }

        CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean headData0 = headDataBeans.get(0);
        // With no block data the view is returned as inflated, with its visibility untouched and
        // nothing bound.
        if (headData0.blockData == null) {
            return view;
        }

        view.setVisibility(View.VISIBLE);
        bindImage(headData0, view);
        bindTitle(headData0, view);

        // The subtitle is hidden when there is only one entry and shown only when the second entry
        // has a non-empty title.
        AcgDrawableTextView tvSubtitle = view.findViewById(R.id.tv_subtitle_history_common);
        if (headDataBeans.size() > 1) {
            CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean headData1 = headDataBeans.get(1);
            // If the second entry or its block data is null, the subtitle keeps the layout's
            // default visibility and text.
            if (headData1 != null && headData1.blockData != null) {
                String subTitle = headData1.blockData.title;
                if (TextUtils.isEmpty(subTitle)) {
                    tvSubtitle.setVisibility(View.GONE);
                } else {
                    tvSubtitle.setVisibility(View.VISIBLE);
                    tvSubtitle.setText(subTitle);

                    // Tapping the subtitle runs the second entry's click event, not the first's.
                    bindClick(tvSubtitle, headData1.blockData, position, cardActionCallback, actionAware);
                }
            }

        } else {
            tvSubtitle.setVisibility(View.GONE);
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

    private void bindTitle(CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean headData0, View view) {
        TextView cardTitle = (TextView) view.findViewById(R.id.card_title);
        cardTitle.setText(headData0.blockData.title);
        // An unparseable theme color falls back to home_card_title_default_color2, not the default
        // color used by the 801 and 802 headers.
        cardTitle.setTextColor(ColorUtils2.parseColorOrDefault(headData0.blockData.themeCardAttributeBean.titleColor,
                view.getResources().getColor(R.color.home_card_title_default_color2)));
    }

    @Override
    public int getType() {
        // Code under which the registry stores this renderer.
        return 8021;
    }
}
