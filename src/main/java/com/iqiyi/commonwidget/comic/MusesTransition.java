/*
 * Lists the video transition choices, each pairing a numeric type, a selector drawable and a
 * display label. The apply methods put the drawable or label on a given view and set its selected
 * state, and the selector resources use that state to choose their look. A null view is ignored.
 */
package com.iqiyi.commonwidget.comic;

import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.commonwidget.R;

public enum MusesTransition {

    NON(0, R.drawable.src_edit_video_transition_non_selector, "无转场"),
    BLACK(1, R.drawable.src_edit_video_transition_black_selector, "黑场"),
    LR_SCROLL(2, R.drawable.src_edit_video_transition_rl_scroll_selector, "划变"),
    TB_SCROLL(3, R.drawable.src_edit_video_transition_tb_scroll_selector, "推出"),
    OVERLAY(4, R.drawable.src_edit_video_transition_overlay_selector, "叠化"),
    SCALE(5, R.drawable.src_edit_video_transition_scale_selector, "放缩");

    /**
     * The type codes 0 to 5 follow declaration order, so here they equal ordinal(). getType
     * exposes this code.
     */
    private int mType;
    private int mResId;
    private String mContent;

    MusesTransition(int type, int resId, String content) {
        this.mType = type;
        this.mResId = resId;
        this.mContent = content;
    }

    /**
     * Builds a new array on every call, in declaration order, so a caller can change its copy
     * without affecting other callers.
     */
    public static MusesTransition[] createArray() {
        return new MusesTransition[]{NON, BLACK, LR_SCROLL, TB_SCROLL, OVERLAY, SCALE};
    }

    public void applyImageView(ImageView imageView, boolean selected) {
        if (imageView == null) {
            return;
        }
        imageView.setImageResource(mResId);
        // The selected flag picks which state of the selector drawable is shown.
        imageView.setSelected(selected);
    }

    public void applyTextView(TextView textView, boolean selected) {
        if (textView == null) {
            return;
        }
        textView.setTextColor(textView.getResources().getColor(R.color.color_edit_video_transition_common_selector));
        textView.setText(mContent);
        textView.setSelected(selected);
    }

    public int getType() {
        return mType;
    }

    @Override
    public String toString() {
        return "MusesTransaction{" +
            "mType=" + mType +
            ", mResId=" + mResId +
            ", mContent='" + mContent + '\'' +
            '}';
    }
}
