/*
 * Binds a live-channel row from the first item: an icon loaded from the item's image URL, and five
 * meta texts for the channel name, live status, programme title, next start time and next title.
 * The view holder finds its views in nested layouts. Clicks are bound on the container layout
 * rather than the root view.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class LiveCenterChannelCardModel extends AbstractCardItem<LiveCenterChannelCardModel.ViewHolder> {

    public LiveCenterChannelCardModel(CardStatistics cardStatistics, List<_B> BList, CardModelHolder cardModelHolder) {
        super(cardStatistics, BList, cardModelHolder);
    }

    @Override
    public int getModelType() {
        return 137;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(viewGroup, resourceToolForPlugin, "live_channel_layout");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(rootView, resourceToolForPlugin);
    }

    @Override
    public void bindViewData(Context mContext, ViewHolder holder, ResourcesToolForPlugin plugin, IDependenceHandler dependence) {
        super.bindViewData(mContext, holder, plugin, dependence); 
        // Nothing is bound for a null or empty list.
        if (CollectionUtils.valid(mBList)) {
            _B block = mBList.get(0);
            // The icon is skipped when the holder has no icon view, as happens when the root view
            // was null at construction.
            if (holder.icon_img != null) {
                // The image URL reaches the loader through the view's tag, so the tag is set
                // before the load call.
                holder.icon_img.setTag(block.img);
                ImageLoader.loadImage(holder.icon_img);
            }
            // The argument order decides which view each meta entry fills, so reordering these
            // arguments changes what each view shows.
            setMeta(block, plugin, holder.channel_name_txt, holder.channel_isliving, holder.channel_programe_text, holder.channel_time_txt, holder.channel_programe_belong);
            // Only container_layout carries the click, with the first click data.
            holder.bindClickData(holder.container_layout, getClickData(0));
        }  
    }

    /**
     * A non-static inner class, so each holder keeps a reference to the card model that created
     * it.
     */
    public class ViewHolder extends AbstractCardModel.ViewHolder {
        public LinearLayout container_layout;
        public ImageView icon_img;
        public TextView channel_name_txt;
        public LinearLayout living_layout;
        public TextView channel_isliving;
        public TextView channel_time_txt;
        public LinearLayout detailmessage_layout;
        public TextView channel_programe_text;
        public TextView channel_programe_belong;

        public ViewHolder(View rootView, ResourcesToolForPlugin mResourceTool) {
            super(rootView, mResourceTool);
            // With a null root view, every field stays null.
            if (rootView != null) { 
                container_layout = (LinearLayout) rootView.findViewById(mResourceTool.getResourceIdForID("live_channel_layout_1"));
                // The lookups are nested. The icon and name come from the container, the status
                // and start time from living_layout, and the titles from detailmessage_layout, so
                // each parent must be found before its children.
                icon_img = (ImageView) container_layout.findViewById(mResourceTool.getResourceIdForID("iv_live_icon"));
                channel_name_txt = (TextView) container_layout.findViewById(mResourceTool.getResourceIdForID("tv_live_channel"));
                living_layout = (LinearLayout) container_layout.findViewById(mResourceTool.getResourceIdForID("live_channel_layout_living"));
                channel_isliving = (TextView) living_layout.findViewById(mResourceTool.getResourceIdForID("tv_live_status"));
                channel_time_txt = (TextView) living_layout.findViewById(mResourceTool.getResourceIdForID("tv_live_next_start_time"));

                detailmessage_layout = (LinearLayout) container_layout.findViewById(mResourceTool.getResourceIdForID("live_channel_layout_programe"));
                channel_programe_text = (TextView) detailmessage_layout.findViewById(mResourceTool.getResourceIdForID("tv_live_title"));
                channel_programe_belong = (TextView) detailmessage_layout.findViewById(mResourceTool.getResourceIdForID("tv_live_next_title"));
            }
        }

    }
}
