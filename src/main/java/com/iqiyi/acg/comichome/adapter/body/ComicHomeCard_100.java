/*
 * Card showing one cover image with an operation tag, filled only from the first block of the
 * body. The tag animation starts on bind when the fragment is visible, and again whenever the card
 * becomes visible.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.commonwidget.card.OperationTagView;
import com.iqiyi.commonwidget.home.model.CHCardBean;

public class ComicHomeCard_100 extends AbsCommonCard {
    private CommonItemCoverView coverView;
    OperationTagView tagView;


    public ComicHomeCard_100(int memberId, ViewGroup parent) {
        super(memberId, parent);
    }

    @Override
    void setupViews(View v) {
        super.setupViews(v);

        coverView = v.findViewById(R.id.image_view);
        tagView = v.findViewById(R.id.tag_view);

        applyPadding();
    }

    /**
     * Gives the card a 10 dp top padding only when position is 0, with 8 dp on each side. It runs
     * again on each bind because position can differ from its value at setup.
     */
    private void applyPadding() {
        int pt = 0;
        if (position == 0) {
            pt = DisplayUtils.dpToPxSafe(context, 10);
        }
        itemView.setPadding(DisplayUtils.dpToPxSafe(context, 8), pt,
                DisplayUtils.dpToPxSafe(context, 8), 0);
    }

    @Override
    void bindBody() {
        applyPadding();
        // bodyData must have at least one entry, since only a null block returns early.
        // themeCardAttributeBean is read without a check, so it must be present.
        CHCardBean.PageBodyBean.BlockDataBean blockDataBean = cardBody.bodyData.get(0).blockData;
        if (blockDataBean == null) {
            return;
        }

        coverView.setCornersRadius(blockDataBean.themeCardAttributeBean.bgColor);
        coverView.setCardType(blockDataBean.business);
        coverView.setCoverImageUrl(blockDataBean.image);
        tagView.setTagText(blockDataBean.operationTag);

        if (null != listener) {
            if (listener.isFragmentVisible())
                tagView.startTagAnimation();
        }

        onViewClick(coverView, blockDataBean);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            tagView.startTagAnimation();
        }
    }
}
