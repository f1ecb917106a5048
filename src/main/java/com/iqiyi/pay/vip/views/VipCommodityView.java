/*
 * Lists commodity rows under an optional header link and lets the user switch between a short list
 * and a full list through a footer row. show stores the list, sets up the header and calls
 * showGoods, which rebuilds the rows according to foldStatus. expand adds rows and a footer, and a
 * tap on the footer calls expand again with the opposite mode. Items whose defaultShow is "1" form
 * the short list, items with "0" are added only in the full list, and other values are never
 * shown. Rows and the footer are appended after the header, and clearAllItems removes them.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import org.velreren.basecore.imageloader.ImageLoader;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.vipcashier.model.CommodityLocation;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.pay.vip.pingback.VipPingbackHelper;
import com.iqiyi.pay.vip.utils.VipJumpUtil;

import java.util.List;

import org.velreren.android.video.pay.R;

/**
 * 商品view
 */
public class VipCommodityView extends LinearLayout {

    /**
     * Same object as this view, because inflate with a parent returns the parent; rows and the
     * footer are added to it.
     */
    private LinearLayout rootView;
    /**
     * true means the short list is showing, or will be on the next showGoods; false means the full
     * list. It persists across later show calls, so a refreshed list keeps the user's choice.
     */
    private boolean foldStatus = true;//折叠状态 true, 标识有折叠状态，false标识没有折叠状态
    /**
     * Set only by show. expand and showGoods read it, and expand expects it to be non-null.
     */
    private List<CommodityLocation> mGoodsList;
    private boolean hasTitle = false;
    private TextView goodsHeadTitle;

    public VipCommodityView(Context context) {
        super(context);
        init(context);
    }

    public VipCommodityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VipCommodityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    @TargetApi(21)
    public VipCommodityView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        rootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.p_vip_commodity, this);
        goodsHeadTitle = (TextView) rootView.findViewById(R.id.goodsHeadTitle);
    }

    /**
     * A null or empty list hides the view and leaves the earlier mGoodsList and rows in place.
     * With a non-empty list, title must be non-null, because showHead reads title.text.
     */
    public void show(Location title, List<CommodityLocation> commodityList) {
        if (commodityList != null && commodityList.size() > 0) {
            mGoodsList = commodityList;
            showHead(title);
            showGoods();
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * A tap on the header opens title.url in a web view titled with title.text. An empty url
     * removes any listener left from an earlier call, and an empty text hides the header.
     */
    private void showHead(final Location title) {
        if (goodsHeadTitle != null) {
            if (!BaseCoreUtil.isEmpty(title.text)) {
                goodsHeadTitle.setText(title.text);
                goodsHeadTitle.setVisibility(VISIBLE);
                hasTitle = true;
                if (!BaseCoreUtil.isEmpty(title.url)) {
                    goodsHeadTitle.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            QYPayWebviewBean.Builder builder = new QYPayWebviewBean.Builder();
                            builder.setUrl(title.url);
                            builder.setTitle(title.text);
                            QYPayWebviewBean qyPayWebviewBean = builder.build();
                            PayBaseInfoUtils.toWebview(getContext(), qyPayWebviewBean);
                        }
                    });
                } else {
                    goodsHeadTitle.setOnClickListener(null);
                }
            } else {
                goodsHeadTitle.setVisibility(GONE);
                hasTitle = false;
            }
        }
    }

    /**
     * Removes all rows and the footer, then rebuilds them. In short mode expand(true) adds the "1"
     * rows. In full mode the "1" rows are added here and expand(false) appends the "0" rows. For
     * example, items with defaultShow 1, 0, 1 give rows 0 and 2 plus a "more" footer when folded,
     * and rows 0, 2 and 1 plus a collapse footer when expanded.
     */
    public void showGoods() {
        if (mGoodsList != null && mGoodsList.size() > 0) {
            clearAllItems();
            if (!foldStatus) {
                for (int i = 0; i < mGoodsList.size(); i++) {
                    CommodityLocation vipPrivilegeGoodInfo = mGoodsList.get(i);
                    if ("1".equals(vipPrivilegeGoodInfo.defaultShow)) {
                        addOne(i, vipPrivilegeGoodInfo);
                    }
                }
            }

            expand(foldStatus);
        }
    }

    /**
     * Builds a 50 dp footer. With isExpand true, the footer collapses the list and uses
     * p_vip_more_goods2 and p_arrow_18. With false, it expands the list and uses p_vip_more_goods
     * and p_arrow_17.
     */
    public void showFoot(final boolean isExpand) {
        final RelativeLayout child = (RelativeLayout) View.inflate(getContext(), R.layout.p_vip_commodity_foot, null);
        if (child != null) {
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, BaseCoreUtil.dip2px(getContext(), 50));
            child.setLayoutParams(params);

            TextView title = (TextView) child.findViewById(R.id.goodsMoreTitle);
            View arrow = child.findViewById(R.id.goodsMoreArrow);
            if (isExpand) {
                title.setText(getContext().getString(R.string.p_vip_more_goods2));
                arrow.setBackgroundResource(R.drawable.p_arrow_18);
            } else {
                title.setText(getContext().getString(R.string.p_vip_more_goods));
                arrow.setBackgroundResource(R.drawable.p_arrow_17);
            }

            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The footer removes itself before expand adds a new one, so footers do not
                    // pile up.
                    rootView.removeView(child);
                    // Collapsing clears every row, because the full list holds both "1" and "0"
                    // rows and expand(true) re-adds the "1" rows. Expanding keeps the "1" rows and
                    // only appends the "0" rows.
                    if (isExpand) {
                        clearAllItems();
                    }
                    expand(isExpand);
                }
            });

            rootView.addView(child);
        }
    }

    /**
     * Passing true adds the short list, adds an expand footer only if some item is "0", and sets
     * foldStatus true. Passing false appends only the "0" rows, adds a collapse footer if any were
     * found, and sets foldStatus false.
     */
    private void expand(boolean isExpand) {
        if (isExpand) {
            boolean hasFoot = false;
            for (int i = 0; i < mGoodsList.size(); i++) {
                CommodityLocation vipPrivilegeGoodInfo = mGoodsList.get(i);
                if ("1".equals(vipPrivilegeGoodInfo.defaultShow)) {
                    addOne(i, vipPrivilegeGoodInfo);
                } else if ("0".equals(vipPrivilegeGoodInfo.defaultShow)) {
                    hasFoot = true;
                }
            }

            if (hasFoot) {
                showFoot(false);
            }

            foldStatus = true;
        } else {
            boolean hasFoot = false;
            for (int i = 0; i < mGoodsList.size(); i++) {
                CommodityLocation vipPrivilegeGoodInfo = mGoodsList.get(i);
                if ("0".equals(vipPrivilegeGoodInfo.defaultShow)) {
                    addOne(i, vipPrivilegeGoodInfo);
                    hasFoot = true;
                }
            }

            if (hasFoot) {
                showFoot(true);
            }

            foldStatus = false;
        }
    }

    /**
     * Each row is a freshly inflated view, so no listener or visibility state from earlier rows
     * carries over.
     */
    private void addOne(int position, CommodityLocation pvo) {
        RelativeLayout child = (RelativeLayout) View.inflate(getContext(), R.layout.p_vip_commodity_unit, null);
        if (child != null) {
            ViewHolder holder = new ViewHolder(getContext(), child);
            holder.bind(getContext(), position, pvo);
            rootView.addView(child);
        }
    }

    private void clearAllItems() {
        // The title view, shown or hidden, is the first child and is kept. Everything after it is
        // item rows and the footer.
        int headCount = goodsHeadTitle != null ? 1 : 0;//去除标题
        if (rootView.getChildCount() > headCount) {
            rootView.removeViews(headCount, rootView.getChildCount() - headCount);
        }
    }


    /**
     * Looks up one row's child views once and fills them from a CommodityLocation.
     */
    public static class ViewHolder {
        RelativeLayout view;//条目根布局
        RelativeLayout leftPannel;//左部区域
        ImageView goodsImg;//商品图标
        TextView goodsTitle;//商品标题
        TextView goodsMarketTitle;//营销标题
        TextView goodsSubTitle;//商品副标题

        ViewHolder(Context context, View view) {
            initView(context, view);
            this.leftPannel = (RelativeLayout) view.findViewById(R.id.leftPannel);
            this.goodsImg = (ImageView) view.findViewById(R.id.goodsImg);
            this.goodsTitle = (TextView) view.findViewById(R.id.goodsTitle);
            this.goodsMarketTitle = (TextView) view.findViewById(R.id.goodsMarketTitle);
            this.goodsSubTitle = (TextView) view.findViewById(R.id.goodsSubTitle);
        }

        private void initView(Context context, View view) {
            this.view = (RelativeLayout) view;
        }

        /**
         * A null item leaves the inflated row with its layout defaults. Only urlType 1, 2 or 3
         * makes the row clickable.
         */
        public void bind(final Context context, int position, final CommodityLocation item) {
            if (item != null) {

                // Fixes the row height at 60 dp inside the vertical parent.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, BaseCoreUtil.dip2px(context, 60));
                view.setLayoutParams(params);

                if (!BaseCoreUtil.isEmpty(item.icon)) {
                    goodsImg.setTag(item.icon);
                    ImageLoader.loadImage(goodsImg);
                    goodsImg.setVisibility(View.VISIBLE);
                } else {
                    goodsImg.setVisibility(View.GONE);
                }

                // An empty text leaves the title as the layout provides it.
                if (!BaseCoreUtil.isEmpty(item.text)) {
                    goodsTitle.setText(item.text);
                }

                // With marketing text, the title and the marketing label each get at most 9 ems,
                // so the two share the line. Without it, the title can use 18.
                if (!BaseCoreUtil.isEmpty(item.marketingText)) {
                    goodsTitle.setMaxEms(9);
                    goodsMarketTitle.setMaxEms(9);
                    goodsMarketTitle.setText(item.marketingText);
                    goodsMarketTitle.setVisibility(VISIBLE);
                } else {
                    goodsTitle.setMaxEms(18);
                    goodsMarketTitle.setVisibility(GONE);
                }

                if (!BaseCoreUtil.isEmpty(item.subheading)) {
                    // Measures the left panel without constraints to get its natural width before
                    // the row is laid out.
                    int w = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    leftPannel.measure(w, h);
                    int width = leftPannel.getMeasuredWidth();
                    // The subtitle gets the width from getWidth minus the panel width minus 50 raw
                    // pixels, not dp. For example, 1080 - 300 - 50 = 730.
                    int subMaxWidth = BaseCoreUtil.getWidth(context) - width - 50;
                    goodsSubTitle.setMaxWidth(subMaxWidth);
                    goodsSubTitle.setText(item.subheading);
                    goodsSubTitle.setVisibility(View.VISIBLE);
                } else {
                    goodsSubTitle.setVisibility(View.GONE);
                }

                if ("1".equals(item.urlType) || "2".equals(item.urlType) || "3".equals(item.urlType)) {
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hands urlType, url, text and vipType to VipJumpUtil.jump, then
                            // reports item.fc through clickGoods.
                            VipJumpUtil.jump(null, context, item.urlType, item.url, item.text, item.vipType, null);
                            VipPingbackHelper.clickGoods(item.fc);
                        }
                    });
                }
            }
        }
    }
}
