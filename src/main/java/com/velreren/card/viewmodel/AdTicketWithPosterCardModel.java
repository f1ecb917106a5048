/*
 * Binds the first ad of the inherited list into the "card_ad_ticket_with_poster" layout: a poster
 * image, a title and description, a format icon, a score, a styled price and two click targets.
 * The flow matches the dated ticket card without the month and day rows: createView inflates the
 * layout, onCreateViewHolder resolves child views by name, and bindViewData fills them.
 * initEventExtra adds two bundles in a fixed order, index 0 for the whole card and index 1 for the
 * buy button, and tags both with a CLICK_PTYPE of "1-1".
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 影票推广（无时间）
 */
public class AdTicketWithPosterCardModel extends AbstractCardItemAd<AdTicketWithPosterCardModel.ViewHolder> {

    public AdTicketWithPosterCardModel(CardStatistics statistics, List<_AD> adList, CardModelHolder modelHolder) {
        super(statistics, adList, modelHolder);
    }

    @Override
    protected void initEventExtra(){
        // Bundles are appended to an existing list when there is one; bindViewData reads indexes 0
        // and 1, so these must be the first two entries.
        if (mEventExtra == null) {
            mEventExtra = new CopyOnWriteArrayList<>();
        }
        Bundle bundleItemExtra = new Bundle();
        bundleItemExtra.putInt("CLICK_POSITION", 0);
        bundleItemExtra.putString("CLICK_PTYPE", "1-1");
        mEventExtra.add(bundleItemExtra);

        // This bundle differs from the first only in position 1 and an "extra_event_key" of
        // "button". Since both targets share one click data, it is the only way to tell a
        // buy-button tap from a card tap.
        Bundle bundleDownloadExtra = new Bundle();
        bundleDownloadExtra.putInt("CLICK_POSITION", 1);
        bundleDownloadExtra.putString("CLICK_PTYPE", "1-1");
        bundleDownloadExtra.putString("extra_event_key", "button");
        mEventExtra.add(bundleDownloadExtra);

    }

    @Override
    public int getModelType() {
        return 54;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_ad_ticket_with_poster");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);

        // Padding is set before the empty checks, so it applies even when nothing else is bound.
        setPadding(context, holder.mRootView, -23f, -23f, -23f, -23f);

        // On a missing list or a null first ad the method returns, leaving the earlier contents in
        // every child view.
        if (CollectionUtils.isNullOrEmpty(mAdList)) {
            return;
        }
        _AD ticketAd = mAdList.get(0);
        if (ticketAd == null) {
            return;
        }

        // The logo URL is stored as the view's tag before ImageLoader.loadImage is called with
        // that view; a null list_logo is stored as the tag all the same.
        holder.mPoster.setTag(ticketAd.list_logo);
        ImageLoader.loadImage(holder.mPoster);

        holder.mTitle.setText(ticketAd.ad_name);
        holder.mSubTitle.setText(ticketAd.ad_desc);

        int movie_level = 0;
        // Integer.parseInt throws NumberFormatException for null or non-numeric text, which falls
        // back to 0 and hides the icon.
        try {
            movie_level = Integer.parseInt(ticketAd.data.movie_level);
        } catch (NumberFormatException e) {
            movie_level = 0;
        }
        // Levels 1 to 3 each map to one drawable name; 0 and any other value set the icon to GONE,
        // so it takes no space.
        if (movie_level == 1) {
            holder.mMovieType.setImageResource(resourceTool.getResourceIdForDrawable("movie_2_icon"));
            holder.mMovieType.setVisibility(View.VISIBLE);
        } else if (movie_level == 2) {
            holder.mMovieType.setImageResource(resourceTool.getResourceIdForDrawable("movie_3_icon"));
            holder.mMovieType.setVisibility(View.VISIBLE);
        } else if (movie_level == 3) {
            holder.mMovieType.setImageResource(resourceTool.getResourceIdForDrawable("movie_imx_icon"));
            holder.mMovieType.setVisibility(View.VISIBLE);
        } else {
            holder.mMovieType.setVisibility(View.GONE);
        }

        holder.mScore.setText(ticketAd.data.score);

        // A null or empty price hides the price view as INVISIBLE, keeping its space. Otherwise,
        // with now_price "35", the price and unit get 15dp and the highlight colour. currentIndex
        // then marks where the base string starts, so only that string gets 10dp grey, and
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the first spans from stretching over it.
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
        // The root view and the buy button both receive click data 0 and differ only by their
        // bundle; null click data leaves both unbound by this call.
        EventData posterEventData = (EventData) getClickData(0);
        if (posterEventData != null) {
            holder.bindClickData(holder.mRootView, posterEventData, mEventExtra.get(0));
            holder.bindClickData(holder.mBuy, posterEventData, mEventExtra.get(1));
        }
    }

    @Override
    public AdTicketWithPosterCardModel.ViewHolder onCreateViewHolder(View itemView,ResourcesToolForPlugin resourceTool) {
        return new AdTicketWithPosterCardModel.ViewHolder(itemView, resourceTool);
    }

    /**
     * Child views are resolved by resource name once per holder; a name absent from the layout
     * leaves its field null.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        ImageView mPoster;
        TextView mTitle;
        TextView mSubTitle;
        ImageView mMovieType;
        TextView mScore;
        TextView mPrice;
        TextView mBuy;

        ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
            mPoster = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("poster"));
            mTitle = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("title"));
            mSubTitle = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("sub_title"));
            mMovieType = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("movie_type"));
            mScore = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("score"));
            mPrice = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("price"));
            mBuy = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("buy_button"));
        }
    }
}
