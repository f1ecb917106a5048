/*
 * Shows a comment's dislike count beside an icon. setDissCount writes the count text, sets the
 * selected state from the comment's dislike status, and loads the before or after dislike image
 * from the current style configuration.
 */
package com.iqiyi.danmaku.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.config.DanmakuStyleHolder;
import com.iqiyi.danmaku.config.bean.StyleBean;
import com.iqiyi.danmaku.contract.view.inputpanel.theme.DanmakuImageUtil;
import com.iqiyi.danmaku.util.FormatUtils;

import org.velreren.basecore.widget.QiyiDraweeView;

public class CommentDislikeView extends LinearLayout {
    private TextView countText;
    private QiyiDraweeView dislikeIcon;

    public CommentDislikeView(Context context) {
        this(context, null);
    }

    public CommentDislikeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentDislikeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor funnels here, so both child views are cached before setDissCount can use
     * them.
     */
    void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.comment_dislike_view, this, true);
        countText = findViewById(R.id.txt_dislike_count);
        dislikeIcon = findViewById(R.id.im_dislike);
        setGravity(Gravity.CENTER);
    }

    private void updateCount(Comment comment) {
        // Positive counts show the compacted number plus a trailing space in bold italic. Zero or
        // negative counts show this label in plain bold.
        String count = "踩";
        if (comment.getDissCount() > 0) {
            count = FormatUtils.formatCompactCount(comment.getDissCount()) + " ";
            countText.setTypeface(null, Typeface.BOLD_ITALIC);
        } else {
            countText.setTypeface(null, Typeface.BOLD);
        }
        countText.setText(count);
    }

    public void setDissCount(Comment comment) {
        StyleBean styleBean = DanmakuStyleHolder.getStyleBean();
        updateCount(comment);
        // Selected state follows the comment's dislike status.
        setSelected(comment.isDissStatus());
        // A disliked comment gets the after image and any other comment gets the before image.
        // Both go through the same once-only animated loader.
        if (comment.isDissStatus()) {
            DanmakuImageUtil.loadAnimatedImageOnce(dislikeIcon, styleBean.getDissAfter());
        } else {
            DanmakuImageUtil.loadAnimatedImageOnce(dislikeIcon, styleBean.getDissBefore());
        }
    }

}
