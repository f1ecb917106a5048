/*
 * Binds a single ticket ad, the first entry of the inherited ad list, into the
 * "card_ad_ticket_with_date" layout: a zero-padded month and day, a title and description, a
 * format icon, a score, a styled price and two click targets. createView inflates the layout,
 * onCreateViewHolder looks up its child views by resource name, and bindViewData fills them on
 * each bind. initEventExtra fills mEventExtra with two bundles, and bindViewData relies on their
 * order: index 0 goes to the whole card and index 1 to the buy button. Both targets get the same
 * click data and differ only in their bundle.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._AD;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItemAd;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 影票推广(带时间）
 */
public class AdTicketWithDateCardModel extends AbstractCardItemAd<AdTicketWithDateCardModel.ViewHolder> {
    public AdTicketWithDateCardModel(CardStatistics statistics, List<_AD> adList, CardModelHolder modleHolder) {
        super(statistics, adList, modleHolder);
    }

    @Override
    public int getModelType() {
        return 63;
    }

    @Override
    protected void initEventExtra() {
        // Bundles are appended, not replaced, so the list is created only while still null;
        // bindViewData reads get(0) and get(1), so these two bundles must be the first entries in
        // the list.
        if (mEventExtra == null) {
            mEventExtra = new CopyOnWriteArrayList<>();
        }

        Bundle bundleItemExtra = new Bundle();
        bundleItemExtra.putInt("CLICK_POSITION", 0);
        mEventExtra.add(bundleItemExtra);

        // This bundle carries position 1 and an "extra_event_key" of "button". Because both
        // targets share one click data, this bundle is the only thing that tells a buy-button tap
        // apart from a card tap.
        Bundle bundleDownloadExtra = new Bundle();
        bundleDownloadExtra.putInt("CLICK_POSITION", 1);
        bundleDownloadExtra.putString("extra_event_key", "button");
        mEventExtra.add(bundleDownloadExtra);
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_ad_ticket_with_date");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);

        // Padding is applied before the empty checks, so it is set even when no ad gets bound.
        setPadding(context, holder.mRootView, -23f, -23f, -23f, -23f);

        // With no ad list or a null first entry, the method stops here and every child view keeps
        // whatever text and visibility it had before.
        if (CollectionUtils.isNullOrEmpty(mAdList)) {
            return;
        }
        _AD ticketAd = mAdList.get(0);
        if (ticketAd == null) {
            return;
        }

        // Month and day are built the same way. A one-character value is zero-padded, so "7"
        // becomes "07" while "12" is kept as is. The number is then coloured and bolded, and the
        // localized unit string is appended after it.
        if (!StringUtils.isEmptyStr(ticketAd.data.month)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();

            String month = ticketAd.data.month;
            if (ticketAd.data.month.length() == 1) {
                month = "0" + ticketAd.data.month;
            }

            builder.append(month);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the number's colour and bold from spreading onto the
            // unit text appended next.
            builder.setSpan(new ForegroundColorSpan(0xFFFC4F1E), 0, month.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, month.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int currentIndex = 0 + month.length();
            builder.append(context.getString(resourceTool.getResourceIdForString("card_date_month")));
            // This span runs from currentIndex to currentIndex + 1, so it covers only the first
            // character of the unit string; with "07" it spans indexes 2 to 3.
            builder.setSpan(new ForegroundColorSpan(0xFF666666), currentIndex, currentIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.timeText1.setText(builder);
            holder.timeText1.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space in the layout.
            holder.timeText1.setVisibility(View.INVISIBLE);
        }

        if (!StringUtils.isEmptyStr(ticketAd.data.date)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();

            String day = ticketAd.data.date;
            if (ticketAd.data.date.length() == 1) {
                day = "0" + ticketAd.data.date;
            }

            builder.append(day);
            builder.setSpan(new ForegroundColorSpan(0xFFFC4F1E), 0, day.length() + 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, day.length() + 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int currentIndex = 0 + day.length();
            builder.append(context.getString(resourceTool.getResourceIdForString("card_date_day")));
            builder.setSpan(new ForegroundColorSpan(0xFF666666), currentIndex, currentIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Unlike the month, the day's unit character also gets a fixed 14dp size; the true
            // flag makes the size density-independent.
            builder.setSpan(new AbsoluteSizeSpan(14, true), currentIndex, currentIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.timeText2.setText(builder);
            holder.timeText2.setVisibility(View.VISIBLE);
        } else {
            holder.timeText2.setVisibility(View.INVISIBLE);
        }


        holder.mTitle.setText(ticketAd.ad_name);
        holder.mSubTitle.setText(ticketAd.ad_desc);

        // Integer.parseInt throws NumberFormatException for null, blank or non-numeric input, so
        // any such value falls back to 0 and hides the icon.
        int movie_level = 0;
        try {
            movie_level = Integer.parseInt(ticketAd.data.movie_level);
        } catch (NumberFormatException e) {
            movie_level = 0;
        }
        // Only levels 2 and 3 show an icon here; every other value, including 1, sets the view to
        // GONE.
        if (movie_level == 2) {
            holder.mMovieType.setImageResource(resourceTool.getResourceIdForDrawable("movie_3_icon"));
            holder.mMovieType.setVisibility(View.VISIBLE);
        } else if (movie_level == 3) {
            holder.mMovieType.setImageResource(resourceTool.getResourceIdForDrawable("movie_imx_icon"));
            holder.mMovieType.setVisibility(View.VISIBLE);
        } else {
            holder.mMovieType.setVisibility(View.GONE);
        }

        holder.mScore.setText(ticketAd.data.score);

        // The price text is the price plus a unit string at 15dp in the same colour as the date
        // digits, followed by a base string at 10dp in grey. For example, with now_price "35" both
        // first spans cover the price and unit, and currentIndex then marks where the base string
        // starts.
        if (ticketAd.data.now_price != null && !ticketAd.data.now_price.equals("")) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(ticketAd.data.now_price)
                   .append(context.getString(resourceTool.getResourceIdForString("card_ticket_price_unit")));
            builder.setSpan(new AbsoluteSizeSpan(15, true), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(0xFFFC4F1E), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            int currentIndex = builder.length();
            builder.append(context.getString(resourceTool.getResourceIdForString("card_ticket_price_base")));
            builder.setSpan(new AbsoluteSizeSpan(10, true), currentIndex, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(0xFF666666), currentIndex, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.mPrice.setText(builder);
            holder.mPrice.setVisibility(View.VISIBLE);
        } else {
            holder.mPrice.setVisibility(View.INVISIBLE);
        }

        // Click data 0 is bound to both the root view and the buy button; if it is null, neither
        // view gets click data from this bind.
        EventData posterEventData = (EventData) getClickData(0);
        if (posterEventData != null) {
            holder.bindClickData(holder.mRootView, posterEventData, mEventExtra.get(0));
            holder.bindClickData(holder.mBuy, posterEventData, mEventExtra.get(1));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(itemView, resourceTool);
    }

    /**
     * Holds the layout's child views, each looked up once by resource name; a name missing from
     * the layout leaves its field null.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView timeText1;
        TextView timeText2;
        TextView mTitle;
        TextView mSubTitle;
        ImageView mMovieType;
        TextView mScore;
        TextView mPrice;
        TextView mBuy;

        ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
            timeText1 = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("timeText1"));
            timeText2 = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("timeText2"));
            mTitle = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("title"));
            mSubTitle = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("sub_title"));
            mMovieType = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("movie_type"));
            mScore = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("score"));
            mPrice = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("price"));
            mBuy = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("buy_button"));
        }
    }
}
