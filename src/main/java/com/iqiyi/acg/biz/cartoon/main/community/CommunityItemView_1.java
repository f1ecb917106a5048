/*
 * Row for a feed with a single picture. After the base binding it sizes one drawee view from the
 * picture's width-by-height string and loads its list image. It also registers that view as
 * picture 0 for clicks.
 */
package com.iqiyi.acg.biz.cartoon.main.community;

import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.model.CommunityListData;
import com.iqiyi.acg.biz.cartoon.view.CommunityDraweeView;

public class CommunityItemView_1 extends CommunityItemView {
    CommunityDraweeView draweeView;

    public CommunityItemView_1(View item, FeedActionListener listener) {
        super(item, listener);

        draweeView = item.findViewById(R.id.communityDraweeView);
    }

    @Override
    void bindItem(CommunityListData.ListBean item, boolean animate, int position) {
        super.bindItem(item, animate, position);

        float imageRate;

        // Needs at least one picture. size is read as "WxH": "600x400" gives 600 / 400 = 1.5,
        // while an empty size or "0x0" falls back to 1.
        if (!TextUtils.isEmpty(pictures.get(0).size) && !pictures.get(0).size.equals("0x0")) {
            String[] size = pictures.get(0).size.split("x");
            imageRate = Float.parseFloat(size[0]) / Float.parseFloat(size[1]);
        } else {
            imageRate = 1f;
        }
        draweeView.setImageSizeRate(imageRate);

        // The second argument tells the view whether the detail and list addresses are the same
        // string.
        draweeView.setImageSize(pictures.get(0).size,
                TextUtils.equals(pictures.get(0).detailPage, pictures.get(0).listPage));
        // requestLayout makes the new rate and size apply on the next layout pass.
        draweeView.requestLayout();
        draweeView.setImageURI(pictures.get(0).listPage);
    }

    @Override
    void setClickEvent(String uid) {
        super.setClickEvent(uid);
        setPictureClickListener(draweeView, pictures, 0);
    }
}
