/*
 * Shows a feed card's items in a horizontal RecyclerView through PortraitFeedPhotosAdapter and
 * handles taps on them. The adapter receives this model as its PhotoClickListener, and
 * onItemClick3 turns a tapped photo into a click event for that item, then hands it to the
 * holder's onClick. The RecyclerView's topmost ancestor gets a card-level click built from the
 * first item's card feed data. The model keeps the latest holder in a public field, replaced on
 * creation, on each bind and on each photo click.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.constants.CardTagKeys;
import com.iqiyi.qyplayercardview.view.PhotoClickListener;
import com.iqiyi.qyplayercardview.view.PortraitFeedPhotosAdapter;

import java.util.List;

import org.teldetix.video.image.PlayerDraweView;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedPhotosModel extends AbstractFeedCardModel implements PhotoClickListener {
    /**
     * Backs both the adapter and the bounds check in onItemClick3.
     */
    private List<_B> feedItems;
    private PortraitFeedPhotosAdapter adapter;
    /**
     * Replaced by onCreateViewHolder, bindPhotosData and onItemClick3, so it always holds the most
     * recently used holder.
     */
    public PortraitFeedPhotosModel.ViewHolder viewHolder;

    @Override
    public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder viewHolder,
                             ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        bindPhotosData(context, (ViewHolder) viewHolder, resourcesToolForPlugin, iDependenceHandler);
    }

    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder viewHolder,
                             ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        bindPhotosData(context, (ViewHolder) viewHolder, resourcesToolForPlugin, iDependenceHandler);
    }

    @Override
    protected void initEventData() {
    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public int getModelType() {
        return 269;
    }

    @Override
    public View createView(ViewGroup viewgroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        View view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.player_portrait_feed_photo_recycle_model,
                                                                        viewgroup, false);

        return view;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        viewHolder = new ViewHolder(view, resourcesToolForPlugin);
        // 5dp in pixels. Example: at density 3.0 the gap is 15 px, cut toward zero by the int
        // cast.
        int space = (int) (5 * (ScreenTool.getScreenDensity(QyContext.sAppContext)));
        // Added once per created holder, not per bind, so gaps do not add up when the holder is
        // rebound.
        viewHolder.mRecyclerView.addItemDecoration(new SpaceItemDecoration(space));
        return viewHolder;
    }

    public void bindPhotosData(Context context, ViewHolder viewHolder,
                               ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindFeedData(context, viewHolder, resourcesToolForPlugin, iDependenceHandler);
        this.viewHolder = viewHolder;
        // With no items only the parent binding runs, and the RecyclerView keeps whatever adapter
        // it had before.
        if (feedItems == null || feedItems.size() == 0) {
            return;
        }
        RecyclerView recyclerView = viewHolder.mRecyclerView;
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            adapter = new PortraitFeedPhotosAdapter(feedItems, resourcesToolForPlugin, this, viewHolder);
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
        } else if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.setAdapter(null);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            adapter = new PortraitFeedPhotosAdapter(feedItems, resourcesToolForPlugin, this, viewHolder);
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
        }
        if (recyclerView != null) {
            // The card-level click goes on the topmost ancestor of the list, using the first
            // item's card feed data.
            bindClickData9(viewHolder, recyclerView.getRootView(), feedItems.get(0));
        }
    }

    @Override
    public void onItemClick3(View v, int position, ViewHolder viewHolder) {
        // Positions outside the current list, such as -1 or a stale index, are ignored.
        if (position >= 0 && position < feedItems.size()) {
            _B blockItem = feedItems.get(position);
            if (v instanceof PlayerDraweView) {
                EventData data =  new EventData(this, blockItem);
                // Falls back to the item's own click_event when EventData left event unset.
                if (data.event == null) {
                    data.event = blockItem.click_event;
                }
                // The click type, type tag, data and extra tags are written straight onto the
                // tapped view, and then the holder's onClick is called at once instead of waiting
                // for a real click.
                v.setTag(CardTagKeys.CLICK_TYPE_KEY, 23);
                v.setTag(ViewHolder.TYPE_TAG_RES_ID, -99999);
                v.setTag(ViewHolder.DATA_TAG_RES_ID, data);
                v.setTag(ViewHolder.EXTRA_TAG_RES_ID, null);
                v.setClickable(true);
                this.viewHolder = viewHolder;
                if (this.viewHolder != null) {
                    this.viewHolder.onClick(v);
                }
            }
        }
    }

    /**
     * Same pattern as the empty-slot click in the three-photo model: card feed data under click
     * type 2, or null data when the item or its card is missing.
     */
    private void bindClickData9(ViewHolder viewHolder, View nineView, _B blockItem) {
        if (viewHolder != null && nineView != null) {
            _B card = null;
            if (blockItem != null && blockItem.card != null) {
                card = blockItem.card.feedData;
            }
            EventData cardEventData = new EventData(this, card);
            nineView.setTag(CardTagKeys.CLICK_TYPE_KEY, 2);
            viewHolder.bindClickData(nineView, cardEventData, -1000001);
        }
    }

    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = 0;
            // Every item, the last one included, gets a right gap of space pixels and no left gap.
            outRect.right = space;
        }
    }

    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {
        public RecyclerView mRecyclerView;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            // The layout must provide a RecyclerView with id photo_recycle; binding skips the
            // adapter setup when it is absent.
            mRecyclerView = (RecyclerView) view.findViewById(R.id.photo_recycle);
        }
    }
}
