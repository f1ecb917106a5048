/*
 * Shows a horizontal row with a comment author's medal icon and title badge, each hidden unless
 * the comment carries the data it needs. bind stores the listener and binds both parts. A tap on
 * the medal reports the author's uid and the medal code through onUserAction. A tap on the title
 * reports the title code through onTextAction.
 */
package com.iqiyi.danmaku.comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.velreren.baselib.utils.color.ColorUtils2;

import org.velreren.basecore.widget.QiyiDraweeView;

public class GrowthView extends LinearLayout {
    private QiyiDraweeView medalView;
    private QiyiDraweeView titleIconView;
    private TextView titleText;
    private View titleContainer;
    /**
     * Replaced on every bind; the click handlers read this field at tap time, so they use the
     * latest listener.
     */
    private CommentItemListener listener;

    public GrowthView(Context context) {
        this(context, null);
    }

    public GrowthView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrowthView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's children directly, so the find
        // calls below resolve them.
        LayoutInflater.from(context).inflate(R.layout.layout_comment_item_growth_view, this);
        setOrientation(HORIZONTAL);
        medalView = (QiyiDraweeView) findViewById(R.id.im_medal);
        titleIconView = (QiyiDraweeView) findViewById(R.id.im_title);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleContainer = findViewById(R.id.fl_title);
    }

    public void bind(final Comment comment, final CommentItemListener listener) {
        this.listener = listener;
        bindMedal(comment);
        bindTitle(comment);
    }

    private void bindMedal(Comment comment) {
        // The medal shows only with a non-empty icon URL and an author uid; otherwise it is
        // hidden, so a view bound earlier does not keep an old medal.
        if (comment.getMedal() != null && !TextUtils.isEmpty(comment.getMedal().getIconUrl())
                && comment.getUserInfo() != null && !TextUtils.isEmpty(comment.getUserInfo().getUid())) {
            medalView.setVisibility(VISIBLE);
            medalView.setImageURI(comment.getMedal().getIconUrl());
            medalView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUserAction(comment.getUserInfo().getUid(), comment.getMedal().getCode());
                    }
                }
            });
        } else {
            medalView.setVisibility(GONE);
        }
    }

    private void bindTitle(final Comment comment) {
        // The title needs an icon URL, a name and an author uid; its text colour comes from the
        // title's colour string through ColorUtils2.parseColor.
        if (comment.getTitle() != null && !TextUtils.isEmpty(comment.getTitle().getIconUrl())
                && !TextUtils.isEmpty(comment.getTitle().getName()) && comment.getUserInfo() != null && !TextUtils.isEmpty(comment.getUserInfo().getUid())) {
            titleContainer.setVisibility(VISIBLE);
            titleIconView.setImageURI(comment.getTitle().getIconUrl());
            titleText.setText(comment.getTitle().getName());
            titleText.setTextColor(ColorUtils2.parseColor(comment.getTitle().getTextColor()));
            titleContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTextAction(comment.getTitle().getCode());
                    }
                }
            });
        } else {
            titleContainer.setVisibility(GONE);
        }
    }
}
