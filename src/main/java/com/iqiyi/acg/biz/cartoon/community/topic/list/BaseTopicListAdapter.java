/*
 * Renders a list of TopicBean items in a RecyclerView, inflating one item layout per topic that
 * shows a cover, title, brief and two formatted counts. The owning fragment replaces the contents
 * with addData, extends them with appendData and empties them with clearData, and each is followed
 * by a matching change notification. A click on a row goes to a single OnTopicClickListener with
 * the row's position, topic id and title. reset empties the data and drops that listener. A
 * position outside the list yields a null topic, and binding skips it.
 */
package com.iqiyi.acg.biz.cartoon.community.topic.list;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.dataloader.beans.community.TopicBean;

import java.util.ArrayList;
import java.util.List;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;

public class BaseTopicListAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private OnTopicClickListener listener;
    /**
     * Backing list. It starts empty, and addData or appendData re-create it if it is ever null.
     */
    private List<TopicBean> topics;

    BaseTopicListAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.topics = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTopicViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTopicViewHolder((TopicViewHolder) holder, position);
    }

    /**
     * Every row uses the same item layout, because viewType is not read. Inflating with
     * attachToRoot false leaves attaching the view to the RecyclerView.
     */
    public TopicViewHolder createTopicViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.view_topic_list_item, parent, false);
        return new TopicViewHolder(view);
    }

    public void bindTopicViewHolder(TopicViewHolder holder, int position) {
        holder.bind(getTopic(position), position);
    }

    /**
     * Bounds-checked lookup that returns null instead of throwing for a negative index, an index
     * at or past the size, or an empty list. With 5 topics, position 5 gives null.
     */
    public TopicBean getTopic(int position) {
        if (topics != null && topics.size() > 0 && position < topics.size() && position >= 0) {
            return topics.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    /**
     * A null argument is ignored and the previous listener stays. Only reset clears it.
     */
    public void setOnTopicClickListener(OnTopicClickListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }


    /**
     * Notifies only when something was removed, so clearing an already empty adapter triggers no
     * redraw.
     */
    public void clearData() {
        if (topics != null && topics.size() > 0) {
            topics.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces all contents with the given list and redraws every row. The list must be non-null,
     * since addAll throws on null.
     */
    public void addData(@NonNull List<TopicBean> list) {
        if (topics == null) {
            topics = new ArrayList<>();
        }
        topics.clear();
        topics.addAll(list);
        notifyDataSetChanged();

    }

    /**
     * Adds to the end. When the adapter was empty, a full refresh is issued. Otherwise only the
     * new range is announced: with 20 existing rows and 10 new ones, items 20 through 29 are
     * reported as inserted.
     */
    public void appendData(@NonNull List<TopicBean> list) {
        if (topics == null) {
            topics = new ArrayList<>();
        }

        // The size must be read before addAll, because it becomes the start index of the inserted
        // range.
        int listSize = topics.size();
        topics.addAll(list);
        if (listSize <= 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(listSize, list.size());
        }
    }

    public void reset() {
        clearData();
        if (listener != null) {
            listener = null;
        }
    }

    public interface OnTopicClickListener {
        void onTopicClick(int pos, long id, String title);
    }

    /**
     * Looks up the item's subviews once per holder, so binding only sets values.
     */
    class TopicViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        SimpleDraweeView cover;
        TextView title;
        TextView content;
        TextView feedCount;
        TextView followCount;

        TopicViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            cover = (SimpleDraweeView) itemView.findViewById(R.id.pic);
            title = (TextView) itemView.findViewById(R.id.title);
            content = (TextView) itemView.findViewById(R.id.content);
            feedCount = (TextView) itemView.findViewById(R.id.feed_count);
            followCount = (TextView) itemView.findViewById(R.id.follow_count);
        }

        /**
         * A null topic leaves the row as it was. Each bind sets a new click listener that captures
         * this bind's position and topic, so a recycled row reports the item it currently shows.
         */
        public void bind(@Nullable final TopicBean topic, final int position) {
            if (topic != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onTopicClick(position, topic.topicId, topic.title);
                        }
                    }
                });
                cover.setImageURI(topic.smallPic);
                title.setText(topic.getTitle());
                content.setText(topic.brief);
                // Counts go through CountFormatUtils after a fixed label prefix.
                feedCount.setText("动态数 " + CountFormatUtils.formatCount(topic.onlineFeedCount));
                followCount.setText("关注数 " + CountFormatUtils.formatCount(topic.followCount));
            }
        }
    }
}
