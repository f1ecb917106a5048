/*
 * Renders a comment's like count and like icon, with setLikeCount driving both. The count text
 * falls back to a label at zero. The icon is picked from the style configuration by like status
 * and by whether animation was requested. The selected state follows the like status.
 */
package com.iqiyi.danmaku.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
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

/**
 *
 * 弹幕评论点赞布局
 */
public class CommentLikeView extends LinearLayout {
    private QiyiDraweeView likeIcon;
    private TextView likeCountText;
    public CommentLikeView(Context context) {
        this(context, null);
    }

    public CommentLikeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentLikeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this, so both child views exist before setLikeCount runs.
     */
    void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.comment_like_view, this, true);
        likeIcon = findViewById(R.id.im_like);
        likeCountText = findViewById(R.id.txt_like_count);
    }

    private void updateCount(Comment comment) {
        // Same rule as the dislike count: a positive count is compacted with a trailing space in
        // bold italic, otherwise this label is shown in bold.
        String count = "赞";
        if (comment.getLikeCount() > 0) {
            count = FormatUtils.formatCompactCount(comment.getLikeCount()) + " ";
            likeCountText.setTypeface(null, Typeface.BOLD_ITALIC);
        } else {
            likeCountText.setTypeface(null, Typeface.BOLD);
        }
        likeCountText.setText(count);
    }

    private void updateLikeIcon(Comment comment, boolean needAnimation) {
        StyleBean styleBean = DanmakuStyleHolder.getStyleBean();
        // A liked comment plays the change image only when animation is requested and the icon
        // already has a controller set. Otherwise it gets the after image. An unliked comment gets
        // the before image.
        if (comment.isLikeStatus()) {
            //点图标动画或历史点赞，不展示动画
            if (needAnimation && likeIcon.getController() != null) {
                DanmakuImageUtil.loadAnimatedImageOnce(likeIcon, styleBean.getLikeChange());
            } else {
                DanmakuImageUtil.loadAnimatedImageOnce(likeIcon, styleBean.getLikeAfter());
            }
        } else {
            DanmakuImageUtil.loadAnimatedImageOnce(likeIcon, styleBean.getLikeBefore());
        }
    }

    public void setLikeCount(Comment comment, boolean needAnimation) {
        // A null comment returns early and leaves the text, icon and selection as they were.
        if (comment == null) {
            return;
        }
        updateCount(comment);
        updateLikeIcon(comment, needAnimation);
        setSelected(comment.isLikeStatus());
    }
}
