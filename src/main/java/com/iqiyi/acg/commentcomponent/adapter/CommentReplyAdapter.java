/*
 * Feeds a ListView with reply rows built from CommentDetailModel content beans, each drawn by a
 * FlatCommentItem. setContentList swaps in the caller's list and redraws everything. The update
 * methods patch the current user's comment background and avatar frame on matching replies and
 * then redraw every row. getView recycles row views, binds each reply with the largest line limit,
 * and sends a statistics pingback for the row each time it is bound.
 */
package com.iqiyi.acg.commentcomponent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentItem;
import com.iqiyi.acg.componentmodel.comment.CommentBgBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.comment.CommentActionListener;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

import java.util.List;

public class CommentReplyAdapter extends BaseAdapter {

    /**
     * Null until setContentList is called; every reader treats null as an empty list.
     */
    private List<CommentDetailModel.ContentListBean> contentList;

    public void setContentList(List<CommentDetailModel.ContentListBean> contentList) {
        this.contentList = contentList;
        notifyDataSetChanged();
    }

    public void updateCommentBgAndFrame(CommentBgBean commentBgBean){
        if(contentList == null || contentList.isEmpty()){
            return;
        }
        // The logged-in uid is turned into text to match the string uid on each reply's user. The
        // frame url and id are read once before the loop.
        String cacheUid = String.valueOf(UserInfoModule.getUid());
        String iconFrameUrl = UserInfoModule.getIconFrameUrl();                 // 用户头像挂件
        long iconFrameId = UserInfoModule.getIconFrameId();                  // 头像挂件ID

        // Every reply by the current user gets the background and both frame values; replies
        // without user info are skipped.
        for(CommentDetailModel.ContentListBean itemBean :contentList){
            if(itemBean.getUserInfo()==null){
               continue;
            }
            String uid = itemBean.getUserInfo().getUid();
            if(TextUtils.equals(cacheUid,uid)){
                itemBean.getUserInfo().setCommentBgInfo(commentBgBean);
                itemBean.getUserInfo().setIconFrameUrl(iconFrameUrl);
                itemBean.getUserInfo().setIconFrameId(iconFrameId);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contentList == null ? 0 : contentList.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return contentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell replies apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A view is built only when ListView has none to recycle. The listener is wired from the
        // context only at creation, and only when the context implements CommentActionListener.
        if (view == null) {
            view = new FlatCommentItem(viewGroup.getContext());

            if (viewGroup.getContext() instanceof CommentActionListener) {
                ((FlatCommentItem) view).setOnFlatCommentItemListener((CommentActionListener) viewGroup.getContext());
            }
        }
        // ListView only asks for positions below getCount, so this cast yields the reply for row
        // i.
        CommentDetailModel.ContentListBean commentBean = (CommentDetailModel.ContentListBean) getItem(i);
        // Sets the position marker on the shared bean on every bind, before setData reads the
        // bean.
        commentBean.extPosition = 1;
        ((FlatCommentItem) view).setMaxCollapsedLines(Integer.MAX_VALUE);
        ((FlatCommentItem) view).setData(commentBean);

        // Runs on every getView call, so a row scrolled back into view is reported again.
        reportReplyClick(viewGroup.getContext(), i, commentBean);

        return view;
    }

    /**
     * Builds one pingback for the reply list block carrying the reply id. The position is made
     * one-based, so row 0 is sent as 1.
     */
    private void reportReplyClick(Context context, int i, CommentDetailModel.ContentListBean content){
        if (content == null) {
            return;
        }
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setContext(context);
        pingbackBuilder.setBlock("comment_reply");
        pingbackBuilder.setRseat("comment_reply_list");
        pingbackBuilder.setFlag("0");
        pingbackBuilder.setPosition(i + 1);
        pingbackBuilder.setContentId(content.getId());
        pingbackBuilder.prepare();
        pingbackBuilder.send("36");
    }

    /**
     * Updates only the background; avatar frames stay unchanged.
     */
    public void updateCommentBg(CommentBgBean commentBgBean){
        if(contentList == null || contentList.isEmpty()){
            return;
        }
        String cacheUid = String.valueOf(UserInfoModule.getUid());

        for(CommentDetailModel.ContentListBean itemBean :contentList){
            if(itemBean.getUserInfo()==null){
                continue;
            }

            String uid = itemBean.getUserInfo().getUid();
            if(TextUtils.equals(cacheUid,uid)){
                itemBean.getUserInfo().setCommentBgInfo(commentBgBean);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Updates only the frame url and id from the current login and leaves backgrounds as they are.
     */
    public void updateIconFrame() {
        if(contentList == null || contentList.isEmpty()){
            return;
        }
        String cacheUid = String.valueOf(UserInfoModule.getUid());
        String iconFrameUrl = UserInfoModule.getIconFrameUrl();                 // 用户头像挂件
        long iconFrameId = UserInfoModule.getIconFrameId();                  // 头像挂件ID

        for(CommentDetailModel.ContentListBean itemBean :contentList){
            if(itemBean.getUserInfo()==null){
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
}
