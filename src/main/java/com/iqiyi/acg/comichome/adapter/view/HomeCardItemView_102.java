/*
 * A home card item view that inflates home_card_item_102 into itself and passes card data to its
 * cover, title, brief, tag and collection-count child views. Child views are looked up once in
 * initViews, so every setter relies on the inflated layout containing those ids.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.commonwidget.card.OperationTagView;
import org.velreren.basecard.common.utils.ColorUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;

public class HomeCardItemView_102 extends RelativeLayout {
    public CommonItemCoverView coverView;
    public TextView titleView;
    public TextView briefView;
    public OperationTagView tagView;
    public TextView collectionSumView;

    public HomeCardItemView_102(Context context) {
        super(context);
        initViews(context);
    }

    public HomeCardItemView_102(Context context, AttributeSet attrs) {
        // Delegates with style 0 to the three-argument constructor, so each constructor path
        // inflates the layout exactly once.
        this(context, attrs, 0);
    }

    public HomeCardItemView_102(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_card_item_102, this);
        coverView = (CommonItemCoverView) findViewById(R.id.cover);
        titleView = (TextView) findViewById(R.id.card_name_view);
        briefView = (TextView) findViewById(R.id.tv_brief);
        tagView = (OperationTagView) findViewById(R.id.tag_view);
        collectionSumView = (TextView) findViewById(R.id.tag_collection_sum);
    }

    public void resetTags() {
        tagView.reset();
    }

    public void setCardType(int cardType) {
        coverView.setCardType(cardType);
    }

    public void setCover(String imgUrl) {
        coverView.setCoverImageUrl(imgUrl);
    }

    public void setPlayInfo(String popularity) {
        coverView.setPlayInfo(popularity);
    }

    public void setName(String cardName, String cardNameColor) {
        titleView.setText(cardName);
        // The resource color is handed to ColorUtils.parseColor as the fallback for the
        // server-supplied color string.
        titleView.setTextColor(ColorUtils.parseColor(cardNameColor, getResources().getColor(R.color.home_card_title_default_color)));
    }

    public void setBrief(String brief, String color) {
        briefView.setText(brief);
        briefView.setTextColor(ColorUtils.parseColor(color, getResources().getColor(R.color.home_card_subtitle_default_color)));
    }

    /**
     * The skin id goes to the cover's badge, while the text goes to the separate tag view.
     */
    public void setTagInfo(String skinId, String tagText) {
        coverView.setBadgeTag(skinId);
        tagView.setTagText(tagText);
    }

    /**
     * A count of zero or below hides the label. A positive count is formatted by CountFormatUtils
     * and gets one of two suffixes: cardType 1 uses the first, and every other type uses the
     * second.
     */
    public void setCollectionSum(long collectionSum, int cardType) {
        if (collectionSum > 0) {
            collectionSumView.setVisibility(VISIBLE);
            if (cardType == 1) {
                collectionSumView.setText(CountFormatUtils.format(collectionSum) + "\u70ed\u5ea6");
            } else {
                collectionSumView.setText(CountFormatUtils.format(collectionSum) + "\u5173\u6ce8");
            }
        } else {
            collectionSumView.setVisibility(GONE);
        }
    }

    public void setCoverOverlayColor(String overlayColor) {
        coverView.setCornersRadius(overlayColor);
    }

}
