/*
 * Shows a community feed item that has exactly seven pictures in three rows of three image cells.
 * The constructor collects the cells row by row into imageViews, so list index i matches picture
 * index i, and hides the two cells that are left over in the last row. bindItem and setClickEvent
 * each let the base class do its own work first, then fill or wire each of the seven cells.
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

public class CommunityItemView_7 extends CommunityItemView{

    /**
     * Reused for each row lookup; after construction it points at the third row.
     */
    ViewGroup imageContainer;
    /**
     * Seven views in reading order: three from the first row, three from the second and one from
     * the third.
     */
    List<CommunityDraweeView> imageViews = new ArrayList<>();
    public CommunityItemView_7(View contentView, FeedActionListener listener) {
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
        // The last two cells of the third row never get a picture; INVISIBLE rather than GONE
        // keeps their layout space.
        imageContainer.getChildAt(1).setVisibility(View.INVISIBLE);
        imageContainer.getChildAt(2).setVisibility(View.INVISIBLE);
    }

    @Override
    void bindItem(CommunityListData.ListBean bean, boolean loadMarked, int pos) {
        // The loop reads indices 0 to 6, so bean.feed.pictures must hold at least seven entries.
        // The adapter picks this holder only for a seven-picture count. The second argument of
        // setImageSize is whether the picture's detailPage and listPage strings are equal.
        super.bindItem(bean, loadMarked, pos);
        for (int i =0; i<7;i++) {
            imageViews.get(i).setImageSize(bean.feed.pictures.get(i).size, TextUtils.equals(bean.feed.pictures.get(i).detailPage, bean.feed.pictures.get(i).listPage));
            imageViews.get(i).setImageURI(bean.feed.pictures.get(i).listPage);
        }
    }

    @Override
    void setClickEvent(String blockType) {
        // Passing index i with the inherited pictures list makes a tap on cell i refer to picture
        // i.
        super.setClickEvent(blockType);
        for(int i=0; i<7; i++) {
            setPictureClickListener(imageViews.get(i), pictures, i);
        }
    }
}
