/*
 * Base list adapter for download rows that draws two overlapping markers on an item: a local pay
 * badge and a remote corner image. bindCornerMark resets the corner and shows or hides the badge
 * from the pay mark; loadCorner then fetches the corner picture through the icon cache and image
 * loader. When that picture arrives, it is sized to a fixed height and replaces the badge, so at
 * most one marker stays visible.
 */
package com.iqiyi.acg.videocomponent.download.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.card.tool.DynamicIconResolver;

public abstract class DownloadCornerAdapter extends BaseAdapter{
    /**
     * Used as the context for the icon cache lookup and for converting the corner height from dp
     * to pixels.
     */
    protected Activity activity;
    protected long downloadId;

    public DownloadCornerAdapter(final Activity activity) {
        this.activity = activity;
    }

    /**
     * The pay mark (the download's payMark, the pay corner's text; empty for a free video) shows
     * the pay corner for a paid video and hides both corners otherwise. Which picture each mark
     * shows is given nowhere, so every paid video shows the VIP crown.
     */
    protected void bindCornerMark(ImageView payView, ImageView cornerImg, String payMark) {
        // The corner is cleared and hidden first, so a reused row never keeps an earlier item's
        // picture; only loadCorner shows it again.
        cornerImg.setImageBitmap(null);
        cornerImg.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(payMark)) {
            payView.setImageResource(com.iqiyi.acg.videocomponent.R.drawable.ic_vip_crown_open);
            payView.setVisibility(View.VISIBLE);
        } else {
            payView.setVisibility(View.GONE);
        }
    }

    protected void loadCorner(final ImageView payView, final ImageView cornerImg, final String imageUrl) {
        // An empty URL, or one the icon cache cannot resolve, only clears the bitmap and leaves
        // the badge and visibility as they are.
        if(StringUtils.isEmpty(imageUrl)){
            cornerImg.setImageBitmap(null);
            return;
        }
        String realUrl = DynamicIconResolver.getIconCachedUrl(activity, imageUrl);
        if(StringUtils.isEmpty(realUrl)){
            cornerImg.setImageBitmap(null);
            return;
        }
        // realUrl is kept as the view's tag just before loadImage, which is passed the view but no
        // URL.
        cornerImg.setTag(realUrl);
        ImageLoader.loadImage(cornerImg, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(final int code) {
                DebugLog.log("download_video_corner", "get payMarkUrl bitmap failed: errorCode = ", code);
            }

            @Override
            public void onSuccessResponse(final Bitmap bitmap, final String imageUrl) {
                float bitmapWidth = bitmap.getWidth();
                float bitmapHeight = bitmap.getHeight();
                // A bitmap with zero width is dropped, leaving the corner hidden and the badge in
                // place.
                if(bitmapWidth <= 0) return;
                int cornerHeight = DensityUtils.dip2px(activity, 20.0F);
                ViewGroup.LayoutParams params = cornerImg.getLayoutParams();
                // Keeps the aspect ratio at a fixed height: a 60×30 bitmap with a 40 px corner
                // height gives a width of (60/30)×40 = 80 px.
                params.width = (int)((bitmapWidth/bitmapHeight) * cornerHeight);
                params.height = cornerHeight;
                cornerImg.setLayoutParams(params);
                cornerImg.setImageBitmap(bitmap);
                cornerImg.setVisibility(View.VISIBLE);
                // A loaded corner takes the badge's place, so the two markers never show together.
                if(payView.getVisibility() == View.VISIBLE){
                    payView.setVisibility(View.GONE);
                }
            }
        },false);
    }
}
