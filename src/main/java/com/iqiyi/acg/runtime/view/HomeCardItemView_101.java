/*
 * A LinearLayout that inflates a card layout and forwards the cover, badge, play-count and
 * card-type setters to its HomeCardItemImageView. It sets the title and brief text views directly.
 */
package com.iqiyi.acg.runtime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.runtime.R;

public class HomeCardItemView_101 extends LinearLayout {

    TextView briefView;
    TextView titleView;
    HomeCardItemImageView coverView;

    public HomeCardItemView_101(Context context) {
        super(context);
        initView(context);
    }

    public HomeCardItemView_101(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemView_101(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_card_item_101, this);

        coverView = (HomeCardItemImageView) findViewById(R.id.cover);
        titleView = (TextView) findViewById(R.id.card_name_view);
        briefView = (TextView) findViewById(R.id.tv_brief);
    }

    public void setCover(String url){
        coverView.setCoverImageUrl(url);
    }

    public void setCardType(int cardType) {
        coverView.setCardType(cardType);
    }

    public void setPlayInfo(String playInfo){
        coverView.setPlayInfo(playInfo);
    }

    /**
     * This overloads View.setTag(Object). A String passed through a reference of this type sets
     * the badge image, while a call through a plain View reference stores an ordinary view tag.
     */
    public void setTag(String badgeTag){
        coverView.setBadgeTag(badgeTag);
    }

    /**
     * Style 3 allows two title lines; every other style limits the title to one.
     */
    public void setName(String title, int locationStyle){
        if(locationStyle != 3){
            titleView.setMaxLines(1);
        }else {
            titleView.setMaxLines(2);
        }
        titleView.setText(title);
    }

    public void setBrief(String brief){
        briefView.setText(brief);
    }
}
