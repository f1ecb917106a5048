/*
 * Binds a card that shows a title and up to three small avatars, all taken from the first block.
 * The avatar URLs are read from the keys img1, img2 and img3 of the block's other map, and an
 * empty URL hides its avatar. bindImageView keeps the last URL in the view's tag and calls the
 * loader only when the tag differs, so rebinding the same URL starts no new load. The whole root
 * view carries the first block's click data.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.card.view.TwoBorderQiyiDraweeView;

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

public class StarRankEntranceSmallAvatarCardModel extends AbstractCardItem<StarRankEntranceSmallAvatarCardModel.ViewHolder> {
    public StarRankEntranceSmallAvatarCardModel(CardStatistics cardStatistics, List list, CardModelHolder cardEntityHolder) {
        super(cardStatistics, list, cardEntityHolder);
    }

    @Override
    public int getModelType() {
        return 213;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_star_rank_entrance_small_avatar");
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }


    @Override
    public void bindViewData(final Context context, final ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);

        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            _B block = mBList.get(0);
            setMeta(block, resourceTool, holder.mTitle);

            // Without an other map the avatars are not touched and keep their state from any
            // earlier bind.
            if (block.other != null) {
                this.bindImageView(holder.mAvatar1, block.other.get("img1"));
                this.bindImageView(holder.mAvatar2, block.other.get("img2"));
                this.bindImageView(holder.mAvatar3, block.other.get("img3"));
            }

            // Click data is bound even when the block has no other map.
            holder.bindClickData(holder.mRootView, getClickData(0));
        }
    }

    /**
     * Ignores a null view. The URL is written to the tag just before loadImage is called, and the
     * same tag is the record of the last requested URL; a missing or non-String tag always counts
     * as a change.
     */
    private void bindImageView(ImageView imageView, String url) {
        if (imageView != null) {
            if (TextUtils.isEmpty(url)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                Object tag = imageView.getTag();
                if (!(tag instanceof String) || !url.equals(tag.toString())) {
                    imageView.setTag(url);
                    ImageLoader.loadImage(imageView);
                }
            }
        }
    }

    /**
     * Finds the title and the three avatar views by resource id in the inflated card layout.
     */
    class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView mTitle;
        TwoBorderQiyiDraweeView mAvatar1;
        TwoBorderQiyiDraweeView mAvatar2;
        TwoBorderQiyiDraweeView mAvatar3;

        public ViewHolder(View contentView, ResourcesToolForPlugin resourceTool) {
            super(contentView, resourceTool);
            mTitle = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("title"));
            mAvatar1 = (TwoBorderQiyiDraweeView) mRootView.findViewById(resourceTool.getResourceIdForID("avatar1"));
            mAvatar2 = (TwoBorderQiyiDraweeView) mRootView.findViewById(resourceTool.getResourceIdForID("avatar2"));
            mAvatar3 = (TwoBorderQiyiDraweeView) mRootView.findViewById(resourceTool.getResourceIdForID("avatar3"));
        }
    }
}
