/*
 * Binds up to three cover images from the first three body entries. Covers with no matching entry
 * are hidden, and each filled cover is wired to the shared item-click handler.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.velreren.baselib.utils.ui.DensityUtils;
import java.util.ArrayList;
import java.util.List;

public class ComicHomeCard_106 extends AbsCommonCard {
    private List<SimpleDraweeView> covers;

    public ComicHomeCard_106(int cardType, ViewGroup parent) {
        super(cardType, parent);
    }

    @Override
    void initViews(View view) {
        super.initViews(view);

        // Order matters: index i in covers pairs with body entry i in bindData.
        covers = new ArrayList<>(3);

        SimpleDraweeView im1 = view.findViewById(R.id.im_cover_1);
        SimpleDraweeView im2 = view.findViewById(R.id.im_cover_2);
        SimpleDraweeView im3 = view.findViewById(R.id.im_cover_3);

        covers.add(im1);
        covers.add(im2);
        covers.add(im3);
    }

    @Override
    void bindData() {
        for (int i = 0; i < covers.size(); i++) {
            SimpleDraweeView im = covers.get(i);
            // With two entries the third cover is hidden. An entry whose blockData is null stays
            // visible but gets no new image or click binding.
            if(i >= cardBody.bodyData.size()) {
                im.setVisibility(View.GONE);
            } else {
                im.setVisibility(View.VISIBLE);
                CHCardBean.PageBodyBean.BlockDataBean blockDataBean = cardBody.bodyData.get(i).blockData;
                if(blockDataBean != null) {
                    im.setImageURI(blockDataBean.image);
                    setCardItemClick(im, i, "feed_card_click", null);
                }
            }
        }
    }

    @Override
    int getSpacing() {
        // 16dp converted to pixels for this card's spacing.
        return DensityUtils.dip2px(mContext, 16.0F);
    }
}
