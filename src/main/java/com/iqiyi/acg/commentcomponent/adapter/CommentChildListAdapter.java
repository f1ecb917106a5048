package com.iqiyi.acg.commentcomponent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentItem;
import com.iqiyi.commonwidget.comment.CommentActionListener;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

import java.util.List;

/**
 * Adapter for the child comments under one parent. Every row is a FlatCommentItem; the parent's
 * uid is kept with the list (the item reads the one it marks from its listener).
 */
public class CommentChildListAdapter extends BaseAdapter{

    Context mContext;
    List<CommentDetailModel.ContentListBean> mContentListBeans;
    String parentUid;

    public CommentChildListAdapter(Context context){
        mContext = context;
    }

    /**
     * Keeps the given list reference and redraws. A null or empty list shows zero rows.
     */
    public void changeData(List<CommentDetailModel.ContentListBean> beans, String uid){
        mContentListBeans = beans;
        parentUid = uid;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mContentListBeans == null || mContentListBeans.size() == 0 ? 0 : mContentListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mContentListBeans == null || mContentListBeans.size() == 0 ? null : mContentListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null){
            convertView = new FlatCommentItem(mContext);
            // The listener is attached only when the hosting Context itself implements
            // CommentActionListener, and only when the row is first created. Recycled rows
            // keep the listener they already have.
            if (mContext != null && mContext instanceof CommentActionListener){
                ((FlatCommentItem) convertView).setOnFlatCommentItemListener((CommentActionListener) mContext);
            }
        }
        // (the item takes the parent's uid from its listener's getLzUserId)
        ((FlatCommentItem) convertView).setData((CommentDetailModel.ContentListBean) getItem(position));
        return convertView;
    }
}
