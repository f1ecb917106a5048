/*
 * Binds the header of a VIP privilege card: it sizes and loads the banner icon, sets up the
 * fold/expand operation button, and fills a logo row from the banner's first item. The model is
 * built from a top banner, and initEventData wraps the first banner item in one EventData.
 * bindViewData binds that same EventData to the operation layout and, when the item has a click
 * event, to the logo row's button. The fold state is stored through the IState getter and setter
 * and chooses the button label and arrow on each bind. The model's views must come from the layout
 * inflated in createView, where VipPrivilegeViewHolder looks up its extra views by name.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import org.velreren.basecard.common.utils.CardTextUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.IState;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class VipPrivilegeCardHeadModel extends HeaderCardModel implements IState {
    /**
     * Read and written only through getState/setState; bindViewData uses it to choose the label
     * and arrow, and any value other than -1, 0 or 1 leaves them as they were.
     */
    private int foldState = -1;//特权页折叠状态 初始为 -1 未选中 0:折叠 1:未折叠
    /**
     * Built once in initEventData and shared by the operation layout and the logo button;
     * bindViewData may overwrite its event field.
     */
    private EventData eventData;

    public VipPrivilegeCardHeadModel(CardStatistics statistics, CardTopBanner topBanner, CardModelHolder holder) {
        super(statistics, topBanner, holder);
    }

    @Override
    protected void checkOperation() {
        //VIP特权页无需设置
    }

    @Override
    protected void initEventData() {
        super.initEventData();
        // When item_list is null or empty, the EventData is created with a null item.
        eventData = new EventData(this, CollectionUtils.isNullOrEmpty(mTopBanner.item_list) ? null : mTopBanner.item_list.get(0));
        eventData.setCardStatistics(mStatistics);
    }


    @Override
    protected void prepareData(Context context) {
        super.prepareData(context);
        // Both automatic padding flags are turned on after the base preparation has run.
        mHasAutoBottomPadding = true;
        mHasAutoTopPadding = true;
    }

    @Override
    public int getModelType() {
        return 14;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin res) {
        // The inflated layout must contain the view names VipPrivilegeViewHolder looks up.
        return inflateView(parent, res, "vip_privilege_card_header");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder1, ResourcesToolForPlugin res, IDependenceHandler dependence) {
        super.bindViewData(context, holder1, res, dependence);

        // With no icon URL, the icon is set to GONE so it takes no space in the header.
        if (CardTextUtils.isNullOrEmpty(mTopBanner.icon) == false) {
            String icon_type = mTopBanner.icon_type;
            String icon_size = mTopBanner.icon_size;
            float count_width;
            float count_height;
            // icon_size is a "w:h" pair halved into dp; for example "30:20" gives a 15 by 10 base,
            // and any string that does not split into exactly two parts leaves both at 1, giving
            // 0.5 by 0.5.
            if (!TextUtils.isEmpty(icon_size)) {
                String[] split = icon_size.split(":");
                float split_width = 1;
                float split_height = 1;
                if (split.length == 2) {
                    split_width = StringUtils.parseFloat(split[0], 1);
                    split_height = StringUtils.parseFloat(split[1], 1);

                }
                count_width = BigDecimal.valueOf(split_width).divide(BigDecimal.valueOf(2), 4).floatValue();
                count_height = BigDecimal.valueOf(split_height).divide(BigDecimal.valueOf(2), 4).floatValue();
            } else {
                // Without icon_size the base size is 15 by 15 dp.
                count_width = 15;
                count_height = 15;
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder1.mIcon.getLayoutParams();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int width = 0;
            int height = 0;
            // Without icon_type the icon is square, using only the width from the base;
            // count_height is ignored.
            if (CardTextUtils.isNullOrEmpty(icon_type)) {
                width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, count_width, dm);
                height = width;
            } else {
                String[] split = icon_type.split(":");
                float split_width = 1;
                float split_height = 1;
                if (split.length == 2) {
                    split_width = StringUtils.parseFloat(split[0], 1);
                    split_height = StringUtils.parseFloat(split[1], 1);
                }
                // The base is multiplied by the icon_type factors and truncated by intValue before
                // dp conversion; a 15 by 10 base with icon_type "2:1" gives 30 by 10 dp, while a
                // 7.5 base with factor 1 gives 7.
                int x = BigDecimal.valueOf(count_width).multiply(BigDecimal.valueOf(split_width)).intValue();
                int y = BigDecimal.valueOf(count_height).multiply(BigDecimal.valueOf(split_height)).intValue();
                width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, x, dm);
                height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, y, dm);
            }
            params.width = width;
            params.height = height;
            holder1.mIcon.setLayoutParams(params);
            // The URL is put in the view tag before loadImage is called with only the view.
            holder1.mIcon.setTag(mTopBanner.icon);
            ImageLoader.loadImage(holder1.mIcon);
            holder1.mIcon.setVisibility(View.VISIBLE);
        } else {
            holder1.mIcon.setVisibility(View.GONE);
        }

        holder1.mOperation.setTextColor(context.getResources().getColorStateList(res.getResourceIdForColor("card_operation_text_vip")));

        // Only the VIP holder has the arrow and logo views; any other holder stops after the icon
        // and text colour are set.
        ViewHolder holder = null;
        if (holder1 instanceof VipPrivilegeViewHolder) {
            holder = holder1;
        }

        if (holder == null) return;
        holder1.mOperationLayout.setVisibility(View.VISIBLE);
        holder1.mOperation.setVisibility(View.VISIBLE);
        holder1.bindClickData(holder1.mOperationLayout, eventData, 39);
        // Clears drawables on the operation text, so the arrow shows only through im_right_arrow.
        holder1.mOperation.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // On the first bind (state -1) the label and spread arrow are set, and performClick fires
        // the click handler just bound to the operation layout.
        if (foldState == -1) {
            ((VipPrivilegeViewHolder) holder).mOperation.setText(context.getResources().getString(res.getResourceIdForString("fold")));
            ((VipPrivilegeViewHolder) holder).im_right_arrow.setImageResource(res.getResourceIdForDrawable("icon_spread_vip"));
		holder1.mOperationLayout.performClick();
        } else if (foldState == 1) {
            ((VipPrivilegeViewHolder) holder).mOperation.setText(context.getResources().getString(res.getResourceIdForString("fold")));
            ((VipPrivilegeViewHolder) holder).im_right_arrow.setImageResource(res.getResourceIdForDrawable("icon_fold_vip"));
        } else if (foldState == 0) {
            ((VipPrivilegeViewHolder) holder).mOperation.setText(context.getResources().getString(res.getResourceIdForString("SpreadOutMore")));
            ((VipPrivilegeViewHolder) holder).im_right_arrow.setImageResource(res.getResourceIdForDrawable("icon_spread_vip"));
        }

        //设置特权页logo文案等
        if (CollectionUtils.isNullOrEmpty(mTopBanner.item_list)) {
            ((VipPrivilegeViewHolder) holder).priviage_head_layout.setVisibility(View.GONE);
        } else {
            ((VipPrivilegeViewHolder) holder).priviage_head_layout.setVisibility(View.VISIBLE);
            // Only the first banner item feeds the logo row.
            _B item = mTopBanner.item_list.get(0);
            ((VipPrivilegeViewHolder) holder).priviage_head_icon.setImageURI(Uri.parse(item.img));
            // Without meta, the title text is left untouched.
            if (!CollectionUtils.isNullOrEmpty(item.meta)) {
                ((VipPrivilegeViewHolder) holder).priviage_head_title.setText(getColorText(item.meta.get(0)));
            }
            if (item.click_event != null) {
                // eventData is the same object bound to the operation layout, so both views now
                // carry this click event.
                eventData.event = item.click_event;
                ((VipPrivilegeViewHolder) holder).bindClickData(((VipPrivilegeViewHolder) holder).priviage_head_btn, eventData);
                ((VipPrivilegeViewHolder) holder).priviage_head_btn.setTextColor(context.getResources().getColor(res.getResourceIdForColor("vip_gold_color")));
                ((VipPrivilegeViewHolder) holder).priviage_head_btn.setOuterFrameType(OuterFrameTextView.Type.ROUND_PADDING);
                ((VipPrivilegeViewHolder) holder).priviage_head_btn.setText(item.click_event.txt);
            }
        }
    }

    /**
     * Splits "before<<<mark>>>after" into three parts and wraps the middle one in a font tag when
     * a highlight colour is given; with colour #f00 the result is Html of "before<font
     * color=#f00>mark</font>after". Text without both markers is returned as plain text, and a
     * null TEXT returns null.
     */
    private CharSequence getColorText(TEXT txt) {
        CharSequence cs = null;
        if (txt != null) {
            String text = txt.text;
            cs = text;
            String[] result = new String[3];
            if (!CardTextUtils.isNullOrEmpty(text)) {
                if (text.contains("<<<") && text.contains(">>>")) {
                    String[] s1 = text.split("<<<");
                    result[0] = s1[0];//高亮前的文本
                    // The -1 limit keeps a trailing empty string, so s2[1] exists when the text
                    // ends with ">>>".
                    String[] s2 = s1[1].split(">>>", -1);
                    result[1] = s2[0];//高亮的文本

                    if (txt.extra != null && !CardTextUtils.isNullOrEmpty(txt.extra.highlight_color)) {
                        result[1] = "<font color=" + txt.extra.highlight_color + ">" + s2[0] + "</font>";
                    } else {
                        result[1] = s2[0];
                    }
                    result[2] = s2[1];//高亮后的文本
                    // The whole joined string passes through Html.fromHtml, so any HTML in the
                    // text parts is interpreted as well.
                    cs = Html.fromHtml(result[0] + result[1] + result[2]);//返回文本
                }
            }
        }
        return cs;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin res) {
        return new VipPrivilegeViewHolder(view, res);
    }

    /**
     * Adds the arrow and logo row views to the header holder; every lookup is by view name in the
     * inflated layout.
     */
    static class VipPrivilegeViewHolder extends HeaderCardModel.ViewHolder {
        private ImageView priviage_head_icon;
        private TextView priviage_head_title;
        private OuterFrameTextView priviage_head_btn;
        private RelativeLayout priviage_head_layout;
        private ImageView im_right_arrow;

        public VipPrivilegeViewHolder(View rootView, ResourcesToolForPlugin res) {
            super(rootView, res);
            priviage_head_icon = (ImageView) findViewById("priviage_head_icon");
            priviage_head_title = (TextView) findViewById("priviage_head_title");
            priviage_head_btn = (OuterFrameTextView) findViewById("priviage_head_btn");
            priviage_head_layout = (RelativeLayout) findViewById("priviage_head_layout");
            im_right_arrow= (ImageView) findViewById("im_right_arrow");
        }
    }

    @Override
    public int getState() {
        return foldState;
    }

    @Override
    public void setState(int state) {
        foldState = state;
    }

}
