/*
 * Renders a home navigation-bar card as a row of images, one per data entry, inside a fixed set of
 * image views taken from the layout. setupViews collects those views and tags each with its index,
 * and bindBody copies the card's entries into bodyDataList, sizes the views from that list and
 * loads each image. A click reads the tag to find its entry, routes the first click event and
 * sends a "20" pingback. onRecycled walks the same entries and sends a "36" pingback for each one,
 * so bindBody must have run before either of them.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.velreren.baselib.utils.ui.DensityUtils;
import java.util.ArrayList;
import java.util.List;

public class ComicHomeCard_502 extends AbsCommonCard implements View.OnClickListener {
    /**
     * Children of the root layout in layout order; index i shows entry i of bodyDataList.
     */
    private List<SimpleDraweeView> imageViews;

    private ViewGroup rootLayout;
    /**
     * Screen width minus 12dp on each side, set in setupViews and divided by the number of images
     * per row.
     */
    private int contentWidth;
    /**
     * Snapshot of cardBody.bodyData from the last bind; clicks read this copy, not cardBody.
     */
    private List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> bodyDataList;

    public ComicHomeCard_502(int viewType, ViewGroup parent) {
        super(viewType, parent);
    }

    // Sizes the navigation images by the number of entries (3, 4 or 5 per row)
    private void isClickThrottled() {

        // The entry count, not the view count, picks the layout. For example, with contentWidth
        // 1008 and 3 entries each view is 336 wide and 336*100/239 = 140 high; with 5 or more it
        // is 1008/5 = 201 wide and 201*152/120 = 254 high, all integer division.
        int bodySize = bodyDataList.size();

        for (int i = 0; i < imageViews.size(); i++) {
            SimpleDraweeView view = imageViews.get(i);

            if (bodySize <= 3) {
                view.getLayoutParams().width = contentWidth / 3;
                view.getLayoutParams().height = (contentWidth / 3) * 100 / 239;
            } else if (bodySize <= 4) {
                view.getLayoutParams().width = contentWidth / 4;
                view.getLayoutParams().height = (contentWidth / 4) * 100 / 180;

            } else {
                view.getLayoutParams().width = contentWidth / 5;
                view.getLayoutParams().height = (contentWidth / 5) * 152 / 120;

            }

            // The first view keeps whatever left margin it already has; the others get 12dp only
            // in the five-per-row case and 0 otherwise.
            if (i != 0) {
                if (bodySize >= 5) {
                    ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin = DensityUtils.dpToPx(12.0F);
                } else {
                    ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin = DensityUtils.dpToPx(0.0F);
                }
            }


        }
    }

    @Override
    void setupViews(View v) {
        super.setupViews(v);
        // The view list is cleared before refilling so a repeated setup does not register the same
        // children twice.
        contentWidth = ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(12.0F) * 2;
        if (imageViews == null) {
            imageViews = new ArrayList<>();
        }
        imageViews.clear();
        rootLayout = itemView.findViewById(R.id.home_card_502_root_layout);
        int childCount = rootLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Every child of the root layout must be a SimpleDraweeView or the cast throws; the
            // index stored as the tag is what onClick uses to look up the entry.
            SimpleDraweeView view = (SimpleDraweeView) rootLayout.getChildAt(i);
            view.setTag(i);
            view.setOnClickListener(this);
            imageViews.add(view);
        }
    }

    @Override
    protected void addBundleParams(int index, Bundle data) {
        super.addBundleParams(index, data);
    }

    @Override
    public void onRecycled() {
        // Sends one pingback per entry, with a 1-based position (i + 1) and the first click
        // event's type as fc. The loop returns rather than skipping, so the first null entry or
        // entry without click events ends it and later entries send nothing.
        if (listener == null || cardBody.bodyData == null) {
            return;
        }

        for (int i = 0; i < cardBody.bodyData.size(); i++) {
            CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean = cardBody.bodyData.get(i);
            if (bodyDataBean == null) {
                return;
            }
            if (bodyDataBean.blockData == null || CollectionUtils.isEmpty(bodyDataBean.blockData.clickEvents)) {
                return;
            }
            String fc = "" + bodyDataBean.blockData.clickEvents.get(0).eventType;
            CardPingBackBean cardPingBackBean = buildPingbackBean("", "navigation_bar", fc, "36", i + 1);
            cardPingBackBean.setRpage("commend1_others");
            cardPingBackBean.setIsOnly(true);
            listener.onPingbackCard2(cardPingBackBean);
        }
    }

    @Override
    void bindBody() {
        if (cardBody == null || CollectionUtils.isEmpty(cardBody.bodyData))
            return;


        // The list is copied before sizing because isClickThrottled reads its size.
        if (bodyDataList == null) {
            bodyDataList = new ArrayList<>();
        }
        bodyDataList.clear();
        bodyDataList.addAll(cardBody.bodyData);

        isClickThrottled();

        for (int i = 0; i < imageViews.size(); i++) {
            CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean = null;

            // Views beyond the number of entries, and entries without blockData, are hidden;
            // entries beyond the number of views are never shown.
            if (bodyDataList.size() > i) {
                bodyDataBean = bodyDataList.get(i);
            }

            SimpleDraweeView imageView = imageViews.get(i);
            if (bodyDataBean != null && bodyDataBean.blockData != null) {
                imageView.setVisibility(View.VISIBLE);
                ImageUtils.loadImage(imageView, bodyDataBean.blockData.image);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The tag is the 0-based view index. A click before any bind (null list) or on a view
            // past the list's end throws, and the surrounding catch swallows it, so nothing
            // happens.
            CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean = bodyDataList.get((Integer) v.getTag());
            if (bodyDataBean == null || bodyDataBean.blockData == null || CollectionUtils.isEmpty(bodyDataBean.blockData.clickEvents)) {
                return;
            }
            ClickEventBean clickEvent = bodyDataBean.blockData.clickEvents.get(0);
            if (clickEvent == null) {
                return;
            }

            ActionManager.getInstance().execRouter(v.getContext(), clickEvent);

            if (listener != null) {
                String fc = "" + clickEvent.eventType;
                // Unlike onRecycled, the position sent here is the 0-based tag.
                final CardPingBackBean cardPingBackBean = buildPingbackBean("", "navigation_bar", fc, "20", (Integer) v.getTag());
                cardPingBackBean.setRpage("commend1_others");
                listener.onPingbackCard2(cardPingBackBean);
            }
        } catch (Exception ignore) {
        }
    }
}
