/*
 * Shows one comic page image in the vertical reader and sizes its row. setSize always stretches
 * the row to the screen width and derives the height from the given dimensions, or uses the screen
 * height when either dimension is zero. bindItem hands the image loading to the base class, and
 * the state layout's error retry comes back to onClick to reload the current page.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.core.AbsCReadPictureViewHolder;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.commonwidget.StateLayout;
import com.iqiyi.dataloader.beans.cache.PictureItem;

public class ReadVerticalPictureViewHolder extends AbsCReadPictureViewHolder implements View.OnClickListener {
    private StateLayout stateLayout;
    private PictureItem pictureItem;
    /**
     * One instance per holder, passed on every bindPicture call and so reused across pages bound
     * into this holder.
     */
    private PictureDebugInfo loadOptions = new PictureDebugInfo();
    public SimpleDraweeView image;
    private TextView tagView;

    public ReadVerticalPictureViewHolder(View itemView) {
        super(itemView);
        stateLayout = itemView.findViewById(R.id.sl_reader_recycler);
        stateLayout.setErrorRetry(this);
        image = itemView.findViewById(R.id.reader_scroll_adapter_iv_image);
        tagView = itemView.findViewById(R.id.tag);
    }

    @Override
    public void setSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Without layout params, e.g. before the row is attached, the size is left alone.
        if (layoutParams == null) {
            return;
        }
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        if (width != 0 && height != 0) {
            screenHeight = (int) ((double) (width * screenWidth) / height);
        }
        // Params are reassigned only when they differ, so a recycled row that already has the
        // right size avoids a new layout pass.
        if (layoutParams.width != screenWidth || layoutParams.height != screenHeight) {
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
            itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void bindItem(PictureItem pictureItem) {
        this.pictureItem = pictureItem;
        bindPicture(image, pictureItem, loadOptions);
        onStateChanged();
    }

    @Override
    public void onStateChanged() {

    }

    @Override
    public void onClick(View v) {
        // A retry reloads only when the network is up and the bound page has a URL; without
        // network it shows a 1000 ms toast and does not retry.
        if (NetUtils.isNetworkAvailable(itemView.getContext())) {
            if (pictureItem != null && !TextUtils.isEmpty(pictureItem.url)) {
                loadImage(image, pictureItem);
            }
        } else {
            ToastHelper.showToastResWithDuration(v.getContext(), R.string.read_reload_network_error, 1000);
        }
    }

    @Override
    public StateLayout getStateLayout() {
        return stateLayout;
    }
}
