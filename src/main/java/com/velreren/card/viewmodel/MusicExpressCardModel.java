/*
 * Fills a card layout from two blocks. The first block supplies the picture and the first title,
 * and the second block supplies the second title. Each title gets its own click data. createView
 * inflates the layout, onCreateViewHolder looks up the three views, and bindViewData fills them
 * after the base class has bound its share.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class MusicExpressCardModel extends AbstractCardItem<MusicExpressCardModel.ViewHolder> {

    public MusicExpressCardModel(CardStatistics cardstatics, List<_B> blockList, CardModelHolder cardModelHolder) {
        super(cardstatics, blockList, cardModelHolder);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool,
            IDependenceHandler dependenceHandler) {
        super.bindViewData(context, holder, resourceTool, dependenceHandler);

        // With fewer than two blocks nothing below runs, and the image and both titles keep their
        // current content.
        if(mBList != null && mBList.size() >= 2){
            _B b = mBList.get(0);
            if (b != null && b.card != null && b.card.kvpairs != null) {
                // The image URL is read only from the first block's card key-value pairs. It is
                // stored as the view's tag before loadImage is called on that view, and an empty
                // URL skips both steps.
                if (!StringUtils.isEmpty(b.card.kvpairs.show_img)) {
                    holder.mImage.setTag(b.card.kvpairs.show_img);
                    ImageLoader.loadImage(holder.mImage);
                }
            }
            setMeta(mBList.get(0), resourceTool, holder.mTitle1);
            setMeta(mBList.get(1), resourceTool, holder.mTitle2);
            // Click data is fetched by the same indexes, 0 and 1, that picked the blocks for the
            // two titles above.
            holder.bindClickData(holder.mTitle1,getClickData(0));
            holder.bindClickData(holder.mTitle2,getClickData(1));
        }
    }

    @Override
    public int getModelType() {
        return 156;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_music_express_layout");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    /**
     * Inner holder that finds its views through mRootView by plugin resource id names. An id that
     * is not in the inflated layout leaves its field null.
     */
    class ViewHolder extends AbstractCardModel.ViewHolder{
        ImageView mImage;
        TextView mTitle1;
        TextView mTitle2;
        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
            super(rootView, resourcesTool);
            this.mImage = (ImageView) this.mRootView.findViewById(resourcesTool.getResourceIdForID("news_image"));
            this.mTitle1 = (TextView)this.mRootView.findViewById(resourcesTool.getResourceIdForID("news_title1"));
            this.mTitle2 = (TextView)this.mRootView.findViewById(resourcesTool.getResourceIdForID("news_title2"));
        }
    }
}
