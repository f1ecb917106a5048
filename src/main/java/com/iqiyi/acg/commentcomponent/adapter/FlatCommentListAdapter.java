/*
 * Backs a pinned-header list of comments or replies that has up to two sections. The hot section
 * exists only when the hot list is non-empty, and its single row is a FlatWofulCommentsView
 * holding every hot item. It is followed by an all section with one FlatCommentItem per content
 * item. changeData swaps both lists and their display counts and refreshes the list. Section
 * layout is recomputed from the two lists on every call, and setType picks whether headers use
 * comment or reply titles.
 */
package com.iqiyi.acg.commentcomponent.adapter;

import android.content.Context;
import androidx.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.basewidget.PinnedHeaderListView;
import com.iqiyi.acg.commentcomponent.widget.CommentSectionItem;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentItem;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatWofulCommentsView;
import com.iqiyi.acg.publicresources.R;
import com.iqiyi.acg.runtime.baseutils.DigitalConversionUtils;
import com.iqiyi.commonwidget.comment.OnFlatCommentItemListener;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

import java.util.List;

/**
 * FlatCommentListAdapter 平铺评论和回复适配器
 */

public class FlatCommentListAdapter extends PinnedHeaderListView.SectionedBaseAdapter {
    private Context mContext;

    /**
     * Hot items are never spread over rows; the whole list goes to one FlatWofulCommentsView
     * together with hotCommentsCount.
     */
    private List<CommentDetailModel.ContentListBean> mHotListBeans;
    /**
     * Display number for the hot header and hot view, passed in by the caller and not derived from
     * mHotListBeans, so it may differ from the list size.
     */
    private int hotCommentsCount;
    private List<CommentDetailModel.ContentListBean> mContentListBeans;
    /**
     * Like hotCommentsCount, the all-section header number comes from the caller rather than from
     * mContentListBeans.size().
     */
    private int commentsCount;
    private OnFlatCommentItemListener mOnFlatCommentItemListener;

    @StringRes private int allTitle;

    @StringRes private int wonderfulTitle;

    private boolean isClick = false;
    /**
     * 10 selects the comment titles; any other value selects the reply titles (see updateTitle).
     */
    private int type = 10;

    public FlatCommentListAdapter(Context context) {
        this.mContext = context;
        // Title ids must be set before any header is drawn, so the constructor applies the default
        // type at once.
        updateTitle();
    }

    public void setOnFlatCommentItemListener(OnFlatCommentItemListener listener) {
        mOnFlatCommentItemListener = listener;
    }

    public void setType(int type){
        this.type = type;
        // Only the title ids change and no refresh is triggered, so headers already on screen keep
        // their old titles until the list redraws.
        updateTitle();
    }

    private void updateTitle(){
        if(this.type == 10){
            allTitle = R.string.all_comment;
            wonderfulTitle = R.string.wonderful_comment;
        }else{
            allTitle = R.string.all_reply;
            wonderfulTitle = R.string.wonderful_reply;
        }
    }

    /**
     * hotCounts and counts are only shown as numbers; row and section counts always follow the
     * sizes of the two lists.
     */
    public void changeData(List<CommentDetailModel.ContentListBean> hotlistBeans, int hotCounts, List<CommentDetailModel.ContentListBean> listBeans, int counts) {
        mHotListBeans = hotlistBeans;
        hotCommentsCount = hotCounts;
        mContentListBeans = listBeans;
        commentsCount = counts;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int section, int position) {
        // Reads only mContentListBeans by position, whatever the section argument is.
        return mContentListBeans == null || mContentListBeans.size() == 0 ? null : mContentListBeans.get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getSectionCount() {
        // Example: a hot list of 3 and a content list of 20 give 2 sections; an empty hot list and
        // 20 content items give 1; both empty or null give 0.
        int count = 0;
        if(mHotListBeans != null && mHotListBeans.size() > 0) count++;
        if(mContentListBeans != null && mContentListBeans.size() > 0) count++;
        return count;
    }

    @Override
    public int getCountForSection(int section) {
        // With one section it is either the hot one (always one row) or the all one (a row per
        // item). With two, section 0 is hot with one row and section 1 has a row per content item,
        // e.g. 3 hot and 20 content give counts 1 and 20.
        if (getSectionCount() == 0) {
            return 0;
        } else if (getSectionCount() == 1) {
            if(mHotListBeans != null && mHotListBeans.size() > 0)
                return 1;
            else
                return mContentListBeans.size();
        } else if (getSectionCount() == 2) {
            if (section == 0) {
                return 1;
            } else if (section == 1) {
                return mContentListBeans.size();
            }
        }
        return 0;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        // Section 0 shows the hot view when hot items exist and content rows otherwise; section 1
        // only exists when both lists are non-empty and always holds content rows.
        if (section == 0) {
            if (getSectionCount() == 0) {
                return null;
            } else if (getSectionCount() == 1) {  //有一个专栏。
                if(mHotListBeans != null && mHotListBeans.size() > 0) {
                    // A recycled view of the other kind is replaced, since rows of both kinds
                    // arrive through the same convertView.
                    if (convertView == null || !(convertView instanceof FlatWofulCommentsView)) {
                        convertView = new FlatWofulCommentsView(mContext, this);
                        if (mOnFlatCommentItemListener != null)
                            ((FlatWofulCommentsView) convertView).setOnFlatCommentItemListener
                                    (mOnFlatCommentItemListener);
                    }
                }else {
                    if (convertView == null || !(convertView instanceof FlatCommentItem)) {
                        convertView = new FlatCommentItem(mContext);
                        if (mOnFlatCommentItemListener != null)
                            ((FlatCommentItem) convertView).setOnFlatCommentItemListener
                                    (mOnFlatCommentItemListener);
                        ((FlatCommentItem) convertView).setData(mContentListBeans.get(position));
                    }
                }
            } else if (getSectionCount() == 2) {
                if (convertView == null || !(convertView instanceof FlatWofulCommentsView)) {
                    convertView = new FlatWofulCommentsView(mContext, this);
                    if (mOnFlatCommentItemListener != null)
                        ((FlatWofulCommentsView) convertView).setOnFlatCommentItemListener(mOnFlatCommentItemListener);
                }
            }
        } else if (section == 1) {
            if (convertView == null || !(convertView instanceof FlatCommentItem)) {
                convertView = new FlatCommentItem(mContext);
                if (mOnFlatCommentItemListener != null)
                    ((FlatCommentItem) convertView).setOnFlatCommentItemListener(mOnFlatCommentItemListener);
                ((FlatCommentItem) convertView).setData(mContentListBeans.get(position));
            }
        }
        // Binding happens here for new and recycled views alike, so a reused FlatCommentItem
        // always shows the item at position and gets the listener again. The first row of a
        // section has its line set to GONE, all later rows VISIBLE.
        if (convertView instanceof FlatCommentItem) {
            if (mOnFlatCommentItemListener != null)
                ((FlatCommentItem) convertView).setOnFlatCommentItemListener(mOnFlatCommentItemListener);
            ((FlatCommentItem) convertView).setData(mContentListBeans.get(position));
            ((FlatCommentItem) convertView).setLineVisable(position == 0 ? View.GONE : View.VISIBLE);
        } else if (convertView instanceof FlatWofulCommentsView) {
            // The hot view always receives the full hot list and hotCommentsCount, whatever the
            // position.
            if (mOnFlatCommentItemListener != null)
                ((FlatWofulCommentsView) convertView).setOnFlatCommentItemListener(mOnFlatCommentItemListener);
            ((FlatWofulCommentsView) convertView).setData(mHotListBeans, hotCommentsCount);
        }

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        // Every header is a CommentSectionItem, so any recycled header view can be reused without
        // a type check.
        if (convertView == null) {
            convertView = new CommentSectionItem(mContext);
        }
        // Section 0 gets the wonderful title when hot items exist and the all title otherwise;
        // section 1 always gets the all title. Counts go through
        // DigitalConversionUtils.formatCommentNumber before display.
        if (section == 0) {
            if (getSectionCount() == 1) {
                if (mHotListBeans != null && mHotListBeans.size() > 0) {
                    ((CommentSectionItem) convertView).setData(wonderfulTitle, DigitalConversionUtils.formatCommentNumber(hotCommentsCount));
                } else {
                    ((CommentSectionItem) convertView).setData(allTitle, DigitalConversionUtils.formatCommentNumber(commentsCount));
                }
            } else {
                ((CommentSectionItem) convertView).setData(wonderfulTitle, DigitalConversionUtils.formatCommentNumber(hotCommentsCount));
            }
        } else {
            ((CommentSectionItem) convertView).setData(allTitle, DigitalConversionUtils.formatCommentNumber(commentsCount));
        }
        return convertView;
    }

    /**
     * The flag is only stored here and read back through isClick(); FlatWofulCommentsView is
     * handed this adapter when it is built.
     */
    public void setIsClick(boolean isClick) {
        this.isClick = isClick;
    }

    public boolean isClick() {
        return isClick;
    }

}
