/*
 * Shows a card's service blocks as a grid of image cells. On each bind, getOrderBlist builds
 * mOrderedBList from mBList: it skips blocks for which the handler's GET_SERVER_STATUS lookup
 * returns true, places blocks by the custom order list held on the ViewHolder, and holds aside the
 * first page_id "26" block with loc_status 1 in fixServiceB. setViewData then sets the grid's
 * column count and height from that list's size. GridViewAdapter shares the list by reference and
 * renders one cell per block. The ViewHolder reloads the custom order on the order broadcast and
 * rebinds the card on both broadcasts.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._AD;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class BusinessServiceCardModel  extends AbstractCardItem<BusinessServiceCardModel.ViewHolder>  {
    /**
     * Height in pixels of one grid row; getView gives each cell this height, and setViewData uses
     * it to compute the grid's height.
     */
    private int colHeight=UIUtils.dip2px(80f);
    /**
     * Row gap used only in the height arithmetic; createView sets the grid's real vertical spacing
     * separately to the same 5dp.
     */
    private int colVerSpace=UIUtils.dip2px(5f);
    /**
     * Reset to null at the start of each getOrderBlist run, so it only ever holds a block from the
     * latest bind.
     */
    protected _B fixServiceB=null;
    /**
     * Replaced by a new list on every getOrderBlist call; the adapter keeps its own reference, so
     * setViewModelData must run after a rebuild or the grid keeps showing the old list.
     */
    protected ArrayList<_B> mOrderedBList;
    /**
     * 操作项的ID带有这个key的话，需要显示红点
     **/
    public static final String RED_DOT_KEY = "show_red_point";
    /**
     * 当前操作对应的ID
     **/
    public static final String MEMBER_SERVICE_ID = "member_service_id";
    /**
     * When the holder's card has float_type 1, mModelType becomes 28; otherwise it keeps whatever
     * value the base class gave it.
     */
    public BusinessServiceCardModel(CardStatistics statistics, List<_B> blockList, CardModelHolder holder) {
        super(statistics, blockList, holder);
        if(holder != null && holder.mCard != null && holder.mCard.float_type ==1)
            mModelType =28;
    }

    /**
     * Returns a fixed 53 whatever the constructor put in mModelType.
     */
    @Override
    public int getModelType() {
        return 53;
    }

    /**
     * The grid is built in code rather than inflated; a default ColorDrawable is transparent, so
     * pressed cells show no selector, and the WRAP_CONTENT height is replaced by setViewData's
     * computed height.
     */
    @Override
    public View createView(ViewGroup view, ResourcesToolForPlugin resourceTool) {
        GridView gridView = new GridView(view.getContext());
        gridView.setSelector(new ColorDrawable());
        gridView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView.setVerticalSpacing(UIUtils.dip2px(5f));
        gridView.setBackgroundColor(Color.WHITE);
        return gridView;
    }
    @Override
    public void bindViewData(Context c, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependenceHandler) {
        super.bindViewData(c, holder, resourceTool, dependenceHandler);
        setPadding(c,holder.mRootView,0f,5f,0f,5f);
        // The list is rebuilt only when there are blocks. If every block is filtered out,
        // an existing adapter is pointed at the empty list.
        if(!StringUtils.isEmptyList(mBList)) {
            mOrderedBList= getOrderBlist(holder, dependenceHandler);
            if (!StringUtils.isEmpty(mOrderedBList)) {
                setViewData(c, holder, resourceTool, dependenceHandler);
            } else if (holder.gridViewAdapter != null) {
                holder.gridViewAdapter.setViewModelData(this, holder);
                holder.gridViewAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * The adapter and setAdapter are created only once per holder; later binds just repoint the
     * adapter at the new list and notify it, so the grid is not reset on every bind.
     */
    protected  void setViewData(Context c, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependenceHandler){
        if(holder.gridViewAdapter==null) {
            holder.gridViewAdapter = new GridViewAdapter(this, resourceTool, dependenceHandler, holder, this);
        }else{
            holder.gridViewAdapter.setViewModelData(this,holder);
        }
        if(holder.rootView.getAdapter()==null){
            holder.rootView.setAdapter(holder.gridViewAdapter);
        }
        // Only reached with a non-empty list, so size is at least 1. Example: 4 blocks give 4
        // columns and one row of colHeight+2*colVerSpace; 7 blocks give 4 columns, 7/4 is 1, 1.75
        // > 1 so 2 rows, and a height of 2*colHeight+3*colVerSpace+10.
        int size=mOrderedBList.size();
        int row=1;
        ViewGroup.LayoutParams layoutParams=holder.rootView.getLayoutParams();
        // Up to five blocks are laid out in a single row, one column per block.
        if(size<6) {
            holder.rootView.setNumColumns(size);
            layoutParams.height=colHeight+2*colVerSpace;
        }else {
            // Exactly six blocks use 3 columns (two full rows); seven or more use 4.
            int col=3;
            if(size>6){
                col=4;
            }
            holder.rootView.setNumColumns(col);
            // Integer division plus the bump below is a ceiling: 9 blocks in 4 columns give 2,
            // then 2.25 > 2 gives 3 rows.
            row=size/col;
            if(size*1.0/col>row){
                row++;
            }
            layoutParams.height=colHeight*row+(row+1)*colVerSpace+10;
        }
        // The params object was changed in place; setting it again makes the grid lay out with the
        // new height.
        holder.rootView.setLayoutParams(layoutParams);
        holder.gridViewAdapter.notifyDataSetChanged();
    }
    /**
     * A block with no other map is always appended, with no status check. A block whose service id
     * appears in order_service_ids_list is inserted at that index only if the index is below the
     * list's current size; otherwise it is appended.
     */
    private ArrayList<_B> getOrderBlist(ViewHolder holder, IDependenceHandler dependenceHandler){
        mOrderedBList=new ArrayList<>();
        fixServiceB=null;
        // One Bundle serves every isEnabled call in the loop; each call overwrites the service id
        // under the same key.
        Bundle bundle = new Bundle();
        for(int i=0;i<mBList.size();i++){
            _B b = mBList.get(i);
            Map<String,String> map=b.other;
            if(map!=null) {
                String serviceId = map.get(MEMBER_SERVICE_ID);
                // A skipped block is neither shown nor considered for fixServiceB below.
                if (isEnabled(dependenceHandler, bundle, serviceId)) {
                    continue;
                }
                int index = -1;
                if (!StringUtils.isEmpty(holder.order_service_ids_list)) {
                    index = holder.order_service_ids_list.indexOf(serviceId);
                }
                // Example with order "b,a" and blocks a then b: a has index 1 but the list is
                // empty, so it is appended giving [a]; b has index 0 < 1, so it is inserted first
                // giving [b,a].
                if (!StringUtils.isEmpty(serviceId) && index >= 0 && index < mOrderedBList.size()) {
                    mOrderedBList.add(index, b);
                }else {
                    mOrderedBList.add(b);
                }
            }else {
                mOrderedBList.add(b);
            }

            _AD ad = null;
            if (b.click_event != null && b.click_event.data != null)
                ad = b.click_event.data.mAd;
            // Only runs while fixServiceB is null. It is cleared at the start of each build, so
            // only the first matching block of this bind is held aside.
            if (ad != null && ad.data != null && fixServiceB == null && "26".equals(ad.data.page_id)) {
                Map<String, String> otherMap = b.other;
                // A missing other map or loc_status entry yields 0, so such a block stays in the
                // grid.
                int loc_status = otherMap == null ? 0 : StringUtils.toInt(otherMap.get("loc_status"), 0);
                if (loc_status == 1) {
                    //说明是定位
                    fixServiceB = b;
                    // The block was added to the list earlier in this same iteration, so removing
                    // it takes it out of the grid while fixServiceB keeps it.
                    mOrderedBList.remove(fixServiceB);
                }
            }
        }
        return mOrderedBList;
    }

    /**
     * Sends the service id, which may be null, under KEY_SERVICE_ID and reads a boolean back under
     * the same key; a null response or a missing key counts as false, so the block is kept.
     */
    private boolean isEnabled(IDependenceHandler dependenceHandler, Bundle bundle, String serviceId) {
        String action="GET_SERVER_STATUS";
        String key="KEY_SERVICE_ID";
        bundle.putString(key, serviceId);
        Bundle res = dependenceHandler.pull(action, bundle);
        return res != null && res.getBoolean(key);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(rootView, resourceTool);
    }
    /**
     * Owns the grid, its adapter and the custom order list; the order is first loaded in the
     * constructor through the base holder's mDependence.
     */
    public static class ViewHolder extends  AbstractCardModel.ViewHolder{
        public static final String ACTITON_CHANGE = "com.velreren.video.customservice.CHANGE";

        /**
         * Stays null if the root view is not a GridView.
         */
        GridView rootView;
        GridViewAdapter gridViewAdapter;
        /**
         * Service ids in the user's custom order, split from a comma-separated string; null when
         * no order string is available.
         */
        ArrayList<String> order_service_ids_list;
        static final String ACTITON_ORDER = "org.velreren.android.video.service.manager.order.action";
        ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            getOrderServiceIds(mDependence);
            if(rootView instanceof GridView){
                this.rootView=(GridView)rootView;
            }
        }
        /**
         * Changes are picked up through a local broadcast, while order updates come through a
         * system broadcast (next method).
         */
        @Override
        public IntentFilter[] createLocalBroadcastFilters() {

            IntentFilter[] filters = new IntentFilter[1];
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTITON_CHANGE);
            filters[0] = filter;
            return filters;
        }
        @Override
        public IntentFilter[] createSystemBroadcastFilters() {

            IntentFilter[] filters = new IntentFilter[1];
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTITON_ORDER);
            filters[0] = filter;
            return filters;
        }

        /**
         * An order update reloads the id list before rebinding; a change only rebinds, reusing the
         * order already held.
         */
        @Override
        public void onReceive(Context context, AbstractCardModel cardModel, String action, Intent data, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependenceHandler) {
            if (action.equals(ACTITON_ORDER)) {
                getOrderServiceIds(dependenceHandler);
                cardModel.bindViewData(context, this, resourceToolForPlugin, dependenceHandler);

            }else if (action.equals(ACTITON_CHANGE)) {
                cardModel.bindViewData(context, this, resourceToolForPlugin, dependenceHandler);
            }
        }
        /**
         * A null handler leaves the current list untouched. An empty or missing string clears the
         * list and sets it to null, so getOrderBlist falls back to appending in block order. For
         * example, "a,b" becomes [a, b]; String.split drops trailing empty entries but keeps inner
         * ones, so "a,,b" gives [a, "", b].
         */
        private void getOrderServiceIds(IDependenceHandler dependenceHandler){
            if (dependenceHandler != null) {
                String action = "GET_SERVER_ORDER";
                String key = "SERVER_MANAGER_CUSTOM_ORDER";
                Bundle bundle = dependenceHandler.pull(action, null);
                String orderStr = bundle == null ? null : bundle.getString(key);
                if (!StringUtils.isEmpty(orderStr)) {
                    if (order_service_ids_list == null) {
                        order_service_ids_list = new ArrayList<>();
                    }
                    String[] orderStrs=orderStr.split(",");
                    if(!StringUtils.isEmptyArray(orderStrs)){
                        order_service_ids_list.clear();
                        for(int i=0;i<orderStrs.length;i++){
                            order_service_ids_list.add(orderStrs[i]);
                        }
                    }
                }else if (order_service_ids_list != null){
                    order_service_ids_list.clear();
                    order_service_ids_list = null;
                }
            }
        }
    }
    /**
     * Per-cell views, stored as the cell view's tag so recycled cells skip the lookups.
     */
    public static final  class SubViewHolder {
        RelativeLayout layout;
        ImageView mImage;
        TextView mMeta;
        View mDot;
        public SubViewHolder() {
            super();
        }
        /**
         * Looks views up inside subHolder.layout, so layout must be assigned first, as getView
         * does.
         */
        public void initMetaView(ResourcesToolForPlugin resourceTool, SubViewHolder subHolder) {
            ImageView image = (ImageView) subHolder.layout.findViewById(resourceTool.getResourceIdForID("image"));
            TextView meta = (TextView) subHolder.layout.findViewById(resourceTool.getResourceIdForID("meta"));
            View dot = subHolder.layout.findViewById(resourceTool.getResourceIdForID("dot"));
            subHolder.mImage = image;
            subHolder.mMeta = meta;
            subHolder.mDot = dot;
        }
    }
    /**
     * Reads the model's ordered list by reference and renders each block into a recycled cell;
     * every item id is 0.
     */
    static class GridViewAdapter extends BaseAdapter {
        private List<_B> mOrderedBList;
        private BusinessServiceCardModel model;
        private ResourcesToolForPlugin resourcesTool;
        private IDependenceHandler dependence;
        private ViewHolder viewHolder;
        private AbstractCardItem cardItem;
        public GridViewAdapter(BusinessServiceCardModel model, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence, ViewHolder viewHolder,AbstractCardItem cardItem) {
            super();
            this.model =model;
            // Only captures the list that exists now; a later rebuild needs setViewModelData.
            this.mOrderedBList = model.mOrderedBList;
            this.resourcesTool = resourcesTool;
            this.dependence = dependence;
            this.viewHolder = viewHolder;
            this.cardItem=cardItem;
        }
        @Override
        public int getCount() {
            return mOrderedBList == null ? 0 : mOrderedBList.size();
        }
        @Override
        public _B getItem(int position) {

            // No bounds check here; positions come from getCount.
            return mOrderedBList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only new cells are inflated and set up; recycled cells reuse the SubViewHolder from
            // their tag.
            if (convertView == null) {
                convertView = inflateView(parent, resourcesTool, "card_round_image_item");
                SubViewHolder subViewHolder = new SubViewHolder();
                // Cell height equals colHeight, matching the row height used in setViewData.
                AbsListView.LayoutParams params= new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, model.colHeight);
                convertView.setLayoutParams(params);
                subViewHolder.layout= (RelativeLayout) convertView;
                subViewHolder.initMetaView(resourcesTool, subViewHolder);
                convertView.setTag(subViewHolder);
            }
            SubViewHolder subHolder = (SubViewHolder) convertView.getTag();
            setItemData(viewHolder, resourcesTool, dependence, getItem(position), subHolder);
            return convertView;
        }
        public void setViewModelData(BusinessServiceCardModel model,ViewHolder viewHolder){
            this.model=model;
            this.mOrderedBList=model.mOrderedBList;
            this.viewHolder = viewHolder;
        }

        private void setItemData(ViewHolder cardHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence, _B blockItem, final SubViewHolder subViewHolder) {
            ImageView mImage = subViewHolder.mImage;
            mImage.setTag(blockItem.img);
            ImageLoader.loadImage(mImage);
            // getClickData receives the block's index in the unfiltered mBList, not its grid
            // position.
            int position = model.mBList.indexOf(blockItem);
            cardHolder.bindClickData(subViewHolder.layout, model.getClickData(position));
            model.setMeta(blockItem, resourceTool, new TextView[]{subViewHolder.mMeta});
            model.setMarks(cardItem, cardHolder, blockItem, subViewHolder.layout, subViewHolder.mImage, resourceTool, dependence);
            // Hidden first because recycled cells may still show it from a previous block; only
            // the exact value "1" shows it again.
            subViewHolder.mDot.setVisibility(View.GONE);
            if (blockItem.other != null) {
                String showPoint = blockItem.other.get(RED_DOT_KEY);
                if ("1".equals(showPoint)) {
                    subViewHolder.mDot.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
