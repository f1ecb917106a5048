/*
 * A reusable home-card item that inflates its own layout and pushes a cover, a name, a brief, a
 * badge and a tag into the inflated child views. Each setter writes straight to children found
 * once in initView, so setters are only usable after construction. Colored text takes a color
 * string, with a resource color passed to ColorUtils2.parseColor as the default. refreshTag
 * replays the tag view's animation.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.commonwidget.card.OperationTagView;
import com.velreren.baselib.utils.color.ColorUtils2;

public class HomeCardItemView_313 extends RelativeLayout {

    /**
     * Public, unlike the other children, which are package-private and normally changed through
     * this class's setters.
     */
    public CommonItemCoverView coverView;
    OperationTagView tagView;
    TextView nameView;
    TextView briefView;

    /**
     * Calls super directly instead of chaining, so initView still runs exactly once on every
     * constructor path.
     */
    public HomeCardItemView_313(Context context) {
        super(context);
        initView(context);
    }

    public HomeCardItemView_313(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemView_313(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_card_item_313, this);
        coverView = (CommonItemCoverView) findViewById(R.id.cover);
        nameView = (TextView) findViewById(R.id.card_name_view);
        briefView = (TextView) findViewById(R.id.tv_brief);
        tagView = (OperationTagView) findViewById(com.iqiyi.commonwidget.R.id.tag_view);
    }

    /**
     * Both arguments go to the cover view unchanged; the direction string is handed to
     * setCornersRadius as it is.
     */
    public void setCover(String url, String diretion) {
        coverView.setCoverImageUrl(url);
        coverView.setCornersRadius(diretion);
    }

    public void setBrief(String text, String colorStr) {
        briefView.setText(text);
        briefView.setTextColor(ColorUtils2.parseColor(colorStr
                , getResources().getColor(R.color.home_card_subtitle_default_color)));
    }

    public void setName(String name, String colorStr) {
        // A null or empty name is turned into an empty string, so setText always gets a non-null
        // value and an earlier card's name is cleared.
        nameView.setText(TextUtils.isEmpty(name) ? "" : name);
        nameView.setTextColor(ColorUtils2.parseColor(colorStr
                , getResources().getColor(R.color.home_card_title_default_color)));
    }

    /**
     * The badge is drawn on the cover while the tag text goes to the separate tag view.
     */
    public void setTagInfo(String badge, String tag) {
        coverView.setBadgeTag(badge);
        tagView.setTagText(tag);
    }

    public void refreshTag() {
        tagView.startTagAnimation();
    }
}
