/*
 * A "more" row under the hot comments. Tapping its more view calls onHotCommentLoadMoreClick on
 * the hosting Context when that Context implements HotCommentLoadMoreListener. It holds no data
 * and has no setData.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.commonwidget.comment.HotCommentLoadMoreListener;

public class LongFeedDetailCommentHotMoreItemView extends FrameLayout {
  Context context;
  View itemView;
  View moreView;

  public LongFeedDetailCommentHotMoreItemView(@NonNull Context context) {
    this(context, null);
  }

  public LongFeedDetailCommentHotMoreItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LongFeedDetailCommentHotMoreItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    // Inflating with a non-null root attaches the layout and returns that root, so itemView is
    // this view itself.
    itemView = LayoutInflater.from(context).inflate(R.layout.view_longfeeddetail_hotmoreitem, this);
    initViews();
  }

  void initViews() {
    moreView = itemView.findViewById(R.id.more);
    moreView.setOnClickListener(new OnClickListener() { @Override public void onClick(View view) {
      // With any other host the tap is ignored.
      if (context != null && context instanceof HotCommentLoadMoreListener) {
        ((HotCommentLoadMoreListener)context).onHotCommentLoadMoreClick();
      }
    } });
  }
}
