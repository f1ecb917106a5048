/*
 * Shows a horizontally scrolling list of entries in a RecyclerView and routes taps on them back
 * through this model. Binding keeps the holder, builds the adapter once from mBList with this
 * model as its ItemClickListener, attaches it if the RecyclerView is not already showing it, and
 * reports the whole list as shown. When the adapter reports a tap, onItemClick tags the tapped
 * view with event data and passes the click to the stored holder. A tap therefore has an effect
 * only after a bind has stored that holder.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.view.ItemClickListener;
import com.iqiyi.qyplayercardview.view.PortraitIMallMoreItemAdapter;

import java.util.List;

import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitIMallMoreItemModel extends AbstractPlayerCardModel implements ItemClickListener {

    /**
     * Passed to the adapter by reference; positions from onItemClick index into this same list.
     */
    private List<_B> mBList;
    private PortraitIMallMoreItemAdapter mAdapter;
    /**
     * Last holder bound; onItemClick forwards clicks through it, and while it is null a tap only
     * sets tags on the view.
     */
    private ViewHolder mViewHolder;

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }


    @Override
    public void bindHolder(Context mContext, AbstractPlayerCardModel.ViewHolder holder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependenceHandler) {
        // Both framework bind paths cast to this class's ViewHolder and go through the typed
        // bindHolder below.
        bindHolder(mContext, (ViewHolder) holder, resourcesTool, dependenceHandler);
    }

    @Override
    public void bindViewData(Context mContext, AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependenceHandler) {
        bindHolder(mContext, (ViewHolder) holder, resourcesTool, dependenceHandler);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions at or past the list end are ignored: with 3 items, position 3 does nothing.
        if (position < mBList.size()) {
            _B item = mBList.get(position);
            EventData data = new EventData(this, item);
            // If the new EventData has no event, the item's click_event is used instead.
            if (data.event == null) {
                data.event = item.click_event;
            }
            // The tapped view gets the three tags the holder class defines, so the holder's
            // onClick can read them from this view.
            view.setTag(ViewHolder.DATA_TAG_RES_ID, data);
            view.setTag(ViewHolder.TYPE_TAG_RES_ID, -1000000);
            // The extra tag is set to null so no value from an earlier tap stays on a reused item
            // view.
            view.setTag(ViewHolder.EXTRA_TAG_RES_ID, null);
            if (null != mViewHolder) {
                // The click event is dispatched before the holder handles the click.
                dispatchEvent(LocalEventConstants.Event.PORTRAIT_IMALL_CARD_CLICK, item);
                mViewHolder.onClick(view);
            }
        }
    }

    @Override
    public int getModelType() {
        // Fixed type number for this model; each model class in this package returns a different
        // value.
        return 299;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesTool) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_dianshang_more_root, viewGroup, false);
        return view;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
        return new ViewHolder(view, resourcesTool);
    }

    /**
     * Holds only the RecyclerView; the adapter builds the item views inside it.
     */
    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {

        public RecyclerView mRecyclerView;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
            super(rootView, resourcesTool);

            mRecyclerView = (RecyclerView) rootView.findViewById(R.id.mall_recycleView);
        }
    }

    public void bindHolder(Context mContext, ViewHolder viewHolder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependenceHandler) {
        super.bindHolder(mContext, viewHolder, resourcesTool, dependenceHandler);
        // Stored so later taps in onItemClick can be forwarded through this holder.
        mViewHolder = viewHolder;

        // The adapter is created only on the first bind; the layout manager and adapter are set on
        // any RecyclerView not yet showing it. The adapter keeps
        // this model's list reference and this model as its click listener.
        if (null == mAdapter) {
            mAdapter = new PortraitIMallMoreItemAdapter(resourcesTool, mBList, this);
        }
        // This identity check skips setup when this RecyclerView already shows the adapter, so a
        // rebind does not replace its layout manager.
        if (viewHolder.mRecyclerView.getAdapter() != mAdapter) {
            //设置横向布局
            LinearLayoutManager m = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            viewHolder.mRecyclerView.setLayoutManager(m);
            //设置Adapter
            viewHolder.mRecyclerView.setAdapter(mAdapter);
            //设置固定大小
            viewHolder.mRecyclerView.setHasFixedSize(true);
        }

        // The show event carries the whole list and fires on every bind.
        dispatchEvent(LocalEventConstants.Event.PORTRAIT_IMALL_CARD_SHOW, mBList);
    }

}
