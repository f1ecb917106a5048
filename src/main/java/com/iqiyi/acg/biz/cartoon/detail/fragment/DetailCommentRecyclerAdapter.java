/*
 * Shows a comic's comments in a RecyclerView, one row layout per comment, with the poster's
 * avatar, name, level, member badge, time, reply and like counts, and the text with optional top
 * and recommend icons. The adapter keeps its own list; the add, update, remove and tag methods
 * change that list and then send the matching notify calls. A like tap in a row calls
 * CommentController and posts a LikeEvent on the default EventBus. The adapter registers on that
 * bus in its constructor and writes the new like state back into the stored item, so later binds
 * show it. onDestroy must be called to unregister from the bus and drop the listener.
 */
package com.iqiyi.acg.biz.cartoon.detail.fragment;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.UserAvatarView;
import com.iqiyi.acg.biz.cartoon.controller.CommentController;
import com.iqiyi.acg.biz.cartoon.model.CommentListItem;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.utils.AvatarLoader;
import com.iqiyi.acg.biz.cartoon.utils.CommentApiModels;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;
import com.iqiyi.acg.biz.cartoon.view.VerticleImagePan;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.basewidget.FormatUtils;

public class DetailCommentRecyclerAdapter extends RecyclerView.Adapter {

    private LayoutInflater mInflater;

    /**
     * The adapter's own list: the constructor and addData copy entries into it, so later changes
     * to the caller's list are not seen, though the CommentListItem objects themselves are shared.
     */
    private final List<CommentListItem> mData = new ArrayList<>();
    /**
     * Set to null by onDestroy; the row click handlers check for null, so clicks after that do
     * nothing.
     */
    private CommentActionListener listener;
    /**
     * Handed to every row on bind and used as the circle for like and cancel-like requests.
     */
    private String circleId;

    private Context mContext;
    private String mComicId;

    /**
     * data must not be null, since ArrayList.addAll throws on null. Registering here means each
     * instance needs a matching onDestroy to leave the bus.
     */
    public DetailCommentRecyclerAdapter(CommentActionListener listener, Context context, List<CommentListItem> data, String circleId, String comicId) {
        super();
        this.mInflater = LayoutInflater.from(context);
        this.listener = listener;
        this.mData.addAll(data);
        this.circleId = circleId;
        this.mComicId = comicId;
        this.mContext = context;

        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        listener = null;
    }

    /**
     * Runs on the main thread for every LikeEvent on the default bus, whichever row posted it. It
     * changes only the model and sends no notify call, because the posting row has already redrawn
     * itself. Example: count 5 and a like event gives 6.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void afterLikeOrDislikeAComment(CommentApiModels.LikeEvent event) {
        CommentListItem entryItem = getItem(event.getPosition());
        entryItem.setiLikeIt(event.isLike());
        long count = entryItem.getLikeCount();
        if (event.isLike()) {
            entryItem.setLikeCount(count + 1);
        } else {
            entryItem.setLikeCount(count - 1);
        }
    }


    public void addData(List<CommentListItem> data) {
        // Checked before addAll, because afterwards the list is never empty. An empty list gets a
        // full refresh.
        boolean initial = (mData.size() == 0);
        if (data != null && data.size() > 0) {
            mData.addAll(data);
            if (initial) {
                notifyDataSetChanged();
            } else {
                // The new range starts at the old size. Example: 10 items plus 5 new items gives
                // notifyItemRangeInserted(10, 5).
                notifyItemRangeInserted(mData.size() - data.size(), data.size());
            }
        }
    }

    /**
     * Only the first element of top is used. If the current first item has a nonzero top value,
     * the new item goes in at index 1 so the pinned comment stays first; otherwise it goes in at
     * index 0. Its place varies, so the whole list is refreshed.
     */
    public void addTopData(List<CommentListItem> top) {
        if (!CollectionUtils.isNullOrEmpty(top)) {
            CommentListItem item = top.get(0);
            if (mData.size() == 0) {
                mData.add(item);
            } else {
                long t = mData.get(0).getTop();
                if (t != 0) {
                    mData.add(1, item);
                } else {
                    mData.add(0, item);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 按评论ID合并点赞状态、回复数、点赞数和时间，然后刷新整个列表。
     *
     * @param updated
     */
    public void updateData(List<CommentListItem> updated) {
        // Keyed by comment ID, so with duplicate IDs the last one in updated wins. IDs that are
        // not already in mData are ignored, not added.
        HashMap<String, CommentListItem> map = new HashMap<>();
        for (CommentListItem item : updated) {
            map.put(item.getCommentId(), item);
        }

        Set<String> keySet = map.keySet();

        for (CommentListItem oldItem : mData) {
            if (keySet.contains(oldItem.getCommentId())) {
                CommentListItem updatedItem = map.get(oldItem.getCommentId());
                oldItem.setiLikeIt(updatedItem.doiLikeIt());
                oldItem.setReplyCount(updatedItem.getReplyCount());
                oldItem.setLikeCount(updatedItem.getLikeCount());
                // The later of the two times is kept. Example: old 100 and new 90 keeps 100.
                oldItem.setSnsTime(
                        Math.max(updatedItem.getSnsTime(), oldItem.getSnsTime()));
            }
        }
        map.clear();
        notifyDataSetChanged();
    }

    /**
     * Searches from the end and removes only the last item with a matching ID. Returns false for a
     * null ID or when nothing matches.
     */
    public boolean removeComment(String commentId) {
        boolean removed = false;
        if (commentId != null) {
            int index = -1;
            for (int i = mData.size() - 1; i >= 0; i--) {
                if (mData.get(i).getCommentId().equals(commentId)) {
                    mData.remove(i);
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                if (mData.size() > 0) {
                    notifyItemRemoved(index);
                    // Rows after the removed one moved up by one. Rebinding them refreshes the
                    // position each row caches for its LikeEvent. Example: size 5, remove index 2,
                    // leaves size 4, so the range is (2, 2).
                    notifyItemRangeChanged(index, mData.size() - index);
                } else {
                    notifyDataSetChanged();
                }

                removed = true;
            }
        }

        return removed;
    }

    public void setMasterTagged(String commentId, boolean tagged) {
        if (commentId != null) {
            for (int i = mData.size() - 1; i >= 0; i--) {
                if (mData.get(i).getCommentId().equals(commentId)) {
                    // The value 2 in the first slot is what bind checks to show the recommend
                    // icon; null clears it.
                    mData.get(i).setMasterTags(tagged ? new long[]{2} : null);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Clears only the last item whose top value is exactly 1. Other nonzero values stay, and bind
     * still treats any value above zero as top.
     */
    public void clearTop() {
        for (int i = mData.size() - 1; i >= 0; i--) {
            if (mData.get(i).getTop() == 1) {
                mData.get(i).setTop(0);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Marks only the last matching item and leaves any other pinned items unchanged.
     */
    public void setTopComment(String commentId) {
        if (commentId != null) {
            for (int i = mData.size() - 1; i >= 0; i--) {
                if (mData.get(i).getCommentId().equals(commentId)) {
                    mData.get(i).setTop(1);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    public CommentListItem getItem(int position) {
        // Positions at or past the end give null; a negative position throws from List.get.
        return position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The ID is the slot index, so after an insert or a removal an ID no longer follows the
        // same comment.
        return position;
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The view type is ignored, so every row uses the same layout and holder.
     */
    public CommentRecyclerViewHolder createCommentViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_list_comic_detail_comments, viewGroup, false);
        return new CommentItemView(view, mComicId);
    }

    public void bindCommentViewHolder(final CommentRecyclerViewHolder holder, int i) {
        int position;
        CommentListItem item;
        position = i;
        item = getItem(position);
        holder.bind(position, circleId, item);
    }

    /**
     * Base holder with an empty bind, so onBindViewHolder can cast any holder to this type.
     */
    public class CommentRecyclerViewHolder extends RecyclerView.ViewHolder {
        public CommentRecyclerViewHolder(View itemView) {
            super(itemView);
        }

        void bind(int position, String circleId, CommentListItem item) {}
    }

    /**
     * Caches the comment ID, circle, position and like count at bind time; the click handlers use
     * these cached values later.
     */
    public class CommentItemView extends CommentRecyclerViewHolder {

        CommentListItem item;

        private String comicId;
        private String commentId;
        private String circleId;
        private int position;
        /**
         * The row's own like count, which like and cancelLike change without reading the item
         * again.
         */
        private long likeCount;

        UserAvatarView mAvatar;
        TextView mName;
        ImageView mLevel;
        TextView mTime;
        TextView mTitle, mContent;

        TextView replyCountText;
        TextView likeCountText;

        View replyRoot;
        View likeZone;

        ImageView likeIcon;
        LinearLayout itemContainer;

        /**
         * Reused for each bind; setContent clears it first.
         */
        private SpannableStringBuilder contentBuilder;
        ImageView memberIcon;

        /**
         * Built once per holder and reused as spans on every bind.
         */
        private VerticleImagePan topIcon;
        private VerticleImagePan recommendIcon;

        public CommentItemView(View itemView, String comicId) {
            super(itemView);

            mAvatar = itemView.findViewById(R.id.avatar_view);

            mName = (TextView) itemView.findViewById(R.id.posterName);
            mLevel = (ImageView) itemView.findViewById(R.id.posterLevel);

            mTime = (TextView) itemView.findViewById(R.id.postTime);
            mTitle = (TextView) itemView.findViewById(R.id.commentTitle);
            mContent = (TextView) itemView.findViewById(R.id.commentContent);

            replyCountText = (TextView) itemView.findViewById(R.id.commentReplyCount);
            replyRoot = itemView.findViewById(R.id.commentReplyRoot);

            likeCountText = (TextView) itemView.findViewById(R.id.commentLikeCount);
            likeIcon = itemView.findViewById(R.id.like_ic);
            likeZone = itemView.findViewById(R.id.like_zone);
            itemContainer = itemView.findViewById(R.id.commentItemContainer);
            memberIcon = (ImageView) itemView.findViewById(R.id.posterMember);

            this.comicId = comicId;

            contentBuilder = new SpannableStringBuilder();

            topIcon = new VerticleImagePan(itemView.getContext(), R.drawable.icon_comment_top);
            recommendIcon = new VerticleImagePan(itemView.getContext(), R.drawable.icon_comment_recommend);
        }

        @Override
        void bind(int position, String circleId, CommentListItem item) {
            // The item is stored before the null check. With a null item, only the circle and
            // position change and the views keep their earlier content.
            this.item = item;

            setCircleId(circleId);
            setPosition(position);
            if (item != null) {
                setCommentId(item.getCommentId());
                setAvatar(item.getPosterAvatarUrl());
                setName(item.getPosterName());
                // The stored time is multiplied by 1000 before formatting. Example: 1500 becomes
                // 1500000.
                setTime(item.getSnsTime() * 1000);
                setReplyCount(item.getReplyCount());
                setUserIdentity(item.isOfficial(), item.isAuthor(), item.isAdministrator());
                setLikeState(item.getLikeCount(), item.doiLikeIt());

                boolean isTop = item.getTop() > 0;
                // Only the first tag is read, and the result is passed on as the recommend flag.
                boolean isMaster = item.getMasterTags() != null && item.getMasterTags()[0] == 2;

                setContent(item.getCommentContent(), isTop, isMaster);
                setLevel(item.getUserlevel());
                setMember(item.isMember());

                // The listeners are set again on each bind, but they read the holder's fields, so
                // they always act on the comment bound most recently.
                setClickListeners();
            }
        }

        private void setClickListeners() {
            // Chooses like or cancel from the item's flag, which the adapter's LikeEvent handler
            // keeps current, so a second tap cancels.
            likeZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null) {
                        if (!item.doiLikeIt()) {
                            //赞
                            like();
                        } else {
                            cancelLike();
                        }
                    }
                }
            });

            replyRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onReplyAreaClicked();
                }
            });

            itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onContentClicked();
                }
            });
        }

        private void setMember(boolean isMember) {
            mAvatar.setVipIcon(isMember, isMember);
            memberIcon.setVisibility(isMember ? View.VISIBLE : View.GONE);
        }

        void setAvatar(String url) {
            AvatarLoader.loadAvatar(url, mAvatar);
        }

        public void setName(String name) {
            // For a null or empty name the view keeps whatever text it showed before.
            if (name != null && !TextUtils.isEmpty(name)) {
                mName.setText(name);
            }
        }

        /**
         * Each icon is a span over the first of a pair of tabs. With both icons, the tabs are 0 to
         * 3 and the spans cover 0–1 and 2–3, leaving tabs 1 and 3 as gaps. setContent removes tabs
         * from the comment text, so the only tabs left are these leading ones.
         */
        private void addCommentIcons(boolean isTop, boolean isRecommend) {
            if (isTop && isRecommend) {
                contentBuilder.append("\t\t\t\t");
                contentBuilder.setSpan(topIcon, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentBuilder.setSpan(recommendIcon, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (isTop || isRecommend) {
                contentBuilder.append("\t\t");
                contentBuilder.setSpan(isTop ? topIcon : recommendIcon, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        private void setContent(String content, boolean isTop, boolean isRecommend) {
            contentBuilder.clear();
            // Icons are added only when the title view is gone; this class never sets the title's
            // visibility.
            if (mTitle.getVisibility() == View.GONE) {

                addCommentIcons(isTop, isRecommend);

            }
            // A null or empty comment shows a fixed placeholder instead.
            if (TextUtils.isEmpty(content)) {
                contentBuilder.append("无内容");
            } else {
                // Line breaks, tabs, form feeds and ASCII spaces are removed. Example: "a b\nc"
                // becomes "abc".
                content = content.replace("\n", "")
                        .replace("\r", "")
                        .replace("\t", "")
                        .replace("\f", "")
                        .replace(" ", "");
                contentBuilder.append(content);
            }
            mContent.setText(contentBuilder);
        }

        public void setTime(long time) {
            mTime.setText(FormatUtils.formatTime(time));
        }

        public void setReplyCount(long count) {
            // Zero or a negative count shows the text label instead of a number.
            if (count > 0) {
                replyCountText.setText(String.valueOf(count));
            } else {
                replyCountText.setText("评论");
            }
        }

        /**
         * Image level 1 is the liked icon and 0 is the unliked one; the count text is disabled
         * while liked.
         */
        public void setLikeState(long count, boolean iLikeIt) {
            likeCount = count;
            likeZone.setClickable(true);
            likeCountText.setText(count > 0 ? String.valueOf(count) : "赞");
            likeIcon.setImageLevel(iLikeIt ? 1 : 0);
            likeCountText.setEnabled(!iLikeIt);
        }


        /**
         * 设置等级0-15
         *
         * @param level
         */
        public void setLevel(int level) {
            // Levels 0 to 15 inclusive are shown as an image level; any other value hides the
            // view.
            if (level >= 0 && level <= 15) {
                mLevel.setVisibility(View.VISIBLE);
                mLevel.setImageLevel(level);
            } else {
                mLevel.setVisibility(View.GONE);
            }
        }

        private void setUserIdentity(boolean isOfficial, boolean isAuthor, boolean isAdminuser) {
            mAvatar.setUserIdentity(isOfficial, isAuthor, isAdminuser);
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public void setCircleId(String circleId) {
            this.circleId = circleId;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        //取消点赞
        private void cancelLike() {
            // Without login, only a pingback is sent and login starts; the like state is left as
            // it was.
            if (UserUtils.isLogin()) {
                PingbackSender.sendBehaviorPingback(PingbackConstants.RPAGE_DETAIL, PingbackConstants.BLOCK_COMMENT, "600103", "iflikes_02", comicId);
                CommentController.cancelLikeComment(circleId, commentId);
                // Keeps the row's count from going below zero.
                if (likeCount > 0) {
                    likeCount -= 1;
                }
                // The event carries the cached position, so the adapter updates whichever item is
                // now in that slot.
                EventBus.getDefault().post(new CommentApiModels.LikeEvent(position, false));

                setLikeState(likeCount, false);
            } else {
                PingbackSender.sendCustomizedPingback(PingbackConstants.RPAGE_DETAIL, "", "", "", "tologin", null, null, PingbackConstants.BLOCK_COMMENT);
                UserUtils.userLogin(mContext);
            }
        }

        //点赞
        private void like() {
            if (UserUtils.isLogin()) {
                PingbackSender.sendBehaviorPingback(PingbackConstants.RPAGE_DETAIL, PingbackConstants.BLOCK_COMMENT, "600103", "iflikes_01", comicId);

                // The request is sent and the row changes at once, before any reply comes back.
                CommentController.likeComment(circleId, commentId);
                likeCount += 1;
                EventBus.getDefault().post(new CommentApiModels.LikeEvent(position, true));
                // setLikeState on the next line writes the same text again.
                likeCountText.setText(likeCount > 0 ? String.valueOf(likeCount) : "赞");
                setLikeState(likeCount, true);
            } else {
                PingbackSender.sendCustomizedPingback(PingbackConstants.RPAGE_DETAIL, "", "", "", "tologin", null, null, PingbackConstants.BLOCK_COMMENT);
                UserUtils.userLogin(mContext);
            }
        }

        public void onReplyAreaClicked() {
            // Does nothing once onDestroy has cleared the listener.
            if (listener != null) {
                listener.onReplyClicked(commentId);
            }
        }

        public void onContentClicked() {
            if (listener != null) {
                // Passes the bound item along with its ID, so the receiver need not look it up.
                listener.onCommentClicked(commentId, item);
            }
        }

    }

    /**
     * Implemented by the host to handle taps on a row's content area and on its reply area.
     */
    public interface CommentActionListener {

        void onCommentClicked(String commentId, CommentListItem commentListItem);

        void onReplyClicked(String commentId);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only creates CommentItemView holders.
        bindCommentViewHolder((CommentRecyclerViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createCommentViewHolder(viewGroup, i);
    }
}
