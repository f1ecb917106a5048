/*
 * Backs a RecyclerView of flat comic comments, each row a FlatComicCommentItem with the pin action
 * and the footer row hidden. The list reference given to setCommentList is then edited in place by
 * the add, append, pin and remove methods, and each edit is paired with the matching fine-grained
 * notify call so row animations line up with the data. The update methods patch the current user's
 * avatar frame and comment background on that user's comments and refresh only the visible range
 * passed in. Expanded or collapsed text state survives view recycling through a list of expanded
 * comment ids that the holders write and read.
 */
package com.iqiyi.acg.commentcomponent.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.commentcomponent.comic.FlatComicCommentItem;
import com.iqiyi.acg.componentmodel.comment.CommentBgBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.TextStyler;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.CommentViewHolder> {
    private List<FlatCommentBean> mFlatCommentBeanList;

    private FlatComicCommentItem.ItemActionListener mIFaceFlatCommentItem;
    private boolean isSuperAdmin;
    /**
     * Holds the ids of comments whose text is currently expanded. Holders add and remove ids from
     * the expand listener and bind reads them. setCommentList clears it, because old ids no longer
     * match the new rows.
     */
    private List<String> mExpandStateList = new CopyOnWriteArrayList<>();//记录展开状态
    public CommentListAdapter(FlatComicCommentItem.ItemActionListener mIFaceFlatCommentItem, boolean isSuperAdmin) {
        this.mIFaceFlatCommentItem = mIFaceFlatCommentItem;
        this.isSuperAdmin = isSuperAdmin;
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each new row gets the shared listener and author mode once here; bind sets author mode
        // and the pin action again, so recycled rows keep the same settings.
        FlatComicCommentItem itemView = new FlatComicCommentItem(parent.getContext());
        itemView.setItemClickListener(mIFaceFlatCommentItem);
        itemView.setAuthorMode(isSuperAdmin);
        itemView.setShowPinAction(false); // 隐藏置顶按钮
        itemView.setFooterVisibility(false);//隐藏评论操作行

        return new CommentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so every other method can be called before any
        // data arrives.
        return CollectionUtils.isEmpty(mFlatCommentBeanList) ? 0 : mFlatCommentBeanList.size();
    }

    public FlatCommentBean getItem(int position) {
        // Out-of-range positions, including RecyclerView's -1 for no position, return null instead
        // of throwing, and bind then receives null.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return mFlatCommentBeanList.get(position);
    }

    /**
     * 评论置顶
     *
     * @param commentId 评论ID
     */
    public void updatePin(String commentId) {
        // Nothing to do for a blank id or an empty list.
        if (TextUtils.isEmpty(commentId) || mFlatCommentBeanList == null || mFlatCommentBeanList.isEmpty()) {
            return;
        }

        FlatCommentBean flatCommentBean = null;
        // Only the first comment with a matching id is moved: it is flagged sticky, removed and
        // reported removed, then reinserted at the top. For example, a match at index 3 ends at 0
        // while old rows 0–2 shift to 1–3, and a match already at 0 is removed and put back in
        // place. No match leaves the list and the views unchanged.
        for (int i = 0, size = mFlatCommentBeanList.size(); i < size; i++) {
            FlatCommentBean candidate = mFlatCommentBeanList.get(i);

            if (candidate != null && TextUtils.equals(commentId, candidate.getId())) {
                candidate.sticky = true;

                mFlatCommentBeanList.remove(i);
                notifyItemRemoved(i);

                flatCommentBean = candidate;
                // Stopping here matters because size was captured before the removal, so
                // continuing would read past the shortened list.
                break;
            }
        }

        if (flatCommentBean != null) {
            mFlatCommentBeanList.add(0, flatCommentBean);
            notifyItemInserted(0);
        }
    }

    public void updateIconFrame(int firstVisibleItemPosition, int lastVisibleItemPosition) {
        if (mFlatCommentBeanList == null || mFlatCommentBeanList.isEmpty()) {
            return;
        }
        // Both uids are compared as text, so each comment's numeric uid is turned into a string
        // before the match. The frame url and id are read once from the current login.
        String cacheUid = String.valueOf(UserInfoModule.getUid());
        String iconFrameUrl = UserInfoModule.getIconFrameUrl();                 // 用户头像挂件
        long iconFrameId = UserInfoModule.getIconFrameId();                  // 头像挂件ID

        // Every comment by the current user is patched in place, not only the visible ones, so
        // rows scrolled into view later already show the new frame.
        for (FlatCommentBean item : mFlatCommentBeanList) {
            if (item == null || item.getUser() == null) {
                continue;
            }
            if (TextUtils.equals(cacheUid, "" + item.getUser().uid)) {
                item.getUser().setIconFrameUrl(iconFrameUrl);
                item.getUser().setIconFrameId(iconFrameId);
            }
        }

        // A -1 means the caller had no visible item: the data is still updated but no rows are
        // redrawn. For example, first 2 and last 5 refresh 4 rows starting at 2.
        if (firstVisibleItemPosition != -1 && lastVisibleItemPosition != -1) {
            notifyItemRangeChanged(firstVisibleItemPosition, lastVisibleItemPosition - firstVisibleItemPosition + 1);
        }
    }

    /**
     * Works like updateIconFrame, but also sets the comment background on the current user's
     * comments in the same pass.
     */
    public void updateUserInfo(CommentBgBean commentBgBean, int firstVisibleItemPosition, int lastVisibleItemPosition) {
        if (mFlatCommentBeanList == null || mFlatCommentBeanList.isEmpty()) {
            return;
        }
        String cacheUid = String.valueOf(UserInfoModule.getUid());
        String iconFrameUrl = UserInfoModule.getIconFrameUrl();                 // 用户头像挂件
        long iconFrameId = UserInfoModule.getIconFrameId();                  // 头像挂件ID

        for (FlatCommentBean item : mFlatCommentBeanList) {
            if (item == null || item.getUser() == null) {
                continue;
            }
            if (TextUtils.equals(cacheUid, "" + item.getUser().uid)) {
                item.getUser().setCommentBgInfo(commentBgBean);// 评论背景挂件
                item.getUser().setIconFrameUrl(iconFrameUrl);
                item.getUser().setIconFrameId(iconFrameId);
            }
        }

        if (firstVisibleItemPosition != -1 && lastVisibleItemPosition != -1) {
            notifyItemRangeChanged(firstVisibleItemPosition, lastVisibleItemPosition - firstVisibleItemPosition + 1);
        }
    }

    /**
     * Sets only the comment background and leaves avatar frames as they are; the refresh range
     * follows the same -1 rule as the other update methods.
     */
    public void updateCommentBg(CommentBgBean commentBgBean, int firstVisibleItemPosition, int lastVisibleItemPosition) {
        if (mFlatCommentBeanList == null || mFlatCommentBeanList.isEmpty()) {
            return;
        }
        String cacheUid = String.valueOf(UserInfoModule.getUid());

        for (FlatCommentBean item : mFlatCommentBeanList) {
            if (item == null || item.getUser() == null) {
                continue;
            }
            if (TextUtils.equals(cacheUid, "" + item.getUser().uid)) {
                item.getUser().setCommentBgInfo(commentBgBean);
            }
        }

        if (firstVisibleItemPosition != -1 && lastVisibleItemPosition != -1) {
            notifyItemRangeChanged(firstVisibleItemPosition, lastVisibleItemPosition - firstVisibleItemPosition + 1);
        }
    }

    /**
     * New comments go to the top. The list is created on demand, so adding works before any
     * setCommentList call.
     */
    public void addComment(FlatCommentBean commentBean) {
        if (commentBean == null) {
            return;
        }

        if (mFlatCommentBeanList == null) {
            mFlatCommentBeanList = new ArrayList<>();
        }

        mFlatCommentBeanList.add(0, commentBean);
        notifyItemInserted(0);
    }

    /**
     * Keeps the caller's list itself, so later add and remove calls change that same list. A null
     * list is allowed and shows no rows. A full refresh follows because every position may change.
     */
    public void setCommentList(List<FlatCommentBean> data) {
        mFlatCommentBeanList = data;

        if(mExpandStateList == null){
            mExpandStateList = new CopyOnWriteArrayList<>();
        }
        mExpandStateList.clear();//清空缓存记录
        notifyDataSetChanged();
    }

    public void appendCommentList(List<FlatCommentBean> commentList) {
        if (commentList == null || commentList.isEmpty()) {
            return;
        }

        if (mFlatCommentBeanList == null) {
            mFlatCommentBeanList = new ArrayList<>();
        }
        // The new rows start after the old last row: with 10 existing and 5 appended, rows 10–14
        // are reported inserted.
        int startPos = mFlatCommentBeanList.size();
        mFlatCommentBeanList.addAll(commentList);
        notifyItemRangeInserted(startPos, commentList.size());
    }

    public void removeComment(FlatCommentBean commentBean) {
        if (commentBean == null) {
            return;
        }

        // The boolean from the id lookup is dropped; callers that need to know whether a row
        // vanished should call removeCommentById.
        removeCommentById(commentBean.getId());
    }

    /**
     * Removes only the first comment with this id and returns true. A blank id, no list or no
     * match returns false and changes nothing. Returning right after the removal keeps the loop
     * from using the stale size.
     */
    public boolean removeCommentById(String commentId) {
        if (!TextUtils.isEmpty(commentId) && mFlatCommentBeanList != null && !mFlatCommentBeanList.isEmpty()) {
            int size = mFlatCommentBeanList.size();
            FlatCommentBean commentBean;

            for (int i = 0; i < size; i++) {
                commentBean = mFlatCommentBeanList.get(i);

                if (commentBean == null) {
                    continue;
                }
                if (TextUtils.equals(commentId, commentBean.getId())) {
                    mFlatCommentBeanList.remove(i);
                    notifyItemRemoved(i);

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Keeps the comment last bound to it, so the expand listener, created once per holder, records
     * the state against whichever comment the recycled row currently shows.
     */
    protected class CommentViewHolder extends RecyclerView.ViewHolder {
        private FlatCommentBean comment;

        public CommentViewHolder(View itemView) {
            super(itemView);

            if (itemView instanceof FlatComicCommentItem) {
                ((FlatComicCommentItem) itemView).setOnExpandStateChangeListener(new TextStyler() {
                    @Override
                    public void applyStyle(@Nullable TextView textView, boolean expanded) {
                        // Comments without an id are not tracked, so they reopen collapsed after
                        // recycling.
                        if (comment != null && !TextUtils.isEmpty(comment.getId())) {
                            if (mExpandStateList != null) {
                                if (expanded) {
                                    mExpandStateList.add(comment.getId());
                                } else {
                                    mExpandStateList.remove(comment.getId());
                                }
                            }
                        }
                    }
                });
            }
        }

        public void bind(FlatCommentBean comment) {
            this.comment = comment;

            // Only FlatComicCommentItem views, as made by onCreateViewHolder, get bound. Collapse
            // state is applied before setData, and the divider line is hidden only on the row at
            // adapter position 0.
            if (itemView instanceof FlatComicCommentItem) {
                // Rows start collapsed unless their id was recorded as expanded; a null comment
                // also stays collapsed.
                boolean collapsed = true;
                if(mExpandStateList != null && comment != null){
                    collapsed = !mExpandStateList.contains(comment.getId());
                }
                ((FlatComicCommentItem) itemView).setCollapsed(collapsed);
                ((FlatComicCommentItem) itemView).setAuthorMode(isSuperAdmin);
                ((FlatComicCommentItem) itemView).setShowPinAction(false); // 隐藏置顶按钮
                ((FlatComicCommentItem) itemView).setData(comment);
                ((FlatComicCommentItem) itemView).setLineVisibility(getBindingAdapterPosition() != 0);
            }
        }
    }
}
