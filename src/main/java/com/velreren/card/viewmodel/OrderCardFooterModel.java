/*
 * Binds the footer of an order card: the order summary line and a row of up to four action
 * buttons, all driven by the first entry of the bottom banner's item_list. The constructor caches
 * the banner's card in mCard. bindViewData acts only when the card's show_type is 120, calling
 * bindMeta and then bindButtons. Each of those first hides its views and then reveals only what
 * the data supports, through bindMetaForOrder and bindButtonForOrder. The order_ops codes are
 * turned into string, drawable and color resource ids for three button slots, and the three
 * setButton* helpers apply them, where an id of zero means leave that button unchanged.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardFooter;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 订单卡片底部模块
 *
 */
public class OrderCardFooterModel<T extends OrderCardFooterModel.ViewHolder> extends AbstractCardFooter<T> {

    /**
     * Card of the bottom banner, captured once in the constructor; it stays null when the banner
     * is null, and bindViewData then returns before touching any view.
     */
    protected Card mCard;
    public OrderCardFooterModel(CardStatistics statistics, CardBottomBanner bottomBanner, CardModelHolder parent) {
        super(statistics, bottomBanner, parent);
        if (mBottomBanner != null) {
            mCard=mBottomBanner.card;
        }
    }

    @Override
    public int getModelType() {
        return 19;
    }


    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourcesToolForPlugin) {
        return inflateView(parent, resourcesToolForPlugin, "card_order_footer");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new OrderCardFooterModel.ViewHolder(view, resourcesToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, T holder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, holder, resourcesToolForPlugin, iDependenceHandler);

        // These early returns skip the resets in bindMeta and bindButtons, so the views keep
        // whatever state they last had.
        if (mBottomBanner == null) {
            return;
        }

        if (mCard == null) {
            return;
        }


        // Only show_type 120 binds anything; every other type leaves the footer views exactly as
        // they were.
        switch (mCard.show_type) {
            case 120:
                bindMeta(context, holder, resourcesToolForPlugin);
                bindButtons(context, holder, resourcesToolForPlugin);
                break;

            default:
                break;

        }

    }


    void bindMeta(Context context, T holder, ResourcesToolForPlugin mResourceTool) {

        // Both layouts are hidden before any data is read. bindMetaForOrder only re-shows
        // topLayout and meta1, so metaLayout always ends up hidden, and a holder bound before
        // never keeps an earlier order's text.
        holder.topLayout.setVisibility(View.GONE);
        holder.metaLayout.setVisibility(View.GONE);
        if (!CollectionUtils.isNullOrEmpty(mBottomBanner.item_list)) {
            bindMetaForOrder(context, holder, mResourceTool, mBottomBanner.item_list.get(0));
        }
    }


    void bindButtons(Context context, T holder, ResourcesToolForPlugin mResourceTool) {
        // The container and buttons start hidden. Only the delete branch and setButtonText make
        // them visible again, so a slot with no resolved text stays hidden.
        holder.btnLayout.setVisibility(View.GONE);
        holder.button1.setVisibility(View.GONE);
        holder.button2.setVisibility(View.GONE);
        holder.button3.setVisibility(View.GONE);
        holder.button5.setVisibility(View.GONE);

        if (!CollectionUtils.isNullOrEmpty(mBottomBanner.item_list)) {
            // Only an integer value of exactly 1 under has_del shows the delete button; any other
            // value keeps it hidden.
            boolean showButton5 = mBottomBanner.card.kvpairsMap.optInt("has_del") == 1;
            bindButtonForOrder(context, holder, mResourceTool, mBottomBanner.item_list.get(0), showButton5);
        }
    }


    /**
     * 处理订单状态信息
     *
     * @param holder
     * @param mResourceTool
     */
    void bindMetaForOrder(Context context, T holder, ResourcesToolForPlugin mResourceTool, _B b) {
        // This repeats the show_type check and also requires subshow_type 1, so other subtypes get
        // no meta text and topLayout stays hidden.
        if ((mCard != null) && (mCard.show_type == 120)
                && (mCard.subshow_type == 1) && (b != null) && (b.other != null)) {
            //订单号
            String order_num = b.other.get("order_num");
            //订单金额
            String order_fee = b.other.get("order_fee");
            //非空处理
            if (!TextUtils.isEmpty(order_num) && !TextUtils.isEmpty(order_fee)) {

                // The goods_info string resource is resolved through the plugin resource tool and
                // used as a format pattern: order_num fills its first placeholder and order_fee
                // its second.
                String text = context.getString(mResourceTool.getResourceIdForString("goods_info"));
                if (!TextUtils.isEmpty(text)) {
                    holder.topLayout.setVisibility(View.VISIBLE);
                    holder.meta1.setVisibility(View.VISIBLE);

                    //占位符处理
                    String result = String.format(text, order_num, order_fee);
                    //Currency:¥
                    holder.meta1.setText(makeReqInfo(result));
                }
            }
        }
    }

    /**
     * Styles text from its first '¥' to the end as 14dp, bold and #333333. For example, in "No.88
     * ¥12.50" only "¥12.50" changes. text must contain '¥', because otherwise start is -1 and
     * setSpan rejects it.
     */
    private Spannable makeReqInfo(String text) {
        int start = text.indexOf('¥');
        int end = text.length();
        Spannable span = new SpannableString(text);
        //set style
        span.setSpan(new AbsoluteSizeSpan(UIUtils.dip2px(14.0f)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return span;
    }

    /**
     * 处理底部button点击信息
     *
     * @param holder
     * @param mResourceTool
     * @param b
     */
    void bindButtonForOrder(Context context, T holder, ResourcesToolForPlugin mResourceTool, _B b, boolean is_del) {

        // Same guard as bindMetaForOrder, so buttons appear only for show_type 120 with
        // subshow_type 1.
        if ((mCard != null) && (mCard.show_type == 120) && (mCard.subshow_type == 1) &&
                (b != null) && (b.other != null)) {
            String orderIdString = b.other.get("order_id");
            String ops = b.other.get("order_ops");
            String order_code = b.other.get("order_code");

            // order_code is preferred and order_id is the fallback; the method returns only when
            // both are empty. For example, an empty order_code with order_id "A1" continues.
            // Returning here leaves every button hidden, the delete button included.
            if (TextUtils.isEmpty(TextUtils.isEmpty(order_code) ? orderIdString : order_code)) {
                return;
            }

            // The delete button is bound with action 52 regardless of order_ops, and the later
            // return for an empty split does not hide it again.
            if (is_del) {
                holder.btnLayout.setVisibility(View.VISIBLE);
                holder.button5.setVisibility(View.VISIBLE);
                holder.bindClickData(holder.button5, getClickData(0), 52, null);
            }
            if (!TextUtils.isEmpty(ops)) {
                String[] array = ops.split(",");
                // An ops string made only of commas, such as ",", splits to an empty array; then
                // the delete button is the only one that can show.
                if ((array == null) || (array.length == 0)) {
                    return;
                }

                //Text
                int order_goods_btn_text_1_id = 0;
                int order_goods_btn_text_2_id = 0;
                int order_goods_btn_text_3_id = 0;
                //Color
                int order_goods_btn_text_color_1_id = 0;
                int order_goods_btn_text_color_2_id = 0;
                int order_goods_btn_text_color_3_id = 0;
                //BG
                int order_goods_btn_bg_1_id = 0;
                int order_goods_btn_bg_2_id = 0;
                int order_goods_btn_bg_3_id = 0;

                // Codes 2, 5 and 8 all target button3, so the last of them in the list wins; for
                // example "2,8" ends with the comment text and action 37. Every other code fills
                // button1 first and then button2.
                for (String code : array) {
                    if ("2".equals(code)) {
                        order_goods_btn_text_3_id = mResourceTool.getResourceIdForString("order_goods_btn_state_pay");
                        order_goods_btn_bg_3_id = mResourceTool.getResourceIdForDrawable("btn_card_order_footer_shape_3");
                        order_goods_btn_text_color_3_id = mResourceTool.getResourceIdForColor("color_white");

                        holder.bindClickData(holder.button3, getClickData(0), 34, null);
                    } else if ("5".equals(code)) {
                        order_goods_btn_text_3_id = mResourceTool.getResourceIdForString("order_goods_btn_state_confirm");
                        order_goods_btn_bg_3_id = mResourceTool.getResourceIdForDrawable("btn_card_order_footer_shape_3");
                        order_goods_btn_text_color_3_id = mResourceTool.getResourceIdForColor("color_white");
                        holder.bindClickData(holder.button3, getClickData(0), 38, null);
                    } else if ("8".equals(code)) {
                        order_goods_btn_text_3_id = mResourceTool.getResourceIdForString("order_goods_btn_state_comment");
                        order_goods_btn_bg_3_id = mResourceTool.getResourceIdForDrawable("btn_card_order_footer_shape_3");
                        order_goods_btn_text_color_3_id = mResourceTool.getResourceIdForColor("color_white");
                        holder.bindClickData(holder.button3, getClickData(0), 37, null);
                    } else if (order_goods_btn_bg_1_id == 0) {

                        if ("1".equals(code)) {
                            order_goods_btn_text_1_id = mResourceTool.getResourceIdForString("order_goods_btn_state_cancel");
                            holder.bindClickData(holder.button1, getClickData(0), 33, null);
                        } else if ("24".equals(code)) {
                            order_goods_btn_text_1_id = mResourceTool.getResourceIdForString("order_goods_btn_state_pwd");
                            holder.bindClickData(holder.button1, getClickData(0), 36, null);
                        } else if ("25".equals(code)) {
                            order_goods_btn_text_1_id = mResourceTool.getResourceIdForString("order_goods_btn_state_way");
                            holder.bindClickData(holder.button1, getClickData(0), 35, null);
                        }
                        order_goods_btn_bg_1_id = mResourceTool.getResourceIdForDrawable("btn_card_order_footer_shape_2");
                        order_goods_btn_text_color_1_id = mResourceTool.getResourceIdForColor("color_ff6000");
                    } else {

                        // Every further non-button3 code lands here and overwrites the last one;
                        // for example "1,24,25" ends with cancel on button1 (33) and the "way"
                        // action on button2 (35).
                        if ("1".equals(code)) {
                            order_goods_btn_text_2_id = mResourceTool.getResourceIdForString("order_goods_btn_state_cancel");
                            holder.bindClickData(holder.button2, getClickData(0), 33, null);
                        } else if ("24".equals(code)) {
                            order_goods_btn_text_2_id = mResourceTool.getResourceIdForString("order_goods_btn_state_pwd");
                            holder.bindClickData(holder.button2, getClickData(0), 36, null);
                        } else if ("25".equals(code)) {
                            order_goods_btn_text_2_id = mResourceTool.getResourceIdForString("order_goods_btn_state_way");
                            holder.bindClickData(holder.button2, getClickData(0), 35, null);
                        }

                        order_goods_btn_bg_2_id = mResourceTool.getResourceIdForDrawable("btn_card_order_footer_shape_2");
                        order_goods_btn_text_color_2_id = mResourceTool.getResourceIdForColor("color_ff6000");
                    }
                }
                //button text
                setButtonText(holder, order_goods_btn_text_1_id, order_goods_btn_text_2_id, order_goods_btn_text_3_id);
                //button bg
                setButtonBackground(holder, order_goods_btn_bg_1_id, order_goods_btn_bg_2_id, order_goods_btn_bg_3_id);
                //button text color
                setButtonTextColor(holder, order_goods_btn_text_color_1_id, order_goods_btn_text_color_2_id, order_goods_btn_text_color_3_id);
            }
        }
    }

    /**
     * 处理button text
     *
     * @param holder
     * @param order_goods_btn_text_1_id
     * @param order_goods_btn_text_2_id
     * @param order_goods_btn_text_3_id
     */
    void setButtonText(OrderCardFooterModel.ViewHolder holder, int order_goods_btn_text_1_id, int order_goods_btn_text_2_id, int order_goods_btn_text_3_id) {
        setButtonText(holder, holder.button1, order_goods_btn_text_1_id);
        setButtonText(holder, holder.button2, order_goods_btn_text_2_id);
        setButtonText(holder, holder.button3, order_goods_btn_text_3_id);
    }

    void setButtonText(OrderCardFooterModel.ViewHolder holder, TextView button, int res) {
        // A zero text id leaves the button in the GONE state set by bindButtons, so a slot appears
        // only when its text resource was resolved.
        if (res != 0) {
            button.setText(res);
            holder.btnLayout.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
        }
    }

    void setButtonBackground(OrderCardFooterModel.ViewHolder holder, int order_goods_btn_bg_1_id, int order_goods_btn_bg_2_id, int order_goods_btn_bg_3_id) {
        setButtonBackground(holder.button1, order_goods_btn_bg_1_id);
        setButtonBackground(holder.button2, order_goods_btn_bg_2_id);
        setButtonBackground(holder.button3, order_goods_btn_bg_3_id);
    }

    void setButtonBackground(TextView button, int resId) {
        if (resId != 0) {
            button.setBackgroundResource(resId);
        }
    }

    void setButtonTextColor(OrderCardFooterModel.ViewHolder holder, int order_goods_btn_text_color_1_id, int order_goods_btn_text_color_2_id, int order_goods_btn_text_color_3_id) {
        setButtonTextColor(holder.button1, order_goods_btn_text_color_1_id);
        setButtonTextColor(holder.button2, order_goods_btn_text_color_2_id);
        setButtonTextColor(holder.button3, order_goods_btn_text_color_3_id);
    }

    void setButtonTextColor(TextView button, int resId) {
        if (resId != 0) {
            // The color id is resolved through the button's own context resources rather than
            // through the plugin resource tool.
            button.setTextColor(button.getContext().getResources().getColor(resId));
        }
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        public View topLayout;
        public View btnLayout;
        public View metaLayout;
        public TextView button1;
        public TextView button2;
        public TextView button3;
        public TextView button4;
        public TextView button5;

        public TextView meta1;
        public TextView meta2;
        public TextView meta3;
        public TextView meta4;
        public TextView meta5;


        /**
         * Each view is found by its resource name through the base holder's findViewById(String),
         * looking up ids in the view inflated from card_order_footer.
         */
        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            topLayout = (View) findViewById("top_layout");
            btnLayout = (View) findViewById("button_container");
            metaLayout = (View) findViewById("meta_container");
            button1 = (TextView) findViewById("button1");
            button2 = (TextView) findViewById("button2");
            button3 = (TextView) findViewById("button3");
            button4 = (TextView) findViewById("button4");
            button5 = (TextView) findViewById("button5");
            meta1 = (TextView) findViewById("meta1");
            meta2 = (TextView) findViewById("meta2");
            meta3 = (TextView) findViewById("meta3");
            meta4 = (TextView) findViewById("meta4");
            meta5 = (TextView) findViewById("meta5");
        }

    }
}
