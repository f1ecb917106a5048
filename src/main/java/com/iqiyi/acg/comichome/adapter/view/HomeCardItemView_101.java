/*
 * A vertical card layout that inflates home_card_item_101 into itself. It passes the cover URL,
 * badge URL, card type and play count to its HomeCardItemImageView, and sets the name and brief
 * text directly.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.comichome.R;

public class HomeCardItemView_101 extends LinearLayout {
    HomeCardItemImageView coverView;
    TextView nameView;
    TextView briefView;

    public HomeCardItemView_101(Context context) {
        super(context);
        initView(context);
    }

    public HomeCardItemView_101(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemView_101(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.home_card_item_101, this);
        // The layout must provide these ids, and cover must be a HomeCardItemImageView.
        coverView = findViewById(R.id.cover);
        nameView = findViewById(R.id.card_name_view);
        briefView = findViewById(R.id.tv_brief);
    }

    public void setCover(final String url) {
        coverView.setCoverImageUrl(url);
    }

    public void setCardType(int cardType) {
        coverView.setCardType(cardType);
    }

    public void setPlayInfo(String text) {
        coverView.setPlayInfo(text);
    }

    /**
     * This overloads View.setTag(Object): a String argument selects this method and sets the badge
     * image URL instead of storing a tag.
     */
    public void setTag(final String tag) {
        coverView.setBadgeTag(tag);
    }

    /**
     * Type 3 lets the name wrap to two lines; every other type keeps it to one.
     */
    public void setName(String name, int type) {
        switch (type) {
            case 3:
                nameView.setMaxLines(2);
                break;
            default:
                nameView.setMaxLines(1);
                break;
        }
        nameView.setText(name);
    }

    public void setBrief(String brief) {
        briefView.setText(brief);
    }
}
