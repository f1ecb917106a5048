/*
 * Renders a card with an optional topic title and background image above a four-column grid of
 * items that does not scroll vertically. bindViewData takes the topic from the block passed to
 * setBlock, then builds a new GridLayoutManager and MyAdapter on every bind. The adapter fills
 * each _B item's meta text, poster and click data. It forwards each cell click back to the card
 * ViewHolder's onClick. setBlock has to be called before binding for the topic and image to be
 * set.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.net.Uri;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.card.R;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.block.Block;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.tool.CardMetaTools;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class FourHoriImageWithTopicCardModel extends AbstractCardItem<FourHoriImageWithTopicCardModel.ViewHolder> {
    /**
     * Supplies the topic text (its block field) and the background image URL (bgImg); while it is
     * null, bind skips the topic section entirely.
     */
    private Block mBlock;

    public void setBlock(Block block) {
        mBlock = block;
    }

    public FourHoriImageWithTopicCardModel(CardStatistics cardStatistics, List<_B> mBList, CardModelHolder holder) {
        super(cardStatistics, mBList, holder);
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        // Inflated with no parent, so the layout root is not measured against the parent's layout
        // params at this point.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.card_four_hori_image_layout, null);
    }

    @Override
    protected void setCardBackground(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        // Replaces the base background with fixed white on every bind, regardless of the
        // dependence handler.
        holder.mRootView.setBackgroundColor(ColorUtil.parseColor("#ffffff"));
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        // With a null or empty item list nothing is bound, not even the topic, and the
        // RecyclerView keeps whatever adapter an earlier bind gave it.
        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            // The topic is set only when a block is present and its text is non-empty; the image
            // additionally needs a non-empty bgImg.
            if (mBlock !=null && !mBlock.block.isEmpty()){
                String topic = mBlock.block;
                holder.mTopic.setText(topic);
                if (!StringUtils.isEmpty(mBlock.bgImg)){
                    // An empty bgImg leaves the image view as it was.
                    holder.mImage.setImageURI(Uri.parse(mBlock.bgImg));
                }
            }
            // Four cells per row; canScrollVertically returns false, so the grid itself never
            // scrolls vertically.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 4){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };

            // A fresh adapter per bind, holding this card as the model for click events and the
            // same item list reference.
            final MyAdapter adapter = new MyAdapter(this, mBList, context, resourceTool);
            adapter.setOnItemClickListener(new MyAdapter.IOnItemClickListener() {
                @Override
                public void onItemClick(View view) {
                    // Every cell click reaches the card ViewHolder's onClick with the clicked cell
                    // view, whose tags carry that item's EventData.
                    holder.onClick(view);
                }
            });

            holder.mRecyclerView.setLayoutManager(layoutManager);
            holder.mRecyclerView.setAdapter(adapter);
        }


    }

    /**
     * Looks up the topic text, grid and image by id once; the inflated layout must contain all
     * three ids.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        RecyclerView mRecyclerView;
        TextView mTopic;
        QiyiDraweeView mImage;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            mTopic = (TextView) rootView.findViewById(R.id.privilege_topic);
            mRecyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view);
            mImage = (QiyiDraweeView)rootView.findViewById(R.id.privilege_img);

        }
    }

    /**
     * Acts as the click listener for every cell it creates and passes clicks on to the
     * IOnItemClickListener, if one is set.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> implements View.OnClickListener{
        private AbstractCardModel mCardModel;
        private Context mContext;
        private ResourcesToolForPlugin mResourcesTool;
        private List<_B> mBList;
        private IOnItemClickListener mOnItemClickListener;

        public MyAdapter(AbstractCardModel cardModel, List<_B> mBList, Context context, ResourcesToolForPlugin resourcesTool) {
            mCardModel = cardModel;
            mContext = context;
            mResourcesTool = resourcesTool;
            this.mBList = mBList;
        }

        public void setOnItemClickListener(IOnItemClickListener listener) {
            mOnItemClickListener = listener;
        }

        @Override
        public MyAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the grid but not attached, so the cell's layout params fit the
            // grid.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.card_vertical_image_txt_horicen_layout, parent, false);
            // One listener serves all cells; the clicked view identifies its item through the tags
            // set in onBindViewHolder.
            itemView.setOnClickListener(this);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyAdapter.MyViewHolder holder, int position) {
            // setMeta runs before the null check below, so it receives the item even when that
            // entry is null.
            CardMetaTools.setMeta(mBList.get(position), mResourcesTool, holder.mMeta);

            if (mBList.get(position)!=null){
                if (mBList.get(position).img!=null){
                    // ImageLoader.loadImage takes only the view, so the poster URL travels in its
                    // tag.
                    holder.mPoster.setTag(mBList.get(position).img);
                    ImageLoader.loadImage(holder.mPoster);
                }

                // Click data joins this card, the item and its click_event; it is stored on the
                // cell view so that a click on that view can carry the item's event.
                EventData mEventData=new EventData(mCardModel,mBList.get(position),mBList.get(position).click_event);
                holder.itemView.setTag(AbstractCardModel.ViewHolder.DATA_TAG_RES_ID, mEventData);
                holder.itemView.setTag(AbstractCardModel.ViewHolder.TYPE_TAG_RES_ID,-1000000);
            }

        }

        @Override
        public int getItemCount() {
            // A null list yields zero cells.
            return mBList != null ? mBList.size() : 0;
        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped while no listener is set.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v);
            }
        }

        public static class MyViewHolder extends RecyclerView.ViewHolder {
            private QiyiDraweeView mPoster;
            private TextView mMeta;

            public MyViewHolder(View itemView) {
                super(itemView);
                mPoster = (QiyiDraweeView) itemView.findViewById(R.id.poster);
                mMeta = (TextView) itemView.findViewById(R.id.meta);
            }
        }

        public interface IOnItemClickListener {
            void onItemClick(View view);
        }
    }
}
