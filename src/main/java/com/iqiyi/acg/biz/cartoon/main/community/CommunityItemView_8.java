/*
 * Shows a community feed item that has exactly eight pictures in three rows of three image cells.
 * The constructor gathers eight cells into imageViews in row order, so list index equals picture
 * index, and hides the ninth cell. bindItem loads the size and listPage URI of each picture after
 * the base binding. setClickEvent attaches a per-cell click handler after the base class sets its
 * own.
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

public class CommunityItemView_8 extends CommunityItemView{

    /**
     * Holds each row container in turn and ends on the third row.
     */
    ViewGroup imageContainer;
    /**
     * Eight views in reading order: a full first row, a full second row, and the first two cells
     * of the third.
     */
    List<CommunityDraweeView> imageViews = new ArrayList<>();

    public CommunityItemView_8(View contentView, FeedActionListener listener) {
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
        // Only the ninth cell is unused; INVISIBLE keeps its space in the row.
        imageContainer.getChildAt(2).setVisibility(View.INVISIBLE);
    }

    @Override
    void bindItem(CommunityListData.ListBean bean, boolean loadMarked, int pos) {
        super.bindItem(bean, loadMarked, pos);
        // Indices 0 to 7 are read, so the feed must carry at least eight pictures; the adapter
        // gives this holder only to feeds whose picture count is eight.
        for (int i =0; i<8;i++) {
            imageViews.get(i).setImageSize(bean.feed.pictures.get(i).size, TextUtils.equals(bean.feed.pictures.get(i).detailPage, bean.feed.pictures.get(i).listPage));
            imageViews.get(i).setImageURI(bean.feed.pictures.get(i).listPage);
        }
    }

    @Override
    void setClickEvent(String blockType) {
        super.setClickEvent(blockType);
        // Each cell gets its own index, so a tap opens the matching entry of the inherited
        // pictures list.
        for(int i=0; i<8; i++) {
            setPictureClickListener(imageViews.get(i), pictures, i);
        }
    }
}
