/*
 * Inflates a home card layout into this RelativeLayout and forwards each setter to one child: the
 * cover view, the title, the subtitle, the operation tag or the collection-count label. The
 * children are looked up once at construction. After that, each setter works on its own and can be
 * called in any order. Colours given as strings are parsed with the layout's default colours as
 * the fallback.
 */
package com.iqiyi.commonwidget.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.commonwidget.R;
import com.velreren.baselib.utils.color.ColorUtils2;

public class HomeCardItemView_101 extends RelativeLayout {
    CommonItemCoverView coverView;
    TextView nameView;
    TextView briefView;
    OperationTagView tagView;
    private TextView collectionSumView;

    public HomeCardItemView_101(Context context) {
        // This constructor calls initViews itself rather than chaining, so each constructor path
        // inflates the layout exactly once.
        super(context);
        initViews(context);
    }

    public HomeCardItemView_101(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemView_101(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // The layout is inflated into this view, so the ids looked up below must exist in
        // home_card_item_101.
        LayoutInflater.from(context).inflate(R.layout.home_card_item_101, this);
        coverView = findViewById(R.id.cover);
        nameView = findViewById(R.id.card_name_view);
        briefView = findViewById(R.id.tv_brief);
        tagView = findViewById(R.id.tag_view);
        collectionSumView = findViewById(R.id.tag_collection_sum);
    }

    public void setBrief(String brief) {
        setBrief(brief, null);
    }

    public void setCollectionSum(long collectionSum, int source) {
        // A count of zero or less hides the label and returns before any text is set.
        if (collectionSum > 0) {
            collectionSumView.setVisibility(VISIBLE);
        } else {
            collectionSumView.setVisibility(GONE);
            return;
        }

        // Source 1 adds a heat suffix; any other source adds a follows suffix.
        if (source == 1) {
            collectionSumView.setText(CountFormatUtils.formatCount(collectionSum) + "热度");
        } else {
            collectionSumView.setText(CountFormatUtils.formatCount(collectionSum) + "关注");
        }
    }

    public void setCover(String url) {
        coverView.setCoverImageUrl(url);
    }

    public void setCoverOverlayColor(String colorString) {
        coverView.setCornersRadius(colorString);
    }

    public void setName(String name, int maxLines) {
        setName(name, maxLines, null);
    }

    public void setPlayInfo(String playInfo) {
        coverView.setPlayInfo(playInfo);
    }

    /**
     * The left value is a badge image URL for the cover; the right text goes to the tag view,
     * which hides itself when the text is empty.
     */
    public void setTagInfo(String urlLeft, String rightText) {
        coverView.setBadgeTag(urlLeft);
        tagView.setTagText(rightText);
    }

    public void setBrief(String brief, String briefColor) {
        briefView.setText(brief);
        int colorDefault = this.getResources().getColor(R.color.home_card_subtitle_default_color);
        briefView.setTextColor(ColorUtils2.parseColor(briefColor,colorDefault));
    }

    public void setName(String name, int maxLines, String nameColor) {
        // Only maxLines 3 gives a two-line title; any other value, for example 2, gives a single
        // line.
        if (maxLines != 3) {
            nameView.setMaxLines(1);
        } else {
            nameView.setMaxLines(2);
        }
        nameView.setText(name);
        int colorDefault = this.getResources().getColor(R.color.home_card_title_default_color);
        nameView.setTextColor(ColorUtils2.parseColor(nameColor,colorDefault));
    }

    public void startTagAnimation() {
        tagView.startTagAnimation();
    }
}
