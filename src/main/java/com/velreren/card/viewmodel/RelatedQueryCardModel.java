/*
 * Shows related search queries as tappable tags in a flow layout, one tag per block item, using
 * the text of its first meta entry. Before binding, getVisibleCount measures the tags with the
 * same 13sp text and 13dp side padding that getView applies. Only tags that fit in three lines
 * reach LocalSearchAdapter, matching the layout's three-line cap. The visible texts, joined with
 * semicolons, are written back into the card's pb_str statistics string. Each tag's click carries
 * its 1-based position, plus a source and s_ptype chosen by the event's source_type.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.card.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.flowlayout.FlowLayout;
import org.velreren.basecore.widget.flowlayout.TagAdapter;
import org.velreren.basecore.widget.flowlayout.TagFlowLayout;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class RelatedQueryCardModel extends AbstractCardItem<RelatedQueryCardModel.ViewHolder> {
    public RelatedQueryCardModel(CardStatistics cardStatistics, List<_B> blockItems,
                                CardModelHolder cardModelHolder) {
        super(cardStatistics, blockItems, cardModelHolder);
    }

    @Override
    public int getModelType() {
        return 331;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(parent, resourceToolForPlugin, "card_related_query");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(rootView, resourceTool);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceToolForPlugin,
                             IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceToolForPlugin, dependence);
        setPadding(context, holder.mRootView, 12f, 0, 12f, 12f);
        List<String> strings = new ArrayList<>();
        for (_B item : mBList) {
            // Each block contributes its first meta text, in block order.
            strings.add(item.meta.get(0).text);
        }
        // Three matches the setMaxLines limit below, so the measured count and the layout agree.
        int size = getVisibleCount(strings, 3);
        // subList is a view of strings, so indices 0 to size-1 used below are exactly the
        // adapter's tags.
        LocalSearchAdapter localSearchAdapter = new LocalSearchAdapter(context, holder, strings.subList(0, size));
        holder.tagFlowLayout.setAdapter(localSearchAdapter);
        holder.tagFlowLayout.setMaxLines(3, null);

        // Statistics are rewritten only when the card's pb_str exists.
        if (mCardModelHolder != null && mCardModelHolder.mCard != null && mCardModelHolder.mCard.statistics != null
                && mCardModelHolder.mCard.statistics.pb_str != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < size; i++) {
                sb.append(strings.get(i));
                if (i < size - 1) {
                    sb.append(";");
                }
            }
            String s_relqlist = mCardModelHolder.mCard.statistics.pb_str;
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            // This is a substring check on the whole pb_str: s_relqlist wins when both names
            // occur, and the map stays empty when neither does. For example, visible tags a, b and
            // c give the value "a;b;c".
            if (s_relqlist.contains("s_relqlist")) {
                linkedHashMap.put("s_relqlist", sb.toString());
            } else if (s_relqlist.contains("s_tag_list")) {
                linkedHashMap.put("s_tag_list", sb.toString());
            }

            mCardModelHolder.mCard.statistics.pb_str =
                    StringUtils.appendOrReplaceUrlParameter(s_relqlist, linkedHashMap);
        }
    }

    private int getVisibleCount(List<String> strings, int maxLine) {
        int size = strings.size();
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13f,
                Resources.getSystem().getDisplayMetrics()));
        int totalWidth = ScreenUtils.getScreenWidth();
        int letfMargin = UIUtils.dip2px(12f);
        int padding = UIUtils.dip2px(13f);
        int intval = UIUtils.dip2px(10f);
        // Each line starts with both side margins already counted.
        float fillWidth = 2 * letfMargin;
        int line = 1;
        for (int i = 0; i < size; i++) {
            String content = strings.get(i);
            float width = paint.measureText(content) + padding * 2;
            fillWidth += width;
            // Only tags after the first add the 10dp gap. A tag that wraps includes the gap in its
            // overflow check, but the new line starts without it.
            if (i > 0) {
                fillWidth += intval;
            }
            if (fillWidth > totalWidth) {
                if (line >= maxLine) {
                    return i;
                }
                // The wrapped tag opens the new line together with both margins.
                width =
                        paint.measureText(content) + padding * 2 + 2 * letfMargin;
                fillWidth = width;
                line++;
            }
        }


        return size;
    }

    public EVENT getClickEventFromEventData(EventData eventData) {
        // EventData 中 event 有可能为 null, 这时候取 EventData.data 的点击事件
        EVENT ev = null;
        if (eventData != null) {
            if (eventData.event != null) {
                ev = eventData.event;
            } else {
                if (eventData.data instanceof _B) {
                    ev = ((_B)eventData.data).click_event;
                }
            }
        }
        return ev;
    }

    public class ViewHolder extends AbstractCardModel.ViewHolder {
        TagFlowLayout tagFlowLayout;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(itemView, resourcesToolForPlugin);
            tagFlowLayout = (TagFlowLayout) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("flow_layout"));
        }
    }

    private class LocalSearchAdapter extends TagAdapter<String> {
        private Context mContext;
        private ViewHolder viewHolder;
        LocalSearchAdapter(Context mContext,ViewHolder viewHolder, List<String> strings) {
            super(strings);
            this.mContext = mContext;
            this.viewHolder = viewHolder;
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            // A new TextView is built on each call, styled with the 13sp size and 13dp side
            // padding that getVisibleCount measured with.
            final TextView mTag = new TextView(mContext);
            mTag.setTextColor(0xff333333);
            mTag.setBackgroundResource(R.drawable.round_rect_related_query);
            mTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mTag.setGravity(Gravity.CENTER_VERTICAL);
            mTag.setPadding(UIUtils.dip2px(13f), UIUtils.dip2px(5f), UIUtils.dip2px(13f), UIUtils.dip2px(5f));
            mTag.setText(s);
            Bundle bundle = new Bundle();
            bundle.putString("CLICK_PTYPE", "16-3");
            // position is 0-based, so CLICK_POSITION and the last s_ptype segment are 1-based.
            bundle.putInt("CLICK_POSITION", position + 1);
            EventData data = getClickData(position);
            EVENT event = getClickEventFromEventData(data);
            if (event != null && event.data != null) {
                // source_type "1" sets source to related with segment 5, and any other value sets
                // query_tag with segment 8. The source is written into the EVENT object itself, so
                // it persists. With ptype 2, the first tag and source_type "1" give "0-2-5-1".
                // Without an event or event data, the bundle keeps only the click type and
                // position.
                if ("1".equals(event.data.source_type)) {
                    event.data.source = "related";
                    bundle.putString("s_ptype", 0 + "-" + RelatedQueryCardModel.this.ptype + "-5-" + (position + 1));
                } else {
                    event.data.source = "query_tag";
                    bundle.putString("s_ptype", 0 + "-" + RelatedQueryCardModel.this.ptype + "-8-" + (position + 1));
                }
            }
            viewHolder.bindClickData(mTag, data, bundle);

            return mTag;
        }
    }
}
