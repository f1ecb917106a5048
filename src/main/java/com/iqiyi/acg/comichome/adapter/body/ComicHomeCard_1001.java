/*
 * Card showing a single image that, when tapped, routes to the first click event of the first
 * block.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.commonwidget.home.model.CHCardBean;

public class ComicHomeCard_1001 extends AbsCommonCard implements View.OnClickListener {
    private SimpleDraweeView imageView;

    public ComicHomeCard_1001(int memberId, ViewGroup parent, boolean inset) {
        super(memberId, parent, inset);
    }

    @Override
    void setupViews(View v) {
        super.setupViews(v);

        imageView = itemView.findViewById(R.id.home_card_1001_image);
        imageView.setOnClickListener(this);
    }

    @Override
    void bindBody() {
        // Each level is checked, so an empty or incomplete body leaves the previously loaded image
        // in place.
        if (cardBody == null || CollectionUtils.isEmpty(cardBody.bodyData)) {
            return;
        }
        CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean = cardBody.bodyData.get(0);
        if (bodyDataBean == null) {
            return;
        }
        CHCardBean.PageBodyBean.BlockDataBean blockDataBean = bodyDataBean.blockData;
        if (blockDataBean == null) {
            return;
        }

        ImageUtils.loadImage(imageView, blockDataBean.image);
    }

    @Override
    public void onClick(View v) {
        try {
            // The lookup chain is not checked here. Any exception from a missing body, block or
            // click event, or from the router itself, is caught and printed, and the tap then does
            // nothing.
            ActionManager.getInstance().execRouter(context, cardBody.bodyData.get(0).blockData.clickEvents.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
