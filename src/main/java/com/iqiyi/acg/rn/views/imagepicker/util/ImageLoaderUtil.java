/*
 * Loads local image files into Fresco drawee views and decodes them at a size the caller gives.
 * Both methods turn the path into a file URI, build an ImageRequest with ResizeOptions, and
 * install a new controller that takes over the view's old one. loadImage also replaces the view's
 * hierarchy with a placeholder and a crop setup. loadImageWithZoom keeps the existing hierarchy
 * and instead passes the decoded size back to the zoomable view.
 */
package com.iqiyi.acg.rn.views.imagepicker.util;

import android.graphics.drawable.Animatable;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.rn.R;
import com.iqiyi.commonwidget.photoview.PhotoDraweeView;

public class ImageLoaderUtil {


   /**
    * Width and height are used only as the ResizeOptions target for decoding, so the bitmap is
    * sized toward them rather than at the file's full resolution.
    */
   public static void loadImage(SimpleDraweeView simpleDraweeView, String path, int width, int height) {
      // The path is treated as a filesystem path, and the prefix makes it a file URI that Fresco
      // reads from local storage.
      Uri uri = Uri.parse("file:///" + path);

      GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(simpleDraweeView.getResources());
      // A new hierarchy is set on every call: a 300 ms fade-in, the default pick image centered
      // while loading, and the final image center-cropped to fill the view.
      GenericDraweeHierarchy hierarchy = hierarchyBuilder
               .setFadeDuration(300)
               .setPlaceholderImage(R.drawable.pick_image_default)
               .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER)
               .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
               .build();
      simpleDraweeView.setHierarchy(hierarchy);
      ResizeOptions resizeOptions=new ResizeOptions(width,height);
      ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
               .setResizeOptions(resizeOptions)
               .build();
      DraweeController draweeController = Fresco.newDraweeControllerBuilder()
               .setOldController(simpleDraweeView.getController())
               .setImageRequest(request)
               .build();
      simpleDraweeView.setController(draweeController);
   }

    /**
     * 加载本地图片到可缩放的预览控件，图片加载完成后用其实际宽高更新控件
     */
    public static void loadImageWithZoom(final PhotoDraweeView photoDraweeView, String path, int width, int height) {
        Uri uri = Uri.parse("file:///" + path);

        ResizeOptions resizeOptions=new ResizeOptions(width,height);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(resizeOptions)
                .build();

        DraweeController pipelineDraweeController = Fresco.newDraweeControllerBuilder()
                .setOldController(photoDraweeView.getController())
                .setImageRequest(request)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        // With no info there is no size to report, so the view keeps whatever
                        // dimensions it had.
                        if (imageInfo == null) {
                            return;
                        }
                        // The view gets the decoded width and height, which can be smaller than
                        // the file's own size because of ResizeOptions.
                        photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                })
                .build();
        photoDraweeView.setController(pipelineDraweeController);
    }
}
