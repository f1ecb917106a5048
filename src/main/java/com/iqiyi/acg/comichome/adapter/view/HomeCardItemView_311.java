/*
 * Shows a wide cover card. initViews inflates the layout and then sizes the cover and its parent
 * container from screen width before any data arrives. bindData copies one block bean's image,
 * title, tags, image text, business type, subtitle and operation tag into the views through
 * private setters, while refreshOperationTag starts the operation tag's animation separately.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.utils.CardDataUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.card.OperationTagView;
import com.iqiyi.commonwidget.home.model.CHCardBean;

public class HomeCardItemView_311 extends RelativeLayout {
    SimpleDraweeView coverView;
    TextView nameView;
    TextView businessView;
    TextView reasonView;
    TextView briefView;
    TextView tag1View;
    TextView tag2View;
    TextView tag3View;

    OperationTagView operationTagView;

    /**
     * Passes null attrs so every constructor reaches initViews through the three-argument one.
     */
    public HomeCardItemView_311(Context context) {
        this(context, null);
    }

    /**
     * The container gets 89.6% of screen width; the cover gets the same minus 16 dp, with height
     * width/1.78. Example: a 1080 px screen at density 3 gives a 967 px container and a 919 × 516
     * px cover. The params objects are edited in place, and this runs from initViews before the
     * view is laid out.
     */
    private void adjustCoverSize(Context context) {
        View containerView = (View) coverView.getParent();
        ViewGroup.LayoutParams containerLayoutParams = containerView.getLayoutParams();
        containerLayoutParams.width = (int) (DisplayUtils.getScreenWidth(context) * 0.896f);

        // The cast needs the cover's params to be RelativeLayout params.
        LayoutParams layoutParams = (LayoutParams) coverView.getLayoutParams();
        layoutParams.width = (int) (DisplayUtils.getScreenWidth(context) * 0.896f);
        layoutParams.width -= DisplayUtils.dpToPxSafe(context, 16);
        // 9:16
        layoutParams.height = (int) (layoutParams.width / 1.78f);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.home_card_item_311, this);
        coverView = findViewById(R.id.iv_cover_history_common);
        nameView = findViewById(R.id.tv_name);
        businessView = findViewById(R.id.tv_business_history_common);
        reasonView = findViewById(R.id.tv_reason);
        tag1View = findViewById(R.id.tv_tag1);
        tag2View = findViewById(R.id.tv_tag2);
        tag3View = findViewById(R.id.tv_tag3);
        briefView = findViewById(R.id.tv_brief);
        operationTagView = findViewById(R.id.tag_view);
        adjustCoverSize(context);
    }

    private void setBrief(String brief) {
        briefView.setText(brief);
    }

    /**
     * The business code is turned into a display label by CardDataUtils.
     */
    private void setBusiness(int business) {
        businessView.setText(CardDataUtils.getTypeLabel(business));
    }

    private void setCardCover(String image) {
        coverView.setImageURI(image);
    }

    private void setNameView(String title) {
        nameView.setText(title);
    }

    private void setOperationTag(String operationTag) {
        operationTagView.setTagText(operationTag);
    }

    /**
     * The text is assigned even when empty, so a reused view holds no old reason.
     */
    private void setReason(String reasonText) {
        reasonView.setVisibility(TextUtils.isEmpty(reasonText) ? GONE : VISIBLE);
        reasonView.setText(reasonText);
    }

    /**
     * Fills at most three tags, from the third down to the first; extra tags are ignored. Tag
     * views are hidden first, then made visible for each tag present.
     */
    private void setTagView(String tag) {
        tag1View.setVisibility(GONE);
        tag2View.setVisibility(GONE);
        tag3View.setVisibility(GONE);
        // A null result leaves all three tag views hidden.
        String[] tags = CardDataUtils.splitIds(tag);
        if (tags == null) {
            return;
        }
        if (tags.length > 2) {
            tag3View.setText(tags[2]);
            tag3View.setVisibility(VISIBLE);
        }
        if (tags.length > 1) {
            tag2View.setText(tags[1]);
            tag2View.setVisibility(VISIBLE);
        }
        if (tags.length > 0) {
            tag1View.setText(tags[0]);
            tag1View.setVisibility(VISIBLE);
        }
    }

    public View getCoverView() {
        return coverView;
    }

    public HomeCardItemView_311(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemView_311(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Each setter touches only its own view, so the order here has no effect on the result.
     */
    public void bindData(CHCardBean.PageBodyBean.BlockDataBean data) {
        setCardCover(data.image);
        setNameView(data.title);
        setTagView(data.tag);
        setReason(data.imageText);
        setBusiness(data.business);
        setBrief(data.subTitle);
        setOperationTag(data.operationTag);
    }

    /**
     * Kept apart from bindData so the caller decides when the tag animation plays.
     */
    public void refreshOperationTag() {
        operationTagView.startTagAnimation();
    }
}
