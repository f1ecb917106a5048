/*
 * Renders a two-star influence card: the first two entries of the card's bItems fill two mirrored
 * slots in one layout, each with an icon, name, rank badge, fire score, trend and status label.
 * bindTwoItemsData runs the parent holder binding and decodes one placeholder bitmap shared by
 * both icons. It binds slot one, and binds slot two only when a second item exists. It then
 * dispatches a show event and gives each filled slot's icon its own click event. ViewHolder looks
 * up both slots' views once, and the model keeps the most recently created holder.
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
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitStarInfluenceTwoItemsCardModel extends AbstractPlayerCardModel {
    /**
     * Source of both slots; a null card or empty bItems makes the bind return after the parent
     * binding without touching either slot.
     */
    private Card mCard;
    /**
     * Overwritten by each createTwoItemsHolder call.
     */
    public PortraitStarInfluenceTwoItemsCardModel.ViewHolder viewHolder;
    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public int getModelType() {
        return 296;
    }

    @Override
    public View createView(ViewGroup parentView, ResourcesToolForPlugin rtc) {
        LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
        // attachToRoot is false: the caller adds the row, and parentView only provides the layout
        // params.
        return inflater.inflate(R.layout.player_portrait_star_influence_two_items_model, parentView, false);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin mResourceTool) {
        return createTwoItemsHolder(itemView, mResourceTool);
    }

    public PortraitStarInfluenceTwoItemsCardModel.ViewHolder createTwoItemsHolder(View mBodyView, ResourcesToolForPlugin mResourceTool) {
        return viewHolder = new PortraitStarInfluenceTwoItemsCardModel.ViewHolder(mBodyView, mResourceTool);
    }


    @Override
    public void bindViewData(Context mContext, AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        // Both entry points cast to this model's holder, so they work only with holders from
        // onCreateViewHolder; any other type throws ClassCastException.
        bindTwoItemsData(mContext, (PortraitStarInfluenceTwoItemsCardModel.ViewHolder) holder, mResourceTool, dependence);
    }

    @Override
    public void bindHolder(Context mContext, AbstractPlayerCardModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        bindTwoItemsData(mContext, (PortraitStarInfluenceTwoItemsCardModel.ViewHolder) holder, mResourceTool, dependence);
    }

    public void bindTwoItemsData(Context mContext, PortraitStarInfluenceTwoItemsCardModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        // Must call the parent's bindHolder; this class's override would route back here and
        // recurse.
        super.bindHolder(mContext, holder, mResourceTool, dependence);

        if (mCard == null || mCard.bItems == null || mCard.bItems.size() == 0) {
            return;
        }

        //BODY
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.player_feed_default_image_bg);

        _B item = mCard.bItems.get(0);
        // The placeholder goes in first, then the request for item.img; an empty img leaves the
        // icon with its earlier drawable.
        if (!StringUtils.isEmpty(item.img) && holder.starIcon != null) {
            holder.starIcon.setImageDrawable(new BorderedBitmapDrawable(bmp, 0xff76ba00, 0, true));
            holder.starIcon.setImageURI(item.img, null, true, 0,false);
        }
        // meta is read by position: 0 is the name, 1 the rank badge, 2 the fire icon and score, 3
        // the trend. With a meta list of size 3, for example, the name, rank and score are set and
        // the trend views keep their earlier content.
        if (item.meta != null) {
            if (item.meta.size() > 0 && holder.name != null) {
                TEXT text = item.meta.get(0);
                holder.name.setText(text.text);
            }

            if (item.meta.size() > 1) {
                TEXT text = item.meta.get(1);
                if (text.extra != null) {
                    if (holder.rankLayout != null && !StringUtils.isEmpty(text.extra.bg_color)) {
                        // The background must be a GradientDrawable or the cast throws. A
                        // malformed bg_color or border_color makes Color.parseColor throw
                        // IllegalArgumentException, and the 1-pixel stroke is added only when
                        // border_color is set.
                        GradientDrawable rankDrable = (GradientDrawable) holder.rankLayout.getBackground();
                        rankDrable.setColor(Color.parseColor(text.extra.bg_color));
                        if (!StringUtils.isEmpty(text.extra.border_color)) {
                            rankDrable.setStroke(1,Color.parseColor(text.extra.border_color));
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

        // act_type "1" shows the on-way label and "2" the on-show label; anything else, or no
        // other map, hides both. These views are used without null checks, so the layout must
        // provide them.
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

        // Stays null when there is only one item; the click binding at the end uses that to skip
        // the second slot.
        _B item2 = null;
        // With a single item the second slot is not touched at all, so its views keep their layout
        // defaults or whatever an earlier bind left in them.
        if (mCard.bItems.size() > 1) {
            item2 = mCard.bItems.get(1);
            if (!StringUtils.isEmpty(item2.img) && holder.starIcon2 != null) {
                // Reuses the bitmap decoded above; the new wrapper gives the second icon a
                // placeholder drawable separate from the first icon's.
                holder.starIcon2.setImageDrawable(new BorderedBitmapDrawable(bmp, 0xff76ba00, 0, true));
                holder.starIcon2.setImageURI(item2.img, null, true, 0, false);
            }
            // The same positional meta rule as for the first item, written into the second slot's
            // views.
            if (item2.meta != null) {
                if (item2.meta.size() > 0 && holder.secondName != null){
                    TEXT text = item2.meta.get(0);
                    holder.secondName.setText(text.text);
                }

                if (item2.meta.size() > 1) {
                    TEXT text = item2.meta.get(1);
                    if (text.extra != null) {
                        if (holder.rankLayout2 != null && !StringUtils.isEmpty(text.extra.bg_color)) {
                            GradientDrawable rankDrable = (GradientDrawable) holder.rankLayout2.getBackground();
                            rankDrable.setColor(Color.parseColor(text.extra.bg_color));
                            if (!StringUtils.isEmpty(text.extra.border_color)) {
                                rankDrable.setStroke(1,Color.parseColor(text.extra.border_color));
                            }
                        }
                        if (holder.starRank2 != null && !StringUtils.isEmpty(text.extra.txt)) {
                            holder.starRank2.setText(text.extra.txt);
                        }
                    }
                }
                if (item2.meta.size() > 2) {
                    TEXT text = item2.meta.get(2);
                    if (text.extra != null) {
                        if ((!StringUtils.isEmpty(text.extra.img)) && (holder.fireIcon2 != null)) {
                            holder.fireIcon2.setImageURI(text.extra.img);
                        }
                        if (!StringUtils.isEmpty(text.extra.txt) && holder.secondScore != null) {
                            holder.secondScore.setText(text.extra.txt);
                        }
                    }
                }

                if (item2.meta.size() > 3) {
                    TEXT text = item2.meta.get(3);
                    if (text.extra != null) {
                        if (!StringUtils.isEmpty(text.extra.img) && holder.trendImage2 != null) {
                            holder.trendImage2.setImageURI(text.extra.img);
                        }
                        if (!StringUtils.isEmpty(text.extra.txt) && holder.trendText2 != null) {
                            holder.trendText2.setText(text.extra.txt);
                        }
                    }
                }
            }
            // The same act_type rule as slot one, applied to on_way2 and on_show2, again without
            // null checks.
            if (item2.other != null && item2.other.containsKey("act_type") && item2.other.get("act_type").equals("1")) {
                holder.onWayView2.setVisibility(View.VISIBLE);
                holder.onShowView2.setVisibility(View.GONE);
            } else if (item2.other != null && item2.other.containsKey("act_type") && item2.other.get("act_type").equals("2")) {
                holder.onShowView2.setVisibility(View.VISIBLE);
                holder.onWayView2.setVisibility(View.GONE);
            } else {
                holder.onShowView2.setVisibility(View.GONE);
                holder.onWayView2.setVisibility(View.GONE);
            }
        }
        // Dispatched with the whole card each time the bind gets past the empty-card guard, before
        // the clicks are wired.
        dispatchEvent(LocalEventConstants.Event.PORTRAIT_INFLUENCE_CARD_SHOW, mCard);
        EventData eventData = new EventData(this, item);
        // The first item's event goes on its icon only, tagged as the first-item click.
        holder.putEventExtras(eventData, LocalEventConstants.Event.PORTRAIT_INFLUENCE_FIRST_CLICK, item);
        holder.bindClickData(holder.starIcon, eventData, -1000000);
        // The second icon gets a click only when a second item exists; with one item, starIcon2
        // receives no new binding here.
        if (item2 != null) {
            EventData eventData2 = new EventData(this, item2);
            holder.putEventExtras(eventData2, LocalEventConstants.Event.PORTRAIT_INFLUENCE_SECOND_CLICK, item2);
            holder.bindClickData(holder.starIcon2, eventData2, -1000000);
        }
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
        PlayerDraweView trendImage;
        TextView trendText;

        public PlayerDraweView starIcon2;
        public LinearLayout rankLayout2;
        public TextView starRank2;
        public TextView secondName;
        public PlayerDraweView fireIcon2;
        public TextView secondScore;
        public TextView onWayView2;
        public TextView onShowView2;
        PlayerDraweView trendImage2;
        TextView trendText2;

        public ViewHolder(View rootView, ResourcesToolForPlugin rtc) {
            super(rootView, rtc);
            // Slot-one ids match the one-item layout's ids; the slot-two ids carry a 2 suffix.
            starIcon = rootView.findViewById(R.id.staricon);
            rankLayout = rootView.findViewById(R.id.rank);
            rank = rootView.findViewById(R.id.starrank);
            name = rootView.findViewById(R.id.name);
            fireIcon = rootView.findViewById(R.id.fire);
            score = rootView.findViewById(R.id.score);
            onWayView = rootView.findViewById(R.id.on_way);
            onShowView = rootView.findViewById(R.id.on_show);
            trendImage = rootView.findViewById(R.id.trend_img);
            trendText = rootView.findViewById(R.id.trend_text);

            // findViewById returns null for any id missing from the layout, which the bind
            // method's null checks allow for; on_way2 and on_show2 are used without such checks.
            starIcon2 = rootView.findViewById(R.id.staricon2);
            rankLayout2 = rootView.findViewById(R.id.rank2);
            starRank2 = rootView.findViewById(R.id.starrank2);
            secondName = rootView.findViewById(R.id.name2);
            fireIcon2 = rootView.findViewById(R.id.fire2);
            secondScore = rootView.findViewById(R.id.score2);
            onWayView2 = rootView.findViewById(R.id.on_way2);
            onShowView2 = rootView.findViewById(R.id.on_show2);
            trendImage2 = rootView.findViewById(R.id.trend_img2);
            trendText2 = rootView.findViewById(R.id.trend_text2);
        }
    }
}
