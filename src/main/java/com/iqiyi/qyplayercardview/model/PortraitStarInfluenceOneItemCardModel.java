/*
 * Renders a single-star influence card by inflating its layout, building a ViewHolder that looks
 * up each child view, and binding the first body item of the card into it. Both bind entry points
 * lead to bindStarData. It first runs the parent class's holder binding, then fills the name, rank
 * badge, score and trend from the item's meta list. It then toggles the status labels from
 * act_type, labels the action button, dispatches a show event and wires the click.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;

import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.image.view.BorderedBitmapDrawable;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitStarInfluenceOneItemCardModel extends AbstractPlayerCardModel {
    /**
     * The first bItems entry of this card drives the whole binding; when the card is null or has
     * no items, bindStarData returns right after the parent binding and leaves every view
     * untouched.
     */
    private Card mCard;
    /**
     * Holds the last holder built by createStarHolder; each call overwrites it.
     */
    public PortraitStarInfluenceOneItemCardModel.ViewHolder viewHolder;
    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public int getModelType() {
        return 295;
    }

    @Override
    public View createView(ViewGroup parentView, ResourcesToolForPlugin rtc) {
        LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
        // attachToRoot is false, so the caller decides where the inflated row is added, while
        // parentView still supplies the layout params.
        return inflater.inflate(R.layout.player_portrait_star_influence_one_item_model, parentView, false);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin mResourceTool) {
        return createStarHolder(itemView, mResourceTool);
    }

    public PortraitStarInfluenceOneItemCardModel.ViewHolder createStarHolder(View mBodyView, ResourcesToolForPlugin mResourceTool) {
        return viewHolder = new ViewHolder(mBodyView, mResourceTool);
    }


    @Override
    public void bindViewData(Context mContext, AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        // Both bind entry points cast to this model's holder, so they accept only holders built by
        // onCreateViewHolder; any other holder type throws ClassCastException.
        bindStarData(mContext, (PortraitStarInfluenceOneItemCardModel.ViewHolder) holder, mResourceTool, dependence);
    }

    @Override
    public void bindHolder(Context mContext, AbstractPlayerCardModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        bindStarData(mContext, (PortraitStarInfluenceOneItemCardModel.ViewHolder) holder, mResourceTool, dependence);
    }

    public void bindStarData(Context mContext, PortraitStarInfluenceOneItemCardModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        // Calls the parent's bindHolder directly rather than this class's override, which would
        // route back into bindStarData and recurse without end.
        super.bindHolder(mContext, holder, mResourceTool, dependence);

        if (mCard == null || mCard.bItems == null || mCard.bItems.size() == 0) {
            return;
        }

        //BODY
        _B item = mCard.bItems.get(0);
        // The bordered default bitmap is set first so the icon has a picture while item.img is
        // requested; with an empty img neither is set and the icon keeps whatever it showed
        // before.
        if (!StringUtils.isEmpty(item.img) && holder.starIcon != null) {
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.player_feed_default_image_bg);
            holder.starIcon.setImageDrawable(new BorderedBitmapDrawable(bmp, 0xff76ba00, 0, true));
            holder.starIcon.setImageURI(item.img, null, true, 0,false);

        }
        // meta is positional: index 0 is the name, 1 the rank badge, 2 the fire icon and score, 3
        // the trend image and text. Each slot is read only if the list is long enough, so a list
        // of size 2 fills the name and rank and leaves score and trend as they were.
        if (item.meta != null) {
            if (item.meta.size() > 0 && holder.name != null) {
                TEXT text = item.meta.get(0);
                holder.name.setText(text.text);
            }

            if (item.meta.size() > 1) {
                TEXT text = item.meta.get(1);
                if (text.extra != null) {
                    if (holder.rankLayout != null && !StringUtils.isEmpty(text.extra.bg_color)) {
                        // The rank layout's background must be a GradientDrawable or this cast
                        // throws. Color.parseColor throws IllegalArgumentException on a malformed
                        // color string, and the 1-pixel stroke is added only when border_color is
                        // set.
                        GradientDrawable rankDrawable = (GradientDrawable) holder.rankLayout.getBackground();
                        rankDrawable.setColor(Color.parseColor(text.extra.bg_color));
                        if (!StringUtils.isEmpty(text.extra.border_color)) {
                            rankDrawable.setStroke(1, Color.parseColor(text.extra.border_color));
                        }
                    }
                    if (holder.rank != null && !StringUtils.isEmpty(text.extra.txt)) {
                        holder.rank.setText(text.extra.txt);
                    }
                }
            }

            if (item.meta.size() > 2) {
                TEXT text = item.meta.get(2);
                if (text.extra != null) {
                    if ((!StringUtils.isEmpty(text.extra.img)) && (holder.fireIcon != null)) {
                        holder.fireIcon.setImageURI(text.extra.img);
                    }
                    if (!StringUtils.isEmpty(text.extra.txt) && holder.score != null) {
                        holder.score.setText(text.extra.txt);
                    }
                }
            }

            if (item.meta.size() > 3) {
                TEXT text = item.meta.get(3);
                if (text.extra != null) {
                    if (!StringUtils.isEmpty(text.extra.img) && holder.trendImage != null) {
                        holder.trendImage.setImageURI(text.extra.img);
                    }
                    if (!StringUtils.isEmpty(text.extra.txt) && holder.trendText != null) {
                        holder.trendText.setText(text.extra.txt);
                    }
                }
            }
        }

        // act_type "1" shows the on-way label and "2" the on-show label; any other value, or no
        // other map, hides both. These two views are not null-checked, so the layout must supply
        // on_way and on_show.
        if (item.other != null && item.other.containsKey("act_type") && item.other.get("act_type").equals("1")) {
            holder.onWayView.setVisibility(View.VISIBLE);
            holder.onShowView.setVisibility(View.GONE);
        } else if (item.other != null && item.other.containsKey("act_type") && item.other.get("act_type").equals("2")) {
            holder.onShowView.setVisibility(View.VISIBLE);
            holder.onWayView.setVisibility(View.GONE);
        } else {
            holder.onShowView.setVisibility(View.GONE);
            holder.onWayView.setVisibility(View.GONE);
        }

        // Only the label text comes from the button event; the click itself is bound below with
        // this item's own event data.
        if (item.extra_events != null && item.extra_events.containsKey("button")) {
            EVENT operationButton = item.extra_events.get("button");
            if (!StringUtils.isEmpty(operationButton.txt) && holder.dabangView != null) {
                holder.dabangView.setText(operationButton.txt);
            }
        }

        // The show event is dispatched with the whole card each time this method gets past the
        // empty-card guard, not once per card.
        dispatchEvent(LocalEventConstants.Event.PORTRAIT_INFLUENCE_CARD_SHOW, mCard);
        EventData eventData = new EventData(this, item);
        // Attaches the card-click event id and the item to eventData before it is bound to the
        // view.
        holder.putEventExtras(eventData, LocalEventConstants.Event.PORTRAIT_INFLUENCE_CARD_CLICK, item);
        // The click is bound to dabangView itself. dabangView must be present here even though it
        // is null-checked above.
        holder.bindClickData(holder.dabangView, eventData, -1000000);

    }


    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {
        public PlayerDraweView starIcon;
        public LinearLayout rankLayout;
        public TextView rank;
        public TextView name;
        public PlayerDraweView fireIcon;
        public TextView score;
        public TextView onWayView;
        public TextView onShowView;
        public TextView dabangView;

        //Extension
        PlayerDraweView trendImage;
        TextView trendText;

        public ViewHolder(View rootView, ResourcesToolForPlugin rtc) {
            super(rootView, rtc);
            // findViewById returns null for any id absent from the inflated layout, which is why
            // bindStarData null-checks most of these fields.
            starIcon = rootView.findViewById(R.id.staricon);
            rankLayout = rootView.findViewById(R.id.rank);
            rank = rootView.findViewById(R.id.starrank);
            name = rootView.findViewById(R.id.name);
            fireIcon = rootView.findViewById(R.id.fire);
            score = rootView.findViewById(R.id.score);
            dabangView = rootView.findViewById(R.id.dabang);
            onWayView = rootView.findViewById(R.id.on_way);
            onShowView = rootView.findViewById(R.id.on_show);
            trendImage = rootView.findViewById(R.id.trend_img);
            trendText = rootView.findViewById(R.id.trend_text);
        }
    }
}
