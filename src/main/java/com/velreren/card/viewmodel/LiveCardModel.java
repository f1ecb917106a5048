/*
 * Binds a live-programme row from the first item: four meta text views and a status badge. The
 * badge's text, colour and background depend on the item's ctype and, for ctype 3, on the
 * play_status value in its other map. On a pad client the model type comes from the base class's
 * pad mapping instead of the fixed phone type. The whole row carries the first click data.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class LiveCardModel extends AbstractCardItem<LiveCardModel.ViewHolder> {

    public LiveCardModel(CardStatistics cardStatistics, List<_B> BList, CardModelHolder cardModelHolder) {
        super(cardStatistics, BList, cardModelHolder);
    }

    @Override
    public int getModelType() {
        // Pad and phone clients share this class but report different model types; pads use
        // getPadModeType from the base class.
        if (QYProperties.isClientPad()) {
            return getPadModeType();
        } else {
            return 70;
        }
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(viewGroup, resourceToolForPlugin, "card_live");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceToolForPlugin, dependence);


        // Nothing is bound when the list is null or empty.
        if (CollectionUtils.valid(mBList)) {
            // Meta is skipped when the first item or its meta list is null, which leaves the four
            // text views as they were.
            if (mBList.get(0) != null && mBList.get(0).meta != null) {
                setMeta(mBList.get(0), resourceToolForPlugin, holder.timeText, holder.titleText, holder.dateText, holder.tvText);
            }


            // ctype 1 shows the special_topic badge, ctype 3 a badge chosen by play status, and
            // every other value the demand badge.
            switch (mBList.get(0).ctype) {
                case 1:
                    holder.playText.setText(resourceToolForPlugin.getResourceIdForString("special_topic"));
                    holder.playText.setTextColor(Color.WHITE);
                    holder.playText.setBackgroundResource(resourceToolForPlugin.getResourceIdForDrawable("phone_green_btn"));
                    break;

                case 3:
                    // play_status is compared as a string. 0 gives live_no, 1 gives live_ing, 2
                    // gives live_finished and 3 gives live_back. Statuses 0 and 2 use the
                    // 0xff949494 text with phone_live_gray_btn, while 1 and 3 use white text with
                    // phone_green_btn.
                    if (mBList.get(0).other != null && "0".equals(mBList.get(0).other.get("play_status"))) {
                        holder.playText.setText(resourceToolForPlugin.getResourceIdForString("live_no"));
                        holder.playText.setTextColor(0xff949494);
                        holder.playText.setBackgroundResource(resourceToolForPlugin.getResourceIdForDrawable("phone_live_gray_btn"));
                    } else if (mBList.get(0).other != null && "1".equals(mBList.get(0).other.get("play_status"))) {
                        holder.playText.setText(resourceToolForPlugin.getResourceIdForString("live_ing"));
                        holder.playText.setTextColor(Color.WHITE);
                        holder.playText.setBackgroundResource(resourceToolForPlugin.getResourceIdForDrawable("phone_green_btn"));
                    } else if (mBList.get(0).other != null && "2".equals(mBList.get(0).other.get("play_status"))) {
                        holder.playText.setText(resourceToolForPlugin.getResourceIdForString("live_finished"));
                        holder.playText.setTextColor(0xff949494);
                        holder.playText.setBackgroundResource(resourceToolForPlugin.getResourceIdForDrawable("phone_live_gray_btn"));
                    } else if (mBList.get(0).other != null && "3".equals(mBList.get(0).other.get("play_status"))) {
                        holder.playText.setText(resourceToolForPlugin.getResourceIdForString("live_back"));
                        holder.playText.setTextColor(Color.WHITE);
                        holder.playText.setBackgroundResource(resourceToolForPlugin.getResourceIdForDrawable("phone_green_btn"));
                    } else {
                        // A missing other map or any other status leaves an empty badge. The text
                        // colour is not reset in this branch, so it keeps whatever an earlier bind
                        // set.
                        holder.playText.setText("");
                        // With a transparent colour no badge background shows.
                        holder.playText.setBackgroundColor(Color.TRANSPARENT);
                    }
                    break;

                default:
                    holder.playText.setText(resourceToolForPlugin.getResourceIdForString("demand"));
                    holder.playText.setTextColor(Color.WHITE);
                    holder.playText.setBackgroundResource(resourceToolForPlugin.getResourceIdForDrawable("phone_green_btn"));
                    break;
            }

            // Padding is set after the background because setBackgroundResource can replace a
            // view's padding with the drawable's own. It is 10 dp horizontally and 5 dp
            // vertically, converted to pixels.
            int playTextPaddingY = UIUtils.dip2px(context, 5);
            int playTextPaddingX = UIUtils.dip2px(context, 10);
            holder.playText.setPadding(playTextPaddingX, playTextPaddingY, playTextPaddingX, playTextPaddingY);

            // The whole row is bound to the first click data with no action code.
            holder.bindClickData(holder.mRootView, getClickData(0));

        }

    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(rootView, resourceToolForPlugin);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView timeText, dateText;
        TextView titleText, tvText;
        TextView playText;

        ViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(convertView, resourceToolForPlugin);

            // All five text views are looked up by resource name on the root view.
            timeText = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("timeText"));
            dateText = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("dateText"));

            titleText = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("titleText"));
            tvText = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("tvText"));

            playText = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("playText"));

        }
    }
}
