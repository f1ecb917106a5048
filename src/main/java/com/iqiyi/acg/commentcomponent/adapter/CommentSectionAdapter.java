/*
 * Drives a pinned-header list with up to two sections: a featured ("wonderful") section, placed
 * first when present, and a related section. The featured replies are drawn together in a single
 * FlatWofulCommentsView row, while each related reply gets its own FlatCommentItem row. setData2
 * supplies both lists plus their total counts. The headers show those counts in short form beside
 * a title whose wording depends on the list type. The update methods patch the current user's
 * background and avatar frame on related replies only, then redraw everything.
 */
package com.iqiyi.acg.commentcomponent.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.basewidget.PinnedHeaderListView;
import com.iqiyi.acg.commentcomponent.widget.CommentSectionItem;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentItem;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatWofulCommentsView;
import com.iqiyi.acg.componentmodel.comment.CommentBgBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.commonwidget.comment.CommentActionListener;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

import java.util.List;

public class CommentSectionAdapter extends PinnedHeaderListView.SectionedListAdapter {

    /**
     * Handed to row views at bind time only when non-null, so a listener set after binding reaches
     * rows on their next bind.
     */
    private CommentActionListener commentListener;
    private List<CommentDetailModel.ContentListBean> relatedList;
    /**
     * The total shown in the related header; it comes from the caller and need not equal
     * relatedList's size.
     */
    private int relatedCount;
    private List<CommentDetailModel.ContentListBean> wonderfulList;
    /**
     * The total shown in the featured header, passed in separately from wonderfulList's size.
     */
    private int wonderfulCount;
    private boolean superAdmin;
    private String relatedTitle;
    private String wonderfulTitle;
    /**
     * Only stored and read back through isExpanded and setExpanded; it changes no counts or views
     * in this class.
     */
    private boolean expanded = false;
    /**
     * Starts at 10, so the titles built in the constructor use the comment wording until
     * setListType changes it.
     */
    private int listType = 10;

    public CommentSectionAdapter(boolean superAdmin) {
        this.superAdmin = superAdmin;
        initTitles();
    }

    /**
     * Rebuilds both titles from their base strings each time, so calling it again swaps the suffix
     * instead of stacking it.
     */
    private void initTitles() {
        relatedTitle = "条相关";
        wonderfulTitle = "条精彩";

        // 列表类型 10 为评论，其余为回复
        if (listType == 10) {
            relatedTitle += "评论";
            wonderfulTitle += "评论";
        } else {
            relatedTitle += "回复";
            wonderfulTitle += "回复";
        }
    }

    public void setCommentListener(CommentActionListener commentListener) {
        this.commentListener = commentListener;
    }

    @Override
    public int computeSectionCount() {
        // Each non-empty list adds one section: both give 2, one gives 1, none gives 0.
        int count = 0;
        if (wonderfulList != null && wonderfulList.size() > 0) {
            count++;
        }
        if (relatedList != null && relatedList.size() > 0)
            count++;
        return count;
    }

    @Override
    public int getSectionItemCount(int section) {
        // The featured section always has one row however many replies it holds, and the related
        // section has one row per reply. For example, 3 featured and 5 related give 2 sections
        // with 1 and 5 rows; with no featured replies, section 0 has 5 rows.
        if (computeSectionCount() == 0) {
            return 0;
        }
        if (computeSectionCount() == 1) {
            if (wonderfulList != null && wonderfulList.size() > 0) {
                return 1;
            } else if (relatedList != null && relatedList.size() >= 0) {
                return relatedList.size();
            }
        } else if (computeSectionCount() == 2) {
            if (section == 0) {
                return 1;
            } else if (section == 1) {
                return relatedList.size();
            }
        }
        return 0;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setListType(int listType) {
        this.listType = listType;
        // The titles change at once but are not redrawn here; headers pick them up on their next
        // bind.
        initTitles();
    }

    /**
     * Stores the caller's lists and counts as given, then redraws; an empty or null list drops its
     * section.
     */
    public void setData2(List<CommentDetailModel.ContentListBean> wonderfulList, int wonderfulCount, List<CommentDetailModel.ContentListBean> relatedList, int relatedCount) {
        this.wonderfulList = wonderfulList;
        this.wonderfulCount = wonderfulCount;
        this.relatedList = relatedList;
        this.relatedCount = relatedCount;
        notifyDataSetChanged();
    }

    public void updateCommentBgAndFrame(CommentBgBean commentBgBean) {
        if(relatedList == null || relatedList.isEmpty()){
            return;
        }
        // The current uid is compared as text with each related reply's string uid. The frame
        // values are read once from the current login.
        String cacheUid = String.valueOf(UserInfoModule.getUid());

        String iconFrameUrl = UserInfoModule.getIconFrameUrl();                 // 用户头像挂件
        long iconFrameId = UserInfoModule.getIconFrameId();                  // 头像挂件ID

        // Only relatedList is scanned; featured replies drawn by FlatWofulCommentsView keep their
        // old background and frame.
        for(CommentDetailModel.ContentListBean itemBean :relatedList){
            if(itemBean==null || itemBean.getUserInfo() == null){
                continue;
            }
            String uid = itemBean.getUserInfo().getUid();
            if(TextUtils.equals(cacheUid,uid)){
                itemBean.getUserInfo().setCommentBgInfo(commentBgBean);//更新评论背景
                itemBean.getUserInfo().setIconFrameUrl(iconFrameUrl);
                itemBean.getUserInfo().setIconFrameId(iconFrameId);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Uses the same scan as updateCommentBgAndFrame but sets only the frame url and id.
     */
    public void updateIconFrame() {
        if(relatedList == null || relatedList.isEmpty()){
            return;
        }

        String cacheUid = String.valueOf(UserInfoModule.getUid());
        String iconFrameUrl = UserInfoModule.getIconFrameUrl();                 // 用户头像挂件
        long iconFrameId = UserInfoModule.getIconFrameId();                  // 头像挂件ID

        for(CommentDetailModel.ContentListBean itemBean :relatedList){
            if(itemBean==null || itemBean.getUserInfo() == null){
                continue;
            }
            String uid = itemBean.getUserInfo().getUid();
            if(TextUtils.equals(cacheUid,uid)){
                itemBean.getUserInfo().setIconFrameUrl(iconFrameUrl);
                itemBean.getUserInfo().setIconFrameId(iconFrameId);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public Object getChildItem(int section, int position) {
        // The section is ignored: child items always come from relatedList by in-section position,
        // and an empty list yields null.
        if (relatedList == null || relatedList.size() == 0) {
            return null;
        }
        return relatedList.get(position);
    }

    @Override
    public long getChildItemId(int section, int position) {
        // All children report id 0.
        return 0;
    }

    @Override
    public View getItemView(int section, int position,
                            View view, ViewGroup parent) {
        // Picks the row class from the section layout. A lone featured section, or section 0 of
        // two, uses FlatWofulCommentsView; a lone related section, or section 1, uses
        // FlatCommentItem. A recycled view is kept only when it already has the needed class.
        if (section == 0) {
            if (computeSectionCount() == 0) {
                return null;
            } else if (computeSectionCount() == 1) {
                if (wonderfulList != null && wonderfulList.size() > 0) {
                    if (!(view instanceof FlatWofulCommentsView)) {
                        view = new FlatWofulCommentsView(parent.getContext(), this);
                    }
                } else {
                    if (!(view instanceof FlatCommentItem)) {
                        view = new FlatCommentItem(parent.getContext());
                    }
                }
            } else if (computeSectionCount() == 2) {
                if (!(view instanceof FlatWofulCommentsView)) {
                    view = new FlatWofulCommentsView(parent.getContext(), this);
                }
            }
        } else if (section == 1) {
            if (!(view instanceof FlatCommentItem)) {
                view = new FlatCommentItem(parent.getContext());
            }
        }
        // Related rows use position as an index into relatedList, which matches because the
        // related section's row count is relatedList's size. The hide control shows only for super
        // admins, and the collapse limit is set to the largest int.
        if (view instanceof FlatCommentItem) {
            ((FlatCommentItem) view).setChildEnable(true);
            ((FlatCommentItem) view).setHideCommentVisible(superAdmin);
            if (commentListener != null)
                ((FlatCommentItem) view).setOnFlatCommentItemListener(commentListener);
            ((FlatCommentItem) view).setMaxCollapsedLines(Integer.MAX_VALUE);
            ((FlatCommentItem) view).setData(relatedList.get(position));
        } else if (view instanceof FlatWofulCommentsView) {
            // The featured view receives the whole featured list and its total count in one call.
            if (commentListener != null)
                ((FlatWofulCommentsView) view).setOnFlatCommentItemListener(commentListener);
            ((FlatWofulCommentsView) view).setData(wonderfulList, wonderfulCount);
        }
        return view;
    }

    @Override
    public View getHeaderView(int section, View view,
                              ViewGroup parent) {
        // Header views are built once and then reused with new data.
        if (view == null) {
            view = new CommentSectionItem(parent.getContext());
        }
        // With one section, the title follows whichever list is non-empty; with two, section 0 is
        // featured and section 1 related. Counts go through CountFormatUtils.formatCountShort.
        if (section == 0) {
            if (computeSectionCount() == 1) {
                if (wonderfulList != null && wonderfulList.size() > 0)
                    ((CommentSectionItem) view).setData(wonderfulTitle, CountFormatUtils.formatCountShort(wonderfulCount));
                else {
                    ((CommentSectionItem) view).setData(relatedTitle, CountFormatUtils.formatCountShort(relatedCount));
                }
            } else {
                ((CommentSectionItem) view).setData(wonderfulTitle, CountFormatUtils.formatCountShort(wonderfulCount));
            }
        } else {
            ((CommentSectionItem) view).setData(relatedTitle, CountFormatUtils.formatCountShort(relatedCount));
        }

        return view;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * 更新评论背景
     *
     * @param commentBgBean 背景实体
     */
    public void updateCommentBg(CommentBgBean commentBgBean) {
        // Only related replies get the new background; frames and featured replies are untouched.
        if(relatedList == null || relatedList.isEmpty()){
            return;
        }
        String cacheUid = String.valueOf(UserInfoModule.getUid());
        for(CommentDetailModel.ContentListBean itemBean : relatedList){
            if(itemBean == null || itemBean.getUserInfo() == null){
                continue;
            }
            String uid = itemBean.getUserInfo().getUid();
            if(TextUtils.equals(cacheUid,uid)){
                itemBean.getUserInfo().setCommentBgInfo(commentBgBean);//更新评论背景
            }
        }
        notifyDataSetChanged();
    }
}
