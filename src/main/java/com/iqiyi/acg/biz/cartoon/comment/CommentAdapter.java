package com.iqiyi.acg.biz.cartoon.comment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.PinnedHeaderListView;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.dataloader.beans.CommentReplyDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The replies of a comment detail in two sections: the hot replies (when there are any) and all
 * replies, each under a header with its count.
 */
public class CommentAdapter extends PinnedHeaderListView.SectionedListAdapter {

    /** What a reply's row asks of its screen. */
    public interface ReplyActionListener {
        void onReplyClick(CommentReplyDetail reply, boolean isHotReply);

        void onReplyDelete(CommentReplyDetail reply);
    }

    private final Activity mActivity;
    private final String mComicId;
    private final String mCircleId;
    private final String mCommentId;
    private final List<CommentReplyDetail> mReplies = new ArrayList<>();
    private final List<CommentReplyDetail> mHotReplies = new ArrayList<>();
    private int mTotalCount;
    private int mHotTotalCount;
    private ReplyActionListener mListener;

    public CommentAdapter(Activity activity, String comicId, String circleId, String commentId) {
        mActivity = activity;
        mComicId = comicId;
        mCircleId = circleId;
        mCommentId = commentId;
    }

    public void setReplyLongClickCallBack(ReplyActionListener listener) {
        mListener = listener;
    }

    public void setData(List<CommentReplyDetail> replies, List<CommentReplyDetail> hotReplies,
                        int totalCount, int hotTotalCount, boolean hotListChanged) {
        mReplies.clear();
        if (replies != null) {
            mReplies.addAll(replies);
        }
        if (hotListChanged || hotReplies == null) {
            mHotReplies.clear();
            if (hotReplies != null) {
                mHotReplies.addAll(hotReplies);
            }
        }
        mTotalCount = totalCount;
        mHotTotalCount = hotTotalCount;
        notifyDataSetChanged();
    }

    private boolean hasHot() {
        return !mHotReplies.isEmpty();
    }

    private List<CommentReplyDetail> sectionList(int section) {
        return hasHot() && section == 0 ? mHotReplies : mReplies;
    }

    @Override
    public int computeSectionCount() {
        return hasHot() ? 2 : 1;
    }

    @Override
    public int getSectionItemCount(int section) {
        return sectionList(section).size();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        CommentSectionView view = convertView instanceof CommentSectionView ? (CommentSectionView) convertView
                : new CommentSectionView(parent.getContext());
        boolean hot = hasHot() && getSectionForPosition(position) == 0;
        view.setData(mActivity.getString(hot ? R.string.comment_hot_replies : R.string.comment_all_replies,
                hot ? mHotTotalCount : mTotalCount));
        return view;
    }

    @Override
    public View getItemView(int section, int positionInSection, View convertView, ViewGroup parent) {
        CommentItemView view = convertView instanceof CommentItemView ? (CommentItemView) convertView
                : new CommentItemView(mActivity);
        boolean hot = hasHot() && section == 0;
        view.setReplyLongClickCallBack(mListener);
        view.setHotComment(hot);
        view.setPingBackParams(PingbackConstants.RPAGE_COMMENT_DETAIL, "1300101", hot ? "hotlikes" : "likes");
        view.setItemData((CommentReplyDetail) getChildItem(section, positionInSection), mComicId, mComicId, mCommentId);
        return view;
    }

    @Override
    public Object getChildItem(int section, int positionInSection) {
        return sectionList(section).get(positionInSection);
    }

    @Override
    public long getChildItemId(int section, int positionInSection) {
        return positionInSection;
    }
}
