/*
 * Inflates a single-line rule item and lets callers set its text through setContentText; it keeps
 * no other state.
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

public class HomeProfitRuleItemView extends FrameLayout{

    public TextView contentText;

    public HomeProfitRuleItemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public HomeProfitRuleItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomeProfitRuleItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layout is attached under this FrameLayout and tv_content is looked up once in every
        // constructor, so contentText is ready before setContentText is called.
        View view = inflate(getContext(), R.layout.f_plus_intro_rule_item, this);
        contentText = (TextView) view.findViewById(R.id.tv_content);
    }

    /**
     * A null content shows as empty text, as TextView.setText treats null.
     */
    public void setContentText(String content){
        contentText.setText(content);
    }
}
