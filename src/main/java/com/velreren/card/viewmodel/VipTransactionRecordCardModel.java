/*
 * Binds a one-row card with an icon, a title, a trailing text, an arrow and a clickable container.
 * Its layout depends on the card's show_type and subshow_type: 0x73 with 0x11 inflates
 * card_transaction_record, and anything else inflates card_get_tennis_vip. Both layouts are read
 * through the same ViewHolder ids, so each must provide icon, title, arrow, description and
 * container. bindViewData uses only the first mBList entry, may colour a marked part of the title,
 * and binds the entry's "button" event to the whole container.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class VipTransactionRecordCardModel extends AbstractCardItem<VipTransactionRecordCardModel.ViewHolder> {

    public VipTransactionRecordCardModel(CardStatistics cardStatistics, List<_B> blocks,
                                         CardModelHolder modelHolder) {
        super(cardStatistics, blocks, modelHolder);
    }

    @Override
    public int getModelType() {
        // Fixed type value reported to the card framework; it is the same whichever layout
        // createView picks.
        return 119;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourcesToolForPlugin) {
        // Only this exact pair selects the transaction record layout; every other combination
        // falls through to the second layout.
        if (getCard().show_type == 0x73 && getCard().subshow_type == 0x11) {
            return inflateView(parent,resourcesToolForPlugin,"card_transaction_record");
        }
        return inflateView(parent,resourcesToolForPlugin,"card_get_tennis_vip");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view,resourcesToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceToolForPlugin, dependence);
        if (CollectionUtils.valid(mBList)) {
            _B item = mBList.get(0);
            // A null first entry stops binding, leaving every view as it was.
            if(item==null)return;

            // left icon
            if(!TextUtils.isEmpty(item.img)){
                // The image string is put into the view's tag before ImageLoader.loadImage is
                // called on that view.
                holder.icon.setTag(item.img);
                ImageLoader.loadImage(holder.icon);
            }

            // title
            if (item.meta != null && item.meta.size() > 0) {
                String title =  item.meta.get(0).text;
                // Only show_type 0x73 with subshow_type 0x10 colours a marked section; all other
                // types show the first meta text unchanged.
                if(getCard().show_type==0x73&&getCard().subshow_type==0x10){
                    if(title.contains(">>>") && title.contains("<<<")){
                        // Example: "Paid <<<12>>> coins" gives index 5 and "Paid 12 coins"; the
                        // span then colours "12", from the opening marker to the closing one.
                        int index = title.indexOf("<<<");
                        title = title.replace("<<<","");
                        // The closing marker is searched from index only after the opening marker
                        // is stripped, so index and end are both positions in the shortened text.
                        int end = title.indexOf(">>>", index);
                        title = title.replace(">>>","");
                        if(end<0)end = title.length();
                        if(index>-1){
                            SpannableStringBuilder builder = new SpannableStringBuilder(title);
                            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of
                            // the span from taking on the orange colour.
                            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#ff7e00"));
                            builder.setSpan(redSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.title.setText(builder);
                        }
                    }
                }else{
                    holder.title.setText(item.meta.get(0).text);
                }
            }

            // button
            if(item.other!=null){
                // btn_txt and btn_icon are read from the entry's other map and are both optional.
                String description = item.other.get("btn_txt");
                String arrow = item.other.get("btn_icon");
                if(!TextUtils.isEmpty(description)){
                    // Here the markers are only stripped, never coloured, and only when both are
                    // present. Example: "Go <<<now>>>" becomes "Go now".
                    if(description.contains(">>>") && description.contains("<<<")){
                        description = description.replace("<<<","").replace(">>>","");
                    }
                    holder.description.setText(description);
                }
                if(!TextUtils.isEmpty(arrow)){
                    // The arrow image is loaded the same way as the icon, from a string placed in
                    // the view's tag.
                    holder.arrow.setTag(arrow);
                    ImageLoader.loadImage(holder.arrow);
                }

                // The click needs both other and an extra_events entry keyed "button"; when either
                // is missing the container gets no click binding here.
                if(item.extra_events!=null){
                    EVENT button = item.extra_events.get("button");
                    if(button!=null){
                        // The event data is built from this model, the entry and that event, not
                        // from getClickData as in the other two models.
                        EventData mEventData = new EventData(this,item,button);
                        // The click is bound to the container, so the whole row responds rather
                        // than just the text or arrow.
                        holder.bindClickData(holder.container,mEventData);
                    }
                }
            }

        }
    }

    /**
     * Looks up all five views by name once, relying on both possible layouts to share these ids.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        private ImageView icon;
        private TextView title;
        private ImageView arrow;
        private TextView description;
        private View container;
        public ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);
            icon = (ImageView) rootView.findViewById(resourceToolForPlugin.getResourceIdForID("icon"));
            title = (TextView) rootView.findViewById(resourceToolForPlugin.getResourceIdForID("title"));
            arrow = (ImageView) rootView.findViewById(resourceToolForPlugin.getResourceIdForID("arrow"));
            description = (TextView) rootView.findViewById(resourceToolForPlugin.getResourceIdForID("description"));
            container = rootView.findViewById(resourceToolForPlugin.getResourceIdForID("container"));
        }
    }

}
