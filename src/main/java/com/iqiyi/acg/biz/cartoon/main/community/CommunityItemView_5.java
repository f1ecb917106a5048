/*
 * Row for a feed with five pictures: three in the first row and two in the second, with the second
 * row's third cell hidden. Views are collected in reading order. Binding loads each list image
 * into the view at the same index, and clicks report that index.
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

public class CommunityItemView_5 extends CommunityItemView {
    List<CommunityDraweeView> imageViews = new ArrayList<>();

    ViewGroup imageContainer;

    public CommunityItemView_5(View item, FeedActionListener listener) {
        super(item, listener);

        imageContainer = item.findViewById(R.id.communityImage_3_1);

        imageViews.add((CommunityDraweeView) imageContainer.getChildAt(0));
        imageViews.add((CommunityDraweeView) imageContainer.getChildAt(1));
        imageViews.add((CommunityDraweeView) imageContainer.getChildAt(2));

        // imageContainer is reused, so once the constructor finishes it refers to the second row.
        imageContainer = item.findViewById(R.id.communityImage_3_2);

        imageViews.add((CommunityDraweeView) imageContainer.getChildAt(0));
        imageViews.add((CommunityDraweeView) imageContainer.getChildAt(1));
        // INVISIBLE rather than GONE keeps the unused third cell's space in the row.
        imageContainer.getChildAt(2).setVisibility(View.INVISIBLE);
    }

    @Override
    void bindItem(CommunityListData.ListBean item, boolean animate, int position) {
        super.bindItem(item, animate, position);

        // Needs at least five pictures; indexes 0 to 2 fill the first row and 3 to 4 the second.
        for (int i = 0; i < 5; i++) {
            imageViews.get(i).setImageSize(item.feed.pictures.get(i).size,
                    TextUtils.equals(item.feed.pictures.get(i).detailPage, item.feed.pictures.get(i).listPage));
            imageViews.get(i).setImageURI(item.feed.pictures.get(i).listPage);
        }
    }

    @Override
    void setClickEvent(String uid) {
        // Runs inside super.bindItem after pictures is set, so the five listeners capture this
        // item's list.
        super.setClickEvent(uid);
        for (int i = 0; i < 5; i++) {
            setPictureClickListener(imageViews.get(i), pictures, i);
        }
    }
}
