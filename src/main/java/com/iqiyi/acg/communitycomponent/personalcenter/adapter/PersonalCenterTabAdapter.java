/*
 * Drives one RecyclerView tab of a personal center page, and tabType picks which list backs the
 * rows: commented feeds for type 3, video results for type 4, and feed models for every other
 * type. Rows are an optional shield-switch header, then the data rows or a single empty row, then
 * a footer row. The header shifts every row by one, so data indexes and adapter positions are
 * translated through getRealItemPosition and getRealDataPosition before each notify. Host events
 * go out through TabItemListener, and feed rows report through FeedItemListener.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.CommentFooterView;
import com.iqiyi.acg.basewidget.LoadingView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.FeedItemViewHolder;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterActivity;
import com.iqiyi.acg.communitycomponent.personalcenter.widget.CommentedFeedViewHolder;
import com.iqiyi.acg.communitycomponent.personalcenter.widget.CommentedVideoViewHolder;
import com.iqiyi.acg.communitycomponent.personalcenter.widget.FooterViewHolder;
import com.iqiyi.acg.communitycomponent.personalcenter.widget.ShieldViewHolder;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.commonwidget.feed.FeedTypeConstants;
import com.iqiyi.dataloader.beans.community.CommentedFeedBean;
import com.iqiyi.dataloader.beans.community.FeedInfoBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.search.SearchVideoResultBean;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterTabAdapter extends RecyclerView.Adapter {
    /**
     * Picks the backing list in getDataCount and the row types. Types 2 and 4 never get a header,
     * 3 binds commented feeds and 4 binds video results. Type 2 also picks its own feed layout and
     * flag value.
     */
    private int tabType;
    private FeedItemListener feedCallback;
    private List<FeedModel> feeds = new ArrayList<>();
    private List<CommentedFeedBean> commentedFeeds = new ArrayList<>();
    private List<SearchVideoResultBean> videoResults = new ArrayList<>();
    /**
     * Passed, negated, to the footer's setLoading on each bind. setHasMore does not notify, so the
     * footer changes only on its next bind.
     */
    private boolean hasMore = true;
    private TabItemListener listener;
    /**
     * Checked state of the header's shield switch. setShielded changes it only when the header
     * exists.
     */
    private boolean shielded = false;
    /**
     * Chooses the empty row's load type in onBindViewHolder: 3 when true, 2 when false.
     */
    private boolean emptyStateEnabled = true;
    /**
     * Used only to read the viewed user's id for the own-profile check behind hasHeader.
     */
    private AcgBaseCompatActivity activity;

    public PersonalCenterTabAdapter(int tabType, AcgBaseCompatActivity activity) {
        this.tabType = tabType;
        this.activity = activity;
    }

    // The shield switch header is shown only on the own user's tabs other than types 2 and 4
    private boolean hasHeader() {
        if (tabType == 4) {
            return false;
        }
        // Every position mapping calls this, so the answer must stay the same between a data
        // change and its notify call.
        return tabType != 2 && !isOtherUser();
    }

    /**
     * A negative value (the default -1) keeps the footer hidden. Otherwise the footer shows once
     * the data count exceeds the threshold: threshold 5 shows it with 6 rows and hides it with 5.
     */
    private int footerThreshold = -1;

    private boolean showFooter() {
        return footerThreshold >= 0 && getDataCount() > footerThreshold;
    }


    public void setListener(TabItemListener listener) {
        this.listener = listener;
    }

    /**
     * Always appends to feeds, whatever the tab type. The start of the inserted range is
     * getItemCount() - 1, taken before the add, which is the old footer position.
     */
    public synchronized void appendFeeds(List<FeedModel> feeds) {
        if (feeds != null) {
            int originalLastIndex = getItemCount() - 1;
            this.feeds.addAll(feeds);
            notifyItemRangeInserted(originalLastIndex, feeds.size());
        }
    }

    /**
     * Same pattern as appendFeeds, but for the video-result list used by tab type 4.
     */
    public void appendVideoResults(List<SearchVideoResultBean> videoResults) {
        if (videoResults != null) {
            int oldSize = getItemCount() - 1;
            this.videoResults.addAll(videoResults);
            notifyItemRangeInserted(oldSize, videoResults.size());
        }
    }

    public void setCommentedFeeds(List<CommentedFeedBean> commentedFeeds) {
        this.commentedFeeds.clear();
        if (commentedFeeds != null) {
            this.commentedFeeds.addAll(commentedFeeds);
        }
        notifyDataSetChanged();
    }


    /**
     * Removes every feed whose id, as a string, equals id. The i-- re-checks the slot the next
     * element just moved into, and each removal triggers a full refresh.
     */
    public void deleteFeedByFeedId(String id) {
        if (null != feeds && feeds.size() > 0) {
            for (int i = 0; i < feeds.size(); i++) {
                if (null != feeds.get(i) && String.valueOf(feeds.get(i).getFeedid()).equals(id)) {
                    feeds.remove(feeds.get(i));
                    i--;
                    notifyDataSetChanged();
                }
            }
        }
    }

    public synchronized void setFeeds(List<FeedModel> feeds) {
        this.feeds.clear();
        if (feeds != null) {
            this.feeds.addAll(feeds);
        }
        notifyDataSetChanged();
    }

    public void setVideoResults(List<SearchVideoResultBean> videoResults) {
        this.videoResults.clear();
        if (videoResults != null) {
            this.videoResults.addAll(videoResults);
        }
        notifyDataSetChanged();
    }


    /**
     * Sets the follow state on every feed by that uid. followed becomes true for TYPE_PICTEXT,
     * false for TYPE_NONE, and is left alone for other values. Each match gets a partial change
     * with payload 102, which the payload bind turns into resumeFeed instead of a full rebind.
     */
    public void followAuthor(String uid, int type) {
        if (null != feeds && feeds.size() > 0) {
            for (int i = 0; i < feeds.size(); i++) {
                FeedModel feedModel = feeds.get(i);
                if (null != feedModel && feedModel.getUser() != null && String.valueOf(feedModel.getUser().uid).equals(uid)) {
                    feedModel.setFollowState(type);
                    if (type == FeedTypeConstants.TYPE_PICTEXT) {
                        feedModel.setFollowed(true);
                    } else if (type == FeedTypeConstants.TYPE_NONE) {
                        feedModel.setFollowed(false);
                    }
                    notifyItemChanged(getRealItemPosition(i), 102);
                }
            }
        }
    }

    /**
     * Takes an adapter position. With a header, position 3 maps to feeds index 2. The header row
     * and out-of-range values give null.
     */
    @Nullable
    public FeedModel getFeedModelByPosition(int position) {
        if (hasHeader()) {
            position -= 1;
        }
        return position < feeds.size() && position >= 0 ? feeds.get(position) : null;
    }

    /**
     * Takes a feeds index directly, with no header shift.
     */
    public FeedModel getItemByPosition(int position) {
        return feeds != null && position < feeds.size() && position >= 0 ? feeds.get(position) : null;
    }

    /**
     * Counts the data rows plus one footer, or a single empty row when there is no data, plus the
     * header. Example: own profile on tab type 1 with 3 feeds gives 1 + 3 + 1 = 5 rows, with the
     * header at 0, feeds at 1 to 3 and the footer at 4.
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;
        itemCount += getDataCount() == 0 ? 1 : getDataCount() + 1;
        if (hasHeader())
            ++itemCount;

        return itemCount;
    }

    /**
     * Checks run in priority order: header (1), empty row (5), footer (4) for the last position,
     * then the tab's data row (3, 6 or 2). The empty check must come before the footer check,
     * because with no data the single empty row is also the last position.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && hasHeader()) {
            return 1;
        }

        if (getDataCount() == 0) {
            return 5;
        }

        if (position >= getItemCount() - 1) {
            return 4;
        }
        if (tabType == 3) {
            return 3;
        }

        if (tabType == 4) {
            return 6;

        }

        return 2;
    }

    /**
     * Returns an adapter position with the header counted, not a feeds index. It gives -1 for an
     * empty id, no feeds or no match.
     */
    public int getPositionByFeedId(String id) {
        if (TextUtils.isEmpty(id)) {
            return -1;
        }

        if (feeds == null || feeds.isEmpty()) {
            return -1;
        }

        for (int i = 0; i < feeds.size(); i++) {
            FeedModel feedInfoBean = feeds.get(i);
            if (feedInfoBean != null && TextUtils.equals(String.valueOf(feedInfoBean.getFeedid()), id)) {
                return hasHeader() ? (i + 1) : i;
            }
        }

        return -1;
    }

    /**
     * Converts an adapter position to a data index. Position 0 stays 0, so the header row maps
     * onto the first data index and must not be read as data.
     */
    public int getRealDataPosition(int position) {
        if (hasHeader() && position >= 1) {
            return position - 1;
        } else {
            return position;
        }
    }

    /**
     * Converts a data index to an adapter position; it is the inverse of getRealDataPosition for
     * data rows.
     */
    public int getRealItemPosition(int position) {
        return hasHeader() ? position + 1 : position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder is cast by the view type of its position, so it must be the class
        // onCreateViewHolder made for that type.
        int type = getItemViewType(position);
        if (type == 1) {
            ShieldViewHolder shieldViewHolder = (ShieldViewHolder) holder;
            // The lambda reads the listener field at click time, so a listener set after binding
            // still receives shield clicks.
            shieldViewHolder.setListener(aBoolean -> {
                if (listener != null) {
                    listener.onShieldClick(aBoolean);
                }
            });
            shieldViewHolder.setSelected(shielded);
            // The commented-feed tab shows the commented hint; every other tab with a header shows
            // the liked hint.
            if (tabType == 3) {
                shieldViewHolder.setText(R.string.community_personal_center_shield_commented_hint);
            } else {
                shieldViewHolder.setText(R.string.community_personal_center_shield_liked_hint);
            }
        } else if (getItemViewType(position) == 2) {
            FeedItemViewHolder feedViewHolder = (FeedItemViewHolder) holder;
            feedViewHolder.setFeedItemListener(feedCallback);
            // The header offset is removed before indexing feeds. A null entry returns early,
            // leaving the recycled holder showing its previous content.
            FeedModel feedModel = feeds.get(getRealDataPosition(position));
            if (feedModel == null)
                return;
            // Tab type 2 uses flag value 1024 and the other feed tabs use 4, in line with the
            // separate layout chosen in onCreateViewHolder.
            if (tabType == 2) {
                feedViewHolder.setFeedItemFlags(1024);
            } else {
                feedViewHolder.setFeedItemFlags(4);
            }
            feedViewHolder.setSendShowPingback(false);
            feedViewHolder.bindModel(feedModel, position);
        } else if (getItemViewType(position) == 3) {
            CommentedFeedViewHolder commentedFeedViewHolder = (CommentedFeedViewHolder) holder;
            CommentedFeedBean item = commentedFeeds.get(getRealDataPosition(position));
            commentedFeedViewHolder.bind(item);
            commentedFeedViewHolder.setListener(feedInfoBean -> {
                if (listener != null) {
                    listener.onCommentedFeedItemClick(feedInfoBean);
                }
            });
        } else if (getItemViewType(position) == 6) {
            SearchVideoResultBean bean = videoResults.get(getRealDataPosition(position));
            CommentedVideoViewHolder commentedFeedViewHolder = (CommentedVideoViewHolder) holder;
            commentedFeedViewHolder.bind(bean);
        } else if (getItemViewType(position) == 4) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // The footer row always counts in getItemCount. showFooter only hides its view, so the
            // threshold never changes the position mapping.
            footerViewHolder.itemView.setVisibility(showFooter() ? View.VISIBLE : View.GONE);
            footerViewHolder.setLoading(!hasMore);
        } else if (getItemViewType(position) == 5) {
            // Only a LoadingView is configured here. Its error listener forwards retries to
            // onRetryClick.
            if (holder.itemView instanceof LoadingView) {
                ((LoadingView) holder.itemView).setLoadType(emptyStateEnabled ? 3 : 2);
                ((LoadingView) holder.itemView).setErrorListener(v -> {
                    if (listener != null) {
                        listener.onRetryClick();
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1 to 6 cover every value getItemViewType returns. Any other type falls to default
        // and yields null.
        RecyclerView.ViewHolder ret = null;
        switch (viewType) {
            case 1:
                ret = new ShieldViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_personcenter_shield, parent, false));
                break;
            case 2:
                ret = new FeedItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(tabType == 2 ? R.layout.personal_feed_item_layout : R.layout.list_item_layout, parent, false));
                break;
            case 5:
                LoadingView loadingView = new LoadingView(parent.getContext());
                // The empty view sits 57dp below the top.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The top margin is converted from dp so it keeps the same physical size on every
                // screen density.
                lp.setMargins(0, DensityUtils.dp2px(parent.getContext(), 57.0F), 0, 0);
                loadingView.setLayoutParams(lp);
                loadingView.setEmptyImg(R.drawable.search_no_result);
                loadingView.setEmptyTextHint("这里空空如也");
                // The holder is an anonymous subclass because the LoadingView needs no child
                // lookups; its state is set in onBindViewHolder.
                ret = new RecyclerView.ViewHolder(loadingView) {
                };
                break;
            case 3:
                ret = new CommentedFeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_commented_feed, parent, false));
                break;
            case 4:
                ret = new FooterViewHolder(new CommentFooterView(parent.getContext()));
                break;
            case 6:
                ret = new CommentedVideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_video_item, parent, false));
                break;
            default:
        }

        return ret;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (listener != null) {
            listener.onViewAttachedToWindow(holder);
        }
    }

    /**
     * Callbacks to the host: shield switch toggles, retry from the empty row, each holder attach,
     * and taps on commented-feed rows.
     */
    public interface TabItemListener {
        void onShieldClick(boolean checked);

        void onRetryClick();

        void onViewAttachedToWindow(RecyclerView.ViewHolder holder);

        void onCommentedFeedItemClick(FeedInfoBean feedInfoBean);
    }

    /**
     * Same pattern as appendFeeds, but for the commented-feed list used by tab type 3.
     */
    public void appendCommentedFeeds(List<CommentedFeedBean> commentedFeeds) {
        if (commentedFeeds != null) {
            int oldSize = getItemCount() - 1;
            this.commentedFeeds.addAll(commentedFeeds);
            notifyItemRangeInserted(oldSize, commentedFeeds.size());
        }
    }

    /**
     * A missing logged-in id counts as another user, so without a login hasHeader is false for
     * every tab.
     */
    private boolean isOtherUser() {
        if (UserInfoModule.getUserId() != null) {
            return !UserInfoModule.getUserId().equals(getActivityUserId());
        }
        return true;
    }

    /**
     * State 1 means shielded and any other value clears it. Row 0 is refreshed because a header,
     * when present, is always the first row.
     */
    public void setShielded(int shieldState) {
        if (hasHeader()) {
            this.shielded = shieldState == 1;
            notifyItemChanged(0);
        }
    }

    /**
     * Only a PersonalCenterActivity supplies the viewed user's id; any other host yields an empty
     * string.
     */
    public String getActivityUserId() {
        if (activity instanceof PersonalCenterActivity) {
            return ((PersonalCenterActivity) activity).getUserId_2();
        }
        return "";
    }


    /**
     * Removes only the first feed with a matching feedId, and refreshes everything even when
     * nothing matched.
     */
    public synchronized void removeFeedById(long feedId) {
        int position = -1;

        for (int i = 0; i < feeds.size(); i++) {
            if (feeds.get(i).feedId == feedId) {
                position = i;
                break;
            }
        }
        if (position >= 0)
            feeds.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Stores the flag only; it takes effect when the footer is next bound.
     */
    public synchronized void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setEmptyStateEnabled(boolean emptyStateEnabled) {
        this.emptyStateEnabled = emptyStateEnabled;
        notifyDataSetChanged();
    }

    /**
     * Returns the feeds index (no header shift) of the first non-null feed not marked trended, or
     * -1.
     */
    public int findFirstUntrendedIndex() {
        if (feeds != null && feeds.size() > 0) {
            for (int i = 0; i < feeds.size(); i++) {
                FeedModel feedInfoBean = feeds.get(i);
                if (feedInfoBean != null && !feedInfoBean.isTrended()) {
                    return i;
                }
            }
        }

        return -1;
    }

    public void setShielded(boolean shielded) {
        if (hasHeader()) {
            this.shielded = shielded;
            notifyItemChanged(0);
        }
    }

    public synchronized void clearAll() {
        feeds.clear();
        commentedFeeds.clear();
        notifyDataSetChanged();
    }

    public void setFeedCallback(FeedItemListener feedCallback) {
        this.feedCallback = feedCallback;
    }

    public int getDataCount() {
        if (tabType == 3) {
            return commentedFeeds != null ? commentedFeeds.size() : 0;
        } else if (tabType == 4) {
            return videoResults != null ? videoResults.size() : 0;
        } else {
            return feeds != null ? feeds.size() : 0;
        }
    }

    /**
     * Returns the feeds index of the first feed with feedStatu 0 or 4, or -1 when there is none.
     */
    public int findFirstPendingIndex() {
        if (feeds != null && feeds.size() > 0) {
            for (int i = 0; i < feeds.size(); i++) {
                FeedModel feedInfoBean = feeds.get(i);
                if (feedInfoBean != null
                        && (feedInfoBean.feedStatu == 0
                        || feedInfoBean.feedStatu == 4)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void prependFeed(FeedModel feed) {
        addFeed(feed, false);
    }

    /**
     * With afterPending, the feed lands at the first feed with feedStatu 0 or 4: it replaces that
     * feed if trended, is inserted before it otherwise, and is appended if none exists. Without
     * afterPending it is prepended unless the first feed is trended, which it then replaces.
     * Example: [A, B(status 0, trended)] with afterPending gives [A, new].
     */
    public void insertFeed(FeedModel feed, boolean afterPending) {
        if (CollectionUtils.isEmpty(feeds)) {
            prependFeed(feed);
            return;
        }

        if (afterPending) {
            int index = findFirstPendingIndex();
            if (index < 0) {
                appendFeed(feed);
            } else {
                if (feeds.get(index).isTrended()) {
                    feeds.remove(index);
                    feeds.add(index, feed);
                    notifyItemChanged(getRealItemPosition(index));
                } else {
                    feeds.add(index, feed);
                    notifyItemInserted(getRealItemPosition(index));
                }
            }
        } else {
            if (!feeds.get(0).isTrended()) {
                prependFeed(feed);
            } else {
                feeds.remove(0);
                feeds.add(0, feed);
                notifyItemChanged(getRealItemPosition(0));
            }
        }
    }

    /**
     * Matches on getUid() and refreshes the whole list once after the loop, even when no feed
     * matched.
     */
    public void setFollowedByUid(String targetUid, boolean followed) {
        if (feeds != null && feeds.size() > 0) {
            for (int i = 0; i < feeds.size(); i++) {
                FeedModel feedInfoBean = feeds.get(i);
                if (feedInfoBean != null) {
                    if (TextUtils.equals(feedInfoBean.getUid(), targetUid)) {
                        feedInfoBean.setFollowed(followed);
                    }
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * With insertBeforeUntrended, the feed goes just before the first untrended feed, or at the
     * top when none is untrended. Otherwise it always goes at the top. Example: [T1, T2, U]
     * inserts at index 2, which is adapter position 3 with a header.
     */
    public void addFeed(FeedModel feed, boolean insertBeforeUntrended) {
        if (this.feeds == null) {
            this.feeds = new ArrayList<>();
        }

        if (insertBeforeUntrended) {
            int index = findFirstUntrendedIndex();

            if (index < 0) {
                this.feeds.add(0, feed);
                notifyItemInserted(getRealItemPosition(0));
            } else {
                feeds.add(index, feed);
                notifyItemInserted(getRealItemPosition(index));
            }
        } else {
            this.feeds.add(0, feed);
            notifyItemInserted(getRealItemPosition(0));
        }
    }

    /**
     * Read only when the footer binds, so a change shows after the footer's next bind.
     */
    public void setFooterThreshold(int footerThreshold) {
        this.footerThreshold = footerThreshold;
    }

    /**
     * The new last data index is shifted past the header, so the inserted row lands just before
     * the footer.
     */
    public void appendFeed(FeedModel feedInfoBean) {
        if (feeds == null)
            feeds = new ArrayList<>();
        feeds.add(feedInfoBean);
        notifyItemInserted(getRealItemPosition(feeds.size() - 1));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List payloads) {
        if (payloads == null || payloads.size() < 1) {
            onBindViewHolder(holder, position);
        } else {
            for (int i = 0; i < payloads.size(); i++) {
                // payload 102 is sent when the author's follow state changes
                if ((int) payloads.get(i) == 102) {
                    FeedItemViewHolder feedViewHolder = (FeedItemViewHolder) holder;
                    feedViewHolder.resumeFeed();
                }
            }
        }
    }

    /**
     * Returns a feeds index with no header shift, matching a feed whose id equals either preFeedId
     * or feedId.
     */
    public int findPositionOfPublished(PrePublishBean prePublishBean) {
        if (prePublishBean != null && getItemCount() > 0 && this.feeds != null) {
            for (int i = 0; i < this.feeds.size(); i++) {
                if (this.feeds.get(i) != null &&
                        (prePublishBean.preFeedId == this.feeds.get(i).getFeedid() || prePublishBean.feedId == this.feeds.get(i).getFeedid())) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Takes a commentedFeeds index with no header shift; out-of-range values give null.
     */
    public CommentedFeedBean getCommentedFeed(int position) {
        return (commentedFeeds != null && position < commentedFeeds.size() && position >= 0) ? commentedFeeds.get(position) : null;
    }
}
