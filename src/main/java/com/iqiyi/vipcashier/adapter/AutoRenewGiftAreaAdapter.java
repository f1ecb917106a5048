/*
 * Shows a list of gift cards, one unit per card. A full bind sets the background margins by
 * position, loads the card image and texts, decides whether the action button shows and wires its
 * click. A click goes to GiftAreaCallback, which either shows reward-rule text or follows a link
 * depending on the card's detailDisplayMode. A bind with payloads only refreshes the content and
 * keeps the margins and the listener from the earlier full bind.
 */
package com.iqiyi.vipcashier.adapter;

import com.iqiyi.basepay.util.ParseUtil;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;

import java.util.List;

public class AutoRenewGiftAreaAdapter extends RecyclerView.Adapter<AutoRenewGiftAreaAdapter.GiftAreaViewHolder> {
    private Context mContext;
    private GiftAreaCallback mGiftAreaCallback;
    private List<AutoRenewData.GiftCard> mGiftList;

    public AutoRenewGiftAreaAdapter(@NonNull final Context context, @NonNull final List<AutoRenewData.GiftCard> list) {
        super();
        this.mContext = context;
        this.mGiftList = list;
    }

    /**
     * Outer cards get 12dp on their outer side and every card gets 4.5dp toward its neighbour.
     * Example: three cards give (12, 4.5), (4.5, 4.5), (4.5, 12), so neighbours are 9dp apart. A
     * single card takes the first branch: 12 left and 4.5 right.
     */
    private void showBack(@NonNull final GiftAreaViewHolder holder, AutoRenewData.GiftCard giftCard, int position) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.backImage.getLayoutParams();
        if (position == 0) {
            layoutParams.leftMargin = StringUtils2.dipToPx(mContext, 12.0f);
            layoutParams.rightMargin = StringUtils2.dipToPx(mContext, 4.5f);
        } else if (position == mGiftList.size() - 1) {
            layoutParams.leftMargin = StringUtils2.dipToPx(mContext, 4.5f);
            layoutParams.rightMargin = StringUtils2.dipToPx(mContext, 12.0f);
        } else {
            layoutParams.leftMargin = StringUtils2.dipToPx(mContext, 4.5f);
            layoutParams.rightMargin = StringUtils2.dipToPx(mContext, 4.5f);
        }
        holder.backImage.setLayoutParams(layoutParams);
    }

    /**
     * The button shows only when buttonText is non-empty. Its target must also be present:
     * detailTips when detailDisplayMode is 1, otherwise both detailUrl and detailLinkType.
     */
    private void showGiftArea(@NonNull final GiftAreaViewHolder holder, AutoRenewData.GiftCard giftCard, int position) {
        holder.backImage.setTag(giftCard.highVersionImgUrl);
        ImageLoader2.loadImage(holder.backImage);
        holder.titleView.setText(giftCard.title);
        holder.subtitleView.setText(giftCard.promotionText);
        if (!StringUtils2.isEmpty(giftCard.buttonText)) {
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.arrowView.setText(giftCard.buttonText);
            int color;
            // An empty colorValue falls back to a fixed color; otherwise the string is parsed with
            // ParseUtil.
            if (StringUtils2.isEmpty(giftCard.colorValue)) {
                color = 0xFFEBB94F; // 默认
            } else {
                color = ParseUtil.parseColor(giftCard.colorValue);
            }
            ThemeViews.setBackgroundAlphaMode(holder.arrowView, color, color, StringUtils2.dipToPx(mContext, 11.5f));
            // 按展示模式决定是否显示按钮
            if (1 == giftCard.detailDisplayMode) {
                if (StringUtils2.isEmpty(giftCard.detailTips)) {
                    holder.arrowView.setVisibility(View.GONE);
                }
            } else {
                if (StringUtils2.isEmpty(giftCard.detailUrl)
                        || StringUtils2.isEmpty(giftCard.detailLinkType)) {
                    holder.arrowView.setVisibility(View.GONE);
                }
            }
        } else {
            holder.arrowView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null for any position outside 0 to count minus 1, including every position when the
     * list is null.
     */
    @Nullable
    public AutoRenewData.GiftCard getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return mGiftList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return mGiftList == null ? 0 : mGiftList.size();
    }

    public void setOnGiftAreaCallback(@NonNull GiftAreaCallback callback) {
        this.mGiftAreaCallback = callback;
    }

    @NonNull
    @Override
    public GiftAreaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        GiftAreaViewHolder holder = null;
        View view = null;
        view = LayoutInflater.from(mContext).inflate(R.layout.p_auto_renew_renew_gift_area_unit, parent, false);
        holder = new GiftAreaViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull GiftAreaViewHolder holder, int position) {
        AutoRenewData.GiftCard giftCard = getItem(position);
        showBack(holder, giftCard, position);
        showGiftArea(holder, giftCard, position);
        // The listener reads mGiftAreaCallback at click time, so a callback set after binding
        // still gets clicks. The branch uses the same detailDisplayMode test as showGiftArea.
        holder.arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGiftAreaCallback != null) {
                    if (1 == giftCard.detailDisplayMode) {
                        // Mode 1 passes the localized reward rule title and the card's tips text.
                        mGiftAreaCallback.onRewardRuleClick(mContext, mContext.getString(R.string.p_reward_rule), giftCard.detailTips);
                    } else {
                        mGiftAreaCallback.onGiftLinkClick(giftCard.detailLinkType, giftCard.detailUrl);
                    }
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull GiftAreaViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Empty payloads mean a full bind. Otherwise only the content is redrawn, and margins and
        // the click listener stay as they were.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            showGiftArea(holder, getItem(position), position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Each item id equals its position, so ids follow positions rather than cards.
        return position;
    }


    /**
     * Looks up the four views once per holder and gives the text views fixed colors, with the same
     * value passed twice to ThemeViews.
     */
    static class GiftAreaViewHolder extends RecyclerView.ViewHolder {
        ImageView backImage;
        TextView titleView;
        TextView subtitleView;
        TextView arrowView;

        GiftAreaViewHolder(View itemView) {
            super(itemView);
            backImage = itemView.findViewById(R.id.fir_back);
            titleView = itemView.findViewById(R.id.fir_title);
            subtitleView = itemView.findViewById(R.id.fir_sub_title);
            arrowView = itemView.findViewById(R.id.fir_arrow);
            ThemeViews.setTextColorValue(titleView, 0xFF883423, 0xFF883423);
            ThemeViews.setTextColorValue(subtitleView, 0xFFA6722A, 0xFFA6722A);
            ThemeViews.setTextColorValue(arrowView, 0xFFFFFFFF, 0xFFFFFFFF);
        }
    }

    public interface GiftAreaCallback {
        void onRewardRuleClick(Context context, String title, String desc);
        /**
         * The second argument receives the card's detailUrl.
         */
        void onGiftLinkClick(String linkType, String linkText);
    }
}
