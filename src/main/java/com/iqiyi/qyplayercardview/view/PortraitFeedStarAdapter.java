/*
 * Binds a list into rows with an icon, a single-line name and a corner flag, and sends row clicks
 * to StarEventListener.onStarClick with the bound position. On each bind of an item whose shown
 * flag is still false, it gathers statistics fields and reports a show through
 * StatisticsReporter.reportItemShow, then sets shown so later binds of the same item object skip
 * the report. setItems only swaps the list reference and does not notify RecyclerView itself.
 */
package com.iqiyi.qyplayercardview.view;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.statistics.StatisticsReporter;
import com.iqiyi.qyplayercardview.event.StarEventListener;

import java.util.List;

import org.teldetix.video.data.helper.PlayerDataHelper;
import org.teldetix.video.image.PlayerDraweView;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit._MARK;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedStarAdapter extends RecyclerView.Adapter<PortraitFeedStarAdapter.ViewHolder> {

    private List<_B> mItems;
    private ResourcesToolForPlugin mResourcesTool;
    /**
     * Key passed to PlayerDataHelper.getInstance to get the page tag; it starts at 0 and is only
     * read here.
     */
    private int hashCode = 0;
    private StarEventListener eventListener;

    public PortraitFeedStarAdapter(List<_B> items, StarEventListener eventListener, ResourcesToolForPlugin resourcesTool)
    {
        this.eventListener = eventListener;
        mResourcesTool = resourcesTool;
        mItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindStarHolder(holder, position);
    }

    /**
     * Only replaces the reference; getItemCount and later binds read the new list.
     */
    public void setItems(List<_B> items)
    {
        mItems = items;
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        int id = mResourcesTool.getResourceIdForLayout("player_portrait_feed_star_item_model");
        View view = LayoutInflater.from(parent.getContext()).inflate(id, null);
        return new ViewHolder(view, mResourcesTool);
    }

    /**
     * holder and position are final so the click listener can capture them; it reports the
     * position from this bind, not the holder's current adapter position.
     */
    public void bindStarHolder(final ViewHolder holder, final int position) {
        if (mItems != null) {
            final _B item = mItems.get(position);
            if (item != null) {
                loadImage(holder.starIcon, item);
                String name = TextUtils.isEmpty(item.txt) ? "" : item.txt;
                holder.starName.setSingleLine();
                holder.starName.setEllipsize(TextUtils.TruncateAt.END);
                holder.starName.setText(name);
                bindFlag(item, holder);
                holder.mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventListener.onStarClick(holder.mRootView, item, position);
                    }
                });

                // report the item's first display only once
                if(!item.shown)
                {
                    // rseat and block stay null when click_event or its eventStatistics is
                    // missing, and eventId stays null when other is missing.
                    String rseat = null;
                    String block = null;
                    if(item.click_event!= null && item.click_event.eventStatistics != null)
                    {
                        block = item.click_event.eventStatistics.cardlist;
                        rseat = item.click_event.eventStatistics.itemsourcelist;
                    }

                    String eventId = null;
                    if(item.other!= null)
                        eventId = item.other.get("wallId");

                    // shown is set only when card statistics exist, so an item without them is
                    // checked again on every bind.
                    if(item.card.statistics != null)
                    {
                        // The position is reported counting from one, so the first row sends "1".
                        StatisticsReporter.reportItemShow(item.card.statistics.eventId, item.card.statistics.area, item.card.statistics.bucket, PlayerDataHelper.getInstance(hashCode).getPageTag(), eventId, String.valueOf(position + 1), rseat, block, item.card.statistics.cardposlist);
                        item.shown = true;
                    }
                }
            }
        }
    }

    /**
     * Same mapping as the circle rows: a "tl" value of 0, 2 or 3 picks a flag drawable, and a
     * missing, empty or non-numeric value becomes -1 and clears the image.
     */
    private void bindFlag(_B item, PortraitFeedStarAdapter.ViewHolder holder) {
        _MARK tl = item.marks.get("tl");
        int tlT = -1;
        try {
            tlT = (tl == null || TextUtils.isEmpty(tl.t)) ? -1 : Integer.parseInt(tl.t);
        } catch (NumberFormatException e) {
            tlT = -1;
        }
        switch (tlT) {
            case 0:
                holder.flag.setImageResource(R.drawable.feed_star_flag);
                break;
            case 2:
                holder.flag.setImageResource(R.drawable.feed_topic_flag);
                break;
            case 3:
                holder.flag.setImageResource(R.drawable.feed_activity_flag);
                break;
            default:
                holder.flag.setImageResource(0);
                break;
        }
    }

    /**
     * The icon changes only when img is non-empty; otherwise the view keeps its previous image.
     */
    private void loadImage(PlayerDraweView iv, _B item) {
        if (iv != null && !TextUtils.isEmpty(item.img)) {
            iv.setImageURI(item.img, null, false, 3, false);
        }
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }


    /**
     * Looks up the row's child views once at creation so each bind reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Star icon
         */
        public PlayerDraweView starIcon;

        /**
         * Star name
         */
        public TextView starName;

        public ImageView flag;

        public RelativeLayout mRootView;

        public ViewHolder(View v, ResourcesToolForPlugin resourcesTool) {
            super(v);
            // The layout must hold a RelativeLayout under this id, or the cast throws
            // ClassCastException.
            mRootView = (RelativeLayout)v.findViewById(R.id.staritemroot);
            starIcon = (PlayerDraweView)v.findViewById(R.id.feed_staricon);
            starName = (TextView)v.findViewById(R.id.starname);
            flag = (ImageView)v.findViewById(R.id.flag);
        }
    }

}
