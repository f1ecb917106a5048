/*
 * Shows one of three state panels in a search card (loading, network error or data error) and
 * sizes the card's root view. setStatus and setLayout can be called before any view is bound,
 * because they store their arguments first. bindViewData keeps the holder in a field and replays
 * the stored status, listener and size into it. After that, later calls update the bound view
 * directly.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

@SuppressWarnings("rawtypes")
public class QueryStatusCardModel extends BaseCardItem<QueryStatusCardModel.ViewHolder>
{

    /**
     * Starts as LOADING, so a card bound before any setStatus call shows the loading panel.
     */
    private Status status = Status.LOADING;
    private ViewHolder holder;
    /**
     * Width and height start at 0 and are applied as given, so binding before any setLayout call
     * gives the root a size of 0 by 0.
     */
    private int width;
    private int height;
    private View.OnClickListener listener;

    public QueryStatusCardModel(CardStatistics statistics, List list, CardModelHolder holder)
    {
        super(statistics, list, holder);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin plugin, IDependenceHandler dependence)
    {
        super.bindViewData(context, holder, plugin, dependence);
        // The holder is stored before the replay, so the two setters below reach the view instead
        // of returning early.
        this.holder = holder;
        setStatus(status, listener);
        setLayout(width, height);
    }

    public void setStatus(Status status, View.OnClickListener listener)
    {
        this.status = status;
        this.listener = listener;

        // Without a bound holder, only the values are recorded.
        if (holder == null)
            return;

        // All panels are hidden first. Each of the three status values then makes exactly one
        // panel visible, and only that panel gets the listener.
        holder.data_error.setVisibility(View.GONE);
        holder.net_error.setVisibility(View.GONE);
        holder.loading.setVisibility(View.GONE);

        switch (status)
        {
            case LOADING:
                holder.loading.setVisibility(View.VISIBLE);
                holder.loading.setOnClickListener(listener);
                break;
            case NET_ERROR:
                holder.net_error.setVisibility(View.VISIBLE);
                holder.net_error.setOnClickListener(listener);
                break;
            case DATA_ERROR:
                holder.data_error.setVisibility(View.VISIBLE);
                holder.data_error.setOnClickListener(listener);
                break;
        }
    }

    public void setLayout(int width, int height)
    {
        this.width = width;
        this.height = height;
        if (holder == null)
            return;

        ViewGroup.LayoutParams params = holder.mRootView.getLayoutParams();
        // When the root has no layout params yet, new AbsListView params with the given size are
        // created; otherwise the existing params are edited in place.
        if (params == null)
        {
            params = new AbsListView.LayoutParams(width, height);
        } else
        {
            params.width = width;
            params.height = height;
        }
        // setLayoutParams is called even when the params were edited in place, which makes the
        // view request a layout with the new size.
        holder.mRootView.setLayoutParams(params);
    }

    @Override
    @NonNull
    public String getViewLayoutString()
    {
        return "card_search_query_status";
    }

    @Override
    public int getModelType()
    {
        return 177;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin)
    {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    public enum Status
    {
        LOADING,
        NET_ERROR,
        DATA_ERROR
    }

    static class ViewHolder extends AbstractCardModel.ViewHolder
    {
        public View loading;
        public View net_error;
        public View data_error;

        public ViewHolder(View convertView, ResourcesToolForPlugin mResourcesToolForPlugin)
        {
            super(convertView, mResourcesToolForPlugin);
            loading = (View) findViewById("layout_loading");
            net_error = (View) findViewById("layout_net_error");
            data_error = (View) findViewById("layout_data_error");
        }
    }
}
