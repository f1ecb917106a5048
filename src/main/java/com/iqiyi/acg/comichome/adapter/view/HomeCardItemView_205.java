/*
 * Inflates a card layout with a badged cover, name, author, brief, divider and operation tag, and
 * exposes one setter per child. Each setter writes straight through to its view, with no
 * formatting and no visibility logic except for the divider.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.commonwidget.card.OperationTagView;

public class HomeCardItemView_205 extends RelativeLayout {
    TextView cardNameView;
    CommonItemCoverView cardBadgedView;
    TextView cardAuthorView;
    TextView cardBriefView;
    View divideLine;
    OperationTagView tagView;

    public HomeCardItemView_205(Context context) {
        super(context);
        initView(context);
    }

    public HomeCardItemView_205(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemView_205(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_card_item_205, this);
        cardBadgedView = (CommonItemCoverView) findViewById(R.id.card_badged_view);
        cardNameView = (TextView) findViewById(R.id.card_name_view);
        cardAuthorView = (TextView) findViewById(R.id.card_author_view);
        cardBriefView = (TextView) findViewById(R.id.card_brief_view);
        divideLine = findViewById(R.id.divide_line);
        tagView = (OperationTagView) findViewById(R.id.tag_view);
    }

    public void setCard_author_view(String cardAuthor) {
        cardAuthorView.setText(cardAuthor);
    }

    /**
     * The cover view takes the image URL here and a badge tag through setCard_badged_view_tag; the
     * two are set independently.
     */
    public void setCard_badged_view(String coverUrl) {
        cardBadgedView.setCoverImageUrl(coverUrl);
    }

    public void setCard_badged_view_tag(String tag) {
        cardBadgedView.setBadgeTag(tag);
    }

    public void setCard_brief_view(String brief) {
        cardBriefView.setText(brief);
    }

    public void setCard_name_view(String cardName) {
        cardNameView.setText(cardName);
    }

    public void setDivideLineVisiable(boolean visiable) {
        // GONE removes the divider's space from the layout while it is hidden.
        divideLine.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    /**
     * Text goes to the operation tag view; resetTag calls reset on this same view.
     */
    public void setOperationTagView(String tagText) {
        tagView.setTagText(tagText);
    }

    public void resetTag() {
        tagView.reset();
    }

}
