/*
 * Holds an in-memory list of topic beans and shows each one as a card in a RecyclerView, filling
 * in a cover image, title, brief and two formatted counts from a single item layout. Callers
 * replace the whole list with setTopics, add a page with appendTopics or empty it with
 * clearTopics, and each of these fires a change notification so the view redraws. A tap on a row
 * is passed to the registered OnItemClickListener with the row position, topic id and title.
 * release empties the list and drops the listener when the owning view goes away.
 */
package com.iqiyi.acg.communitycomponent.topic.list;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.dataloader.beans.community.TopicBean;

import java.util.ArrayList;
import java.util.List;

public class BaseTopicListAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    private List<TopicBean> topics;
    private OnItemClickListener clickListener;

    /**
     * Package-private, so only classes in this package can create it; the list starts empty, so
     * getItemCount is 0 until data arrives.
     */
    BaseTopicListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        topics = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast works because newViewHolder creates every holder here. An override that returns
        // a different holder type would throw ClassCastException at this point.
        bindTopic((TopicViewHolder) holder, position);
    }

    public TopicViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_topic_list_item, parent, false);
        return new TopicViewHolder(view);
    }

    public void bindTopic(TopicViewHolder holder, int position) {
        holder.bind(getTopic(position), position);
    }

    /**
     * Returns null instead of throwing for any position outside the list, for example position 5
     * on a 5-item list. bind then returns early for that row.
     */
    public TopicBean getTopic(int position) {
        return topics != null && topics.size() > 0 && position < topics.size() && position >= 0 ?
                topics.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    /**
     * A null argument is ignored, so this method cannot clear the listener; release does that.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        if(listener!=null){
            this.clickListener = listener;
        }
    }

    class TopicViewHolder extends RecyclerView.ViewHolder{

        View rootView;

        SimpleDraweeView coverView;
        TextView title;
        TextView content;
        TextView feedCountView;
        TextView followCountView;

        TopicViewHolder(View view) {
            super(view);
            rootView = view;
            coverView = (SimpleDraweeView) view.findViewById(R.id.pic);
            title = (TextView) view.findViewById(R.id.title);
            content = (TextView) view.findViewById(R.id.content);
            feedCountView = (TextView) view.findViewById(R.id.feed_count);
            followCountView = (TextView) view.findViewById(R.id.follow_count);
        }

        /**
         * For a null topic the method returns before touching any view. A recycled holder then
         * keeps the content and click handler from its previous binding.
         */
        public void bind(@Nullable final TopicBean topic, final int position) {
            if (topic == null) {
                return;
            }

            // The listener field is read when the click happens, not when the row is bound, so a
            // listener set or released later applies to rows already on screen. The position is
            // the one captured at bind time.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(clickListener!=null){
                        clickListener.onItemClick(position,topic.topicId,topic.title);
                    }
                }
            });

            coverView.setImageURI(topic.smallPic);
            title.setText(topic.getTitle());
            content.setText(topic.brief);
            feedCountView.setText("动态数 "+ CountFormatUtils.formatCount(topic.onlineFeedCount));
            followCountView.setText("关注数 "+CountFormatUtils.formatCount(topic.followCount));

        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position, long topicId,String topicTitle);
    }

    /**
     * Notifies only when rows were actually removed, so clearing an already empty list triggers no
     * redraw.
     */
    public void clearTopics() {
        if (topics != null && topics.size() > 0) {
            topics.clear();
            notifyDataSetChanged();
        }
    }


    /**
     * Copies the elements into the adapter's own list instead of keeping the caller's reference,
     * so later changes to the argument do not change the rows.
     */
    public void setTopics(@NonNull List<TopicBean> topics) {
        if (this.topics == null) {
            this.topics = new ArrayList<>();
        }
        this.topics.clear();
        this.topics.addAll(topics);
        notifyDataSetChanged();
    }

    public void appendTopics(@NonNull List<TopicBean> topics) {
        if (this.topics == null) {
            this.topics = new ArrayList<>();
        }
        // With 10 rows present and 5 appended, notifyItemRangeInserted(10, 5) animates only the
        // new rows. When the list was empty, a full notifyDataSetChanged is used instead.
        int startIndex = this.topics.size();
        this.topics.addAll(topics);
        if (startIndex <= 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(startIndex, topics.size());
        }
    }

    /**
     * Called from the fragment's onDestroyView, so the fragment, as listener, is no longer
     * referenced after its view is gone.
     */
    public void release() {
        clearTopics();
        if (clickListener != null) {
            clickListener = null;
        }
    }
}
