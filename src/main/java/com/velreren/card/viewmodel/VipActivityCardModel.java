/*
 * Binds a card that shows the first _B's card.bItems as a horizontal RecyclerView of tiles. Each
 * bind creates a new LinearLayoutManager and MyPropertyAdapter. The adapter sizes tiles from the
 * screen width, loads poster and mark images, and tags each tile with its EventData and a type
 * value. A tile tap goes through the adapter's listener to the card ViewHolder's onClick, which
 * receives the tagged tile view.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.tool.CardMetaTools;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class VipActivityCardModel extends AbstractCardItem<VipActivityCardModel.ViewHolder> {

    public VipActivityCardModel(CardStatistics cardStatistics, List<_B> blist, CardModelHolder bCardModelHolder) {
        super(cardStatistics, blist, bCardModelHolder);
    }

    @Override
    public int getModelType() {
        return 322;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(parent, resourceToolForPlugin, "card_vip_activity");
    }

    @Override
    public void bindViewData(Context context, final ViewHolder holder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependenceHandler) {
        super.bindViewData(context, holder, resourceToolForPlugin, dependenceHandler);
        // Leaves the RecyclerView untouched when the list is empty or the first _B has no card or
        // no bItems.
        if (CollectionUtils.valid(mBList)) {
            _B blockItem = mBList.get(0);
            if (blockItem != null && blockItem.card != null && blockItem.card.bItems != null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                MyPropertyAdapter myPropertyAdapter = new MyPropertyAdapter(this, blockItem, context, resourceToolForPlugin);
                // Forwards each tapped tile view to holder.onClick; the view carries the data and
                // type tags set in onBindViewHolder.
                myPropertyAdapter.setOnItemClickListener(new MyPropertyAdapter.IOnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        holder.onClick(view);
                    }
                });
                holder.mRecyclerView.setLayoutManager(layoutManager);
                holder.mRecyclerView.setAdapter(myPropertyAdapter);
            }
        }
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(itemView, resourceToolForPlugin);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        private RecyclerView mRecyclerView;

        public ViewHolder(View v, ResourcesToolForPlugin resourceToolForPlugin) {
            super(v, resourceToolForPlugin);
            mRecyclerView = (RecyclerView) v.findViewById(resourceToolForPlugin.getResourceIdForID("my_activity_recycler_view"));
        }
    }

    /**
     * Adapter over the bItems of the _B passed in. It keeps the card model and that _B to build
     * each tile's EventData, and it acts as the click listener of every tile view.
     */
    public static class MyPropertyAdapter extends RecyclerView.Adapter<MyPropertyAdapter.ViewHolder> implements View.OnClickListener {
        private List<_B> mBList;
        private Context mContext;
        private ResourcesToolForPlugin mResourcesTool;
        private AbstractCardModel mCardModel;
        private _B mBObj;

        public MyPropertyAdapter(AbstractCardModel cardModel, _B bObj, Context mContext, ResourcesToolForPlugin resourcesTool) {
            mCardModel = cardModel;
            mBObj = bObj;
            this.mContext = mContext;
            this.mResourcesTool = resourcesTool;
            // Reads bObj.card.bItems directly, so bObj and its card must be non-null; bindViewData
            // checks both before creating the adapter.
            mBList = this.mBObj.card.bItems;
        }

        private IOnItemClickListener mOnItemClickListener;
        public static interface IOnItemClickListener
        {
            public void onItemClick(View view);
        }

        public void setOnItemClickListener(IOnItemClickListener listener)
        {
            this.mOnItemClickListener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(mResourcesTool.getResourceIdForLayout("card_vip_activity_item"), parent, false);
            RelativeLayout mRelativeLayout = (RelativeLayout) view.findViewById(mResourcesTool.getResourceIdForID("vip_activiy_layout"));
            int screenWidth = getScreenWidth(mContext);
            if (screenWidth > 0) {
                if (getItemCount() > 3) {
                    mRelativeLayout.getLayoutParams().width = screenWidth * 2 / 7;
                } else if (getItemCount() > 0){
                    mRelativeLayout.getLayoutParams().width = screenWidth / getItemCount();
                }
            }
            view.setOnClickListener(this);
            ViewHolder viewHolder = new ViewHolder(view, mResourcesTool);
            return viewHolder;
        }

        /**
         * Reads the display width in pixels from the window service, or returns -1 when that
         * service is unavailable.
         */
        private int getScreenWidth(Context context) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(metrics);
                return metrics.widthPixels;
            }
            return -1;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            CardMetaTools.setMeta(mBList.get(position), mResourcesTool, holder.title, holder.hintText);

            if (mBList.get(position) != null) {
                holder.mark.setVisibility(View.GONE);
                if (mBList.get(position).other != null) {
                    String markUrl = mBList.get(position).other.get("mark_icon_url");
                    if (markUrl != null) {
                        holder.mark.setVisibility(View.VISIBLE);
                        holder.mark.setTag(markUrl);
                        ImageLoader.loadImage(holder.mark);
                    }
                }

                if (mBList.get(position).img != null) {
                    holder.poster.setTag(mBList.get(position).img);
                    ImageLoader.loadImage(holder.poster);
                }
                // These tags give each tile its own EventData, built from the card model, the
                // outer _B and the item's click_event, plus a fixed type value; the click
                // forwarded to the card holder carries both.
                holder.itemView.setTag(AbstractCardModel.ViewHolder.DATA_TAG_RES_ID,  new EventData(mCardModel, mBObj, mBList.get(position).click_event));
                holder.itemView.setTag(AbstractCardModel.ViewHolder.TYPE_TAG_RES_ID, Integer.valueOf(-1000000));
            }

        }

        @Override
        public int getItemCount() {
            // A null item list counts as zero tiles.
            return mBList != null ? mBList.size() : 0;
        }

        /**
         * Every tile view uses this adapter as its click listener; the click is dropped when no
         * listener is set.
         */
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v);
            }
        }

        /**
         * Caches the tile's poster, mark, title and hint views, looked up by resource name through
         * the plugin resource tool.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            ImageView poster;
            ImageView mark;
            TextView title;
            TextView hintText;
            private ResourcesToolForPlugin mResourcesTool;

            public ViewHolder(View v, ResourcesToolForPlugin resourcesToolForPlugin) {
                super(v);
                mResourcesTool = resourcesToolForPlugin;
                poster = (ImageView) v.findViewById(mResourcesTool.getResourceIdForID("poster"));
                mark = (ImageView) v.findViewById(mResourcesTool.getResourceIdForID("mark"));
                title = (TextView) v.findViewById(mResourcesTool.getResourceIdForID("title"));
                hintText = (TextView) v.findViewById(mResourcesTool.getResourceIdForID("hintText"));
            }
        }
    }

}
