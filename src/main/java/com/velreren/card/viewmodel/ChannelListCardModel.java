/*
 * Shows a channel card with a poster, marks, title lines and a badge holding the number of new
 * items. The class-wide NUMS map keeps, per entry _id, a baseline total_num, and later binds
 * compare the current total_num against it. Because the map is static, it is shared by every
 * instance and keeps its values for the life of the process. It is read and filled only when the
 * binding context's class is named MainActivity.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class ChannelListCardModel extends AbstractCardItem<ChannelListCardModel.ViewHolder> {
    /**
     * Maps an entry _id to its baseline total_num; a baseline is written only while the stored
     * value is 0 or missing, and nothing here removes entries.
     */
    public static final HashMap<String, Integer> NUMS = new HashMap<String, Integer>();

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public ImageView poster;
        public TextView txtTitle;
        public TextView txtNum;
        public TextView txtRecTitle1;
        public TextView channel_title2;
        public RelativeLayout poster_layout;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);

            poster = (ImageView) view.findViewById(resourcesToolForPlugin.getResourceIdForID("poster"));
            txtTitle = (TextView) view.findViewById(resourcesToolForPlugin.getResourceIdForID("channel_title"));
            txtNum = (TextView) view.findViewById(resourcesToolForPlugin.getResourceIdForID("channel_num"));
            txtRecTitle1 = (TextView) view.findViewById(resourcesToolForPlugin.getResourceIdForID("channel_title1"));
            channel_title2 = (TextView) view.findViewById(resourcesToolForPlugin.getResourceIdForID("channel_title2"));
            poster_layout = (RelativeLayout) view.findViewById(resourcesToolForPlugin.getResourceIdForID("poster_layout"));

            // These three start hidden when the holder is created; bindViewData shows the count
            // badge again only when it finds new items.
            txtTitle.setVisibility(View.GONE);
            txtRecTitle1.setVisibility(View.GONE);
            txtNum.setVisibility(View.GONE);


        }
    }

    public ChannelListCardModel(CardStatistics cardStatistics, List<_B> block_list, CardModelHolder parentHolder) {
        super(cardStatistics, block_list, parentHolder);
    }

    @Override
    public int getModelType() {
        return 110;
    }

    @Override
    public void bindViewData(Context context, ChannelListCardModel.ViewHolder holder, ResourcesToolForPlugin rs, IDependenceHandler adapter) {
        super.bindViewData(context, holder, rs, adapter);
        setPadding(context, holder.mRootView, 10, 7, 10, 7);
        if (!StringUtils.isEmpty(getBList())) {
            _B bItem = (_B) getBList().get(0);
            holder.poster.setImageURI(bItem.img != null ? Uri.parse(bItem.img) : null);
            setMarks(this, holder, bItem, holder.poster_layout, holder.poster, rs, adapter);

            setMeta(bItem, rs, new TextView[]{holder.txtTitle, holder.txtRecTitle1, holder.channel_title2});

            // The badge is hidden first on every bind, so it appears only when this bind finds new
            // items.
            holder.txtNum.setVisibility(View.GONE);
            // The context is matched by its class simple name, so only an activity class named
            // MainActivity gets badges and updates NUMS.
            if (context.getClass().getSimpleName().equals("MainActivity") && bItem.other != null) {

                int localNum = StringUtils.toInt(NUMS.get(bItem._id), 0);
                int localTotalNum = StringUtils.toInt(bItem.other.get("total_num"), 0);

                // Example: a first bind with total_num 50 finds no baseline (0) and stores 50; a
                // later bind with total_num 58 shows 8. A total at or below the baseline shows
                // nothing, and a stored baseline of 0 is replaced on the next bind.
                if (localNum > 0) {
                    if (localTotalNum - localNum > 0) {
                        holder.txtNum.setVisibility(View.VISIBLE);
                        holder.txtNum.setText(String.valueOf(localTotalNum - localNum));
                    }
                } else {
                    NUMS.put(bItem._id, localTotalNum);
                }
            }
            holder.bindClickData(holder.mRootView, getClickData(0));
        }
    }


    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin rs) {
        return inflateView(parent, rs, "card_channel_list_layout");
    }

    @Override
    public ChannelListCardModel.ViewHolder onCreateViewHolder(View root, ResourcesToolForPlugin rs) {
        return new ChannelListCardModel.ViewHolder(root, rs);
    }

}
