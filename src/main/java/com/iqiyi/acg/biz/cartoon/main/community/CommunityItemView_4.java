/*
 * Row for a feed with four pictures in two rows of two. The constructor collects the four drawee
 * views in reading order, and binding loads each picture's list image into the matching view.
 * Clicks report that same index.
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

public class CommunityItemView_4 extends CommunityItemView {
    List<CommunityDraweeView> imageViews = new ArrayList<>();

    ViewGroup imageRow1, imageRow2;

    public CommunityItemView_4(View item, FeedActionListener listener) {
        super(item, listener);

        imageRow1 = item.findViewById(R.id.communityImage_2_1);
        imageRow2 = item.findViewById(R.id.communityImage_2_2);

        // The top row holds indexes 0 and 1 and the bottom row 2 and 3, so taps report positions
        // in reading order.
        imageViews.add((CommunityDraweeView) imageRow1.getChildAt(0));
        imageViews.add((CommunityDraweeView) imageRow1.getChildAt(1));
        imageViews.add((CommunityDraweeView) imageRow2.getChildAt(0));
        imageViews.add((CommunityDraweeView) imageRow2.getChildAt(1));
    }

    @Override
    void bindItem(CommunityListData.ListBean item, boolean animate, int position) {
        super.bindItem(item, animate, position);

        // item.feed.pictures is the same list the base bindItem stored in pictures, and it needs
        // at least four entries.
        for (int i = 0; i < 4; i++) {
            imageViews.get(i).setImageSize(item.feed.pictures.get(i).size,
                    TextUtils.equals(item.feed.pictures.get(i).detailPage, item.feed.pictures.get(i).listPage));
            imageViews.get(i).setImageURI(item.feed.pictures.get(i).listPage);
        }
    }

    @Override
    void setClickEvent(String uid) {
        // The base call runs inside super.bindItem after pictures is set, so these four listeners
        // capture this item's list.
        super.setClickEvent(uid);
        for (int i = 0; i < 4; i++) {
            setPictureClickListener(imageViews.get(i), pictures, i);
        }
    }
}
