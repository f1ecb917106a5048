/*
 * Shows a community feed item with nine pictures, filling every cell of three rows of three. The
 * constructor collects all nine cells in row order into imageViews, so list index matches picture
 * index. bindItem runs the base binding and then sets each cell's size and image URI.
 * setClickEvent adds a click handler for each cell after the base class's own handlers.
 */
package com.iqiyi.acg.biz.cartoon.main.community;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.model.CommunityListData;
import com.iqiyi.acg.biz.cartoon.view.CommunityDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CommunityItemView_9 extends CommunityItemView{

    ViewGroup imageContainer;
    /**
     * Nine views in reading order, three per row; no cell is hidden.
     */
    List<CommunityDraweeView> imageViews = new ArrayList<>();

    public CommunityItemView_9(View contentView, FeedActionListener listener) {
        super(contentView, listener);

        imageContainer = (ViewGroup) contentView.findViewById(R.id.communityImage_3_1);
        imageViews.add((CommunityDraweeView) imageContainer.getChildAt(0));
        imageViews.add((CommunityDraweeView) imageContainer.getChildAt(1));
        imageViews.add((CommunityDraweeView) imageContainer.getChildAt(2));

        imageContainer = (ViewGroup) contentView.findViewById(R.id.communityImage_3_2);
        imageViews.add((CommunityDraweeView) imageContainer.getChildAt(0));
        imageViews.add((CommunityDraweeView) imageContainer.getChildAt(1));
        imageViews.add((CommunityDraweeView) imageContainer.getChildAt(2));

        imageContainer = (ViewGroup) contentView.findViewById(R.id.communityImage_3_3);
        imageViews.add((CommunityDraweeView) imageContainer.getChildAt(0));
        imageViews.add((CommunityDraweeView) imageContainer.getChildAt(1));
        imageViews.add((CommunityDraweeView) imageContainer.getChildAt(2));
    }

    @Override
    void bindItem(CommunityListData.ListBean bean, boolean loadMarked, int pos) {
        super.bindItem(bean, loadMarked, pos);

        // Size and URI come from the inherited pictures list, while the second operand of the
        // equality check comes from bean.feed.pictures. Both lists must have at least nine entries
        // for indices 0 to 8.
        for (int i =0; i<9;i++) {
            imageViews.get(i).setImageSize(pictures.get(i).size, TextUtils.equals(pictures.get(i).detailPage, bean.feed.pictures.get(i).listPage));
            imageViews.get(i).setImageURI(pictures.get(i).listPage);
        }
    }

    @Override
    void setClickEvent(String blockType) {
        super.setClickEvent(blockType);
        // Index i ties cell i to entry i of the inherited pictures list.
        for(int i=0; i<9; i++) {
            setPictureClickListener(imageViews.get(i), pictures, i);
        }
    }
}
