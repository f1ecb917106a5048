/*
 * Adds an optional header view at the top and an optional footer view at the end of the card list
 * shown by the base card adapter. Every adapter position is translated before it reaches the base
 * adapter: the header, when present, takes position 0 and shifts every card down by one, and the
 * footer, when present, sits right after the last card. getItemViewType picks the header or footer
 * type, onCreateViewHolder wraps those views in a plain holder, and onBindViewHolder skips binding
 * them.
 */
package com.iqiyi.qyplayercardview.adapter;

import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.v3.adapter.RecyclerViewCardAdapter;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitV3RecyclerViewAdapter extends RecyclerViewCardAdapter {
    /**
     * Header view placed at position 0; null means no header and no position shift.
     */
    protected View mHeaderView;
    /**
     * Footer view placed after the last card; null means no footer.
     */
    protected View footerView;

    protected PortraitV3RecyclerViewAdapter() {
        super(null,null);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder;
        switch (viewType) {

            case TYPE_HEADER:
                baseViewHolder = new ExtraViewHolder(mHeaderView,null);
                break;
            case TYPE_FOOTER:
                baseViewHolder = new ExtraViewHolder(footerView,null);
                break;
            default:
                baseViewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return baseViewHolder;
    }

    /**
     * Returns 0 or 1; this is also the offset subtracted from adapter positions before they are
     * passed to the base adapter.
     */
    public int getHeaderViewCount() {
        return mHeaderView == null ? 0 : 1;
    }

    public int getFooterViewCount() {
        return footerView == null ? 0 : 1;
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Header and footer views are shown as given, so binding stops here.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        } else if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        // Shifts past the header so the base adapter binds its own card index.
        super.onBindViewHolder(holder,position - getHeaderViewCount());
    }


    @Override
    public int getItemCount() {
        //增加HeaderView和FooterView后的数量
        return super.getItemCount() + getHeaderViewCount() + getFooterViewCount();
    }




    /**
     * Example: 3 cards, header and footer set: position 0 is the header, positions 1 to 3 map to
     * cards 0 to 2, and position 4 (3 + 1) is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if(mHeaderView != null && position == 0){
            return TYPE_HEADER;
        }
        if(footerView != null && position == super.getItemCount()+getHeaderViewCount()){
            return TYPE_FOOTER;
        }
        return super.getItemViewType(position - getHeaderViewCount());
    }

    /**
     * Two extra view types handled only by this adapter; they are kept distinct from each other.
     */
    private static final int TYPE_FOOTER = 0x01000001;
    private static final int TYPE_HEADER = 0x01000000;

    /**
     * Holder for the header and footer views; it never supplies a video holder.
     */
    private static class ExtraViewHolder extends AbsViewHolder {

        public ExtraViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
        }

        @Override
        public ICardVideoViewHolder getVideoHolder() {
            return null;
        }

    }
}
