/*
 * Presents a home recommendation card for a title. It inflates its layout once and exposes one
 * setter per field, each writing straight into one sub-view, while the more-button click handler
 * comes from the caller through setMoreClickEvent. No state is kept beyond the view references, so
 * setters can run in any order and repeatedly.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.commonwidget.card.CommonItemCoverView;

public class HomeCardItemView_307 extends RelativeLayout {
    public CommonItemCoverView coverView;
    TextView nameView;
    TextView popularView;
    TextView briefView;
    TextView reasonView;
    TextView typeView;
    TextView tagView;
    ImageView moreButton;

    public HomeCardItemView_307(Context context) {
        super(context);
        initViews(context);
    }

    public HomeCardItemView_307(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemView_307(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.home_card_item_307, this);
        coverView = findViewById(R.id.iv_cover_history_common);
        popularView = findViewById(R.id.tv_popular);
        nameView = findViewById(R.id.tv_name);
        briefView = findViewById(R.id.tv_brief);
        typeView = findViewById(R.id.tv_type);
        tagView = findViewById(R.id.tv_tag);
        moreButton = findViewById(R.id.im_more);
        reasonView = findViewById(R.id.tv_reason);
    }

    public void setBrief(String brief) {
        String realBrief = TextUtils.isEmpty(brief) ? "" : brief;
        briefView.setText(realBrief);
    }

    /**
     * Codes 1, 2 and 3 pick a label and its color; any other code leaves the previous text and
     * color, which can remain on a reused view.
     */
    public void setCardType(int cardType) {
        switch (cardType) {
            case 1:
                typeView.setText(R.string.home_card_type_cartoon);
                typeView.setTextColor(getResources().getColor(R.color.home_recommend_cartoon_tag));
                break;
            case 2:
                typeView.setText(R.string.home_card_type_comic);
                typeView.setTextColor(getResources().getColor(R.color.home_recommend_comic_tag));
                break;
            case 3:
                typeView.setText(R.string.home_card_type_light_novel);
                typeView.setTextColor(getResources().getColor(R.color.home_recommend_light_novel_tag));
                break;
        }
    }

    public void setCover(String coverUrl) {
        coverView.setCoverImageUrl(coverUrl);
    }

    public void setMoreClickEvent(OnClickListener listener) {
        moreButton.setOnClickListener(listener);
    }

    public void setName(String name) {
        String realName = TextUtils.isEmpty(name) ? "" : name;
        nameView.setText(realName);
    }

    /**
     * Only zero hides the count; the text is set even when hidden.
     */
    public void setPopularNum(long popularNum) {
        popularView.setVisibility(popularNum == 0 ? View.GONE : View.VISIBLE);
        popularView.setText(CountFormatUtils.formatCountLarge(popularNum));
    }

    public void setRecommendReason(String reason) {
        if (TextUtils.isEmpty(reason)) {
            reasonView.setVisibility(GONE);
        } else {
            reasonView.setVisibility(VISIBLE);
            reasonView.setText(reason);
        }
    }

    /**
     * Shows only the text before the first comma, e.g. "a,b,c" shows "a". Java's split drops
     * trailing empty strings, so a tag of only commas such as "," yields no parts and hides the
     * view.
     */
    public void setTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            String[] tags = tag.split(",");
            if (tags.length == 0) {
                tagView.setVisibility(View.GONE);
                return;
            }
            tagView.setText(tags[0]);
        }
    }

    public void setTagIcon(String imageUrl) {
        coverView.setBadgeTag(imageUrl);
    }

    /**
     * Any non-empty text shows the more button; its value is not shown.
     */
    public void setMoreVisible(String reason) {
        if (TextUtils.isEmpty(reason)) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }
    }
}
