/*
 * Feeds a comment list that mixes header beans and comment beans in one data list, and draws
 * sticky section titles over it. Header beans become title rows and comment beans become comment
 * rows. A separate list of up to two header beans drives the sticky titles. The first comment's
 * index marks where the first section starts, and that index plus the first bean's total marks
 * where the second starts. getHeaderId and onBindHeaderViewHolder both use these two boundaries.
 */
package com.iqiyi.acg.videocomponent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailCommentTitleItemView;
import com.iqiyi.acg.videocomponent.widget.ViewerCommentTitleItemView;
import com.iqiyi.acg.videocomponent.widget.ViewerVideoCommentItem;
import com.iqiyi.commonwidget.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.community.LongFeedDetailCommentHeaderBean;

import java.util.ArrayList;
import java.util.List;

public class ViewerCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    /**
     * Mixed rows of LongFeedDetailCommentHeaderBean and CommentDetailModel.ContentListBean. The
     * list stays null until changeData runs, and getItemCount reports zero meanwhile.
     */
    List<Object> datas;
    /**
     * Sticky title beans: index 0 titles the first section and index 1 the second. Only sizes one
     * and two produce section ids.
     */
    List<LongFeedDetailCommentHeaderBean> mLongFeedDetailCommentHeaderBeans;
    static final int TYPE_COMMENT_HEADER = 6;
    static final int TYPE_COMMENT_ITEM = 7;
    final Context mContext;
    public final int PAYLOAD_LIKE_COMMENT = 1000;

    /**
     * Header ids returned by getHeaderId; rows sharing an id sit under one sticky title.
     */
    static final int COMMENT_HOT_TITLE_ID = 99;//热门头
    static final int COMMENT_TITLE_ID = 100;//评论头


    public ViewerCommentAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Appends without any refresh, so the new title takes effect only after the next changeData or
     * other notify.
     */
    public void addHeaderData(LongFeedDetailCommentHeaderBean bean) {
        if (mLongFeedDetailCommentHeaderBeans == null) {
            mLongFeedDetailCommentHeaderBeans = new ArrayList<>();
        }
        mLongFeedDetailCommentHeaderBeans.add(bean);
    }

    public void clearHeaderData(){
        if(mLongFeedDetailCommentHeaderBeans != null){
            mLongFeedDetailCommentHeaderBeans.clear();
        }
    }

    /**
     * The list is kept by reference and every row is rebound.
     */
    public void changeData(List<Object> data) {
        this.datas = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (datas.get(position) instanceof LongFeedDetailCommentHeaderBean) {
            return TYPE_COMMENT_HEADER;
        } else if (datas.get(position) instanceof CommentDetailModel.ContentListBean) {
            return TYPE_COMMENT_ITEM;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Rows that get -1 fall outside both sections.
        if (datas == null || datas.size() == 0 || mLongFeedDetailCommentHeaderBeans == null || mLongFeedDetailCommentHeaderBeans.size() == 0) {
            return -1L;
        }

        if (mLongFeedDetailCommentHeaderBeans.size() == 1) {
            if(position >= getFirstCommentTitleFrontItemCount()){
                return COMMENT_TITLE_ID;
            }
        } else if (mLongFeedDetailCommentHeaderBeans.size() == 2) {

            // Example: data [H, C, C, C, C] with two header beans and a first-bean total of 2. The
            // first comment is at 1 and the second boundary at 3, so position 0 gives -1, 1 and 2
            // give COMMENT_TITLE_ID, and 3 and 4 give COMMENT_HOT_TITLE_ID.
            if(position >= getSecondCommentTitleFrontItemCount()){
                return COMMENT_HOT_TITLE_ID;
            }else if(position >= getFirstCommentTitleFrontItemCount() && position < getSecondCommentTitleFrontItemCount()){//评论
                return COMMENT_TITLE_ID;
            }

        }
        return -1L;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // Every sticky title uses this one view class; the anonymous subclass is needed because
        // RecyclerView.ViewHolder is abstract.
        FrameLayout headerItemView = new ViewerCommentTitleItemView(mContext);
        headerItemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(headerItemView) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The bean is chosen with the same boundaries as getHeaderId. It stays null for rows
        // before the first section or when the header list has another size, and setData receives
        // that null.
        LongFeedDetailCommentHeaderBean bean = null;
        if (mLongFeedDetailCommentHeaderBeans.size() == 1) {
            bean = mLongFeedDetailCommentHeaderBeans.get(0);
        } else if (mLongFeedDetailCommentHeaderBeans.size() == 2) {
            if (position >= getSecondCommentTitleFrontItemCount()) {
                bean = mLongFeedDetailCommentHeaderBeans.get(1);
            } else if (position >= getFirstCommentTitleFrontItemCount() && position < getSecondCommentTitleFrontItemCount()) {
                bean = mLongFeedDetailCommentHeaderBeans.get(0);
            }
        }
        ((ViewerCommentTitleItemView) holder.itemView).setData(position, bean);
    }

    /**
     * Returns the index of the first comment bean, or the data size when there is none. It returns
     * 0 when either list is missing or empty.
     */
    public int getFirstCommentTitleFrontItemCount() {

        if (datas == null || datas.size() == 0 || mLongFeedDetailCommentHeaderBeans == null || mLongFeedDetailCommentHeaderBeans.size() < 1) {
            return 0;
        }
        for (Object data : datas) {
            if (data instanceof CommentDetailModel.ContentListBean) {
                return datas.indexOf(data);
            }
        }
        return datas.size();
    }

    /**
     * Finds the comment sitting exactly at the first-comment index plus the first header's total.
     * It returns the data size when that slot holds no comment, and 0 when there are fewer than
     * two header beans.
     */
    int getSecondCommentTitleFrontItemCount() {
        if (datas == null || datas.size() == 0 || mLongFeedDetailCommentHeaderBeans == null || mLongFeedDetailCommentHeaderBeans.size() < 2) {
            return 0;
        }
        LongFeedDetailCommentHeaderBean firstCommentHeaderBean = mLongFeedDetailCommentHeaderBeans.get(0);
        if (mLongFeedDetailCommentHeaderBeans == null) {
            return 0;
        }
        for (Object data : datas) {
            // This rescans datas for every element, so the cost grows with the square of the list
            // size.
            if (data instanceof CommentDetailModel.ContentListBean && datas.indexOf(data) == (getFirstCommentTitleFrontItemCount() + firstCommentHeaderBean.total)) {
                return datas.indexOf(data);
            }
        }
        return datas.size();
    }

    @Override
    public int getItemCount() {
        return datas == null? 0 : datas.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header beans inside the data list get LongFeedDetailCommentTitleItemView, which is
        // separate from the sticky title view.
        View view = null;
        if (viewType == TYPE_COMMENT_HEADER) {
            view = new LongFeedDetailCommentTitleItemView(mContext);
        } else if (viewType == TYPE_COMMENT_ITEM) {
            view = new ViewerVideoCommentItem(mContext);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        // Dispatches on the view class made in onCreateViewHolder, and the casts rely on
        // getItemViewType having matched that row's bean class.
        if (itemView instanceof LongFeedDetailCommentTitleItemView) {
            ((LongFeedDetailCommentTitleItemView) itemView).setData((LongFeedDetailCommentHeaderBean) datas.get(position));
        } else if (itemView instanceof ViewerVideoCommentItem) {
            ((ViewerVideoCommentItem) itemView).setData((CommentDetailModel.ContentListBean) datas.get(position));
        }
    }


}
