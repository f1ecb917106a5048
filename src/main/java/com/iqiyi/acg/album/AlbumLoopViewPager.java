/*
 * Cover carousel built on CommonLoopViewPager. Its adapter inflates one cover view per album item
 * and loads the cover through Fresco, trying a size-suffixed URL first and the plain URL after it.
 * Tapping a cover runs the item's click event through ActionManager. setAdapter lets the base
 * class install the adapter, then sets the inherited running flag to false.
 */
package com.iqiyi.acg.album;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.iqiyi.acg.basewidget.CommonLoopViewPager;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.dataloader.beans.AlbumContentBean;

import java.util.List;

public class AlbumLoopViewPager extends CommonLoopViewPager {

    public AlbumLoopViewPager(Context context) {
        super(context);
    }

    public static class AlbumPagerAdapter extends CommonLoopViewPager.BaseLoopPagerAdapter<AlbumContentBean> {

        public AlbumPagerAdapter(List<AlbumContentBean> dataList, Context context) {
            super(dataList, context);
        }

        @Override
        protected View createView(AlbumContentBean data, int pos) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.album_pager_item_view, null);
            if(data == null) {
                return view;
            }

            SimpleDraweeView coverImg = view.findViewById(R.id.album_cover);
            if(!TextUtils.isEmpty(data.image)) {
                // Fresco shows the first request that can be served: a suffix chosen by business
                // (2 or 3 use "_330_440", others "_440_608"), then the original URL.
                ImageRequest[] requests = new ImageRequest[2];
                if(data.business == 2 || data.business == 3) {
                    requests[0] = ImageRequest.fromUri(ImageUtils.appendImageSuffix(data.image, "_330_440"));
                } else {
                    requests[0] = ImageRequest.fromUri(ImageUtils.appendImageSuffix(data.image, "_440_608"));
                }
                requests[1] = ImageRequest.fromUri(data.image);
                DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                        .setFirstAvailableImageRequests(requests)
                        .setOldController(coverImg.getController())
                        .build();
                coverImg.setController(mDraweeController);
                // The click listener is attached only when the item has an image.
                coverImg.setOnClickListener(v -> {
                    ActionManager.getInstance().execRouter(v.getContext(), data.clickEvent);
                });
            }

            return view;
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Set after super.setAdapter so that any value the base class sets while installing the
        // adapter is overwritten.
        running = false;
    }

    public AlbumLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
