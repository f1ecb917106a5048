/*
 * Shows the items of an education plan card as a horizontal RecyclerView. The adapter receives the
 * card model holder, the resources tool, this model and the view holder. onCreateViewHolder builds
 * the layout manager and the adapter. bindContentData reuses them and rebuilds them only when no
 * adapter exists or the list is showing a different one. The model sets up no event data of its
 * own, its onEvent only delegates, and bindMarks makes the inherited setMarks publicly callable.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.EventDispatcher;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.view.PortraitEducationPlanContentAdapter;

import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitEducationPlanContentModel extends AbstractPlayerCardModel implements EventDispatcher {

    /**
     * Stored on the model rather than the holder. Binding this model to a second holder replaces
     * both fields, and the first list keeps the adapter it was given.
     */
    private PortraitEducationPlanContentAdapter adapter;
    private LinearLayoutManager layoutManager;

    @Override
    public void bindHolder(Context mContext, AbstractPlayerCardModel.ViewHolder holder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler dependence) {
        bindContentData(mContext, (ViewHolder) holder, mResourcesTool, dependence);
    }

    /**
     * Left empty, so this model adds no card-level event data.
     */
    @Override
    protected void initEventData() {
    }

    @Override
    protected void initEventExtra() {
    }

    @Override
    public int getModelType() {
        return 249;
    }

    /**
     * Passes every argument through to setMarks unchanged.
     */
    public void bindMarks(_B item, Context mContext, RelativeLayout mMarkFirstRow, ImageView mMarkSecondRow, ResourcesToolForPlugin mResourcesTool, IDependenceHandler dependence) {
        setMarks(item, mContext, mMarkFirstRow, mMarkSecondRow, mResourcesTool, dependence);
    }

    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {

        private RecyclerView mRecyclerView;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            mRecyclerView = (RecyclerView) view.findViewById(R.id.educationPlan_recycle_view);
        }
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourcesToolForPlugin) {
        final ViewHolder viewHolder = new ViewHolder(convertView, resourcesToolForPlugin);

        // Horizontal and not reversed, so items run left to right.
        layoutManager = new LinearLayoutManager(convertView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        viewHolder.mRecyclerView.setLayoutManager(layoutManager);
        // The adapter is given this model and the holder, along with the card data.
        adapter = new PortraitEducationPlanContentAdapter(mCardModelHolder, resourcesToolForPlugin, this, viewHolder);
        viewHolder.mRecyclerView.setAdapter(adapter);
        return viewHolder;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_education_plan_content_model, null);
    }

    @Override
    public void bindViewData(Context mContext, AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler dependence) {
        bindContentData(mContext, (ViewHolder) holder, mResourcesTool, dependence);
    }

    /**
     * If no adapter exists yet, or the holder's list shows another adapter, one is built here and
     * attached. After that, each bind only tells
     * the existing adapter to redraw all rows.
     */
    public void bindContentData(Context context, ViewHolder holder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler dependence) {
        super.bindHolder(context, holder, mResourcesTool, dependence);
        // Adapters are compared by identity. A holder that was recycled after showing another
        // model's adapter fails the check, and a fresh adapter for this model is attached.
        if (adapter == null || holder.mRecyclerView.getAdapter() != adapter) {
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.mRecyclerView.setLayoutManager(layoutManager);
            adapter = new PortraitEducationPlanContentAdapter(mCardModelHolder, mResourcesTool, this, holder);
            holder.mRecyclerView.setAdapter(adapter);
        }
        // This runs even right after a new adapter is attached. notifyDataSetChanged redraws every
        // row and does not animate individual item changes.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onEvent(LocalEventConstants.Event event, Object object) {
        return super.onEvent(event, object);
    }
}
