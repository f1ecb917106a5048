/*
 * Binds the first entry of the card's block list into a poster, a title and subtitle line, and an
 * outlined button, then records one more showing of the card. bindViewData sets up the views,
 * wires the root and button clicks, and finally hands the entry's custom_key to
 * increaseShowNumStr. That method keeps every count in one shared-preferences string of key::count
 * entries joined by commas. It reads and rewrites that string on each bind, so all instances of
 * this card share the same stored counts.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class CategorySubscribeCardModel extends BaseCardItem<CategorySubscribeCardModel.ViewHolder> {
    /**
     * 显示次数记录的存储键
     */
    public static final String SHOW_NUMS = "cust_count";
    /**
     * 显示记录：分隔符
     */
    private static final String SHOW_NUMS_SPIT = ",";
    //Key与Num分隔符
    private static final String SHOW_NUM_SPIT = "::";

    public CategorySubscribeCardModel(CardStatistics cardStatistics, List<_B> block_list, CardModelHolder parentHolder) {
        super(cardStatistics, block_list, parentHolder);
    }

    @Override
    public int getModelType() {
        return 140;
    }

    @Override
    public void bindViewData(Context mContext, ViewHolder holder, ResourcesToolForPlugin mResourcesToolForPlugin, IDependenceHandler dependenceHandler) {
        super.bindViewData(mContext, holder, mResourcesToolForPlugin, dependenceHandler);
        setPadding(mContext, holder.mRootView, -23, -23, -23, -23);

        if (!StringUtils.isEmpty(mBList)) {
            _B item = mBList.get(0);

            // The poster is shown only when the entry has an image URL, and the same test later
            // picks the button's frame shape.
            if (StringUtils.isEmpty(item.img)) {
                holder.poster.setVisibility(View.GONE);
            } else {
                holder.poster.setVisibility(View.VISIBLE);
                setPoster(item, holder.poster);
            }

            setMeta(item, mResourcesToolForPlugin, new TextView[]{holder.meta_title, holder.meta_sub_title});
            holder.bindClickData(holder.mRootView, getClickData(0));

            // The button gets text and a click target only when extra_events holds a "button"
            // event; otherwise its text and click data are not touched here.
            if (item.extra_events != null) {
                EventData bData = new EventData(this, item);
                bData.event = item.extra_events.get("button");
                if (bData.event != null) {
                    holder.subscribeBtn.setText(bData.event.txt);
                    holder.bindClickData(holder.subscribeBtn, bData);
                }
            }

            // Without a poster the button uses the round padded frame; with one it uses the
            // rectangular padded frame.
            if (StringUtils.isEmpty(item.img)) {
                holder.subscribeBtn.setOuterFrameType(OuterFrameTextView.Type.ROUND_PADDING);
            } else {
                holder.subscribeBtn.setOuterFrameType(OuterFrameTextView.Type.RECT_PADDING);
            }

            // Each bind counts as one showing, so a card bound several times raises its count
            // several times.
            if (item.other != null) {
                increaseShowNumStr(item.other.get("custom_key"));
            }
        }
    }

    /**
     * Adds one to the stored count for key, or appends key::1 when the key is new; an empty key
     * leaves storage untouched. Example: stored a::2,b::1 with key a becomes a::3,b::1; with key c
     * it becomes a::2,b::1,c::1; with nothing stored it becomes c::1.
     */
    private void increaseShowNumStr(String key) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        String numstr = SharedPreferencesFactory.get(QyContext.sAppContext, SHOW_NUMS, "");

        if (!StringUtils.isEmpty(numstr)) {
            StringBuilder tempStr;
            // Prefixing a comma and searching for ,key:: matches only a whole key at the start of
            // an entry, so key a does not match an entry ab::4.
            if ((SHOW_NUMS_SPIT + numstr).contains(SHOW_NUMS_SPIT + key + SHOW_NUM_SPIT)) {
                tempStr = new StringBuilder();
                String[] temp = numstr.split(SHOW_NUMS_SPIT);
                for (int i = 0; i < temp.length; i++) {
                    String entry = temp[i];
                    // startsWith alone also accepts ab::4 for key a, so the split and equals check
                    // decide, and a non-matching entry is copied unchanged. Every entry whose key
                    // equals key is incremented, and a count that does not parse is read as 0, so
                    // a::x becomes a::1.
                    if (entry.startsWith(key)) {
                        String nums[] = entry.split(SHOW_NUM_SPIT);
                        if (nums != null && nums.length == 2 && nums[0].equals(key)) {
                            int num = 1 + StringUtils.parseInt(nums[1], 0);
                            temp[i] = nums[0] + SHOW_NUM_SPIT + num;
                        }
                        // Entries are rejoined in their original order with a comma between them
                        // and none after the last.
                        tempStr.append(temp[i]);
                        if (i < temp.length - 1) {
                            tempStr.append(SHOW_NUMS_SPIT);
                        }
                    } else {
                        tempStr.append(temp[i]);
                        if (i < temp.length - 1) {
                            tempStr.append(SHOW_NUMS_SPIT);
                        }
                    }
                }
            } else {
                tempStr = new StringBuilder(numstr);
                tempStr.append(SHOW_NUMS_SPIT);
                tempStr.append(key);
                tempStr.append(SHOW_NUM_SPIT);
                tempStr.append(1);

            }
            SharedPreferencesFactory.set(QyContext.sAppContext, SHOW_NUMS, tempStr.toString());
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(key);
            sb.append(SHOW_NUM_SPIT);
            sb.append(1);
            SharedPreferencesFactory.set(QyContext.sAppContext, SHOW_NUMS, sb.toString());

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin mResourcesToolForPlugin) {
        return new ViewHolder(convertView, mResourcesToolForPlugin);
    }

    @NonNull
    @Override
    public String getViewLayoutString() {
        return "card_category_subscribe_layout";
    }

    static class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView meta_title = (TextView) findViewById("meta_title");
        TextView meta_sub_title = (TextView) findViewById("meta_sub_title");
        OuterFrameTextView subscribeBtn = (OuterFrameTextView) findViewById("btn_text");
        ImageView poster = (ImageView) findViewById("poster");

        ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);

        }
    }
}
