/*
 * Inflates a question-and-answer row with a title and a body text; bind writes both strings into
 * the two TextViews and loads nothing else.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.content.Context;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.finance.smallchange.R;

public class HomeProfitQuestionItemView extends FrameLayout {

    public TextView contentText;
    public TextView title;

    public HomeProfitQuestionItemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public HomeProfitQuestionItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomeProfitQuestionItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layout is attached under this view and both TextViews are looked up once in every
        // constructor, so bind can be called right after construction.
        View view = inflate(getContext(), R.layout.f_plus_intro_question_item, this);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        title = (TextView) view.findViewById(R.id.tv_title);
    }

    /**
     * The parameter title shadows the field, so the field has to be reached through this.title,
     * while content goes to contentText.
     */
    public void bind(String title, String content){
        contentText.setText(content);
        this.title.setText(title);
    }
}
