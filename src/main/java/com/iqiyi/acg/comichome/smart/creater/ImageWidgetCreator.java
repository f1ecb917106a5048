/*
 * Renders an image widget as a Fresco drawee view. setAttr applies corner rounding and scale type
 * from the css, and sendData treats the widget content as an image URL. Loading sizes the request
 * from the css layout size, resizes http URLs by the css image dimension when one is set, and then
 * sets a placeholder and failure drawable chosen by aspect. Empty and null content only change
 * visibility.
 */
package com.iqiyi.acg.comichome.smart.creater;

import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.iqiyi.acg.comichome.smart.ScaleUtils;
import com.iqiyi.acg.comichome.smart.bean.CssBean;
import com.iqiyi.acg.comichome.smart.bean.WidgetBean;
import com.iqiyi.acg.publicresources.R;
import com.iqiyi.acg.runtime.ScaleTypeUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.router.block.BlockContext;
import com.iqiyi.commonwidget.feed.FrescoUtils;

import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * 图片图层的实现类
 */
class ImageWidgetCreator extends WidgetCreator<QiyiDraweeView> {
    public ImageWidgetCreator(BlockContext blockContext) {
        super(blockContext);
    }

    @Override
    protected QiyiDraweeView createView() {
        return new QiyiDraweeView(getBlockContext().getContext());
    }

    @Override
    protected void setAttr(QiyiDraweeView view, CssBean cssBean) {
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        // A view without a hierarchy gets a new one built with this rounding and scale type;
        // otherwise the existing hierarchy is updated in place.
        if (hierarchy == null) {
            GenericDraweeHierarchyBuilder builder =
                    new GenericDraweeHierarchyBuilder(view.getResources())
                            .setRoundingParams(getRoundingParamas(cssBean))
                            .setActualImageScaleType(getScaleType(cssBean));
            hierarchy = builder.build();
            view.setHierarchy(hierarchy);
        } else {
            hierarchy.setRoundingParams(getRoundingParamas(cssBean));
            hierarchy.setActualImageScaleType(getScaleType(cssBean));
        }
    }

    @Override
    protected void sendData(WidgetBean data) {
        if (data == null) {
            return;
        }
        loadUrl(data.getContent());
    }


    /**
     * Radius is either one integer for all corners or four comma-separated integers in clockwise
     * order from top-left, e.g. "8,8,0,0" rounds only the top. A comma list without exactly four
     * parts leaves every corner at 0, and so does a single non-integer value. Non-integer parts
     * of a list throw NumberFormatException.
     */
    private RoundingParams getRoundingParamas(CssBean cssBean) {
        // With no base css or no radius, the returned params keep all corners at 0.
        RoundingParams params = new RoundingParams();
        if (cssBean == null || cssBean.getBase() == null || TextUtils.isEmpty(cssBean.getBase().getRadius())) {
            return params;
        }

        float leftTop = 0;
        float rightTop = 0;
        float rightBottom = 0;
        float lefBottom = 0;
        String radius = cssBean.getBase().getRadius();
        if (radius.contains(",")) {
            String[] radiusArr = radius.split(",");
            if (radiusArr.length == 4) {
                // Each part goes through ScaleUtils.scaleByScreen before use, so the css values
                // are screen-scaled rather than applied as given.
                leftTop = ScaleUtils.scaleByScreen(Integer.parseInt(radiusArr[0]));
                rightTop = ScaleUtils.scaleByScreen(Integer.parseInt(radiusArr[1]));
                rightBottom = ScaleUtils.scaleByScreen(Integer.parseInt(radiusArr[2]));
                lefBottom = ScaleUtils.scaleByScreen(Integer.parseInt(radiusArr[3]));
            }
        } else {
            try {
                // A single value such as "12" is scaled once and then copied to the other three
                // corners.
                leftTop = ScaleUtils.scaleByScreen(Integer.parseInt(radius));
            } catch (NumberFormatException e) {
                // do nothing
            }
            rightTop = leftTop;
            rightBottom = leftTop;
            lefBottom = leftTop;
        }
        params.setCornersRadii(leftTop, rightTop, rightBottom, lefBottom);
        return params;
    }

    private ScalingUtils.ScaleType getScaleType(CssBean cssBean) {
        // Unset css or an unknown mode falls back to FIT_XY; modes 2, 3 and 4 pick FOCUS_CROP, the
        // custom type from ScaleTypeUtils, and FIT_START.
        ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.FIT_XY;
        if (cssBean == null || cssBean.getBase() == null) {
            return scaleType;
        }

        int scaleMode = cssBean.getBase().getImageScaleMode();
        if (scaleMode == 4) {
            scaleType = ScalingUtils.ScaleType.FIT_START;
        } else if (scaleMode == 3) {
            scaleType = ScaleTypeUtils.getCustomScaleType();
        } else if (scaleMode == 2) {
            scaleType = ScalingUtils.ScaleType.FOCUS_CROP;
        }
        return scaleType;
    }

    private void loadUrl(String url) {
        // Empty content hides the view but keeps its space; null content only makes it visible and
        // starts no load, leaving the hierarchy untouched.
        if (TextUtils.equals(url, "")) {
            mView.setVisibility(View.INVISIBLE);
            return;
        }
        if (url == null) {
            mView.setVisibility(View.VISIBLE);
            return;
        }
        if (!mView.isShown()) {
            mView.setVisibility(View.VISIBLE);
        }
        int width = 0, height = 0;
        // The layout size is read as [width, height]; a one-element list gives a width with height
        // 0, and a missing or empty list leaves both at 0.
        if (mCssBean != null && mCssBean.getLayout() != null && mCssBean.getLayout().getSize() != null
                && !mCssBean.getLayout().getSize().isEmpty()) {
            width = mCssBean.getLayout().getSize().get(0);
            if (mCssBean.getLayout().getSize().size() > 1) {
                height = mCssBean.getLayout().getSize().get(1);
            }
        }


        int defaultPic = R.drawable.bg_default_image_16_9;
        // Integer division picks the taller placeholder only for portrait sizes: 300x400 gives
        // 300/400 = 0, so 3_4, while 400x300 and 400x400 give 1 and keep 16_9. A height of 0 keeps
        // 16_9 and never reaches the division.
        if (height > 0 && width / height == 0) {
            defaultPic = R.drawable.bg_default_image_3_4;
        }

        // Both http and https URLs match here; the possibly resized URL is loaded, and the
        // unresized URL is passed as the last argument to FrescoUtils.loadImageFull.
        if (url.startsWith("http")) {
            boolean needResize = mCssBean != null
                    && mCssBean.getImage() != null
                    && !TextUtils.isEmpty(mCssBean.getImage().getDimension());
            String realUrl = url;
            if (needResize) {
                realUrl = ImageUtils.getResizedUrl(url, mCssBean.getImage().getDimension());
            }
            FrescoUtils.loadImageFull(width, height, realUrl, "", mView,
                    false, false, url);
        } else if (url.startsWith("file://")) {
            // 其他路径的图片暂不处理
        }
        //设置占位图和失败图
        GenericDraweeHierarchy hierarchy = mView.getHierarchy();
        hierarchy.setPlaceholderImage(defaultPic, ScalingUtils.ScaleType.CENTER_CROP);
        hierarchy.setFailureImage(defaultPic, ScalingUtils.ScaleType.CENTER_CROP);
    }
}
