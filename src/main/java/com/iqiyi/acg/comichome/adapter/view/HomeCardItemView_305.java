/*
 * A simpler card view that inflates its layout once and exposes public setters, so the caller
 * binds each field separately instead of passing a bean. The cover and its badge go to a
 * CommonItemCoverView, while the name, corner-mark and more-button views are set directly.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.commonwidget.card.CommonItemCoverView;

public class HomeCardItemView_305 extends RelativeLayout{


    public CommonItemCoverView coverView;

    TextView nameText;

    ImageView moreImage;

    TextView cornerMarkText;


    /**
     * Calls super directly rather than chaining, so initView appears here and in the
     * three-argument constructor yet runs once per instance.
     */
    public HomeCardItemView_305(Context context) {
        super(context);
        initView(context);
    }


    public HomeCardItemView_305(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemView_305(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_card_item_305, this);
        coverView = (CommonItemCoverView) findViewById(R.id.iv_cover_history_common);
        nameText = (TextView) findViewById(R.id.tv_name);
        moreImage = (ImageView) findViewById(R.id.im_more);
        cornerMarkText = (TextView) findViewById(R.id.tv_corner_mark);

    }

    public void setTagIcon(String tagIcon) {
        coverView.setBadgeTag(tagIcon);
    }

    //处理书皮上的dislikeReason
    public void setMoreVisibility(String dislikeReason) {
        // Shown only when a dislike reason is present; setMoreClickEvent attaches the handler
        // separately.
        moreImage.setVisibility(TextUtils.isEmpty(dislikeReason) ? GONE : VISIBLE);
    }

    public void setMoreClickEvent(OnClickListener listener) {
        moreImage.setOnClickListener(listener);
    }

    public void setName(String name) {
        // Null becomes an empty string, clearing old text when the view is reused.
        nameText.setText(TextUtils.isEmpty(name) ? "" : name);

    }

    public void setCornerMark(String cornerMark){
        // An empty or null mark hides the label, so a reused view drops the previous text.
        if (TextUtils.isEmpty(cornerMark)){
            cornerMarkText.setVisibility(GONE);
            return;
        }

        cornerMarkText.setVisibility(VISIBLE);
        cornerMarkText.setText(cornerMark);
    }

    public void setCover(String url) {
        coverView.setCoverImageUrl(url);
    }

}
