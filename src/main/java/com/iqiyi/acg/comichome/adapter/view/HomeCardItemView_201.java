/*
 * Compound view for one home card item. It inflates home_card_item_201 into itself and offers
 * setters that pass the cover URL, badge tag, title, author, brief text and position on to the
 * matching child views.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.view.HomeCardItemImageView;

public class HomeCardItemView_201 extends RelativeLayout {

    HomeCardItemImageView badgedView;
    TextView nameView;
    TextView authorView;
    TextView briefView;
    ImageView positionView;

    public HomeCardItemView_201(Context context) {
        super(context);
        initView(context);
    }

    public HomeCardItemView_201(Context context, AttributeSet attrs) {
        // Delegates with a zero default style, so every constructor runs initView exactly once.
        this(context, attrs, 0);
    }

    public HomeCardItemView_201(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's views directly to this RelativeLayout,
        // so the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.home_card_item_201, this);

        badgedView = findViewById(R.id.card_badged_view);
        nameView = findViewById(R.id.card_name_view);
        authorView = findViewById(R.id.card_author_view);
        briefView = findViewById(R.id.card_brief_view);
        positionView = findViewById(R.id.card_content_position);
    }

    public void setCard_badged_view(String imgUrl) {
        badgedView.setCoverImageUrl(imgUrl);
    }

    public void setCard_badged_view_tag(String tag) {
        badgedView.setBadgeTag(tag);
    }

    public void setCard_name_view(String name) {
        nameView.setText(name);
    }

    public void setCard_author_view(String author) {
        authorView.setText(author);
    }

    public void setCard_brief_view(String brief) {
        briefView.setText(brief);
    }

    public void setCard_content_position(int position) {
        // Position becomes the background drawable's level, so 2 sets level 2; nothing happens
        // when the view or its background is missing from the layout.
        if (positionView != null && positionView.getBackground() != null) {
            positionView.getBackground().setLevel(position);
        }
    }
}
