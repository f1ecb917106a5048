/*
 * Adapts a list of home-card body items into RecyclerView rows: block rows that show a cover,
 * title, corner tag, total text and type label, and a narrower end row. setData copies at most ten
 * items. When ten or more arrive, it appends an empty BodyDataBean whose null blockData makes
 * getItemViewType return 2, so onCreateViewHolder builds an EndViewHolder for it. Block rows fetch
 * their data through getBlockData at bind time. The end row reads the card head stored by
 * setCardHead, which does not notify, so the head should be set before setData or before the next
 * rebind.
 */
package com.iqiyi.acg.comichome.adapter.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import clickevent.ClickEventHandler;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import cornertag.CornerTagHelper;

import com.velreren.baselib.utils.ui.DensityUtils;
import java.util.ArrayList;
import java.util.List;

public class HomeCardItemAdapter_327 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned by the adapter and refilled only by setData; when the end sentinel is present it is
     * always the last entry.
     */
    private final List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> bodyItems = new ArrayList<>();

    private CHCardBean.PageBodyBean.CardHeadBean cardHead;

    /**
     * 114dp in pixels, passed to both holder types: block rows use the whole width and the end row
     * uses half of it.
     */
    private final int itemWidth = DensityUtils.dpToPx(114.0F);
    private final int itemSpacing = DensityUtils.dpToPx(4.0F);

    @Override
    public int getItemCount() {
        return bodyItems == null ? 0 : bodyItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry whose blockData is null gets type 2, not only the appended sentinel, so a
        // blank input item also renders as the end row.
        CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean item = bodyItems.get(position);
        if(item.blockData == null) {// 末尾项没有 blockData
            return 2;
        }
        return 1;
    }

    public CHCardBean.PageBodyBean.BlockDataBean getBlockData(int index) {
        // Out-of-range indexes return null instead of throwing, and so do null entries and the
        // sentinel.
        if(index < 0 || index >= getItemCount()) return null;

        CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean = bodyItems.get(index);
        return bodyDataBean == null ? null : bodyDataBean.blockData;
    }

    /**
     * Only stores the head; end rows already bound keep the old one until they are rebound.
     */
    public void setCardHead(CHCardBean.PageBodyBean.CardHeadBean cardHead) {
        this.cardHead = cardHead;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class rather than by view type; a null block from getBlockData is
        // ignored by BlockViewHolder.bind.
        if(holder instanceof BlockViewHolder) {
            ((BlockViewHolder) holder).bind(getBlockData(position));
        } else if(holder instanceof EndViewHolder) {
            ((EndViewHolder) holder).setCardHead(cardHead);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 1 inflates the block layout and every other type inflates the end layout. Both
        // inflate against parent without attaching, so the holders get non-null layout params to
        // resize.
        if(viewType == 1) {
            holder =  new BlockViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_card_item_327, parent, false), itemWidth);

        } else {
            holder =  new EndViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_card_item_end_327, parent, false), itemWidth);

        }
        return holder;
    }

    public void setData(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> newBodyItems) {
        // When CollectionUtils reports the list empty, the method returns before clear, so the
        // previous rows stay on screen.
        if(CollectionUtils.isEmpty(newBodyItems)) return;

        bodyItems.clear();
        int maxCount = 10;

        int size = newBodyItems.size();
        // Examples: 9 items give 9 rows and no end row; 10 items give 10 rows plus the end row; 15
        // items are cut to 10 plus the end row, 11 rows in all.
        boolean needEndViewItem = size >= maxCount;
        if(size > maxCount) size = maxCount;
        for(int i = 0; i < size; i++) {
            bodyItems.add(newBodyItems.get(i));
        }

        if(needEndViewItem) {
            // The sentinel carries no data of its own; getItemViewType relies on its blockData
            // being null to pick the end layout.
            CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean endViewItem = new CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean();
            bodyItems.add(endViewItem);
        }

        // A full refresh, because the old and new lists are never compared.
        notifyDataSetChanged();
    }

    static class BlockViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The last data passed to bind, read later by onClick.
         */
        private CHCardBean.PageBodyBean.BlockDataBean block;
        private int width;

        private SimpleDraweeView coverImage;
        private TextView titleText;
        private SimpleDraweeView tagImage;
        private TextView typeText;
        private TextView contentText;


        public BlockViewHolder(View itemView, int width) {
            super(itemView);

            itemView.setOnClickListener(this);

            this.width = width;
            // Fixes the row width to the value the adapter passes, overriding whatever width the
            // layout declares.
            itemView.getLayoutParams().width = width;

            coverImage = itemView.findViewById(R.id.home_card_item_327_cover);
            titleText = itemView.findViewById(R.id.home_card_item_327_title);
            tagImage = itemView.findViewById(R.id.home_card_item_327_tag);
            typeText = itemView.findViewById(R.id.home_card_item_327_type);
            contentText = itemView.findViewById(R.id.home_card_item_327_content);
        }

        private String getUnit(int business) {
            // Compares the decimal text of business with "1", which is the same test as business
            // == 1: code 1 gets "集" and every other code gets "话".
            if(TextUtils.equals("1", business + "")) {// 动画
                return "集";
            }
            return "话";
        }

        private String buildTotalText(CHCardBean.PageBodyBean.BlockDataBean data) {
            String result = "";
            // Example: total 12 with business 1 gives "更新至12集" when updateStatus is 2, and "全12集"
            // for any other status.
            if(data.updateStatus == 2) {// 连载
                result = "更新至" + data.total + getUnit(data.business);
            } else {
                result = "全" + data.total + getUnit(data.business);
            }
            return result;
        }

        private String getTypeLabel(CHCardBean.PageBodyBean.BlockDataBean data) {
            // Unknown business codes yield an empty label, which bind turns into a hidden type
            // view.
            if(data.business == 2) {// 漫画
                return "漫画";
            }
            if(data.business == 1) {// 动画
                return "动画";
            }
            return "";
        }

        @Override
        public void onClick(View v) {
            // Opens the first click event of the bound block. A block that was never bound, a null
            // list or an empty list throws inside the try, and the tap is dropped.
            try {
                ClickEventHandler.getInstance().handleClickEvent(v.getContext(), block.clickEvents.get(0));
            } catch (Exception e) {
            }
        }

        public void bind(CHCardBean.PageBodyBean.BlockDataBean blockData) {
            // A null block returns early, so the recycled views keep showing whatever they were
            // last bound to.
            if(blockData == null) return;
            block = blockData;

            coverImage.setImageURI(blockData.image);
            titleText.setText(blockData.title);

            contentText.setText(buildTotalText(blockData));

            int word_size = ScreenUtils.dpToPx(tagImage.getContext(), 16.0F);
            // The tag is sized at 16dp converted for this view's context; a null icon passes a
            // null tag.
            CornerTagHelper.bindTag(tagImage, blockData.icon == null ? null : blockData.icon.rightTop, word_size);

            String typeLabel = getTypeLabel(blockData);
            if(TextUtils.isEmpty(typeLabel)) {
                typeText.setVisibility(View.GONE);
            } else {
                typeText.setVisibility(View.VISIBLE);
                typeText.setText(typeLabel);
            }
        }
    }

    static class EndViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CHCardBean.PageBodyBean.CardHeadBean cardHead;
        private int itemWidth;

        public EndViewHolder(View itemView, int width) {
            super(itemView);

            this.itemWidth = width;
            // Half the passed width, so with the adapter's 114dp the end row is 57dp wide.
            itemView.getLayoutParams().width = width / 2;
            itemView.setOnClickListener(this);
        }

        public void setCardHead(CHCardBean.PageBodyBean.CardHeadBean cardHead) {
            this.cardHead = cardHead;
        }

        @Override
        public void onClick(View v) {
            try {
                // Uses the clickEvent of the second head entry's blockData. Any missing link in
                // that chain, including a null cardHead or fewer than two entries, throws and is
                // caught, so the tap does nothing.
                ClickEventHandler.getInstance().handleClickEvent(v.getContext(), cardHead.headDatas.get(1).blockData.clickEvent);
            } catch (Exception e) {
            }
        }
    }
}
