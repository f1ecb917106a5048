/*
 * Binds a box-office chart card with three entries: the first block fills a top area (title,
 * sub-meta, icon, click), and the second and third fill small poster tiles with a title. Each
 * block has its "br" and "bl" marks removed before its poster and marks are drawn. The ViewHolder
 * builds one SubViewHolder per tile from the ids "layout_1" to "layout_3" and changes the first
 * tile to show only a full-size poster, because its text goes to the top area instead.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 娱乐热榜 票房榜
 *
 */
public class MovieBoxOfficeCardModel extends AbstractCardItem<MovieBoxOfficeCardModel.ViewHolder> {

    /**
     * Number of entries shown; it sizes the tile array and the bind loop.
     */
    private static final int NUM = 3;
    public MovieBoxOfficeCardModel(CardStatistics cardStatistics, List bList, CardModelHolder cardModelHolder) {
        super(cardStatistics, bList, cardModelHolder);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        setPadding(context, holder.mRootView, -23, -23, -23, -23);

        // With a null list or fewer than three blocks, only the padding is applied and no entry is
        // bound.
        if (mBList == null || mBList.size() < NUM) {
            return;
        }
        for (int index = 0; index < NUM; index++) {
            _B block = mBList.get(index);
            SubViewHolder sh = holder.subViewHolders[index];
            // The "br" and "bl" entries are removed from the block's own marks map before setMarks
            // runs, so those marks are not drawn; the block data itself is changed.
            if(block.marks != null){
                if(block.marks.containsKey("br")){
                    block.marks.remove("br");
                }
                if(block.marks.containsKey("bl")){
                    block.marks.remove("bl");
                }
            }
            setPoster(block, sh.mPoster);
            setMarks(this, holder, block, sh.mLayout, sh.mPoster, resourceTool, dependence);
            // Index 0 fills the top title views and binds mTopLayout; indexes 1 and 2 fill their
            // tile title and bind the tile layout, each with click data of the same index.
            if (index == 0) {
                setMeta(block, resourceTool, holder.mRealTitle, holder.mTopSubMeta);

                // The top icon is reloaded only when film_top_icon is non-empty and differs from
                // the URL already in the tag. For example, if the same URL is bound again, no load
                // happens. A missing key leaves the old icon.
                Object tag = holder.mTopIcon.getTag();
                if (block.other != null && !TextUtils.isEmpty(block.other.get("film_top_icon")) &&
                        (!(tag instanceof String) || !block.other.get("film_top_icon").equals(tag.toString()))) {
                    holder.mTopIcon.setTag(block.other.get("film_top_icon"));
                    ImageLoader.loadImage(holder.mTopIcon);
                }

                holder.bindClickData(holder.mTopLayout, getClickData(index));
            } else {
                setMeta(block, resourceTool, sh.mTitle);
                holder.bindClickData(sh.mLayout, getClickData(index));
            }
        }
    }

    @Override
    public int getModelType() {
        // Model type id that the card framework uses to tell this card apart from other card
        // types.
        return 168;
    }

    @Override
    public View createView(ViewGroup viewGroup,
                           ResourcesToolForPlugin resourceTool) {
        return inflateView(viewGroup, resourceTool, "card_movie_box_office");
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView,
                                            ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(rootView, resourceTool);
    }


    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        RelativeLayout mTopLayout;
        ImageView mTopIcon;
        TextView mRealTitle, mTopSubMeta;
        SubViewHolder[] subViewHolders = new SubViewHolder[NUM];

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);

            // If a layout_N view is missing, its SubViewHolder keeps null child views and the loop
            // moves on.
            for (int index = 0; index < NUM; index++) {
                subViewHolders[index] = new SubViewHolder();
                subViewHolders[index].mLayout = (RelativeLayout) mRootView.findViewById(resourceTool.getResourceIdForID("layout_" + String.valueOf(index + 1)));
                if (subViewHolders[index].mLayout == null) {
                    continue;
                }
                subViewHolders[index].mPoster = (ImageView)subViewHolders[index].mLayout.findViewById(resourceTool.getResourceIdForID("box_office_poster"));
                subViewHolders[index].mBtn = (TextView)subViewHolders[index].mLayout.findViewById(resourceTool.getResourceIdForID("box_office_btn"));
                subViewHolders[index].mTitle = (TextView)subViewHolders[index].mLayout.findViewById(resourceTool.getResourceIdForID("box_office_title"));
            }
            mRealTitle = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("top_title"));
            mTopSubMeta = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("top_sub_meta"));
            mTopLayout = (RelativeLayout) mRootView.findViewById(resourceTool.getResourceIdForID("left_layout"));
            mTopIcon = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("top_icon"));
            // Tile 0's title is hidden and its poster fills the tile, because block 0's text goes
            // to the top views.
            subViewHolders[0].mTitle.setVisibility(View.GONE);
            subViewHolders[0].mPoster.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Plain holder for one tile's views, filled by the outer ViewHolder constructor.
     */
    public static class SubViewHolder {
        RelativeLayout mLayout;
        ImageView mPoster;
        TextView mBtn, mTitle;
    }
}
