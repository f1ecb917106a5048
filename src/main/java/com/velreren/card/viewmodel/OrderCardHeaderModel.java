/*
 * Binds the header of an order card from its top banner: an icon, a title with an optional arrow,
 * and a status tip on the right. bindViewData builds one click event from the first item's
 * click_event and binds it to both the icon and the title layout, but only when the card is
 * show_type 120 with subshow_type 3. Subtype 1 always shows a non-clickable icon, falling back to
 * a default drawable when no icon URL is set. The status tip comes from the card's
 * kvpairs.status_tip.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardHeader;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 订单卡片,顶部模块
 *
 */
public class OrderCardHeaderModel extends AbstractCardHeader<OrderCardHeaderModel.ViewHolder> {


    public OrderCardHeaderModel(CardStatistics statistics, CardTopBanner mTopBanner, CardModelHolder parent) {
        super(statistics, mTopBanner, parent);
    }


    @Override
    public int getModelType() {
        return 12;
    }


    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourcesToolForPlugin) {

        return inflateView(parent, resourcesToolForPlugin, "card_order_header");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin mResourceTool) {
        return new ViewHolder(view, mResourceTool);
    }

    @Override
    public void bindViewData(Context context, OrderCardHeaderModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, mResourceTool, dependence);

        if (mTopBanner == null) {
            return;
        }

        Card pCard =  mTopBanner.card;

        if (pCard == null) return;

        // iconEvent stays null when item_list is not valid or its first item has no click_event,
        // and in that case null is what gets passed to bindClickData for subtype 3.
        EventData iconEvent = null;
        if (CollectionUtils.valid(mTopBanner.item_list)) {
            _B bb = mTopBanner.item_list.get(0);
            if (bb.click_event != null) {
                iconEvent = new EventData(this, bb, bb.click_event);
            }
        }


        // Only show_type 120 touches the icon; for other types the icon keeps its previous
        // visibility and image.
        switch (pCard.show_type) {
            case 120:
                if (pCard.subshow_type == 1) {

                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setClickable(false);
                    if (!TextUtils.isEmpty(mTopBanner.icon)) {
                        holder.icon.setTag(mTopBanner.icon);
                        ImageLoader.loadImage(holder.icon);
                    } else {
                        holder.icon.setImageResource(mResourceTool.getResourceIdForDrawable("ic_personal_store_default"));
                    }
                } else {
                    // For subtypes other than 1, the icon is shown only when there is a URL;
                    // without one it is hidden rather than replaced with the default drawable.
                    if (!TextUtils.isEmpty(mTopBanner.icon)) {
                        holder.icon.setVisibility(View.VISIBLE);
                        holder.icon.setTag(mTopBanner.icon);
                        ImageLoader.loadImage(holder.icon);

                        // Subtype 3 is the only case where the icon becomes clickable.
                        if (pCard.subshow_type == 3) {
                            holder.bindClickData(holder.icon, iconEvent);
                        } else {
                            holder.icon.setClickable(false);
                        }

                    } else {
                        holder.icon.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }


        // An empty card_name hides the title and the arrow together, and then the title layout's
        // click state is left untouched.
        if (TextUtils.isEmpty(mTopBanner.card_name)) {
            holder.title.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(mTopBanner.card_name);
            setCardTitleColor(holder.title);
            // This is the same condition as the icon's clickability, so for 120/3 the icon and the
            // title open the same event.
            if ((pCard.show_type == 120)
                    && (pCard.subshow_type == 3)) {
                holder.arrow.setVisibility(View.VISIBLE);
                holder.bindClickData(holder.titleLayout, iconEvent);
            } else {
                holder.arrow.setVisibility(View.GONE);
                holder.titleLayout.setClickable(false);
            }
        }

        // When kvpairs is null, the meta view's visibility and text are left as they were.
        if (pCard.kvpairs != null) {
            if (TextUtils.isEmpty(pCard.kvpairs.status_tip)) {
                holder.meta.setVisibility(View.GONE);
            } else {
                holder.meta.setVisibility(View.VISIBLE);
                holder.meta.setText(pCard.kvpairs.status_tip);
            }
        }
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        public ImageView icon;
        public TextView title;
        public TextView meta;
        public ImageView arrow;
        public RelativeLayout titleLayout;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            icon = (ImageView) findViewById("card_top_banner_icon");
            title = (TextView) findViewById("card_top_banner_title");
            meta = (TextView) findViewById("card_top_banner_right_meta");
            titleLayout = (RelativeLayout) findViewById("card_top_banner_title_layout");
            arrow = (ImageView) findViewById("card_top_banner_arrow");
        }
    }
}
