/*
 * Binds one recommendation bean to a card view: a cover image whose size suffix depends on
 * coverMode and business type, a badge, a title, up to three tags, an episode subtitle, and a type
 * label with its colour. The constructor inflates a layout and looks up the child views. Each
 * setter helper returns early when its view is null, so a layout without one of those ids still
 * binds. Clicks are split so that the cover and the rest of the card report different values to
 * one listener.
 */
package com.iqiyi.acg.comic.creader.recommend;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;

import java.util.List;

public class CReaderSlideRecommendCardItemView extends LinearLayout {
    /**
     * Callback installed by setOnCardClickListener.
     */
    public interface OnCardClickListener {
        /**
         * fromCover is true when the cover was clicked, false when the rest of the card was clicked.
         */
        void onCardClick(boolean fromCover);
    }

    CommonItemCoverView coverView;
    TextView titleView;
    TextView tagsView;
    TextView subtitleView;
    View businessTagView;
    TextView tagsTitleView;
    TextView tagsDotView;

    /**
     * Read only inside bindRecommend, so it must be set before binding to change the cover URL.
     */
    private boolean coverMode = false;
    /**
     * Parsed once in the constructor and chosen by colorForType.
     */
    private int animeColor;
    private int novelColor;
    private int comicColor;

    private OnCardClickListener cardClickListener;

    /**
     * Skips setVisibility when the view already has the target visibility.
     */
    private void setVisibilityIfChanged(int visibility, View v) {
        if (v == null) {
            return;
        }

        if (v.getVisibility() == visibility) {
            return;
        }
        v.setVisibility(visibility);
    }

    private void setTextColorIfPresent(@ColorInt int color, TextView textView) {
        if (textView == null) {
            return;
        }

        textView.setTextColor(color);
    }

    private void setTextIfNotNull(String text, TextView textView) {
        if (textView == null) {
            return;
        }

        textView.setText(text);
    }

    /**
     * Only business values 1 to 3 write text, and only into a TextView; any other value leaves the
     * previous text.
     */
    private void setTypeText(int type, View v){
        if (v == null) {
            return;
        }

        if (type <= 0 || type >= 4) {
            return;
        }

        if (!(v instanceof TextView)) {
            return;
        }

        TextView tv = (TextView) v;
        switch (type) {
            case 1:
                tv.setText("动画");
                break;
            case 2:
                tv.setText("漫画");
                break;
            case 3:
                tv.setText("轻小说");
                break;
        }
    }

    private void setCoverBadge(String badgeTag, CommonItemCoverView iv) {
        if (iv == null) {
            return;
        }
        LogUtils.log("Recommend", "cover : " + badgeTag);
        iv.setBadgeTag(badgeTag);
    }

    private void setCoverImage(String url, CommonItemCoverView iv) {
        if (iv == null) {
            return;
        }
        LogUtils.log("Recommend", "cover : " + url);

        iv.setCoverImageUrl(url);
    }

    /**
     * A null bean changes nothing, so the card keeps whatever was bound before.
     */
    public void bindRecommend(RelatedRecommendBean recommend) {
        if (recommend != null) {
            String coverUrl = buildCoverUrl(recommend.business, recommend.image, coverMode);
            setCoverImage(coverUrl, coverView);
            setCoverBadge(recommend.icon, coverView);
            setTextIfNotNull(recommend.title, titleView);
            setTextIfNotNull(joinTags(recommend.tags), tagsView);
            boolean hasTag = hasAnyTag(recommend.tags);
            // The dot shows only when at least one tag is non-empty.
            setVisibilityIfChanged(hasTag ? VISIBLE : GONE, tagsDotView);

            // Example: updateStatus 1 and totalChapterCount 120 give "全120话"; any other status
            // with latestEpisodeOrder 35 gives "更新至35话".
            boolean isFinished = recommend.updateStatus == 1;
            String updateStatus = isFinished ? "全" : "更新至";
            setTextIfNotNull(updateStatus + (isFinished ? recommend.totalChapterCount : recommend.latestEpisodeOrder) + "话", subtitleView);

            // For business values other than 1 and 3, the label and colour fall back to "漫画" and
            // comicColor, while setTypeText leaves businessTagView unchanged.
            setTextIfNotNull(typeLabel(recommend.business), tagsTitleView);
            setTypeText(recommend.business, businessTagView);
            setTextColorIfPresent(colorForType(recommend.business), tagsTitleView);
        }
    }

    private boolean hasAnyTag(List<String> tags) {
        if (CollectionUtils.isEmpty(tags)) {
            return false;
        }

        int count = 0;
        for (String t : tags) {
            if (!TextUtils.isEmpty(t)) {
                ++count;
            }
        }

        return count > 0;
    }

    /**
     * Suffix chosen: in cover mode, business 1 gets "_440_608" and any other business gets
     * "_330_440"; outside cover mode every business gets "_320_180". ImageUtils.getSizedImageUrl
     * combines the suffix with the URL.
     */
    private String buildCoverUrl(int business, String url, boolean isCoverMode) {
        StringBuilder parameter = new StringBuilder();
        if (isCoverMode) {
            if (business == 1) {
                parameter.append("_440_608");
            } else {
                parameter.append("_330_440");
            }
        } else {
            parameter.append("_320_180");
        }
        return ImageUtils.getSizedImageUrl(url, parameter.toString());
    }
    public CReaderSlideRecommendCardItemView(Context context) {
        this(context, null);
    }

    public CReaderSlideRecommendCardItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CReaderSlideRecommendCardItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.layout.view_creader_slide_recommend_item);
    }

    /**
     * Any layout given here must contain R.id.recommend_cover, because setTagMargin is called on
     * coverView without a null check.
     */
    public CReaderSlideRecommendCardItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int layoutId) {
        super(context, attrs, defStyleAttr);
        inflate(context, layoutId, this);
        this.coverView = findViewById(R.id.recommend_cover);
        this.titleView = findViewById(R.id.recommend_title);
        this.tagsView = findViewById(R.id.recommend_tags);
        this.subtitleView = findViewById(R.id.recommend_subtitle);
        this.businessTagView = findViewById(R.id.recommend_business_tag);
        this.tagsTitleView = findViewById(R.id.recommend_tags_title);
        this.tagsDotView = findViewById(R.id.recommend_tags_dot);

        this.animeColor = Color.parseColor("#EEA7A7");
        this.novelColor = Color.parseColor("#ADA4D8");
        this.comicColor = Color.parseColor("#82D7A9");
        this.coverView.setTagMargin(0);
    }

    @ColorInt
    private int colorForType(int business) {
        if (1 == business) {
            return this.animeColor;
        } else if (3 == business) {
            return this.novelColor;
        }
        return this.comicColor;
    }

    /**
     * Takes the first three non-empty tags and puts a space after each one, so ["a", "", "b", "c",
     * "d"] gives "a b c " with a trailing space; a null or empty list gives "".
     */
    public String joinTags(List<String> tags) {
        if (CollectionUtils.isEmpty(tags)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        int counter = 0;
        for (String tag : tags) {
            if (!TextUtils.isEmpty(tag)) {
                sb.append(tag);
                sb.append(" ");
                ++counter;
            }

            if (counter >= 3) {
                break;
            }
        }
        return sb.toString();
    }

    private String typeLabel(int business) {
        if (1 == business) {
            return "动画";
        } else if (3 == business) {
            return "轻小说";
        } else {
            return "漫画";
        }
    }

    /**
     * Forwards the string to coverView.setCornersRadius; a null argument becomes "null".
     */
    public void setBGColor(String colorName)
    {
        this.coverView.setCornersRadius(colorName + "");
    }
    public void setCoverMode(boolean coverMode) {
        this.coverMode = coverMode;
    }

    /**
     * The listener is read when the click happens, so a later call replaces it; the cover handles
     * its own clicks and reports true, and the rest of the card reports false.
     */
    public void setOnCardClickListener(OnCardClickListener listener) {
        this.cardClickListener = listener;
        this.coverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardClickListener != null) {
                    cardClickListener.onCardClick(true);
                }
            }
        });
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardClickListener != null) {
                    cardClickListener.onCardClick(false);
                }
            }
        });
    }
}
