/*
 * Section header row that inflates a single title text view and shows a prefix followed by a
 * title.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.commentcomponent.R;

public class CommentSectionItem extends LinearLayout{
    private TextView titleView;

    public CommentSectionItem(@NonNull Context context) {
        this(context, null);
    }

    public CommentSectionItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentSectionItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_comment_section_item, this, true);

        setupViews();
    }

    private void setupViews() {
        titleView = findViewById(R.id.allCommentTitle);
    }

    public void setData(String title, String prefix) {
        // Java string concatenation turns a null prefix or title into the text "null".
        titleView.setText(prefix + title);
    }
}
