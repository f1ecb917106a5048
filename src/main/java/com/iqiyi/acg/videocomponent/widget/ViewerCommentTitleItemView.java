/*
 * Header row for a comment list. It inflates its layout into itself, and setData shows the header
 * bean's total in parentheses plus one of two fixed titles chosen by the bean's isHot flag.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.community.LongFeedDetailCommentHeaderBean;

public class ViewerCommentTitleItemView extends FrameLayout {

    View itemView;
    Context context;
    TextView replyCountView;
    TextView titleView;

    /**
     * Every constructor ends in the three-argument one, which inflates the layout and binds the
     * two text views.
     */
    public ViewerCommentTitleItemView(@NonNull Context context) {
        this(context,null);
    }


    void initViews(){
        replyCountView = itemView.findViewById(R.id.reply_count);
        titleView = itemView.findViewById(R.id.comment_title);
    }

    public void setData(int commentCount, LongFeedDetailCommentHeaderBean commentHeaderBean){
        // A null header bean leaves both texts as they were.
        if(commentHeaderBean==null) return;

        replyCountView.setText("("+commentHeaderBean.total+")");
        titleView.setText(commentHeaderBean.isHot? "精彩评论": "全部评论");
    }

    public ViewerCommentTitleItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,  0);
    }


    public ViewerCommentTitleItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // With a root given, inflate attaches the layout to this view and returns this view, so
        // itemView is the widget itself.
        itemView = LayoutInflater.from(context).inflate(R.layout.view_viewer_comment_title_item,this);
        initViews();
    }
}
