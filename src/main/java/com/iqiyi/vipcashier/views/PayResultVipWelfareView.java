/*
 * Renders the welfare section of the VIP payment result screen: a title, an optional "more" link,
 * and entries laid out two per row. setData fills the title and the link, then slices the entry
 * list into pairs. It builds a horizontal LinearLayout for each pair and fills it with
 * WelfareItemView instances, each of which inflates, sizes, binds and tracks one entry. A static
 * counter supplies the position reported in the show and click stats; it is reset whenever an
 * instance is initialized and advanced as each entry is bound. Taps open pages through JumpHelper
 * or PageRouter and are reported through StatsTracker.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import org.velreren.basecore.imageloader.ImageLoader;
import com.iqiyi.basepay.util.BaseUtils;
import com.iqiyi.basepay.util.GradientHelper;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.vipcashier.jump.JumpHelper;
import com.iqiyi.vipcashier.jump.JumpParams;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.stats.StatsTracker;
import com.iqiyi.vipcashier.util.PageRouter;

import java.util.List;

public class PayResultVipWelfareView extends RelativeLayout {
    private TextView titleText;
    private LinearLayout welfareContainer;
    private TextView moreWelfareText;
    // position counter shared by all item views, reported with the welfare stats
    private static int welfareIndex = 0;
    /**
     * Only the String constructor sets this; the AttributeSet constructors keep the initial value.
     */
    private String pageFrom = "";

    public PayResultVipWelfareView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView(context);
    }

    public PayResultVipWelfareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        initView(context);
    }

    /**
     * pageFrom is the page source that is sent with the welfare stats events.
     */
    public PayResultVipWelfareView(Context context, String pageFrom) {
        super(context);
        this.pageFrom = pageFrom;
        initView(context);
    }

    private void initView(Context context) {
        if (context != null) {
            // The counter is static, so initializing any instance resets it for all of them. Item
            // positions then count from 0 in the order entries are bound after the latest
            // initialization.
            welfareIndex = 0;
            // Inflating with this as root puts the layout's children directly under this view, so
            // the lookups below find them.
            View view = LayoutInflater.from(context).inflate(R.layout.ze, this);
            titleText = view.findViewById(R.id.pay_vip_welfare_title);
            welfareContainer = view.findViewById(R.id.pay_welfare_lnl);
            moreWelfareText = view.findViewById(R.id.pay_more_welfare);
        }
    }

    /**
     * setData only appends rows and never clears welfareContainer, so calling it twice adds the
     * entries again. A null section is ignored. With an empty or missing list, the title and the
     * more link are hidden, although the title text and background have already been set.
     */
    public void setData(final VipPayResultData.WelfareSection welfareSection) {
        if(welfareSection != null) {
            PageRouter.setText(welfareSection.title, titleText);
            titleText.setBackgroundResource(ThemeManager.getInstance().getDrawableId("exclusive_gift"));
            if(!TextUtils.isEmpty(welfareSection.moreText)){
                PageRouter.setText(welfareSection.moreText, moreWelfareText);
                moreWelfareText.setVisibility(VISIBLE);
                // welfareSection is final so the listener can read moreUrl when tapped. The jump
                // target is chosen by the constant passed to JumpHelper.toPage.
                moreWelfareText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpParams params = new JumpParams();
                        params.url = welfareSection.moreUrl;
                        JumpHelper.toPage(v.getContext(),6,params);
                        StatsTracker.onMoreWelfareClick(pageFrom);
                    }
                });
            } else {
                moreWelfareText.setVisibility(GONE);
            }
            if(PageRouter.hasItems(welfareSection.welfareList)) {
                List<VipPayResultData.WelfareEntry> welfareEntryList = welfareSection.welfareList;
                int startPos = 0;
                // stopPos is exclusive and always equals startPos + 2. For example, with 5 entries
                // the rows cover [0,2) and [2,4). Then stopPos 6 exceeds 5, so the last row is
                // clamped to [4,5) with one item, and the loop ends once startPos reaches 6.
                int stopPos = startPos + 2;
                int itemCount = welfareEntryList.size();
                // two welfare items per row
                while(startPos < itemCount) {
                    List<VipPayResultData.WelfareEntry> rowEntries;
                    if(stopPos <= itemCount) {
                        rowEntries = welfareEntryList.subList(startPos,stopPos);
                    } else {
                        rowEntries = welfareEntryList.subList(startPos,itemCount);
                    }
                    if(!rowEntries.isEmpty()) {
                        LinearLayout linearLayout = new LinearLayout(getContext());
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        // A row holds either two items or, for an odd last entry, one. The single
                        // item keeps its fixed half-screen width, because each item sets its own
                        // width.
                        if(rowEntries.size() == 2) {
                            for (int i = 0;i < 2;i++) {
                                WelfareItemView welfareItemView = new WelfareItemView(getContext(),rowEntries.get(i),pageFrom);
                                linearLayout.addView(welfareItemView.getRootView());
                            }
                        } else if (rowEntries.size() == 1) {
                            WelfareItemView welfareItemView = new WelfareItemView(getContext(),rowEntries.get(0),pageFrom);
                            linearLayout.addView(welfareItemView.getRootView());
                        }
                        welfareContainer.addView(linearLayout);
                    }
                    startPos = stopPos;
                    stopPos = stopPos + 2;
                }
            } else {
                titleText.setVisibility(GONE);
                moreWelfareText.setVisibility(GONE);
            }
        }
    }

    /**
     * Not a View itself: it inflates R.layout.zd, sizes it and binds one entry, and the caller
     * adds its root view to a row.
     */
    static class WelfareItemView {
        Context context;
        LinearLayout rootView;
        VipPayResultData.WelfareEntry itemData;
        ImageView iconImage;
        TextView titleText;
        TextView subTitleText;
        TextView receiveText;
        String pageSource;

        public WelfareItemView(Context context, VipPayResultData.WelfareEntry welfareEntry,String pageFrom) {
            this.context = context;
            pageSource = pageFrom;
            itemData = welfareEntry;
            // Half the screen width after subtracting 14dp converted by BaseUtils.dipToPx, so two
            // items fit side by side. For example, a 1080 px screen with dipToPx returning 42
            // gives (1080 - 42) / 2 = 519 px per item.
            int viewWidth = (BaseUtils.getScreenWidth(context) - BaseUtils.dipToPx(context,14.0f)) / 2;
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(viewWidth,LayoutParams.WRAP_CONTENT);
            // Inflated with a null parent, so the layout's own root layout attributes are not
            // applied and the params set next decide the size.
            rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.zd,null);
            rootView.setLayoutParams(viewParams);
            initViews();
        }

        private void initViews() {
            iconImage = rootView.findViewById(R.id.pay_vip_welfare_img);
            titleText = rootView.findViewById(R.id.pay_vip_welfare_title);
            subTitleText = rootView.findViewById(R.id.pay_vip_welfare_sub_title);
            receiveText = rootView.findViewById(R.id.pay_vip_welfare_receive);
            bindData();
        }

        private void bindData() {
            if (itemData != null) {
                // With no image URL the icon is left as the layout defines it.
                if(!TextUtils.isEmpty(itemData.imageUrl)){
                    iconImage.setTag(itemData.imageUrl);
                    ImageLoader.loadImage(iconImage);
                }
                PageRouter.setText(itemData.title,titleText);
                PageRouter.setText(itemData.subTitle,subTitleText);
                PageRouter.setButtonText(receiveText,itemData.buttonText);
                receiveText.setTextColor(ThemeManager.getInstance().getColor("result_bottom_btn_text_color"));
                // The button background is a gradient between two theme colors, with 2dp converted
                // to pixels for each of the four trailing size arguments.
                GradientHelper.setGradientBackground(receiveText
                        ,ThemeManager.getInstance().getColor("result_bottom_btn_back_color_1")
                        ,ThemeManager.getInstance().getColor("result_bottom_btn_back_color_2")
                        ,BaseUtils.dipToPx(context,2.0f)
                        ,BaseUtils.dipToPx(context,2.0f)
                        ,BaseUtils.dipToPx(context,2.0f)
                        ,BaseUtils.dipToPx(context,2.0f));
                // Captures the counter now, because welfareIndex keeps changing as later items
                // bind. The click then reports this item's position, the same one sent with the
                // show event below.
                final int position = welfareIndex;
                receiveText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageRouter.open(v.getContext(),itemData.urlType,itemData.url);
                        StatsTracker.onWelfareClick(itemData.welfareCode,pageSource,position);
                    }
                });
                StatsTracker.onWelfareShow(welfareIndex,pageSource,itemData.welfareCode);
                // Incremented only for non-null entries, so a null entry takes no position.
                welfareIndex++;
            }
        }

        private View getRootView() {
            return rootView;
        }
    }
}
