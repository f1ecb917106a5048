/*
 * Resizes an ImageView to the full screen width, with a height from the image's height-to-width
 * ratio; sizes given as strings are parsed first, and a preset ratio (0.2 by default) applies when
 * they are missing, unparseable or not positive.
 */
package com.velreren.card.tool;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.utils.ScreenTool;

/**
 * 主要是用于设置imageview图片尺寸相关的一些工具类
 */

public class ImageViewSizeTool {
    public static void reSizeByRatio(String widthStr,String heightStr,ImageView view){
       reSizeByRatio(0.2f,widthStr,heightStr,view);
    }

    public static void reSizeByRatio(float preRatio,String widthStr,String heightStr,ImageView view){
       float widthInt = 0;
       float heightInt = 0;
       // A parse failure is logged and leaves width at 0, so the preset ratio applies; if only the
       // width fails, the height already parsed is ignored for the same reason.
       try {
           if(!TextUtils.isEmpty(widthStr) && !TextUtils.isEmpty(heightStr)){
               heightInt = Float.parseFloat(heightStr);
               widthInt = Float.parseFloat(widthStr);
           }
       }catch (Exception e){
           CardLog.e("ImageViewSizeTool",e.getLocalizedMessage());
       }

        reSizeByRatio(preRatio,widthInt,heightInt,view);
    }

    /**
     * Example: 400 by 300 on a 1080 pixel screen gives ratio 0.75 and height 810; with no usable
     * size and preRatio 0.2 the height is 216. The view must already have layout params.
     */
    public static void reSizeByRatio(float preRatio, float imageWidth, float imageHeight, ImageView view) {
       float ratio = 0;
        if(imageWidth>0 && imageHeight > 0){
            ratio = imageHeight/imageWidth;
        }
        if( ratio <= 0 ){
            ratio = preRatio;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = ScreenTool.getWidth(view.getContext());
        lp.height = (int) (lp.width * ratio);
        view.setLayoutParams(lp);
    }

}
