/*
 * Row for a feed with two pictures. The first two children of the image container are bound in
 * order to pictures 0 and 1. Each loads its list image and gets a click that reports its index.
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

public class CommunityItemView_2 extends CommunityItemView {
    List<CommunityDraweeView> imageViews = new ArrayList<>();

    ViewGroup imageContainer;

    public CommunityItemView_2(View item, FeedActionListener listener) {
        super(item, listener);

        imageContainer = item.findViewById(R.id.communityImages);

        // Only children 0 and 1 are used, so the layout must place the two drawee views first in
        // communityImages.
        imageViews.add((CommunityDraweeView) imageContainer.getChildAt(0));
        imageViews.add((CommunityDraweeView) imageContainer.getChildAt(1));
    }

    @Override
    void bindItem(CommunityListData.ListBean item, boolean animate, int position) {
        super.bindItem(item, animate, position);

        // Needs at least two pictures; entry i of the list goes to view i.
        for (int i = 0; i < 2; i++) {
            imageViews.get(i).setImageSize(pictures.get(i).size,
                    TextUtils.equals(pictures.get(i).detailPage, pictures.get(i).listPage));
            imageViews.get(i).setImageURI(pictures.get(i).listPage);
        }
    }

    @Override
    void setClickEvent(String uid) {
        // Runs inside super.bindItem, so pictures already holds this item's list when the two
        // listeners capture it.
        super.setClickEvent(uid);

        for (int i = 0; i < 2; i++) {
            setPictureClickListener(imageViews.get(i), pictures, i);
        }
    }
}
