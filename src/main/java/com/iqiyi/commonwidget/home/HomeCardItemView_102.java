/*
 * Card item view that inflates home_card_item_102 into itself and offers setters that push card
 * data into the cover, title, brief, tag and count views. Each setter delegates to a child view
 * found once in initView, so the layout must contain every one of those ids. The child views are
 * also public fields that callers can reach directly.
 */
package com.iqiyi.commonwidget.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.commonwidget.card.OperationTagView;
import com.velreren.baselib.utils.color.ColorUtils2;

public class HomeCardItemView_102 extends RelativeLayout {
    public CommonItemCoverView mCover;
    public TextView mNameView;
    public TextView mBriefName;
    public OperationTagView mOperationTagView;
    public TextView mCollectionSumTagView;

    public HomeCardItemView_102(Context context) {
        super(context);
        initView(context);
    }

    public HomeCardItemView_102(Context context, AttributeSet attrs) {
        // Delegates with defStyleAttr 0, so initView runs exactly once on this path too.
        this(context, attrs, 0);
    }

    public HomeCardItemView_102(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_card_item_102, this);
        mCover = findViewById(R.id.cover);
        mNameView = findViewById(R.id.card_name_view);
        mBriefName = findViewById(R.id.tv_brief);
        mOperationTagView = findViewById(R.id.tag_view);
        mCollectionSumTagView = findViewById(R.id.tag_collection_sum);
    }

    public void setCover(String coverUrl) {
        mCover.setCoverImageUrl(coverUrl);
    }

    public void setCardType(int type) {
        mCover.setCardType(type);
    }

    public void setCoverOverlayColor(String coverOverlayColor) {
        mCover.setCornersRadius(coverOverlayColor);
    }

    public void setName(String name, String color) {
        mNameView.setText(name);
        // The color string goes through ColorUtils2.parseColor with the default title color
        // resource as its second argument.
        mNameView.setTextColor(ColorUtils2.parseColor(color, getResources().getColor(R.color.home_card_title_default_color))
        );
    }

    public void setBrief(String brief, String briefColor) {
        mBriefName.setText(brief);
        mBriefName.setTextColor(
                ColorUtils2.parseColor(briefColor, getResources().getColor(R.color.home_card_subtitle_default_color)
                )
        );
    }
    public void setCollectionSum(long sum,int type) {
        // A sum of zero or less hides the tag. Otherwise type 1 appends "热度" to the formatted
        // count, and every other type appends "关注".
        if (sum > 0) {
            mCollectionSumTagView.setVisibility(VISIBLE);
            if(type==1){
                mCollectionSumTagView.setText(CountFormatUtils.formatCount(sum) + "热度");
            } else {
                mCollectionSumTagView.setText(CountFormatUtils.formatCount(sum) + "关注");
            }

        } else {
            mCollectionSumTagView.setVisibility(GONE);
        }
    }
    public void setPlayInfo(String playInfo) {
        mCover.setPlayInfo(playInfo);
    }
    public void setTagInfo(String leftTag, String rightTag) {
        // The left tag goes to the cover's badge and the right tag to the separate operation tag
        // view.
        mCover.setBadgeTag(leftTag);
        mOperationTagView.setTagText(rightTag);
    }


    public void startOperationTagAnimation() {
        mOperationTagView.startTagAnimation();
    }
}
