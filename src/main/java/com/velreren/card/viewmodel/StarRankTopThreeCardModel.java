/*
 * Binds a ranking card that shows up to three poster slots over a blurred banner, plus an optional
 * header row with a rank name, an intro link and a share or more-rank link. bindViewData fills one
 * slot per entry of the item list and hides the unused slots. It then loads the banner from the
 * card's key-value map in the background and sets up the header from the card's extra items
 * according to each item's "type" value. The ViewHolder looks up every view by resource name once
 * and sizes each slot to a third of the screen width, and bindViewData relies on those fields
 * being set. Clicks are wired through bindClickData, using per-slot click data for posters and
 * per-item EventData for header links.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.BitmapUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class StarRankTopThreeCardModel extends BaseCardItem<StarRankTopThreeCardModel.ViewHolder> {

    public StarRankTopThreeCardModel(CardStatistics cardStatistics, List<_B> list, CardModelHolder holder) {
        super (cardStatistics, list, holder);
    }

    @Override
    public int getModelType() {
        return 215;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    @Override
    public void bindViewData(final Context context, final ViewHolder viewHolder, final ResourcesToolForPlugin resourcesTool, IDependenceHandler dependenceHandler) {
        super.bindViewData(context, viewHolder, resourcesTool, dependenceHandler);
        // With no items the method returns before touching slots, banner or header, so the views
        // keep whatever the previous binding left.
        if (StringUtils.isEmpty(getBList())) {
            return;
        }

        int size = mBList.size();
        // Item index maps straight to slot: 0 to the first poster layout, 1 to the second, 2 to
        // the third. Items past index 2 are read but not shown.
        for (int x = 0; x < size; x++) {
            _B top3Item = mBList.get(x);
            if (x == 0) {
                viewHolder.poster_layout_1.setVisibility(View.VISIBLE);
                setPoster(top3Item, viewHolder.poster1);
                setMeta(top3Item, resourcesTool, viewHolder.meta1, viewHolder.sub_meta1);
                viewHolder.sub_meta1.setVisibility(View.VISIBLE);
                viewHolder.bindClickData(viewHolder.poster_layout_1, getClickData(x));
            } else if (x == 1) {
                viewHolder.poster_layout_2.setVisibility(View.VISIBLE);
                setPoster(top3Item, viewHolder.poster2);
                setMeta(top3Item, resourcesTool, viewHolder.meta2, viewHolder.sub_meta2);
                viewHolder.sub_meta2.setVisibility(View.VISIBLE);
                viewHolder.bindClickData(viewHolder.poster_layout_2, getClickData(x));
            } else if (x == 2) {
                viewHolder.poster_layout_3.setVisibility(View.VISIBLE);
                setPoster(top3Item, viewHolder.poster3);
                setMeta(top3Item, resourcesTool, viewHolder.meta3, viewHolder.sub_meta3);
                viewHolder.sub_meta3.setVisibility(View.VISIBLE);
                viewHolder.bindClickData(viewHolder.poster_layout_3, getClickData(x));
            }
        }

        // Counts down from 3 and hides each slot whose number is above size. For example, size 1
        // hides slots 3 and 2 and stops before 1. INVISIBLE rather than GONE keeps the empty
        // slots' space, so the shown posters stay in their fixed thirds.
        for (int x = 3; x > size; x--) {
            if (x == 3) {
                viewHolder.poster_layout_3.setVisibility(View.INVISIBLE);
            } else if (x == 2) {
                viewHolder.poster_layout_2.setVisibility(View.INVISIBLE);
            } else if (x == 1) {
                viewHolder.poster_layout_1.setVisibility(View.INVISIBLE);
            }
        }

        // The banner is optional: it needs both a key-value map and a non-empty "show_img" URL,
        // and otherwise banner_img is left as it was.
        Card card = getCardModeHolder().mCard;
        if (card.kvpairsMap != null) {
            final String picUrl = card.kvpairsMap.optString("show_img");
            if (!StringUtils.isEmpty(picUrl)) {
                // The listener captures the final viewHolder and context, so the image is applied
                // whenever the load finishes, after bindViewData has returned.
                ImageLoader.loadImage(context, picUrl, new AbstractImageLoader.SimpleImageListener() {
                    @Override
                    public void onSuccessResponse(Bitmap bitmap, String s) {
                        GenericDraweeHierarchy hierarchy = viewHolder.banner_img.getHierarchy();
                        // The loaded bitmap is blurred with parameter 300 before being wrapped as
                        // a drawable using the context's resources.
                        Drawable drawable = new BitmapDrawable(context.getResources(), BitmapUtils.createBlurBitmap(bitmap, 300));
                        hierarchy.setImage(drawable, 1f, true);
                        // A color overlay from the plugin's "black_alpha_50" resource is drawn
                        // over the blurred image.
                        hierarchy.setOverlayImage(new ColorDrawable(context.getResources().getColor(resourcesTool.getResourceIdForColor("black_alpha_50"))));
                    }
                }, true);
            }
        }

        // The header row exists only when the card has extra items. Its three text links start
        // INVISIBLE, and each one becomes visible only if an item of its type turns up in the
        // loop.
        if (!StringUtils.isEmpty(card.extra_bItems)) {
            viewHolder.top_container.setVisibility(View.VISIBLE);
            viewHolder.tv_rank.setVisibility(View.INVISIBLE);
            viewHolder.tv_desc.setVisibility(View.INVISIBLE);
            viewHolder.tv_share.setVisibility(View.INVISIBLE);
            int topSize = card.extra_bItems.size();
            for (int y = 0; y < topSize; y++) {
                _B item = card.extra_bItems.get(y);
                EventData eventData = new EventData(this, item);
                // Items without an "other" map carry no type and are skipped, although an
                // EventData was already built for them.
                if (item.other != null) {
                    String type = item.other.get("type");
                    EVENT click_event = item.click_event;

                    // A rank name is shown whether or not the item has a click event, and its text
                    // is the first meta entry's text when meta is non-empty.
                    if ("rank_name".equals(type)) {
                        viewHolder.tv_rank.setVisibility(View.VISIBLE);
                        viewHolder.bindClickData(viewHolder.tv_rank, eventData);

                        if (!StringUtils.isEmpty(item.meta)) {
                            viewHolder.tv_rank.setText(item.meta.get(0).text);
                        }
                    }
                    // Intro, share and more-rank links are shown only when the item has a click
                    // event, because share and more-rank take their label from it.
                    if (click_event != null) {
                        if ("intro".equals(type)) {
                            viewHolder.tv_desc.setVisibility(View.VISIBLE);
                            viewHolder.bindClickData(viewHolder.tv_desc, eventData);
                        } else if ("share".equals(type)) {
                            viewHolder.tv_share.setVisibility(View.VISIBLE);
                            viewHolder.tv_share.setText(click_event.txt);
                            // Share clears tv_share's compound drawables. More-rank leaves them as
                            // they already are.
                            viewHolder.tv_share.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                            viewHolder.bindClickData(viewHolder.tv_share, eventData);
                        } else if ("more_rank".equals(type)) {
                            viewHolder.tv_share.setVisibility(View.VISIBLE);
                            viewHolder.tv_share.setText(click_event.txt);
                            viewHolder.bindClickData(viewHolder.tv_share, eventData);
                        }
                    }

                }
            }
        } else {
            // GONE removes the header's space entirely when there are no extra items.
            viewHolder.top_container.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public String getViewLayoutString() {
        // Names the layout resource that the base class inflates for this card.
        return "card_star_rank_top_three";
    }

    /**
     * Caches the card's views, looked up by resource name, so bindViewData can write to them
     * without further lookups.
     */
    static class ViewHolder extends AbstractCardModel.ViewHolder {
        QiyiDraweeView banner_img;
        TextView tv_rank;
        TextView tv_desc;
        TextView tv_share;
        RelativeLayout poster_layout_1;
        RelativeLayout poster_layout_2;
        RelativeLayout poster_layout_3;
        ImageView poster1;
        ImageView poster2;
        ImageView poster3;
        TextView meta1;
        TextView meta2;
        TextView meta3;
        TextView sub_meta1;
        TextView sub_meta2;
        TextView sub_meta3;

        RelativeLayout top_container;

        public ViewHolder(View v, ResourcesToolForPlugin resourceToolForPlugin) {
            super(v, resourceToolForPlugin);

            // screenWidth comes from the base ViewHolder. Integer division gives each of the three
            // slots an equal width, for example 1080 / 3 = 360, and drops any remainder.
            int posterWidth = screenWidth / 3;

            banner_img = (QiyiDraweeView) findViewById("banner_img");
            tv_rank = (TextView) findViewById("tv_rank");
            tv_desc = (TextView) findViewById("tv_desc");
            tv_share = (TextView) findViewById("tv_share");

            poster_layout_1 = (RelativeLayout) findViewById("poster_layout_1");
            poster1 = (ImageView) findViewById("poster1");
            meta1 = (TextView) findViewById("meta1");
            sub_meta1 = (TextView) findViewById("sub_meta1");

            poster_layout_1.getLayoutParams().width = posterWidth;

            poster_layout_2 = (RelativeLayout) findViewById("poster_layout_2");
            poster2 = (ImageView) findViewById("poster2");
            meta2 = (TextView) findViewById("meta2");
            sub_meta2 = (TextView) findViewById("sub_meta2");

            poster_layout_2.getLayoutParams().width = posterWidth;

            poster_layout_3 = (RelativeLayout) findViewById("poster_layout_3");
            poster3 = (ImageView) findViewById("poster3");
            meta3 = (TextView) findViewById("meta3");
            sub_meta3 = (TextView) findViewById("sub_meta3");
            poster_layout_3.getLayoutParams().width = posterWidth;

            top_container = (RelativeLayout) findViewById("top_container");
        }
    }
}
