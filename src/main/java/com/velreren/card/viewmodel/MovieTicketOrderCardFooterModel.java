/*
 * Drives the footer of a movie-ticket order card: it reads order fields from the bottom banner's
 * items, fills the meta and top rows according to order_status, and picks which action buttons to
 * show. A countdown runs only for status "1" with a positive remaining time. In that case the
 * constructor (checking the first item) or bindMetaForOrder creates one SecondTimeTick for the
 * model, registers it with CardLooper at a 1000 ms period, and bindMetaForOrder attaches the view
 * holder to it. The nested ViewHolder turns each tick into a colored countdown in button4; at zero
 * it asks the adapter's out-click listener to refresh the order and rebinds itself. makeReqInfo
 * styles ticket numbers and codes with spans.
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

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.statics.CardLooper;
import org.velreren.basecard.common.tricks.ITimeTickListener;
import org.velreren.basecard.common.tricks.TimeTick;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.event.IOutClickListener;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.trick.SecondTimeTick;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 电影票订单下菜单卡model
 */

public class MovieTicketOrderCardFooterModel extends
        OrderCardFooterModel<MovieTicketOrderCardFooterModel.ViewHolder> {

    /**
     * Number of entries in mBottomBanner.item_list, set by initEventData (0 when the list is
     * missing or empty). bindButtonForOrder passes it to getClickData for the left button when no
     * cinema entry is chosen.
     */
    protected int bSize;
    /**
     * Single countdown shared by every bind of this model. It stays null unless a status "1" item
     * has a positive remaining time, and the null check in bindMetaForOrder keeps a second loop
     * from being registered.
     */
    protected SecondTimeTick mTimeTick = null;

    public MovieTicketOrderCardFooterModel(CardStatistics statistics,
                                           CardBottomBanner bottomBanner,
                                           CardModelHolder container) {
        super(statistics, bottomBanner, container);

        // 订单下菜单卡第一本有可能是倒计时列表项，如果有倒计时，则开始监听
        if (mBottomBanner != null && !CollectionUtils.isNullOrEmpty(mBottomBanner.item_list)) {
            // Only the first item is checked here; bindMetaForOrder can still create the tick
            // later if it is still null.
            final _B block = mBottomBanner.item_list.get(0);
            if (block != null && block.other != null) {
                String status = block.other.get("order_status");
                String counter = block.other.get("order_remaining_time");
                if ("1".equals(status)
                        && !TextUtils.isEmpty(counter)
                        ) {
                    // A remaining time that is not an integer throws NumberFormatException, which
                    // is swallowed, so no tick is started. A value of 0 or below also starts
                    // nothing.
                    try {
                        if (Integer.parseInt(counter) > 0) {
                            mTimeTick = new SecondTimeTick(block);
                            // Registers the tick with a 1000 ms period; view holders are attached
                            // to it later in bindMetaForOrder.
                            CardLooper.getInstance().listenLoop(1000, mTimeTick);
                        }
                    } catch (Exception e) {

                    }

                }
            }
        }

    }


    @Override
    protected void initEventData() {
        // Runs the parent setup first; hot_film events are appended only if the parent left a
        // non-null entry at 1 in mEventData.
        super.initEventData();
        if (mBottomBanner != null && CollectionUtils.valid(mBottomBanner.item_list)) {
            bSize = mBottomBanner.item_list.size();
            // 把每一项的热播投递事件加入事件列表
            for (int i = 0; i < bSize; i++) {
                _B b = mBottomBanner.item_list.get(i);
                // Items without extra_events or without a hot_film key add nothing. Each hot_film
                // event gets its own EventData tied to this model, the item and mStatistics.
                if (b.extra_events != null && b.extra_events.containsKey("hot_film")) {
                    EVENT event = b.extra_events.get("hot_film");
                    EventData d
                            = new EventData(this,
                            b, event) ;
                    d.setCardStatistics(mStatistics);
                    if (mEventData.get(1) != null) {
                        mEventData.get(1).add(d);
                    }

                }
            }
        } else {
            bSize = 0;
        }
    }


    @Override
    public int getModelType() {
        return 20;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(
            View view, ResourcesToolForPlugin resourceTool) {
        return new MovieTicketOrderCardFooterModel.ViewHolder(view, resourceTool);
    }

    @Override
    public void bindViewData(
            Context context, MovieTicketOrderCardFooterModel.ViewHolder viewHolder,
            ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {

        // Holders with show_type 120 are released from the tick they last recorded before the
        // parent bind runs.
        if (mCard.show_type == 120) {
            viewHolder.mute();
        }

        super.bindViewData(context, viewHolder, resourceTool, dependence);

    }

    @Override
    void bindMetaForOrder(Context context, MovieTicketOrderCardFooterModel.ViewHolder viewHolder,
                          ResourcesToolForPlugin resourceTool, _B item) {
        // A null item or a missing other map leaves the meta and top rows untouched.
        if (item != null && item.other != null) {
            String tips = item.other.get("order_tips");
            String status = item.other.get("order_status");

            // Status "1" with a positive remaining time shows only the countdown and returns
            // early, so the tips block at the end is skipped. If the time is missing, zero,
            // negative or unparsable, control falls through to that tips block instead.
            if ("1".equals(status)) {
                // 已下单待支付状态，添加倒计时，只处理倒计时，不处理tips文案
                String counter = item.other.get("order_remaining_time");
                if (!TextUtils.isEmpty(counter)) {
                    try {
                        if (Integer.parseInt(counter) > 0) {
                            // 倒计时开始

                            if (mTimeTick == null) {
                                mTimeTick = new SecondTimeTick(item);
                                CardLooper.getInstance().listenLoop(1000, mTimeTick);
                            }

                            viewHolder.topLayout.setVisibility(View.VISIBLE);
                            // Clears any earlier text; each later onTick call writes the formatted
                            // countdown here.
                            viewHolder.button4.setText("");
                            viewHolder.button4.setVisibility(View.VISIBLE);
                            // 将控件添加进去
                            mTimeTick.listenTimeTick(viewHolder);
                            return;
                        }
                    } catch (Exception e) {
                        // 剩余时间参数不正确
                    }
                }
            } else if ("4".equals(status) || "6".equals(status)) {
                // 展示取票机、取票号和兑换码
                String ticketMachine =  item.other.get("ticket_machine");
                String ticketSeq =      item.other.get("ticket_id");
                String ticketExchange = item.other.get("ticket_pwd");
                // The machine row is made visible whenever ticket_machine is set, but its text is
                // cleared if the prefix resource is empty. The sequence and exchange rows below
                // stay hidden in that case instead.
                if (!TextUtils.isEmpty(ticketMachine)) {
                    viewHolder.metaLayout.setVisibility(View.VISIBLE);
                    viewHolder.meta4.setVisibility(View.VISIBLE);
                    String prefix = context.getResources().getString(resourceTool.getResourceIdForString(
                            "ticket_order_ticket_machine"));
                    if (!TextUtils.isEmpty(prefix)) {
                        ticketMachine = prefix + ticketMachine;
                        viewHolder.meta4.setText(ticketMachine);
                    } else {
                        viewHolder.meta4.setText("");
                    }
                }

                if (!TextUtils.isEmpty(ticketSeq)) {
                    String prefix = context.getResources().getString(resourceTool.getResourceIdForString(
                            "ticket_order_ticket_seq"));
                    if (!TextUtils.isEmpty(prefix)) {
                        viewHolder.metaLayout.setVisibility(View.VISIBLE);
                        viewHolder.meta2.setVisibility(View.VISIBLE);
                        ticketSeq = prefix + ticketSeq;
                        // makeReqInfo enlarges and bolds only the part after the full-width colon,
                        // so a prefix ending in "：" keeps its plain style while the number stands
                        // out.
                        viewHolder.meta2.setText(makeReqInfo(ticketSeq));
                    }
                }

                if (!TextUtils.isEmpty(ticketExchange)) {
                    String prefix = context.getResources().getString(resourceTool.getResourceIdForString(
                            "ticket_order_ticket_exchange"));
                    if (!TextUtils.isEmpty(prefix)) {
                        viewHolder.metaLayout.setVisibility(View.VISIBLE);
                        viewHolder.meta3.setVisibility(View.VISIBLE);
                        ticketExchange = prefix + ticketExchange;
                        viewHolder.meta3.setText(makeReqInfo(ticketExchange));
                    }
                }
            } else if ("2".equals(status)) {
                // 待支付状态已下单
                String counter = item.other.get("order_remaining_time");
                if (!TextUtils.isEmpty(counter)) {
                    try {
                        // A remaining time of exactly 0 replaces the server tips with the timeout
                        // string, which the block below then shows at the top. Any other value, or
                        // a parse failure, keeps the original tips.
                        if (Integer.parseInt(counter) == 0) {
                            // 订单超时提示
                            tips = context.getResources().getString(resourceTool
                                    .getResourceIdForString("ticket_order_tips_outofpay"));
                        }
                    } catch (Exception e) {

                    }
                }
            } else if ("3".equals(status) && !TextUtils.isEmpty(tips)) {
                // 出票成功时tips展示在meta区域
                viewHolder.metaLayout.setVisibility(View.VISIBLE);
                viewHolder.meta5.setVisibility(View.VISIBLE);
                viewHolder.meta5.setText(tips);
            }

            // Every status other than "3" that has non-empty tips ends up here, including "1"
            // without a running countdown and "2" after the timeout swap. An empty status shows
            // nothing.
            if (!TextUtils.isEmpty(status) && !TextUtils.isEmpty(tips) &&
                    !"3".equals(status)) {
                // 出票成功以外的状态在顶部展示tips
                viewHolder.topLayout.setVisibility(View.VISIBLE);
                viewHolder.button4.setVisibility(View.VISIBLE);
                viewHolder.button4.setText(tips);
            }

        }

    }


    /**
     * Styles from just after the first full-width colon to the end at 14 dp, #333333 and bold. For
     * "Seq：123" the colon is at index 3, so the span covers 4..7, the digits "123". Without a
     * colon, the whole string is styled.
     */
    private Spannable makeReqInfo(String origin) {
        int s = origin.indexOf("：");
        int e = origin.length();
        if (s < 0) s = 0; else s += 1;//跳过
        Spannable infoSpan = new SpannableString(origin);
        infoSpan.setSpan(new AbsoluteSizeSpan(UIUtils.dip2px(14.0f)),
                s,
                e,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        infoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                s,
                e,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        infoSpan.setSpan(new StyleSpan(Typeface.BOLD),
                s, e,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return infoSpan;
    }

    @Override
    void bindButtonForOrder(Context context, MovieTicketOrderCardFooterModel.ViewHolder viewHolder,
                            ResourcesToolForPlugin resourceTool, _B item, boolean showDel) {

        // Nothing is bound without an order_id in the item's other map, not even the delete
        // button.
        if (mCard == null || item == null
                || item.other == null
                || TextUtils.isEmpty(item.other.get("order_id"))) {
            return;
        }

        // The delete button does not depend on order status; it is shown whenever the caller
        // passes showDel.
        if (showDel) {
            viewHolder.btnLayout.setVisibility(View.VISIBLE);
            viewHolder.button5.setVisibility(View.VISIBLE);
            viewHolder.bindClickData(viewHolder.button5, getClickData(0),
                    52, null);
        }

        boolean showHot = false;
        boolean showPay = false;
        boolean showBuy = false;
        boolean showCinema = false;

        // 根据业务子类型决定按钮
        if (item.click_event != null && item.click_event.data
                != null && "3".equals(item.click_event.data.biz_id)) {
            String subId;
            if (item.click_event.data.biz_params == null) {
                subId = "-1";
            } else {
                subId = item.click_event.data.biz_params.biz_sub_id;
            }

            if ("9".equals(subId)) {
                // 待支付
                showPay = true;
            } else if ("6".equals(subId)) {
                // 重新下单
                showHot = true;
            } else if ("1".equals(subId)) {
                // 推荐影院
                showBuy = true;
                showCinema = true;
            }
        }

        // 有热播投递事件
        if (item.extra_events != null
                && item.extra_events.get("hot_film") != null) {
            // A hot_film extra event turns on the left button even when no sub id matched.
            // showCinema then stays false, so the left button uses getClickData(bSize).
            showBuy = true;
        }

        // When none of the three flags is set, no button text, background or color is set by this
        // method.
        if (showPay || showHot || showBuy) {
            // Each value stays 0 for a side that is not chosen, and 0 is what the setters below
            // receive for that side.
            int payLeftTxt = 0;               // 左侧按钮文案
            int payRightTxt = 0;              // 右侧按钮文案
            int payLeftBg = 0;
            int payRightBg = 0;
            int payLeftTxtColor = 0;
            int payRightTxtColor = 0;

            if (showBuy) {
                // 推荐影城期左侧按钮展示
                payLeftTxt = resourceTool.getResourceIdForString("order_ticket_btn_state_others");
                payLeftBg = resourceTool.getResourceIdForDrawable("btn_card_order_footer_shape_1");
                payLeftTxtColor = resourceTool.getResourceIdForColor("color_white");
                // Sub id "1" binds the left button to click data 0; a left button enabled only by
                // hot_film binds to getClickData(bSize).
                if (showCinema) {
                    viewHolder.bindClickData(viewHolder.button1, getClickData(0));
                } else {
                    viewHolder.bindClickData(viewHolder.button1, getClickData(bSize));
                }
            }

            // showPay and showHot come from different sub ids, so at most one of these two
            // branches runs. Both bind the right button to getClickData(0).
            if (showPay) {
                // 待支付期展示
                payRightTxt = resourceTool.getResourceIdForString("order_ticket_btn_state_pay");
                payRightBg = resourceTool.getResourceIdForDrawable("btn_card_order_footer_shape_3");
                payRightTxtColor = resourceTool.getResourceIdForColor("color_white");
                viewHolder.bindClickData(viewHolder.button2, getClickData(0));
            } else if (showHot) {
                // 重新下单，通过rebuy判断是否展示

                String rebuy = item.other.get("order_rebuy");
                // Repay is shown unless order_rebuy is exactly "0"; a missing key also shows it.
                if (!"0".equals(rebuy)) {
                    payRightTxt = resourceTool.getResourceIdForString("order_ticket_btn_state_repay");
                    payRightBg = resourceTool.getResourceIdForDrawable("btn_card_order_footer_shape_3");
                    payRightTxtColor = resourceTool.getResourceIdForColor("color_white");
                    viewHolder.bindClickData(viewHolder.button2, getClickData(0));
                }
            }

            // The third argument of each setter is always 0 in this model.
            setButtonText(viewHolder, payLeftTxt, payRightTxt, 0);
            setButtonBackground(viewHolder, payLeftBg, payRightBg, 0);
            setButtonTextColor(viewHolder, payLeftTxtColor, payRightTxtColor, 0);

        }
    }


    /**
     * Footer holder that also listens to a SecondTimeTick. onListen records the tick, onTick
     * formats the remaining time into button4, and mute detaches the holder.
     */
    public static class ViewHolder extends OrderCardFooterModel.ViewHolder implements ITimeTickListener<SecondTimeTick.TimeData> {

        /**
         * Color of the digit part of the countdown; the prefix and suffix use #999999.
         */
        private static int COLOR_ORANGE = 0xFFFF6000;
        private static int COLOR_DEFAULT = 0xFF333333;
        /**
         * Tick this holder is attached to, held weakly; mute does nothing once it has been
         * cleared.
         */
        protected WeakReference<TimeTick> mTimeTickRef;

        /**
         * Countdown strings are read from host resources on the first tick and reused. An empty
         * value is fetched again on every tick.
         */
        private String mTimerPrefix = "";
        private String mTimerSuffix = "";
        private String mTimerHour = "";


        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
        }

        @Override
        public void onTick(SecondTimeTick.TimeData data) {
            if (data != null) {
                updateTimerText(data.seconds, data.minutes, data.hours);
            }
        }

        @Override
        public void onListen(TimeTick tick) {
            // Switching to a different tick first releases this holder from the old one, so the
            // holder is not listed on two ticks. Re-attaching to the same tick keeps it.
            if (mTimeTickRef != null && mTimeTickRef.get() != null) {
                final TimeTick r = mTimeTickRef.get();
                if (r != null && !r.equals(tick)) {
                    r.releaseListener(this);
                }
            }
            mTimeTickRef = new WeakReference<TimeTick>(tick);
        }

        @Override
        public void mute() {
            // Does nothing if no tick was recorded or the reference has been cleared.
            if (mTimeTickRef != null) {
                mute(mTimeTickRef.get());
            }
        }

        private void mute(TimeTick runnable) {
            if (runnable != null) {
                runnable.releaseListener(this);
            }
        }

        /*
            倒计时结束时通知刷新订单并重新绑定数据，否则展示剩余时间
         */
        private void updateTimerText(final int seconds, final int min, final int hour) {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // The refresh request is skipped without an adapter or listener, but the
                    // rebind always happens, and no countdown text is built at zero.
                    if (seconds == 0 && min == 0 && hour == 0) {
                        if (mAdapter != null) {
                            IOutClickListener out = mAdapter.getOutClickListener();
                            if (out != null) {
                                out.onCardClick("ACTION_ORDER_REFRESH", null,
                                        ViewHolder.this, ViewHolder.this.mAdapter, null, null);
                            }
                        }

                        ViewHolder.this.reBindViewData(ViewHolder.this.mCardModel);
                        return;
                    }

                    StringBuilder timer = new StringBuilder();

                    Context context = mRootView.getContext();
                    // Strings come from the host resource tool found through the root view's
                    // context, not from the plugin resource tool used while binding.
                    ResourcesToolForPlugin xRes = ContextUtils.getHostResourceTool(context);
                    // 从宿主资源获取文案
                    if (TextUtils.isEmpty(mTimerPrefix)) {
                        mTimerPrefix = context.getResources().getString(xRes.getResourceIdForString(
                                "ticket_order_timer_prefix"));
                    }

                    if (TextUtils.isEmpty(mTimerSuffix)) {
                        mTimerSuffix = context.getResources().getString(
                                xRes.getResourceIdForString("ticket_order_timer_suffix"));
                    }

                    // If either string is missing, the countdown text is not updated, leaving
                    // whatever button4 showed before.
                    if (TextUtils.isEmpty(mTimerPrefix) || TextUtils.isEmpty(mTimerSuffix)) {
                        return;
                    }

                    // Hours appear only when positive and are padded to two digits; minutes and
                    // seconds appear when non-negative and are padded too. For 1 h 5 min 30 s this
                    // gives "01" + hour text + "05分30秒"; for 0 h 0 min 9 s it gives "00分09秒".
                    if (hour > 0) {

                        if (TextUtils.isEmpty(mTimerHour)) {
                            mTimerHour = context.getResources().getString(
                                    xRes.getResourceIdForString("ticket_order_timer_hour")
                            );
                        }

                        if (hour >= 10) {
                            timer.append(hour).append(mTimerHour);
                        } else {
                            timer.append("0").append(hour).append(mTimerHour);
                        }
                    }

                    if (min >= 0) {
                        if (min >= 10) {
                            timer.append(min).append("分");
                        } else {
                            timer.append("0").append(min).append("分");
                        }
                    }

                    if (seconds >= 0) {
                        if (seconds >= 10) {
                            timer.append(seconds).append("秒");
                        } else {
                            timer.append("0").append(seconds).append("秒");
                        }
                    }

                    // length counts only the digit part and is taken before the prefix and suffix
                    // are added. With prefix length p, the span ranges are [0,p) gray,
                    // [p,p+length) orange and the rest gray. For a 4-char prefix and "05分30秒" (6
                    // chars), orange covers 4..10.
                    int length = timer.length();
                    int prefixLength = mTimerPrefix.length();
                    timer.insert(0, mTimerPrefix);
                    timer.append(mTimerSuffix);
                    Spannable spanned = new SpannableString(timer.toString());
                    spanned.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, prefixLength,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanned.setSpan(new ForegroundColorSpan(COLOR_ORANGE), prefixLength,
                            length + prefixLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanned.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), length + prefixLength,
                            timer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The top row and button4 are made visible on every tick, matching what
                    // bindMetaForOrder sets for status "1".
                    topLayout.setVisibility(View.VISIBLE);
                    button4.setVisibility(View.VISIBLE);
                    button4.setText(spanned);
                }
            });
        }
    }
}
