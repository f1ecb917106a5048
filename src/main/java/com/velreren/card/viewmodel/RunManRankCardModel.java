/*
 * Binds one row of a ranking card from the first block item. The row shows a portrait loaded from
 * the item image, a name and a count from meta, and a position badge derived from show_order.
 * setRankPosition picks the badge drawable and, for the first three positions, a coloured portrait
 * border. bindViewData then wires the same click data to the portrait, name, row, fans button and
 * come-on button. The ViewHolder also keeps an animation for the portrait and a setter for the
 * count text.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.widget.BorderImageView;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 粉丝排行卡片
 */
public class RunManRankCardModel extends AbstractCardItem<RunManRankCardModel.ViewHolder> {

    public RunManRankCardModel(CardStatistics statistics, List<_B> bList, CardModelHolder cardModelHolder) {
        super(statistics, bList, cardModelHolder);
    }

    @Override
    public int getModelType() {
        return 81;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_run_man_rank");
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceTool, dependence);
        // When the block list fails CollectionUtils.valid, all binding is skipped and the row
        // keeps showing its previous data.
        if (CollectionUtils.valid(mBList)) {
            _B blockItem = mBList.get(0);
            viewHolder.portrait.setTag(blockItem.img);
            ImageLoader.loadImage(viewHolder.portrait,
                    resourceTool.getResourceIdForDrawable("bg_run_man_pk_portrait_default"));

            // Name comes from meta[0] and count from meta[1]. Blank values are shown as a single
            // space. With no meta, both texts are cleared to a single space.
            if (CollectionUtils.valid(blockItem.meta)) {
                String nameText = " ";
                if (!TextUtils.isEmpty(blockItem.meta.get(0).text)) {
                    nameText = blockItem.meta.get(0).text;
                }
                viewHolder.nameText.setText(nameText);

                String countText = " ";
                if (blockItem.meta.size() > 1 && !TextUtils.isEmpty(blockItem.meta.get(1).text)) {
                    countText = blockItem.meta.get(1).text;
                }
                viewHolder.countText.setText(countText);
            } else {
                viewHolder.nameText.setText(" ");
                viewHolder.countText.setText(" ");
            }
            setRankPosition(viewHolder, blockItem, resourceTool);

            // All five views share click data 0. The portrait, name and row pass 6, the fans
            // button passes 8, and the come-on button uses the two-argument overload.
            viewHolder.bindClickData(viewHolder.portrait, getClickData(0), 6);
            viewHolder.bindClickData(viewHolder.nameText, getClickData(0), 6);
            viewHolder.bindClickData(viewHolder.mRootView, getClickData(0), 6);
            viewHolder.bindClickData(viewHolder.fansBtn, getClickData(0), 8);
            viewHolder.bindClickData(viewHolder.comeOnBtn, getClickData(0));
        }
    }

    /**
     * show_order is zero-based, so show_order 0 is shown as "1".
     */
    protected void setRankPosition(ViewHolder viewHolder, _B blockItem, ResourcesToolForPlugin resourceTool) {
        int position = blockItem.show_order + 1;
        viewHolder.positionText.setText(String.valueOf(position));
        viewHolder.positionText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        viewHolder.positionText.setBackgroundResource(getBackgroundResId(position, resourceTool));

        // Stores this ViewHolder on the come-on button under the view_holder id, so the holder can
        // be read back from the button.
        viewHolder.comeOnBtn.setTag(resourceTool.getResourceIdForID("view_holder"), viewHolder);

        // Positions 1 to 3 get a border of width 2, each in its own color. Any other position
        // resets the width and color to 0, so a reused view does not keep an earlier border.
        int borderWidth = 0;
        int borderColor = 0;
        if (position == 1) {
            borderWidth = 2;
            borderColor = 0xffec6336;
        } else if (position == 2) {
            borderWidth = 2;
            borderColor = 0xffff9800;
        } else if (position == 3) {
            borderWidth = 2;
            borderColor = 0xff03a9f4;
        }
        ((BorderImageView) viewHolder.portrait).setBorderColor(borderColor);
        ((BorderImageView) viewHolder.portrait).setBorderWidth(borderWidth);
    }

    /**
     * Positions 1, 2 and 3 map to their own drawables. Every other value, including 0 or a
     * negative number from an unexpected show_order, uses the shared pos_x drawable; e.g.
     * show_order 5 gives position 6 and pos_x.
     */
    private int getBackgroundResId(int position, ResourcesToolForPlugin resourceTool) {
        int backgroundResId;
        switch (position) {
            case 1:
                backgroundResId = resourceTool.getResourceIdForDrawable("ic_run_man_rank_pos_1");
                break;
            case 2:
                backgroundResId = resourceTool.getResourceIdForDrawable("ic_run_man_rank_pos_2");
                break;
            case 3:
                backgroundResId = resourceTool.getResourceIdForDrawable("ic_run_man_rank_pos_3");
                break;
            default:
                backgroundResId = resourceTool.getResourceIdForDrawable("ic_run_man_rank_pos_x");
                break;
        }
        return backgroundResId;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    /**
     * Caches the row's views and an animation; the fields are protected so subclasses can reach
     * them.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        protected QiyiDraweeView portrait;
        protected TextView nameText;
        protected TextView countText;
        protected TextView fansBtn;
        protected View comeOnBtn;
        protected TextView positionText;
        protected ImageView addOne;
        protected Animation animation;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            // initViews is called from the constructor, so an override in a subclass runs before
            // that subclass's own field initializers.
            initViews(resourceTool);
            // The animation is loaded after initViews, so it is still null inside initViews.
            animation = AnimationUtils.loadAnimation(mRootView.getContext(),
                    resourceTool.getResourceForAnim("vote_add_one2"));
        }

        protected void initViews(ResourcesToolForPlugin resourceTool) {
            portrait = (BorderImageView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_rank_star_portrait"));
            nameText = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_rank_star_name"));
            countText = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_rank_fans_count"));
            fansBtn = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_rank_btn_to_fans"));
            comeOnBtn = mRootView.findViewById(resourceTool.getResourceIdForID("run_man_rank_btn_comeon"));
            positionText = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_rank_position_text"));
            addOne = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_rank_vote_add_one"));
        }

        /**
         * Plays vote_add_one2 on the portrait with no listener attached, so unlike the PK card no
         * other view changes visibility.
         */
        public void startAnimation() {
            portrait.startAnimation(animation);
        }

        /**
         * Lets code outside bindViewData replace the count text, which bindViewData otherwise sets
         * from meta[1].
         */
        public void setCountText(String text) {
            countText.setText(text);
        }
    }
}
