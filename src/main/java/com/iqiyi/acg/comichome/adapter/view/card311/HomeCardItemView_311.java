/*
 * A RelativeLayout that inflates its own child layout and fills it from one BlockDataBean. It
 * shows a cover image, a title, a business label, a highlight reason, up to three tags and a
 * brief. bindData is the single entry point, and each private setter updates one child view. Only
 * the cover accepts clicks, through setCoverClickListener.
 */
package com.iqiyi.acg.comichome.adapter.view.card311;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.utils.CardUtils;

public class HomeCardItemView_311 extends RelativeLayout {

    SimpleDraweeView coverView;
    TextView nameView;
    TextView businessView;
    TextView reasonView;
    TextView tag1View;
    TextView tag2View;
    TextView tag3View;
    TextView briefView;

    public HomeCardItemView_311(Context context) {
        this(context, null);
    }

    public HomeCardItemView_311(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors lead here, so the children are inflated and looked up once however the view
     * is created, including XML inflation by the adapter.
     */
    public HomeCardItemView_311(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the layout's children directly to this view. The ids
        // looked up below must exist in home_card_item_311, or those fields stay null.
        LayoutInflater.from(context).inflate(R.layout.home_card_item_311, this);
        coverView = findViewById(R.id.im_cover);
        nameView = findViewById(R.id.tv_name);
        businessView = findViewById(R.id.tv_business);
        reasonView = findViewById(R.id.tv_reason);
        tag1View = findViewById(R.id.tv_tag1);
        tag2View = findViewById(R.id.tv_tag2);
        tag3View = findViewById(R.id.tv_tag3);
        briefView = findViewById(R.id.tv_brief);
    }

    /**
     * dataBean must be non-null, since it is dereferenced at once. Card311ItemViewHolder checks
     * for null before calling.
     */
    public void bindData(CHCardBean.PageBodyBean.BlockDataBean dataBean) {
        setCardCover(dataBean.image);
        setNameView(dataBean.title);
        setTagView(dataBean.tag);
        setReason(dataBean.comicHighlight);
        setBusiness(dataBean.business);
        setBrief(dataBean.subTitle);
    }

    private void setBrief(String brief) {
        briefView.setText(brief);
    }

    /**
     * The int business code is turned into display text by CardUtils.getBusinessName.
     */
    private void setBusiness(int business) {
        businessView.setText(CardUtils.getBusinessName(business));
    }

    private void setReason(String highLight) {
        // A null or empty highlight hides the reason view with GONE, so it takes no layout space.
        reasonView.setVisibility(TextUtils.isEmpty(highLight) ? GONE : VISIBLE);
        reasonView.setText(highLight);
    }

    private void setTagView(String tag) {
        String[] tags = CardUtils.splitTags(tag);
        // If splitTags returns null, all three tag views keep the text and visibility from the
        // previous bind. This matters because the view is recycled.
        if (tags == null) {
            return;
        }
        // Tags fill from first to third, and each missing slot is both cleared and hidden. For
        // example, two tags show tag1 and tag2 and hide tag3. Any tags beyond the third are not
        // shown.
        if (tags.length > 2) {
            tag3View.setText(tags[2]);
            tag3View.setVisibility(VISIBLE);
        } else {
            tag3View.setText(null);
            tag3View.setVisibility(GONE);
        }
        if (tags.length > 1) {
            tag2View.setText(tags[1]);
            tag2View.setVisibility(VISIBLE);
        } else {
            tag2View.setText(null);
            tag2View.setVisibility(GONE);
        }
        if (tags.length > 0) {
            tag1View.setText(tags[0]);
            tag1View.setVisibility(VISIBLE);
        } else {
            tag1View.setText(null);
            tag1View.setVisibility(GONE);
        }
    }

    private void setCardCover(String cover) {
        // SimpleDraweeView loads the image asynchronously through Fresco from this URI string.
        coverView.setImageURI(cover);
    }

    private void setNameView(String name) {
        nameView.setText(name);
    }

    public void setCoverClickListener(OnClickListener listener) {
        // Clicks are wired only on the cover, not on the whole card.
        coverView.setOnClickListener(listener);
    }

}
