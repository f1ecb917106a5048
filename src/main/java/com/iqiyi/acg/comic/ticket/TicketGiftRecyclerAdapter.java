/*
 * Lays out a fan ticket or gift ranking list as one flat list: a header, a card holding the top
 * three entries, one row for each later entry, and a trailing spacer whose height fills the rest
 * of the screen. setData rebuilds the list in that order each time and then refreshes the view.
 * The header builder also sets the shared countdown text, which is later handed to the top-three
 * card when it binds. Every view holder is created with the type passed to the constructor.
 */
package com.iqiyi.acg.comic.ticket;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.ticket.holer.TicketGiftEmptyViewHolder;
import com.iqiyi.acg.comic.ticket.holer.TicketGiftHeadViewHolder;
import com.iqiyi.acg.comic.ticket.holer.TicketGiftItemViewHolder;
import com.iqiyi.acg.comic.ticket.holer.TicketGiftRankViewHolder;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.dataloader.beans.ticket.BaseTicketGiftBean;
import com.iqiyi.dataloader.beans.ticket.FansGfitRankDetailInfo;
import com.iqiyi.dataloader.beans.ticket.FansTicketListInfo;
import com.iqiyi.dataloader.beans.ticket.FansTicketRankDetailInfo;
import com.iqiyi.dataloader.beans.ticket.TicketGiftHeadBean;
import com.iqiyi.dataloader.beans.ticket.TicketGiftRankBean;
import com.iqiyi.dataloader.beans.ticket.TicketGiftTempBean;

import java.util.ArrayList;
import java.util.List;

public class TicketGiftRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order; setData clears and rebuilds it, so it only holds the data from the
     * latest call.
     */
    private final List<BaseTicketGiftBean> data = new ArrayList<>();

    /**
     * Countdown text set by the header builders and passed to the top-three holder on bind; null
     * when no header info was given.
     */
    private String time;

    public static final int VIEW_TYPE_HEAD = 1;
    public static final int VIEW_TYPE_EMPTY = 0;
    public static final int VIEW_TYPE_ITEM = 3;
    public static final int VIEW_TYPE_RANK = 2;

    /**
     * Passed unchanged to every holder the adapter creates.
     */
    private int type;

    public TicketGiftRecyclerAdapter(int type) {
        this.type = type;
    }

    /**
     * 计算列表剩余空白区域
     */
    private int getItemBottomEmptyHeight(int itemCount) {
        int screenHeight = DisplayUtils.getScreenHeight(AppGlobals.appContext);
        // Usable width is the screen width less 9dp on each side; the top-three card loses 5dp
        // more on each side.
        int screenWidth = DisplayUtils.getScreenWidth(AppGlobals.appContext) - DisplayUtils.dpToPxSafe(AppGlobals.appContext, 9) * 2;
        int rankWidth = screenWidth - DisplayUtils.dpToPxSafe(AppGlobals.appContext, 5) * 2;
        int headLayout = (int) (screenWidth / 720F * 294) + DisplayUtils.dpToPxSafe(AppGlobals.appContext, 8);
        int rankLayout = (int) (rankWidth / 702F * 470) + DisplayUtils.dpToPxSafe(AppGlobals.appContext, 11);
        int itemHeight = 0;
        if (itemCount > 3) {
            for (int i = 0; i < itemCount - 2; i++) {
                itemHeight += DisplayUtils.dpToPxSafe(AppGlobals.appContext, 66);
            }
        }
        return screenHeight - headLayout - rankLayout - itemHeight;
    }

    /**
     * Appends the spacer row, setting its kind to 1 for an empty or null list, 2 for one to three
     * entries, and 3 for more. Only kind 3 is floored: a height of zero or below is replaced by
     * 14dp.
     */
    public void createEmptyLayout(List<FansTicketListInfo> mItemList) {
        int h = getItemBottomEmptyHeight(mItemList == null ? 0 : mItemList.size());
        if (CollectionUtils.isEmpty(mItemList)) {
            TicketGiftTempBean itemData = new TicketGiftTempBean();
            itemData.height = h;
            itemData.type = 1;
            data.add(itemData);
        } else if (!CollectionUtils.isEmpty(mItemList) && mItemList.size() <= 3) {
            TicketGiftTempBean itemData = new TicketGiftTempBean();
            itemData.height = h;
            itemData.type = 2;
            data.add(itemData);
        } else if (!CollectionUtils.isEmpty(mItemList) && mItemList.size() > 3) {
            TicketGiftTempBean itemData = new TicketGiftTempBean();
            if (h <= 0) {
                itemData.height = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 14);
            } else {
                itemData.height = h;
            }
            itemData.type = 3;
            data.add(itemData);
        }
    }

    /**
     * Always appends exactly one header row; a null info adds an empty header and clears the
     * countdown text.
     */
    public void createHeadLayout(FansTicketRankDetailInfo fansTicketRankDetailInfo) {
        if (fansTicketRankDetailInfo == null) {
            TicketGiftHeadBean itemData = new TicketGiftHeadBean();
            time = null;
            data.add(itemData);
        } else {
            TicketGiftHeadBean itemData = new TicketGiftHeadBean();
            time = "距离榜单重置还有" + fansTicketRankDetailInfo.getEndDay() + "天" + fansTicketRankDetailInfo.getEndHour() + "小时";
            itemData.itemData = fansTicketRankDetailInfo;
            data.add(itemData);
        }
    }

    /**
     * Puts the first three entries in one top-three card, stopping the loop at the fourth. Any
     * further entries are appended as separate rows, so 6 entries give one card plus 3 rows. An
     * empty or null list still adds an empty card.
     */
    public void createRankLayout(List<FansTicketListInfo> mItemList) {
        if (CollectionUtils.isEmpty(mItemList)) {
            TicketGiftRankBean itemData = new TicketGiftRankBean();
            data.add(itemData);
        } else {
            TicketGiftRankBean itemData = new TicketGiftRankBean();
            for (int i = 0; i < mItemList.size(); i++) {
                if (i == 0) {
                    itemData.first = mItemList.get(i);
                } else if (i == 1) {
                    itemData.second = mItemList.get(i);
                } else if (i == 2) {
                    itemData.third = mItemList.get(i);
                } else {
                    break;
                }
            }
            data.add(itemData);
            if (mItemList.size() > 3) {
                // addAll copies the elements of this subList into data.
                List<FansTicketListInfo> temp = mItemList.subList(3, mItemList.size());
                data.addAll(temp);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The instanceof checks run in this order. Header info maps to the item type, and every
        // other bean, including plain list entries, falls through to the item type as well.
        BaseTicketGiftBean itemData = data.get(position);
        if (itemData instanceof FansTicketRankDetailInfo) {
            return VIEW_TYPE_ITEM;
        }
        if (itemData instanceof TicketGiftHeadBean) {
            return VIEW_TYPE_HEAD;
        }
        if (itemData instanceof TicketGiftRankBean) {
            return VIEW_TYPE_RANK;
        }
        if (itemData instanceof TicketGiftTempBean) {
            return VIEW_TYPE_EMPTY;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseTicketGiftBean itemData = data.get(position);
        // The cast depends on the row kind; item holders expect list entries, so a header info
        // placed directly in data would fail this cast.
        if (holder instanceof TicketGiftItemViewHolder) {
            ((TicketGiftItemViewHolder) holder).bindData((FansTicketListInfo) itemData);
        } else if (holder instanceof TicketGiftHeadViewHolder) {
            ((TicketGiftHeadViewHolder) holder).bindData(((TicketGiftHeadBean) itemData).itemData);
        } else if (holder instanceof TicketGiftRankViewHolder) {
            ((TicketGiftRankViewHolder) holder).bindData(((TicketGiftRankBean) itemData), time);
        } else if (holder instanceof TicketGiftEmptyViewHolder) {
            ((TicketGiftEmptyViewHolder) holder).bindData((TicketGiftTempBean) itemData);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ticket_gift_empty_layout, parent, false);
            return new TicketGiftEmptyViewHolder(view, type);
        } else if (viewType == VIEW_TYPE_HEAD) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ticket_gift_head_layout, parent, false);
            return new TicketGiftHeadViewHolder(view, type);
        } else if (viewType == VIEW_TYPE_RANK) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ticket_gift_top_layout, parent, false);
            return new TicketGiftRankViewHolder(view, type);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ticket_gift_item_layout, parent, false);
            return new TicketGiftItemViewHolder(view, type);
        }
    }


    /**
     * Rebuilds all rows and refreshes the whole list. Anything that is not a
     * FansTicketRankDetailInfo goes to the gift overload, including null, which takes that
     * overload's null branch. Any other non-null subtype throws ClassCastException.
     */
    public void setData(BaseTicketGiftBean fansTicketRankDetailInfo, List<FansTicketListInfo> mItemList) {
        data.clear();
        if (fansTicketRankDetailInfo instanceof FansTicketRankDetailInfo) {
            createHeadLayout((FansTicketRankDetailInfo) fansTicketRankDetailInfo);
        } else {
            createHeadLayout((FansGfitRankDetailInfo) fansTicketRankDetailInfo);
        }
        createRankLayout(mItemList);
        createEmptyLayout(mItemList);
        notifyDataSetChanged();
    }

    /**
     * Matches the ticket overload, except the countdown is read from leftDays and leftHours.
     */
    public void createHeadLayout(FansGfitRankDetailInfo fansTicketRankDetailInfo) {
        if (fansTicketRankDetailInfo == null) {
            TicketGiftHeadBean itemData = new TicketGiftHeadBean();
            time = null;
            data.add(itemData);
        } else {
            TicketGiftHeadBean itemData = new TicketGiftHeadBean();
            time = "距离榜单重置还有" + fansTicketRankDetailInfo.leftDays + "天" + fansTicketRankDetailInfo.leftHours + "小时";
            itemData.itemData = fansTicketRankDetailInfo;
            data.add(itemData);
        }
    }
}
