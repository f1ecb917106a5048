/*
 * Shows a comment list as one header row at position 0 followed by the comments. Whenever any
 * comment exists, a comment's adapter position is its list index plus one; with no comments the
 * adapter has no rows at all. setCommentCommentList replaces the data and clears saved expand
 * states, and appendCommentList adds later pages. addComment, removeCommentById, handleCommentHide
 * and updatePin change single entries and send matching fine-grained notifications. The header
 * shows the total held in mFlatAllCommentListBean, and holders record expanded comments by id in a
 * shared list.
 */
package com.iqiyi.acg.commentcomponent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.comic.FlatComicCommentItem;
import com.iqiyi.acg.componentmodel.comment.CommentBgBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.iqiyi.basefinance.widget.ptr.internal.PinnedSectionAdapter;

public class ComicCommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer, PinnedSectionAdapter {
    /**
     * These view type values also serve as positions: the header always sits at 0 and the first
     * comment at 1, and several notify calls below pass these constants as positions.
     */
    public static final int TYPE_SECTION_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    private Context context;
    /**
     * Paging bean that supplies the header total and the isEnd flag; after setCommentCommentList
     * its contentList is the same list object as mFlatCommentBeanList.
     */
    private FlatAllCommentListBean mFlatAllCommentListBean;
    private List<FlatCommentBean> mFlatCommentBeanList;
    private FlatComicCommentItem.ItemActionListener mIFaceFlatCommentItem;
    /**
     * Ids of comments the user has expanded, read at bind time so expand state survives view
     * recycling; cleared on every full reload.
     */
    private List<String> mExpandStateList = new CopyOnWriteArrayList<>();
    private boolean isSuperAdmin;

    public ComicCommentListAdapter(FlatComicCommentItem.ItemActionListener iFaceFlatCommentItem, boolean isSuperAdmin) {
        mIFaceFlatCommentItem = iFaceFlatCommentItem;
        this.isSuperAdmin = isSuperAdmin;
    }

    public void addComment(FlatCommentBean commentBean) {
        if (commentBean == null) {
            return;
        }
        // Checked before the add, because an empty list has no header row yet, and the header must
        // be reported as inserted along with the comment.
        boolean wasEmpty = CollectionUtils.isEmpty(mFlatCommentBeanList);
        if (wasEmpty) {
            mFlatCommentBeanList = new ArrayList<>();
        }
        mFlatCommentBeanList.add(0, commentBean);
        // TYPE_ITEM is 1, which is the adapter position of the first comment, just below the
        // header at 0. On an empty list the header appears together with the comment.
        if (wasEmpty) {
            notifyItemRangeInserted(TYPE_SECTION_HEADER, 2);
        } else {
            notifyItemInserted(TYPE_ITEM);
        }
        // The header shows the total, so the total goes up by one and position 0 is rebound; this
        // is skipped if no paging bean has been loaded yet.
        if (mFlatAllCommentListBean != null) {
            mFlatAllCommentListBean.total += 1;
            notifyItemChanged(TYPE_SECTION_HEADER);
        }
    }

    public void appendCommentList(FlatAllCommentListBean commentsListBean) {
        // A null or empty page is ignored, so it changes neither total nor isEnd.
        if (commentsListBean != null && commentsListBean.contentList != null && !commentsListBean.contentList.isEmpty()) {
            if (mFlatAllCommentListBean == null) {
                // The first page becomes the paging bean; later pages copy only their total and
                // isEnd into it.
                mFlatAllCommentListBean = commentsListBean;
            } else {
                mFlatAllCommentListBean.total = commentsListBean.total;
                mFlatAllCommentListBean.isEnd = commentsListBean.isEnd;
            }
            if (mFlatCommentBeanList == null) {
                mFlatCommentBeanList = new ArrayList<>();
            }
            // Read before the add so the range covers only new rows; from empty the count jumps by
            // one extra for the header, e.g. 0 to 11 for 10 comments, inserting positions 0 to 10.
            int positionAdapter = getItemCount();
            mFlatCommentBeanList.addAll(commentsListBean.contentList);
            notifyItemRangeInserted(positionAdapter, getItemCount() - positionAdapter);
        }
    }

    /**
     * Position 0 is the header and gives null; a comment at position p is list index p minus the
     * single section.
     */
    public FlatCommentBean getItem(int itemPosition) {
        if (itemPosition > 0 && itemPosition < getItemCount()) {
            return mFlatCommentBeanList.get(itemPosition - getSections().length);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // One header row plus the comments, or no rows when there are no comments.
        return CollectionUtils.isEmpty(mFlatCommentBeanList) ? 0 : mFlatCommentBeanList.size() + getSections().length;
    }

    @Override
    public Object[] getSections() {
        // One section while comments exist, none otherwise; this length is the offset between list
        // index and adapter position throughout the adapter.
        return CollectionUtils.isEmpty(mFlatCommentBeanList) ? new Object[0] : new Object[1];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return TYPE_SECTION_HEADER;
    }

    @Override
    public int getSectionForPosition(int position) {
        return TYPE_SECTION_HEADER;
    }

    /**
     * False until a paging bean has been loaded.
     */
    public boolean isEnd() {
        if (mFlatAllCommentListBean != null) {
            return mFlatAllCommentListBean.isEnd;
        } else {
            return false;
        }
    }

    /**
     * Updates the first comment whose id matches, storing the like flag as 1 or 0, and rebinds
     * only that row.
     */
    public void likeCommentById(String commentId, boolean isLike, long likes) {
        if (TextUtils.isEmpty(commentId) || mFlatCommentBeanList == null || mFlatCommentBeanList.isEmpty()) {
            return;
        }
        FlatCommentBean commentBean;
        int size = mFlatCommentBeanList.size();
        for (int i = 0; i < size; i++) {
            commentBean = mFlatCommentBeanList.get(i);
            if (commentBean != null) {
                if (TextUtils.equals(commentBean.getId(), commentId)) {
                    commentBean.setIsLike(isLike ? 1 : 0);
                    commentBean.setLikes(likes);
                    notifyItemChanged(i + getSections().length);
                    break;
                }
            }
        }
    }

    @Override
    public boolean hasPinnedItem() {
        return true;
    }

    @Override
    public boolean isItemTypePinned(int viewType) {
        // Only the header view type is reported as pinned.
        return viewType == TYPE_SECTION_HEADER;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentSectionHolder) {
            ((CommentSectionHolder) holder).setCommentCount(mFlatAllCommentListBean == null ? 0 : mFlatAllCommentListBean.total);
        } else if (holder instanceof CommentItemHolder) {
            FlatCommentBean commentBean = getItem(position);
            ((CommentItemHolder) holder).bindComment(commentBean);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Saved for the toast in handleCommentHide; holds the context of the parent that created
        // the latest holder.
        context = parent.getContext();
        if (viewType == TYPE_SECTION_HEADER) {
            return new CommentSectionHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_comment_section_item, parent, false));
        } else {
            FlatComicCommentItem commentItem = new FlatComicCommentItem(parent.getContext());
            commentItem.setItemClickListener(mIFaceFlatCommentItem);
            commentItem.setFooterVisibility(false);
            commentItem.setAuthorMode(isSuperAdmin);
            return new CommentItemHolder(commentItem);
        }
    }

    public void removeComment(FlatCommentBean commentBean) {
        if (commentBean == null) {
            return;
        }
        removeCommentById(commentBean.getId());
    }

    public void removeCommentById(String commentId) {
        if (TextUtils.isEmpty(commentId) || mFlatCommentBeanList == null || mFlatCommentBeanList.isEmpty()) {
            return;
        }
        FlatCommentBean commentBean;
        boolean isRemoved = false;
        int size = mFlatCommentBeanList.size();
        int positionRemove = 0;
        for (int i = 0; i < size; i++) {
            commentBean = mFlatCommentBeanList.get(i);
            if (commentBean != null) {
                if (TextUtils.equals(commentBean.getId(), commentId)) {
                    positionRemove = i;
                    isRemoved = true;
                    break;
                }
            }
        }
        if (isRemoved) {
            mFlatCommentBeanList.remove(positionRemove);
            // The index found above plus the header offset; index 2 removes adapter position 3.
            notifyItemRemoved(positionRemove + getSections().length);
            // The total drops by one and the header row is rebound to show it.
            if (mFlatAllCommentListBean != null) {
                mFlatAllCommentListBean.total -= 1;
                notifyItemChanged(TYPE_SECTION_HEADER);
            }
        }
    }

    public void setCommentCommentList(FlatAllCommentListBean commentsListBean) {
        // A null bean clears the paging bean but leaves the comment list and expand states as they
        // were.
        mFlatAllCommentListBean = commentsListBean;
        if (mFlatAllCommentListBean == null) {
            return;
        }
        if(mExpandStateList==null) mExpandStateList = new CopyOnWriteArrayList<>();
        // Ids expanded under the old data would otherwise carry over to the new list.
        mExpandStateList.clear();
        mFlatCommentBeanList = mFlatAllCommentListBean.contentList;
        notifyDataSetChanged();
    }

    public void updateCommentBg(CommentBgBean commentBgBean, final int firstPosition, final int lastPosition) {
        if (mFlatCommentBeanList == null || mFlatCommentBeanList.isEmpty()) {
            return;
        }
        // Only the current user's comments change; they are matched by comparing the user id with
        // uid turned into a string.
        String userId = UserInfoModule.getUserId();
        for (FlatCommentBean abstractCommonCommentBean : mFlatCommentBeanList) {
            if (abstractCommonCommentBean != null && abstractCommonCommentBean.getUser() != null && TextUtils.equals(userId, abstractCommonCommentBean.getUser().uid + "")) {
                abstractCommonCommentBean.getUser().setCommentBgInfo(commentBgBean);
            }
        }
        // A -1 bound means no range is given, and then no rows are rebound; otherwise lastPosition
        // minus firstPosition rows are rebound, e.g. 2 and 6 rebind positions 2 to 5.
        if (firstPosition != -1 && lastPosition != -1) {
            notifyItemRangeChanged(firstPosition, lastPosition - firstPosition);
        }
    }

    /**
     * Follows the same steps as updateCommentBg, but writes the avatar frame url and id read from
     * UserInfoModule.
     */
    public void updateIconFrame(final int firstPosition, final int lastPosition) {
        if (mFlatCommentBeanList == null || mFlatCommentBeanList.isEmpty()) {
            return;
        }
        String selfUserId = UserInfoModule.getUserId();
        String frameUrl=UserInfoModule.getIconFrameUrl();
        long frameId=UserInfoModule.getIconFrameId();
        for (FlatCommentBean abstractCommonCommentBean : mFlatCommentBeanList) {
            if (abstractCommonCommentBean != null && abstractCommonCommentBean.getUser() != null && TextUtils.equals(selfUserId, abstractCommonCommentBean.getUser().uid + "")) {
                abstractCommonCommentBean.getUser().setIconFrameUrl(frameUrl);
                abstractCommonCommentBean.getUser().setIconFrameId(frameId);
            }
        }

        if (firstPosition != -1 && lastPosition != -1) {
            notifyItemRangeChanged(firstPosition, lastPosition - firstPosition);
        }
    }

    public void updatePin(String commentId) {
        if (TextUtils.isEmpty(commentId) || mFlatCommentBeanList == null || mFlatCommentBeanList.isEmpty()) {
            return;
        }
        // Declared outside the loop so the matched bean is still on hand to reinsert; it is used
        // only when positionMoved is set, because otherwise it holds the last bean scanned.
        FlatCommentBean commentBean = null;
        int size = mFlatCommentBeanList.size();
        int positionMoved = -1;
        for (int i = 0; i < size; i++) {
            commentBean = mFlatCommentBeanList.get(i);
            if (commentBean != null) {
                if (TextUtils.equals(commentId, commentBean.getId())) {
                    positionMoved = i;
                    commentBean.sticky = true;
                    // The sticky mode comes from the adapter's isSuperAdmin flag, not from the
                    // bean.
                    commentBean.stickyMode = isSuperAdmin ? FlatCommentBean.STICKY_MODE_SUPER : FlatCommentBean.STICKY_MODE_USER;
                    break;
                }
            }
        }
        // move the pinned comment to the top of the list
        if (positionMoved != -1) {
            // The move is reported in two steps: a removal at the old adapter position, then an
            // insertion at position 1, just below the header.
            mFlatCommentBeanList.remove(positionMoved);
            notifyItemRemoved(positionMoved + getSections().length);
            if (commentBean != null) {
                mFlatCommentBeanList.add(0, commentBean);
                notifyItemInserted(getSections().length);
            }
        }
    }

    /**
     * Does what updateCommentBg and updateIconFrame do, in one pass over the list and with one
     * rebind of the range.
     */
    public void updateUserInfo(CommentBgBean commentBgBean, final int firstPosition, final int lastPosition) {
        if (mFlatCommentBeanList == null || mFlatCommentBeanList.isEmpty()) {
            return;
        }
        String selfUserId = UserInfoModule.getUserId();
        String frameUrl=UserInfoModule.getIconFrameUrl();
        long frameId=UserInfoModule.getIconFrameId();
        for (FlatCommentBean abstractCommonCommentBean : mFlatCommentBeanList) {
            if (abstractCommonCommentBean != null && abstractCommonCommentBean.getUser() != null && TextUtils.equals(selfUserId, abstractCommonCommentBean.getUser().uid + "")) {
                abstractCommonCommentBean.getUser().setCommentBgInfo(commentBgBean);
                abstractCommonCommentBean.getUser().setIconFrameUrl(frameUrl);
                abstractCommonCommentBean.getUser().setIconFrameId(frameId);
            }
        }

        if (firstPosition != -1 && lastPosition != -1) {
            notifyItemRangeChanged(firstPosition, lastPosition - firstPosition);
        }
    }

    /**
     * Removes the first comment whose id matches and shows a toast; the header total is not
     * changed here.
     */
    public void handleCommentHide(String commentId) {

        if(TextUtils.isEmpty(commentId) || mFlatCommentBeanList == null || mFlatCommentBeanList.isEmpty()){
            return;
        }
        int positionToRemove = -1;
        for (int i = 0; i < mFlatCommentBeanList.size();i++){
            FlatCommentBean bean = mFlatCommentBeanList.get(i);
            if(bean != null && TextUtils.equals(commentId,bean.getId())){
                positionToRemove = i;
                break;
            }
        }

        if(positionToRemove != -1){
            mFlatCommentBeanList.remove(positionToRemove);
            notifyItemRemoved(positionToRemove + getSections().length);
            // Uses the context saved by onCreateViewHolder.
            ToastHelper.showToast(context,"已成功隐藏");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a comment.
        return position == 0 ? TYPE_SECTION_HEADER : TYPE_ITEM;
    }

    /**
     * Binds one comment into a FlatComicCommentItem and records that comment's expand toggles by
     * id.
     */
    private class CommentItemHolder extends RecyclerView.ViewHolder {

        private FlatCommentBean comment;

        public CommentItemHolder(View itemView) {
            super(itemView);
            if (itemView instanceof FlatComicCommentItem) {
                ((FlatComicCommentItem) itemView).setOnExpandStateChangeListener((v, isExpand) -> {
                    // The listener reads the holder's current comment field, so after recycling it
                    // records toggles for whichever comment is bound at that moment.
                    if (comment == null || TextUtils.isEmpty(comment.getId()) || mExpandStateList == null) {
                        return;
                    }
                    if (isExpand) {
                        mExpandStateList.add(comment.getId());
                    } else {
                        mExpandStateList.remove(comment.getId());
                    }
                });
            }
        }

        public void bindComment(FlatCommentBean commentBean) {
            comment = commentBean;
            if (itemView instanceof FlatComicCommentItem) {
                // True here means collapsed: a comment stays collapsed unless its id is in
                // mExpandStateList, and a null list or comment also gives collapsed. The separator
                // line is hidden only for the row at adapter position 1, the first comment.
                boolean isExpand = mExpandStateList == null || comment == null || !mExpandStateList.contains(comment.getId());
                ((FlatComicCommentItem) itemView).setCollapsed(isExpand);
                ((FlatComicCommentItem) itemView).setData(comment);
                ((FlatComicCommentItem) itemView).setLineVisibility(getBindingAdapterPosition() != TYPE_ITEM);
            }
        }
    }

    /**
     * Header row that shows the comment total followed by a fixed text suffix.
     */
    private class CommentSectionHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public CommentSectionHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.allCommentTitle);
        }

        public void setCommentCount(int commentCount) {
            titleView.setText(commentCount + "条相关评论");
        }
    }
}
