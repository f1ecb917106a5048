/*
 * Creates and binds the view holders for the publish picture grid as an enum singleton that holds
 * the shared tile size and corner radius. init(activity) must run before any holder is built,
 * because every BaseViewHolder constructor forces its root to a square of mImageWidth, which stays
 * 0 until init runs. createViewHolder picks the layout by view type. ShowViewHolder loads a local
 * file through Fresco into a rounded, centre-cropped tile with preview and delete clicks.
 * AppendViewHolder wires the add click. Every click is reported through OnItemActionListener as
 * the root view, the bound position and a VIEW_TAG.
 */
package com.iqiyi.acg.biz.cartoon.community.publish;

import android.app.Activity;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.imagepicker.util.ScreenUtils;
import com.iqiyi.acg.biz.cartoon.imagepicker.bean.ImageItem;
import com.velreren.baselib.utils.ui.DensityUtils;
public enum PublishViewHolderFactory {
    INSTANCE;

    static final int ITEM_TYPE_PIC_SHOW = 0;
    static final int ITEM_TYPE_PIC_APPEND = 1;

    private int mImageWidth;
    private int mImageCornersInPx;

    void init(Activity activity) {
        if(activity != null) {
            DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(activity);
            // Splits the screen width into three tiles after four 6dp gaps. For example, at 1080px
            // and density 3: 6*3+0.5 = 18.5, truncated to 18; 1080 - 4*18 = 1008; 1008 / 3 = 336px
            // per tile.
            mImageWidth = (metrics.widthPixels - 4 * ((int)(6 * metrics.density + 0.5))) / 3;
            // The 5dp corner radius is shared by every picture tile's rounding.
            mImageCornersInPx = DensityUtils.dip2px(activity, 5);
        }
    }

    BaseViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType, @NonNull LayoutInflater layoutInflater) {
        BaseViewHolder viewHolder;
        switch (viewType) {
            case ITEM_TYPE_PIC_SHOW:
                View showPicView = layoutInflater.inflate(R.layout.community_publish_show_pic, parent, false);
                viewHolder = new ShowViewHolder(showPicView);
                break;
            case ITEM_TYPE_PIC_APPEND:
            // Any unknown view type falls through to the append layout.
            default:
                View appendPicView = layoutInflater.inflate(R.layout.community_publish_append_pic, parent, false);
                viewHolder = new AppendViewHolder(appendPicView);
                break;
        }
        return viewHolder;
    }

    interface OnItemActionListener {
        void onViewTagClick(View view, int pos, FeedPublishActivity.VIEW_TAG viewTag);
    }

    private void loadImage(SimpleDraweeView draweeView, String filePath, int width, int height) {
        // Prefixes the path to form a file URI. The resize options ask the pipeline to decode near
        // the tile size instead of at full resolution.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file:///"+ filePath))
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController());
        controller.setImageRequest(request);
        draweeView.setController(controller.build());
    }

    private RoundingParams createRoundingParams(int cornerRadius) {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadius(cornerRadius);
        return roundingParams;
    }

    abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        protected View mRootView;

        public BaseViewHolder(View rootView) {
            super(rootView);
            mRootView = rootView;
            // Inflating with a parent and attachToRoot false gives the root the parent's layout
            // params, which are overwritten here to make a square tile.
            ViewGroup.LayoutParams params = mRootView.getLayoutParams();
            params.width = mImageWidth;
            params.height = mImageWidth;
            mRootView.setLayoutParams(params);
        }

        public abstract void bindItem(Object item, int pos, OnItemActionListener listener);
    }

    private class AppendViewHolder extends BaseViewHolder {

        private ImageView imageView;

        public AppendViewHolder(View rootView) {
            super(rootView);
            imageView = mRootView.findViewById(R.id.publish_append_pic_img);
        }

        @Override
        public void bindItem(Object item, int pos, OnItemActionListener listener) {
            Object tag = mRootView.getTag();
            // When the root's tag equals "APPEND_PIC" (ignoring case), no click listener is set
            // here.
            if(tag == null || !"APPEND_PIC".equalsIgnoreCase(tag.toString())) {
                // The position is captured at bind time, and the listener is null-checked only
                // when the click happens.
                imageView.setOnClickListener(view -> {
                    if(listener != null) {
                        listener.onViewTagClick(mRootView, pos, FeedPublishActivity.VIEW_TAG.IMG_APPEND);
                    }
                });
            }
        }
    }

    private class ShowViewHolder extends BaseViewHolder {

        private SimpleDraweeView picView;
        private ImageView deleteView;

        public ShowViewHolder(View rootView) {
            super(rootView);
            picView = mRootView.findViewById(R.id.publish_show_pic_img);
            deleteView = mRootView.findViewById(R.id.publish_del_pic);
            setupHierarchy();
        }

        private void setupHierarchy() {
            // The hierarchy is built once per holder, not per bind, so rounding and centre-crop
            // persist across rebinds.
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(picView.getResources());
            builder.setRoundingParams(createRoundingParams(mImageCornersInPx));
            builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            GenericDraweeHierarchy hierarchy = builder.build();
            picView.setHierarchy(hierarchy);
        }

        @Override
        public void bindItem(Object item, int pos, OnItemActionListener listener) {
            // For a null item or a non-ImageItem, nothing is updated, and the image and listeners
            // from the previous binding stay in place.
            if(item != null && item instanceof ImageItem) {
                ImageItem imageItem = (ImageItem) item;
                // An empty path skips loading, so a recycled tile keeps showing whatever image it
                // last loaded.
                if(imageItem != null && !TextUtils.isEmpty(imageItem.path)) {
                    loadImage(picView, imageItem.path, mImageWidth, mImageWidth);
                }
                // The preview and delete clicks both report the root view and the position
                // captured at bind time; only the VIEW_TAG differs.
                picView.setOnClickListener(view -> {
                    if(listener != null) {
                        listener.onViewTagClick(mRootView, pos, FeedPublishActivity.VIEW_TAG.IMG_PREVIEW);
                    }
                });
                deleteView.setOnClickListener(view -> {
                    if(listener != null) {
                        listener.onViewTagClick(mRootView, pos, FeedPublishActivity.VIEW_TAG.IMG_DEL);
                    }
                });
            }
        }
    }
}
