/*
 * Shows a RecyclerView of gift choices and tracks which one the user has picked. setGiftList
 * copies incoming beans into the adapter's own list and adopts the first bean already flagged as
 * selected. changeGiftBeanSelectedStatus toggles the tapped bean, clears every other bean's flag
 * and redraws all rows, leaving at most one bean selected. The selection is held both in each
 * bean's selected flag and in currentSelectedGiftBean, which getSelectedGiftBean exposes. Each row
 * is drawn by RewardGiftItemViewHolder, which shows either a placeholder layout or a gift card
 * styled by the selected state.
 */
package com.iqiyi.acg.comic.ticket;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.utils.ResourceTextUtils;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.databinding.ItemRewardGiftBinding;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.reward.GiftBean;

import java.util.ArrayList;
import java.util.List;

public class RewardGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private LayoutInflater mInflater;
    /**
     * Adapter-owned list that setGiftList refills in place; it is never reassigned or set to null.
     */
    private List<GiftBean> mGiftList = new ArrayList<>();

    /**
     * Points at the bean whose selected flag is set, or null when nothing is selected.
     */
    private GiftBean currentSelectedGiftBean;

    public RewardGiftAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Matches by id, not by reference, so a bean equal in id but from another list still toggles
     * the stored item.
     */
    public void changeGiftBeanSelectedStatus(GiftBean giftBean) {
        if (!CollectionUtils.isEmpty(mGiftList)) {
            for (int i = 0; i < mGiftList.size(); i ++) {
                GiftBean item = mGiftList.get(i);
                if (item.getId().equals(giftBean.getId())) {
                    // Toggling means a second tap clears it: with A selected, passing B selects B
                    // and deselects A; passing B again leaves nothing selected and the field
                    // becomes null.
                    item.setSelected(!item.isSelected());
                    if (item.isSelected()) {
                        currentSelectedGiftBean = item;
                    } else {
                        currentSelectedGiftBean = null;
                    }
                } else {
                    item.setSelected(false);
                }
            }
        }
        // A full refresh is needed because the previously selected row changes appearance as well
        // as the tapped one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(mGiftList) ? 0 : mGiftList.size();
    }

    public GiftBean getItemData(int position) {
        // On an empty list, hands back a newly built default bean instead of indexing; on a
        // non-empty list the position must be in range.
        return CollectionUtils.isEmpty(mGiftList) ? new GiftBean("0", "", "", 0, false) : mGiftList.get(position);
    }

    public GiftBean getSelectedGiftBean() {
        return currentSelectedGiftBean;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RewardGiftItemViewHolder) {
            ((RewardGiftItemViewHolder) holder).bind(mGiftList.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates from the parent's context; there is a single view type, so every holder is a
        // RewardGiftItemViewHolder.
        ItemRewardGiftBinding binding =
                ItemRewardGiftBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new RewardGiftItemViewHolder(binding);
    }

    public void setGiftList(List<GiftBean> giftList) {
        // A null or empty list is ignored, so the previous gifts and selection stay on screen.
        if (CollectionUtils.isEmpty(giftList)) {
            return;
        }
        mGiftList.clear();
        // Copying keeps later changes to the caller's list from altering what the adapter shows.
        mGiftList.addAll(giftList);
        // Cleared first so a stale bean from the old list never survives when no new bean is
        // pre-selected.
        currentSelectedGiftBean = null;
        for (GiftBean item : mGiftList) {
            if (item.isSelected()) {
                currentSelectedGiftBean = item;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public static class RewardGiftItemViewHolder extends RecyclerView.ViewHolder {
        private final ItemRewardGiftBinding binding;

        public RewardGiftItemViewHolder(ItemRewardGiftBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(GiftBean gitTicketTypeBean) {
            if (gitTicketTypeBean == null) {
                return;
            }
            Context context = binding.getRoot().getContext();
            // An id of "0" together with a zero price marks a placeholder entry, shown without
            // name, price or icon.
            if (gitTicketTypeBean.getId().equals("0") && gitTicketTypeBean.getPrice() == 0) {
                // placeholder
                binding.placeholderLayout.setVisibility(View.VISIBLE);
                binding.contentLayout.setVisibility(View.GONE);
            } else {
                binding.placeholderLayout.setVisibility(View.GONE);
                binding.contentLayout.setVisibility(View.VISIBLE);
                binding.nameText.setText(gitTicketTypeBean.getName());
                binding.priceText.setText(String.valueOf(gitTicketTypeBean.getPrice()));
                binding.giftIcon.setImageURI(gitTicketTypeBean.getImage());

                // Every visual property is set in both states so a recycled holder does not keep
                // the look of a row bound earlier.
                int bgRes = gitTicketTypeBean.isSelected() ? R.drawable.ic_reward_gift_selector_bg : R.drawable.bg_reward_gift_shape;
                int nameColor = gitTicketTypeBean.isSelected() ? R.color.color_ff8119 : R.color.color_99000000;
                int priceColor = gitTicketTypeBean.isSelected() ? R.color.color_ff8119 : R.color.color_66000000;
                int bold = gitTicketTypeBean.isSelected() ? Typeface.BOLD : Typeface.NORMAL;

                binding.getRoot().setBackground(AppCompatResources.getDrawable(context, bgRes));
                binding.nameText.setTextColor(ResourceTextUtils.getColor(context, nameColor));
                binding.priceText.setTextColor(ResourceTextUtils.getColor(context, priceColor));
                // Passing null keeps the view's default font family and applies only the bold or
                // normal style.
                binding.priceText.setTypeface(null, bold);
            }
        }
    }
}
