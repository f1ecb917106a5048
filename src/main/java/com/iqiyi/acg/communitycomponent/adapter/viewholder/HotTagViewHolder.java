/*
 * Shows a four-column grid of hot tags with an all-tags link and feeds tag data to HotTagAdapter.
 * Each click goes to a CommunityTagListener and, as a pingback builder, to a
 * FeedItemActionListener. Both listeners are optional and are read when the event happens. Binding
 * also sends one exposure builder per tag that has an id.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.GridSpaceDecoration;
import com.iqiyi.acg.communitycomponent.widget.CommunityTagListener;
import com.iqiyi.acg.communitycomponent.widget.tag.HotTagAdapter;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.commonwidget.feed.FeedItemActionListener;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicTabDataBean;

import java.util.List;

public class HotTagViewHolder extends BaseTopicTabViewHolder {
    private TextView allTagView;
    private RecyclerView recyclerView;
    private HotTagAdapter adapter;

    private CommunityTagListener listener;
    private FeedItemActionListener tagListener;

    public HotTagViewHolder(View itemView) {
        super(itemView);

        allTagView = itemView.findViewById(R.id.text_all_tag);
        // The all-tags click first notifies the tag listener and then builds the report. Either
        // step is skipped when its listener is unset.
        allTagView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAllTagClick();
            }
            reportAllTagClick();
        });
        recyclerView = itemView.findViewById(R.id.hot_tag_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManagerWorkaround(itemView.getContext(), 4));
        recyclerView.addItemDecoration(new GridSpaceDecoration(DisplayUtils.dpToPxSafe(itemView.getContext(), 16),
                DisplayUtils.dpToPxSafe(itemView.getContext(), 12), 0, 0));
        adapter = new HotTagAdapter();
        recyclerView.setAdapter(adapter);

        RecyclerViewUtils.setOnItemClickListener(recyclerView, new RecyclerViewUtils.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                if (adapter == null) {
                    return;
                }
                // Positions are zero-based, so tapping the third tag passes 3 to onHotTagClick but
                // reports type "2". If getItem yields null, it still goes to onHotTagClick but is
                // not reported.
                FeedTagBean bean = adapter.getItem(position);
                if (listener != null) {
                    listener.onHotTagClick(bean, position + 1);
                }
                reportTagClick(bean, position);
            }
        });
    }

    private void reportAllTagClick() {
        if (tagListener == null) {
            return;
        }
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setEvent("topics_click");
        builder.setContext(itemView.getContext());
        builder.setBlock("0");
        // The pingback position is this holder's one-based position in the outer list, not a tag
        // position. Both rseat and type are label_more.
        builder.setPosition(getAdapterPosition() + 1);
        builder.setSource("0");
        builder.setRseat("label_more");
        builder.setType("label_more");
        tagListener.onClick(builder, getAdapterPosition());
    }

    /**
     * This uses the same event and block as the all-tags report, but rseat is the tag id and type
     * is the tag's zero-based index as a string.
     */
    private void reportTagClick(FeedTagBean bean, int position) {
        if (tagListener == null || bean == null) {
            return;
        }
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setEvent("topics_click");
        builder.setContext(itemView.getContext());
        builder.setBlock("0");
        builder.setPosition(getAdapterPosition() + 1);
        builder.setRseat(bean.getTagId());
        builder.setSource("0");
        builder.setType(position + "");
        tagListener.onClick(builder, getAdapterPosition());
    }


    @Override
    public void bindData(@Nullable TopicTabDataBean dataBean) {
        // A null bean keeps the current tags and sends no exposure.
        if (dataBean != null) {
            adapter.setData(dataBean.getFeedTagBeans());
            reportTagsBound(dataBean.getFeedTagBeans());
        }
    }

    /**
     * The whole list is reported at bind time, whether or not each tag is on screen. With no tags
     * or no listener, nothing is sent.
     */
    private void reportTagsBound(List<FeedTagBean> tagBeans) {
        if (tagBeans == null || tagBeans.isEmpty()) {
            return;
        }
        if (tagListener == null) {
            return;
        }
        for (int i = 0; i < tagBeans.size(); i++) {
            FeedTagBean bean = tagBeans.get(i);
            // Entries without a tag id are skipped, but i still counts them. With a blank id at
            // index 1, the tags at 0 and 2 report types "0" and "2".
            if (bean == null || TextUtils.isEmpty(bean.getTagId())) {
                continue;
            }
            PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
            builder.setContext(itemView.getContext());
            builder.setPosition(getAdapterPosition() + 1);
            builder.setRseat(bean.getTagId());
            builder.setType(i + "");
            tagListener.onBind(builder, getAdapterPosition());
        }
    }

    @Override
    public void setClickListener(CommunityTagListener listener) {
        this.listener = listener;
    }

    /**
     * This must be set before bindData for the bind exposure to be sent, because reportTagsBound
     * reads it at that moment.
     */
    public void setTagListener(FeedItemActionListener listener) {
        this.tagListener = listener;
    }
}
