/*
 * Adapter for the topic tab list, where each row is a TopicTabDataBean whose getType value picks
 * the view holder class. Binding hands every holder the shared CommunityTagListener and its bean.
 * Holders that emit pingbacks receive this adapter as their FeedItemActionListener, and the
 * adapter forwards each event to the IFeedPingback with the bean at that position. followTopic and
 * unFollowTopic edit the type-21 followed-topics row inside the same list and send fine-grained
 * notifications. Partial rebinds with TopicItemInfo payloads update that row without a full bind.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.BaseTopicTabViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.FollowTopicViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.HotTagViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.RecommendTopicViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.TopicBannerViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.TopicHotTagViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.TopicLoginTipViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.TopicTapEmptyViewHolder;
import com.iqiyi.acg.communitycomponent.widget.TopicItemInfo;
import com.iqiyi.acg.communitycomponent.widget.CommunityTagListener;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2.PingbackBuilder;
import com.iqiyi.commonwidget.feed.IFeedPingback;
import com.iqiyi.commonwidget.feed.FeedItemActionListener;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicTabDataBean;

import java.util.ArrayList;
import java.util.List;

public class TopicTabAdapter extends RecyclerView.Adapter<BaseTopicTabViewHolder> implements FeedItemActionListener {

    /**
     * Rows in display order. setData stores the caller's list itself rather than a copy, so
     * followTopic and unFollowTopic mutate that same list.
     */
    private List<TopicTabDataBean> mTopicTabDataBeanList = new ArrayList<>();
    private IFeedPingback mIFeedShowListener;

    /**
     * Matched against TopicItemInfo.position in the payload bind, where that field acts as an
     * action code rather than a row index.
     */
    private static final int NOTIFY_FOLLOW_TOPIC = 7;

    private CommunityTagListener mOnTopicTabClickListener;

    /**
     * A null or empty list is ignored and the current rows stay on screen. Otherwise the whole
     * list is replaced and every row is rebound.
     */
    public void setData(List<TopicTabDataBean> tabDataBeans) {
        if (tabDataBeans != null && tabDataBeans.size() > 0) {
            if (mTopicTabDataBeanList == null) {
                mTopicTabDataBeanList = new ArrayList<>();
            }
            mTopicTabDataBeanList = tabDataBeans;
            notifyDataSetChanged();
        }
    }

    public void setIFeedPingback(IFeedPingback feedPingback) {
        mIFeedShowListener = feedPingback;
    }

    /**
     * Returns null for any position outside 0 to getItemCount()-1, so the view type and pingback
     * lookups never throw on a stale position.
     */
    public TopicTabDataBean getItem(int position) {
        return position < 0 || position >= getItemCount() ? null : mTopicTabDataBeanList.get(position);
    }

    @Override
    public int getItemCount() {
        return mTopicTabDataBeanList == null ? 0 : mTopicTabDataBeanList.size();
    }

    /**
     * Same bounds rule as getItem. A null result is passed on to bindData, so holders must accept
     * null.
     */
    public TopicTabDataBean getItemDataByPosition(int position) {
        if (mTopicTabDataBeanList != null && position < mTopicTabDataBeanList.size() && position >= 0) {
            return mTopicTabDataBeanList.get(position);
        }
        return null;
    }

    public void setOnTopicTabClickListener(CommunityTagListener listener) {
        mOnTopicTabClickListener = listener;
    }

    /**
     * The view type is the bean's own type value. A null bean falls back to RecyclerView's default
     * type 0, which onCreateViewHolder sends to the default branch.
     */
    @Override
    public int getItemViewType(int position) {
        TopicTabDataBean bean = getItem(position);
        if (bean != null) {
            return bean.getType();
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public BaseTopicTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 21, 24, 25, 22, 20 and 19 each map to a dedicated layout, and every other value,
        // including 0, becomes a recommend-topic row. The banner, hot tag and recommend holders
        // get this adapter as their event listener so their pingbacks flow back through onBind,
        // onBlock and onClick.
        switch (viewType) {
            case 21:
                return new FollowTopicViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_follow_topic, parent, false));
            case 24:
                TopicBannerViewHolder bannerViewHolder = new TopicBannerViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.community_view_holder_topic_tab_banner, parent, false));
                bannerViewHolder.setFeedListener(this);
                return bannerViewHolder;

            case 25:
                TopicHotTagViewHolder hotTagViewHolder = new TopicHotTagViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_tag_list, parent, false));
                hotTagViewHolder.setFeedListener(this);
                return hotTagViewHolder;
            case 22:
                HotTagViewHolder holder = new HotTagViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_hot_tag, parent, false));
                holder.setTagListener(this);
                return holder;
            case 20:
                return new TopicLoginTipViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_topic_login_tip, parent, false));
            case 19:
                return new TopicTapEmptyViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_topic_tab_empty_layout, parent, false));
            default:
                RecommendTopicViewHolder recommendTopicViewHolder = new RecommendTopicViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_recommend_topic, parent, false));
                recommendTopicViewHolder.setPingbackListener(this);
                return recommendTopicViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseTopicTabViewHolder holder, int position) {
        // The listener is applied only when one is set. A recycled holder therefore keeps whatever
        // listener it had before.
        if (mOnTopicTabClickListener != null) {
            holder.setClickListener(mOnTopicTabClickListener);
        }
        holder.bindData(getItemDataByPosition(position));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseTopicTabViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind. Otherwise only FollowTopicViewHolder reacts to
        // payloads, and any other holder that receives payloads is not rebound at all.
        if (payloads.size() <= 0) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof FollowTopicViewHolder) {
                FollowTopicViewHolder topicHolder = (FollowTopicViewHolder) holder;
                for (int i = 0; i < payloads.size(); i ++) {
                    // Every payload sent to this holder must be a TopicItemInfo, because the cast
                    // here is unchecked.
                    TopicItemInfo topicItemInfo = (TopicItemInfo) payloads.get(i);
                    if (topicItemInfo != null) {
                        switch (topicItemInfo.position) {
                            case NOTIFY_FOLLOW_TOPIC:
                                // For the follow action, selected true adds the topic to the
                                // holder's strip and false updates the existing entry in place.
                                if (topicItemInfo.selected) {
                                    topicHolder.addTopic(topicItemInfo.topic);
                                } else {
                                    topicHolder.updateTopic(topicItemInfo.topic);
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards a show event as onShow with the bean at pos. getItem yields null if pos is out of
     * range, and the event is still sent.
     */
    @Override
    public void onBind(PingbackBuilder pingbackBuilder, int pos) {
        if (mIFeedShowListener != null && pingbackBuilder != null)
            mIFeedShowListener.onShow(getItem(pos), pingbackBuilder);
    }

    @Override
    public void onBlock(PingbackBuilder pingbackBuilder, int pos) {
        if (mIFeedShowListener != null && pingbackBuilder != null)
            mIFeedShowListener.onBlock(getItem(pos), pingbackBuilder);
    }

    @Override
    public void onClick(PingbackBuilder pingbackBuilder, int pos) {
        if (mIFeedShowListener != null && pingbackBuilder != null)
            mIFeedShowListener.onClick(getItem(pos), pingbackBuilder);
    }


    /**
     * Topics lacking a small picture or a title are ignored. The loop finds the last type-21 row.
     * If none exists, a new row holding just this topic is inserted at index 1 when any banner row
     * is present, or at index 0 otherwise. For example, [banner, recommend] becomes [banner,
     * follow, recommend]. If the row exists, the topic is prepended to its list and that row is
     * rebound.
     */
    public void followTopic(@Nullable TopicBean topicBean) {
        if (topicBean == null || TextUtils.isEmpty(topicBean.smallPic) || TextUtils.isEmpty(topicBean.getTitle())) {
            return;
        }

        if (mTopicTabDataBeanList == null) {
            mTopicTabDataBeanList = new ArrayList<>();
        }
        TopicTabDataBean followedTopicsTabItem = null;
        int followTopicPosition = 0;
        // The scan does not stop early, so with several type-21 rows the last one wins.
        for (int i = 0; i < mTopicTabDataBeanList.size(); i ++) {
            if (mTopicTabDataBeanList.get(i) != null && mTopicTabDataBeanList.get(i).getType() == 21) {
                followedTopicsTabItem = mTopicTabDataBeanList.get(i);
                followTopicPosition = i;
            }
        }

        if (followedTopicsTabItem == null) {
            List<TopicBean> topicBeans = new ArrayList<>();
            topicBeans.add(topicBean);
            followedTopicsTabItem = new TopicTabDataBean(21, topicBeans);
            // isContainBanner checks the whole list, so a banner row anywhere counts, not only one
            // at index 0.
            int insertPosition = isContainBanner() ? 1 : 0;
            mTopicTabDataBeanList.add(insertPosition, followedTopicsTabItem);
            notifyItemInserted(insertPosition);
        } else {
            List<TopicBean> topicBeans = followedTopicsTabItem.getTopicBeans();
            // A row whose topic list is null is swapped for a new bean around a fresh list, so the
            // add below has a list to write into.
            if (topicBeans == null) {
                topicBeans = new ArrayList<>();
                followedTopicsTabItem = new TopicTabDataBean(21, topicBeans);
                mTopicTabDataBeanList.set(followTopicPosition, followedTopicsTabItem);
            }
            // contains relies on TopicBean equality. An already-followed topic causes no change
            // and no notification.
            if (!topicBeans.contains(topicBean)) {
                topicBeans.add(0, topicBean);

                notifyItemChanged(followTopicPosition);
            }
        }
    }

    /**
     * True as soon as any non-null row has type 24. A null list counts as having no banner.
     */
    private boolean isContainBanner() {
        if (mTopicTabDataBeanList == null) {
            return false;
        }
        for (int i = 0 ; i < mTopicTabDataBeanList.size(); i ++) {
            if (mTopicTabDataBeanList.get(i) != null && mTopicTabDataBeanList.get(i).getType() == 24) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same validation as followTopic and acts only when the last type-21 row's list
     * contains the topic. Given that it is contained, a size of at most one means this is the only
     * topic.
     */
    public void unFollowTopic(@Nullable TopicBean topicBean) {
        if (topicBean == null || TextUtils.isEmpty(topicBean.smallPic) || TextUtils.isEmpty(topicBean.getTitle())) {
            return;
        }
        if (mTopicTabDataBeanList == null) {
            mTopicTabDataBeanList = new ArrayList<>();
        }

        TopicTabDataBean followedTopicsTabItem = null;
        int followTopicPosition = 0;
        for (int i = 0; i < mTopicTabDataBeanList.size(); i ++) {
            if (mTopicTabDataBeanList.get(i) != null && mTopicTabDataBeanList.get(i).getType() == 21) {
                followedTopicsTabItem = mTopicTabDataBeanList.get(i);
                followTopicPosition = i;
            }
        }
        if (followedTopicsTabItem != null) {
            List<TopicBean> topicBeans = followedTopicsTabItem.getTopicBeans();
            if (topicBeans != null && topicBeans.contains(topicBean)) {
                if (topicBeans.size() <= 1) {
                    // 删除最后一个话题时，移除整个关注话题栏目
                    mTopicTabDataBeanList.remove(followedTopicsTabItem);
                    notifyItemRemoved(followTopicPosition);
                } else {
                    // With two or more topics, only this topic is dropped and the row is rebound,
                    // so the row's position does not move.
                    topicBeans.remove(topicBean);
                    notifyItemChanged(followTopicPosition);
                }
            }
        }
    }
}
