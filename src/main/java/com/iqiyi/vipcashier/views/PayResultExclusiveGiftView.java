/*
 * Builds the exclusive-gift section of a result page from a list of gift groups. setData adds one
 * inflated block per group that has gifts, each with a title and one GiftItemView row per gift. A
 * group with more than three gifts shows its first three, plus an arrow that switches between all
 * rows and the first three. Each GiftItemView styles its receive button and binds its text when
 * created. It reports a show event numbered through the shared giftPosition counter; a click
 * routes by the gift's link and reports a click with that number.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.basepay.util.DrawableUtil;
import com.iqiyi.basepay.util.ScreenUtil;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.stats.StatsTracker;
import com.iqiyi.vipcashier.util.PageRouter;

import java.util.ArrayList;
import java.util.List;

public class PayResultExclusiveGiftView extends RelativeLayout {
    /**
     * Set only for a non-null constructor context; setData uses it to inflate each group's layout.
     */
    private Context context;
    private LinearLayout rootLayout;
    /**
     * Handed to every GiftItemView for stats; it stays null when the view is built through the
     * AttributeSet constructors.
     */
    private String source;
    /**
     * Shared by all instances. setData resets it to 0 for each group, and each GiftItemView
     * increments it as it binds, so a group's items report 0, 1, 2 and so on. Each item keeps
     * the value it was bound with and reports it when clicked.
     */
    private static int giftPosition = 0;

    public PayResultExclusiveGiftView(Context context, String source) {
        super(context);
        this.source = source;
        initView(context);
    }

    public PayResultExclusiveGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayResultExclusiveGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.z4, this);
        rootLayout = view.findViewById(R.id.pay_exclusive_root);
    }

    /**
     * 设置扩展图标
     */
    private void setTextWithIcon(Context context, int textId, int expandResId, TextView pTxtView){
        PageRouter.applyText(context.getString(textId), pTxtView);
        Drawable expandDrawable = getResources().getDrawable(expandResId);
        if (expandDrawable != null) {
            expandDrawable.setBounds(0, 0, 40, 40);
        }
        pTxtView.setCompoundDrawables(null, null, expandDrawable, null);
        pTxtView.setCompoundDrawablePadding(6);
    }

    /**
     * Groups are appended to rootLayout and nothing is cleared, so calling this twice shows the
     * groups twice.
     */
    public void setData(List<VipPayResultData.ExclusiveGiftGroup> giftInfo) {
        if (PageRouter.isNotEmpty(giftInfo)) {
            for (int i = 0; i < giftInfo.size(); i++) {
                giftPosition = 0;
                VipPayResultData.ExclusiveGiftGroup element = giftInfo.get(i);
                final List<VipPayResultData.ExclusiveGift> gifts = element.gifts;
                if (PageRouter.isNotEmpty(gifts)) {
                    // Filled only when a group has more than three gifts; for smaller groups it
                    // stays empty, and the arrow is hidden so its listener never reads it.
                    final List<GiftItemView> allItems = new ArrayList<>();
                    final LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.z6, null);
                    final LinearLayout giftContainer = layout.findViewById(R.id.pay_exclusive_gift_lnl);
                    final TextView giftTitle = layout.findViewById(R.id.pay_exclusive_gift);
                    giftTitle.setVisibility(View.VISIBLE);
                    PageRouter.applyText(element.title, giftTitle);
                    giftTitle.setBackgroundResource(ThemeManager.getInstance().getDrawableId("exclusive_gift"));

                    final TextView expandArrow =  layout.findViewById(R.id.pay_expand_arrow);
                    expandArrow.setOnClickListener(new OnClickListener() {
                        // Each group's listener has its own flag. It starts true because the group
                        // first shows three rows, so the first tap expands.
                        boolean expand = true;

                        @Override
                        public void onClick(View v) {
                            if (expand) {
                                // Views are cleared before being added back: addView throws
                                // IllegalStateException for a child that already has a parent, and
                                // the kept rows are still attached.
                                giftContainer.removeAllViews();

                                for (GiftItemView item : allItems) {
                                    giftContainer.addView(item.getView());
                                }
                                setTextWithIcon(context, R.string.a93, R.drawable.p_up_arrow_vip_8_light, expandArrow);

                            } else {
                                giftContainer.removeAllViews();
                                // Index 2 always exists here, because allItems is only filled for
                                // groups of four or more.
                                for (int i = 0; i < 3; i++) {
                                    giftContainer.addView(allItems.get(i).getView());
                                }
                                setTextWithIcon(context, R.string.a92, R.drawable.p_down_arrow_vip_8_light, expandArrow);
                            }
                            expand = !expand;
                        }
                    });

                    // Example: with 5 gifts, all 5 rows are created (show events at positions 0 to
                    // 4), only rows 0 to 2 are attached, and the arrow appears. With 2 gifts, both
                    // rows are attached and the arrow stays hidden.
                    if (gifts.size() <= 3) {
                        for (VipPayResultData.ExclusiveGift gift : gifts) {
                            // Small groups attach each row directly and do not keep it in
                            // allItems.
                            final GiftItemView v = new GiftItemView(getContext(), gift, this.source);
                            giftContainer.addView(v.getView());
                        }

                        expandArrow.setVisibility(View.GONE);
                    } else {
                        for (VipPayResultData.ExclusiveGift gift : gifts) {
                            final GiftItemView v = new GiftItemView(getContext(), gift, this.source);
                            allItems.add(v);
                        }
                        for (int j = 0; j < 3; j++) {
                            giftContainer.addView(allItems.get(j).getView());
                        }
                        expandArrow.setVisibility(View.VISIBLE);
                    }

                    rootLayout.addView(layout);
                }
            }
        }
    }

    /**
     * Plain holder, not a View: it inflates one gift row, and the caller attaches it through
     * getView.
     */
    static class GiftItemView {
        Context context;
        RelativeLayout rootView;
        TextView titleView;
        TextView subTitleView;
        TextView receiveView;
        VipPayResultData.ExclusiveGift gift;
        String source;
        /**
         * Copied from giftPosition during binding and sent with the click event, so a row keeps
         * its own number after the counter moves on.
         */
        int position;


        public View getView() {
            return rootView;
        }

        GiftItemView(Context context, VipPayResultData.ExclusiveGift gift, String source) {
            this.gift = gift;
            this.source = source;
            this.context = context;
            // Inflated without a parent, so the row is not attached until a caller adds getView().
            rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.z5, null);
            initViews();
        }

        private void initViews() {
            titleView = rootView.findViewById(R.id.pay_title);
            subTitleView = rootView.findViewById(R.id.pay_sub_title);
            receiveView = rootView.findViewById(R.id.pay_receive);
            receiveView.setTextColor(ThemeManager.getInstance().getColor("result_btn_color"));
            DrawableUtil.setGradientBackground(receiveView, ThemeManager.getInstance().getColor("result_btn_back_color_1"), ThemeManager.getInstance().getColor("result_btn_back_color_2"),
                    ScreenUtil.dipToPx(context, 2.0F), ScreenUtil.dipToPx(context, 2.0F), ScreenUtil.dipToPx(context, 2.0F), ScreenUtil.dipToPx(context, 2.0F));
            receiveView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageRouter.route(v.getContext(), gift.linkType, gift.linkValue);
                    StatsTracker.trackClick(gift.statsKey, source, position);
                }
            });
            // Runs after the views and listener are set up, because binding writes into those
            // TextViews.
            bindData();
        }


        private void bindData() {
            // With a null gift, the row keeps its inflated text, position stays 0, no show event
            // is sent and the counter does not advance.
            if (gift != null) {
                PageRouter.applyText(gift.title, titleView);
                PageRouter.setText(subTitleView, gift.subTitle);
                PageRouter.setText(receiveView, gift.buttonText);

                position = giftPosition;
                // The show event is sent when the row is created, even for rows hidden in a
                // collapsed group.
                StatsTracker.trackShow(giftPosition, source, gift.statsKey);
                giftPosition++;
            }
        }
    }
}
