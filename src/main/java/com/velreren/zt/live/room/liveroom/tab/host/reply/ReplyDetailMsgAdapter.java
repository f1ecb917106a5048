/*
 * Feeds a RecyclerView with a reply thread: an optional top row and title for the host comment,
 * then the replies, then a no-more footer once loading has ended. Positions are computed rather
 * than stored: when a host message is set, positions 0 and 1 are the top and title and replies
 * start at 2, and the footer is the last position whenever load-more is off. Replies come in
 * through setData, which replaces them and turns load-more back on, appendData, which adds a page
 * at the end, and appendNewData, which puts one reply at the head. A from-comment id makes the
 * matching reply blink once when it is bound.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplyCommentInfo;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplyResultContent;

import java.util.ArrayList;
import java.util.List;

public class ReplyDetailMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_TYPE_TOP = 1;
    private static final int ITEM_TYPE_TITLE = 2;
    private static final int ITEM_TYPE_REPLY = 3;
    private static final int ITEM_TYPE_NO_MORE = 4;

    /**
     * Only the replies; host rows and the footer are never stored here, so list indexes are offset
     * from adapter positions.
     */
    private final List<ReplyCommentInfo> mData;
    private ReplyResultContent mHostMsg;
    private ReplyClickListener mReplyClickListener;
    /**
     * Id of the reply to highlight; 0 means none.
     */
    private long mFromCommentId;
    private boolean mLoadMoreEnable = true;

    public ReplyDetailMsgAdapter() {
        mData = new ArrayList<>();
    }

    public void setReplyClickListener(ReplyClickListener listener) {
        this.mReplyClickListener = listener;
    }

    /**
     * Null or empty pages are ignored, and a real page triggers a full refresh rather than a range
     * insert.
     */
    public void appendData(List<ReplyCommentInfo> messageList) {
        if (messageList != null && messageList.size() > 0) {
            mData.addAll(messageList);
            notifyDataSetChanged();
        }
    }

    public void appendNewData(ReplyCommentInfo message) {
        if (message != null) {
            mData.add(0, message);
            // Index 0 of the list sits at adapter position 2 when the two host rows are shown,
            // otherwise at position 0.
            notifyItemInserted(mHostMsg == null ? 0 : 2);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 replies, host set and load-more off give 5 + 2 + 1 = 8, with the top at 0,
        // title at 1, replies at 2 through 6 and the footer at 7.
        int count = mData.size();

        if (mHostMsg != null) {
            count += 2;
        }

        if (!mLoadMoreEnable) {
            count += 1;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && mHostMsg != null) {
            return ITEM_TYPE_TOP;
        }

        if (position == 1 && mHostMsg != null) {
            return ITEM_TYPE_TITLE;
        }

        // The host rows are checked first, so with a host message, no replies and load-more off
        // the count is 3 and position 2 is the footer.
        if (position == getItemCount() - 1 && !mLoadMoreEnable) {
            return ITEM_TYPE_NO_MORE;
        }

        return ITEM_TYPE_REPLY;
    }

    /**
     * Returns the id of the last reply held, or 0 when the list is empty.
     */
    public long getLastId() {
        if (this.mData.size() > 0) {
            return this.mData.get(this.mData.size() - 1).id;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);

        switch (viewType) {
            case ITEM_TYPE_REPLY:
                ReplyMsgViewHolder replyHolder = (ReplyMsgViewHolder) holder;
                // Subtracts the two host rows to reach the list index, so position 4 with a host
                // set reads mData[2].
                ReplyCommentInfo commentInfo = mData.get(position - (mHostMsg == null ? 0 : 2));
                replyHolder.bind(commentInfo);

                // Cleared on the first match so the blink runs only once, even if the row is bound
                // again later.
                if (commentInfo.id == mFromCommentId) {
                    mFromCommentId = 0;
                    replyHolder.startBlinkAnimation();
                }
                break;
            case ITEM_TYPE_TOP:
                if (mHostMsg != null) {
                    ReplyTopViewHolder topHolder = (ReplyTopViewHolder) holder;
                    topHolder.bind(mHostMsg);
                    topHolder.setListener(this.mReplyClickListener);
                }
                break;
            case ITEM_TYPE_TITLE:
                ((ReplayTitleViewHolder) holder).setReplyCount(mHostMsg.replyTotalCount);
                break;
                default:
                    break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case ITEM_TYPE_TOP:
                View topView = LayoutInflater.from(parent.getContext()).inflate(R.layout.zt_reply_item_top, parent, false);
                holder = new ReplyTopViewHolder(topView);
                break;
            case ITEM_TYPE_REPLY:
            // Unknown types fall through to the reply layout. The click listener is copied when
            // the holder is created, so setReplyClickListener must be called before the list is
            // first laid out.
            default:
                View messageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.zt_reply_item_normal, parent, false);
                ReplyMsgViewHolder replyHolder = new ReplyMsgViewHolder(messageView);
                replyHolder.setListener(this.mReplyClickListener);
                holder = replyHolder;
                break;
            case ITEM_TYPE_TITLE:
                View titleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.zt_reply_item_title, parent, false);
                holder = new ReplayTitleViewHolder(titleView);
                break;
            case ITEM_TYPE_NO_MORE:
                View noMoreView = LayoutInflater.from(parent.getContext()).inflate(R.layout.zt_reply_item_no_more, parent, false);
                holder = new ReplayNoMoreHolder(noMoreView);
                break;
        }
        return holder;
    }

    /**
     * Unlike appendData, a null list is not handled here.
     */
    public void setData(List<ReplyCommentInfo> messageList) {
        this.mData.clear();
        this.mData.addAll(messageList);
        mLoadMoreEnable = true;
        notifyDataSetChanged();
    }

    /**
     * Triggers a full rebind so the matching reply, if shown, picks up the blink.
     */
    public void setFromCommentId(long fromCommentId) {
        this.mFromCommentId = fromCommentId;
        notifyDataSetChanged();
    }

    /**
     * Does not notify, even though the item count changes with the host rows; the change shows
     * only after a later call that notifies, such as setData or setLoadMoreEnable.
     */
    public void setHostMsg(ReplyResultContent replyHostInfo) {
        this.mHostMsg = replyHostInfo;
    }

    /**
     * Turning load-more off adds the footer as the last item, and turning it on removes it.
     */
    public void setLoadMoreEnable(boolean enable) {
        this.mLoadMoreEnable = enable;
        notifyDataSetChanged();
    }

    public interface ReplyClickListener {
        void onReplyClick(ReplyCommentInfo message);
        void onMoreClick();
    }
}
