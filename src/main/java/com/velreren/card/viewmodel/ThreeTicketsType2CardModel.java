/*
 * Shows up to three ticket blocks in the card inflated from "card_three_vertical_images3". Each
 * block has a poster, a title and a button that holds a label and an optional price.
 * initEventExtra prepares two event extras, one for poster taps and one for button taps, and
 * bindViewData attaches them by index 0 and 1 as it binds each slot. The ViewHolder resolves the
 * three slots once per view, and each bind resets the slot's texts before filling them from the
 * block's meta and extra events.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class ThreeTicketsType2CardModel extends AbstractCardItem<ThreeTicketsType2CardModel.ViewHolder> {
    public ThreeTicketsType2CardModel(CardStatistics statistics, List<_B> blockList,
                                 CardModelHolder holder) {
        super(statistics, blockList, holder);
    }

    @Override
    protected void initEventExtra(){
        // bindViewData reads entries 0 and 1 of this list, so the list must hold exactly these two
        // bundles in this order. The first is for poster clicks, with CLICK_POSITION 0; the second
        // is for the button, with CLICK_POSITION 1 and extra_event_key "button".
        mEventExtra = new CopyOnWriteArrayList<>();
        Bundle extra = new Bundle();
        extra.putInt("CLICK_POSITION", 0);
        mEventExtra.add(extra);
        Bundle extraBtn = new Bundle();
        extraBtn.putInt("CLICK_POSITION", 1);
        extraBtn.putString("extra_event_key", "button");
        mEventExtra.add(extraBtn);
    }

    @Override
    public int getModelType() {
        // Fixed type constant of this card, distinct from the 104 and 60 of the other models here.
        return 61;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView,
                                         ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        View view = this.inflateView(parent, resourceTool, "card_three_vertical_images3");
        return view;
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {

        super.bindViewData(context, holder, resourceTool, dependence);

        setPadding(context, holder.mRootView, -23, -23, -23, -23);

        if (mBList != null) {
            SubViewHolder subViewHolder;
            ViewHolder vh = holder;
            // Binds at most three slots: with 4 blocks only blocks 0 to 2 are shown, and with 1
            // block only the first slot is bound.
            int length = Math.min(mBList.size(), holder.subViewHolders.length);
            for (int i = 0; i < length; i++) {
                _B block = mBList.get(i);
                subViewHolder = vh.subViewHolders[i];

                setPoster(block, subViewHolder.poster);
                setMarks(this, holder, block, subViewHolder.posterLayout, subViewHolder.poster, resourceTool, dependence);
                // Reset on every bind so a reused holder does not keep the previous block's title,
                // price or label. The default is no price and a centred label.
                subViewHolder.meta1.setText("");
                subViewHolder.meta2.setText("");
                subViewHolder.meta3.setText("");
                subViewHolder.meta2.setVisibility(View.GONE);
                subViewHolder.meta3.setGravity(Gravity.CENTER);

                // Block meta item 0 supplies the title, and item 1 supplies the button label and
                // price through its extra. An empty title leaves meta1 at the empty text set
                // above.
                if (block.meta != null) {
                    if (!block.meta.isEmpty()) {
                        TEXT text = block.meta.get(0);
                        if (!TextUtils.isEmpty(text.text)) {
                            subViewHolder.meta1.setText(text.text);
                        }
                    }
                    if (block.meta.size() > 1) {
                        TEXT text = block.meta.get(1);
                        // With null extra only the defaults above apply, and meta3 stays
                        // empty.
                        if(text.extra != null) {
                            subViewHolder.meta3.setText(text.extra.name);
                            // With a price, the button shows the price and then the label, so the
                            // label is left-aligned beside it; without one, the price is hidden
                            // and the label centred. The price text is price +
                            // card_ticket_price_unit + card_ticket_price_base; for example, "80"
                            // followed by both strings.
                            if (!TextUtils.isEmpty(text.extra.price)) {
                                subViewHolder.meta2
                                        .setText(text.extra.price
                                                + context.getString(resourceTool.getResourceIdForString("card_ticket_price_unit"))
                                                + context.getString(resourceTool.getResourceIdForString("card_ticket_price_base")));
                                subViewHolder.meta2.setVisibility(View.VISIBLE);
                                subViewHolder.meta3.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                            } else {
                                subViewHolder.meta2.setVisibility(View.GONE);
                                subViewHolder.meta3.setGravity(Gravity.CENTER);
                            }
                        }
                    }
                }
                // Poster taps carry the block's click data together with the first event extra.
                holder.bindClickData(subViewHolder.posterLayout, getClickData(i), mEventExtra.get(0));
                // The button gets its own click only when the block's extra_events map has a
                // "button" entry. The EventData is built fresh for this card and block, given that
                // event, and sent with the second extra.
                if(block.extra_events != null){
                    EVENT event = block.extra_events.get("button");

                    if(event != null){
                        EventData eventData = new EventData(this, block);
                        eventData.event = event;
                        holder.bindClickData(subViewHolder.button,eventData, mEventExtra.get(1));
                    }

                }
            }
        }
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public SubViewHolder[] subViewHolders;

        ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
            // One third of the screen width caps each poster; on a screen 1080 pixels wide, the
            // limit is 360.
            int itemWidth = ScreenUtils.getScreenWidth()/3;
            subViewHolders = new SubViewHolder[3];
            for (int i = 0; i < subViewHolders.length; i++) {
                int index = i + 1;
                subViewHolders[i] = new SubViewHolder();
                // Each slot's poster layout and button must exist in the card, because both are
                // dereferenced without a null check.
                subViewHolders[i].posterLayout = (RelativeLayout) mRootView
                        .findViewById(resourceTool.getResourceIdForID("poster_layout_" + String.valueOf(index)));
                subViewHolders[i].poster = (QiyiDraweeView) subViewHolders[i].posterLayout
                        .findViewById(resourceTool.getResourceIdForID("poster"));
                // The button and title are found in the whole card by numbered ids. The price and
                // label are found inside the slot's button, because their ids repeat across slots.
                subViewHolders[i].button = (ViewGroup) mRootView.findViewById(resourceTool.getResourceIdForID("ticket_btn_layout" + String.valueOf(index)));
                subViewHolders[i].meta1 = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("meta" + String.valueOf(index)));
                subViewHolders[i].meta2 = (TextView) subViewHolders[i].button.findViewById(resourceTool.getResourceIdForID("meta_price"));
                subViewHolders[i].meta3 = (TextView) subViewHolders[i].button.findViewById(resourceTool.getResourceIdForID("meta_btn"));
                subViewHolders[i].poster.setMaxWidth(itemWidth);
            }
        }
    }

    public static class SubViewHolder {
        public QiyiDraweeView poster;
        public RelativeLayout posterLayout;
        public ViewGroup button;
        public TextView meta1, meta2, meta3;
    }

}
