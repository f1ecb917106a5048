/*
 * Inflates a card layout into this LinearLayout and exposes setters that push card data into its
 * cover, title, brief, operation tag and collection count views. All child lookups happen in the
 * constructor chain, so any setter can be called right after construction. Text colors come from
 * strings passed to ColorUtils2 together with a default color resource. The count line appears
 * only when the count is positive.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.commonwidget.card.OperationTagView;
import com.velreren.baselib.utils.color.ColorUtils2;

public class HomeCardItemView_103 extends LinearLayout {

    private CommonItemCoverView coverView;
    private OperationTagView tagView;
    private TextView titleView;
    private TextView briefView;
    private TextView collectionSumView;

    public HomeCardItemView_103(Context context) {
        this(context, null);
    }

    public HomeCardItemView_103(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemView_103(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_card_item_103, this);
        coverView = (CommonItemCoverView) findViewById(R.id.cover);
        titleView = (TextView) findViewById(R.id.card_name_view);
        briefView = (TextView) findViewById(R.id.tv_brief);
        tagView = (OperationTagView) findViewById(R.id.tag_view);
        collectionSumView = (TextView)findViewById(R.id.tag_collection_sum);
    }

    public void setAspectRatio(float aspectRatio) {
        coverView.setAspectRatio(aspectRatio);
    }

    public void setBrief(String brief, String color) {
        briefView.setText(brief);
        // The default subtitle color resource is handed to ColorUtils2.parseColor alongside the
        // string, as the alternative to the parsed color.
        briefView.setTextColor(ColorUtils2.parseColor(color, getResources().getColor(R.color.home_card_subtitle_default_color)));
    }

    public void setCollectionSum(long collectionSum, int aspectRatio) {
        // Zero or negative counts hide the line entirely.
        if(collectionSum > 0) {
            collectionSumView.setVisibility(VISIBLE);
            StringBuilder builder = new StringBuilder(CountFormatUtils.formatCount(collectionSum));
            // The suffix depends only on whether the int aspectRatio equals exactly 1: a value of
            // 1 gives the formatted count followed by 热度, and any other value, including 0, gives
            // 关注.
            if(aspectRatio == 1) {
                builder.append("热度");
            } else {
                builder.append("关注");
            }
            collectionSumView.setText(builder);
        } else {
            collectionSumView.setVisibility(GONE);
        }
    }

    public void setCover(String imageUrl) {
        coverView.setCoverImageUrl(imageUrl);
    }

    public void setCoverOverlayColor(String color) {
        coverView.setCornersRadius(color);
    }

    public void setName(String name, String color) {
        titleView.setText(name);
        titleView.setTextColor(ColorUtils2.parseColor(color, getResources().getColor(R.color.home_card_title_default_color)));
    }

    public void setPlayInfo(String playInfo) {
        coverView.setPlayInfo(playInfo);
    }

    /**
     * Sets the badge on the cover and the count text on the separate operation tag; resetTag acts
     * only on the tag view, not on the cover badge.
     */
    public void setTagInfo(String badgeTag, String countInfo ) {
        coverView.setBadgeTag(badgeTag);
        tagView.setTagText(countInfo);
    }

    public void resetTag() {
        tagView.reset();
    }

}
