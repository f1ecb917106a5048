/*
 * Shows a two-pane preview, with the background image on the left and a model image on the right.
 * The right image is picked by styleId and pipEnable. Each setter stores its value and calls
 * refresh, which first resizes the right pane for the style and then reloads both images. The
 * right image is only re-requested when its URL changes. Getters turn the same state into plain
 * values for callers: the background URL, comma-joined model ids, an "x,y" position and a 0/1 flag
 * for disabling picture-in-picture.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.comic.virtualvideo.R;
import com.iqiyi.acg.comic.virtualvideo.bean.StyleBean;
import com.iqiyi.acg.comic.virtualvideo.bean.VirtualBackgroundBean;
import com.iqiyi.acg.comic.virtualvideo.bean.VirtualModelBean;

import org.jetbrains.annotations.NotNull;

public class VirtualPreviewSimpleLayout extends RelativeLayout {

    private VirtualBackgroundBean backgroundBean;
    private VirtualModelBean centerModelBean;

    private boolean pipEnable;
    /**
     * Only styles 0, 2, 3 and 5 map to a right image, and any other value yields an empty URL.
     */
    private int styleId;

    private SimpleDraweeView leftImage;
    private SimpleDraweeView rightImage;
    private ViewGroup leftLayout;
    private ViewGroup rightLayout;

    public VirtualPreviewSimpleLayout(@NonNull @NotNull Context context) {
        super(context);
        inflateLayout();
    }

    public VirtualPreviewSimpleLayout(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    /**
     * Children are attached and looked up here, so the fields are set whether this view is built
     * in code or inflated from XML.
     */
    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.virtual_layout_preview_new, this, true);
        leftParentLayout = findViewById(R.id.virtual_left_preview_layout_parent);
        leftLayout = findViewById(R.id.virtual_left_preview_layout);
        leftImage = findViewById(R.id.virtual_left_preview_image);
        rightLayout = findViewById(R.id.virtual_right_preview_layout);
        rightImage = findViewById(R.id.virtual_right_preview_image);
    }

    /**
     * The URL last given to the right image. It starts as null, so the first load always runs.
     */
    private String lastImageUrl;

    /**
     * Despite its name, this updates both panes: the left one is set on every call, while the
     * right one goes through the change check in loadRightImage.
     */
    private void updateLeftImage() {
        String leftUlr = getImageLeftUrl();
        String rightUrl = getImageRightUrl();
        leftImage.setImageURI(leftUlr);

        loadRightImage(rightUrl);
    }

    /**
     * updateLayoutWeights switches this layout's gravity.
     */
    private LinearLayout leftParentLayout;

    /**
     * The casts require rightLayout to sit in a LinearLayout and rightImage in a ConstraintLayout.
     * Style 3 doubles both the right pane's weight and its image width ratio (1080:960 against
     * 540:960), so the right image gets twice the width at the same height.
     */
    private void updateLayoutWeights() {
        if (styleId == 3) {
            leftParentLayout.setGravity(Gravity.LEFT);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) rightLayout.getLayoutParams();
            params1.weight = 2;

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rightImage.getLayoutParams();
            layoutParams.dimensionRatio = "1080:960";
            // Changing the ratio has no effect until a layout pass is requested.
            rightImage.requestLayout();
        } else {
            leftParentLayout.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) rightLayout.getLayoutParams();
            params1.weight = 1;

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rightImage.getLayoutParams();
            layoutParams.dimensionRatio = "540:960";
            rightImage.requestLayout();
        }
    }
    private String getImageLeftUrl() {
        if (backgroundBean == null) {
            return "";
        }
        return backgroundBean.getVertical();
    }

    /**
     * For example, styleId 5 with pipEnable false returns getMultiWithoutPip(), while styleId 2
     * ignores pipEnable and returns getAr().
     */
    private String getImageRightUrl() {
        if (centerModelBean == null) return "";

        String rightUrl = "";
        if (styleId == 0) {
            if (pipEnable) {
                rightUrl = centerModelBean.getNormalWithPip();
            } else {
                rightUrl = centerModelBean.getNormalWithoutPip();
            }
        } else if (styleId == 2) {
            rightUrl = centerModelBean.getAr();
        } else if (styleId == 3) {
            rightUrl = centerModelBean.getTogether();
        } else if (styleId == 5) {
            if (pipEnable) {
                rightUrl = centerModelBean.getMultiWithPip();
            } else {
                rightUrl = centerModelBean.getMultiWithoutPip();
            }
        }
        return rightUrl;
    }

    public boolean isPipEnabled() {
        return pipEnable;
    }

    /**
     * Every setter calls this, so setting four values causes four refreshes, but the right image
     * reloads only when its URL actually changes.
     */
    public void refresh() {
        updateLayoutWeights();
        updateLeftImage();
    }

    public VirtualBackgroundBean getBackgroundBean() {
        return backgroundBean;
    }

    /**
     * Returns the same URL as getImageLeftUrl, the one shown in the left pane.
     */
    public String getBackgroundUrl() {
        if (backgroundBean == null) {
            return "";
        }
        return backgroundBean.getVertical();
    }

    public VirtualModelBean getCenterModelBean() {
        return centerModelBean;
    }

    /**
     * Returns 0 when style 2 or 3 is selected or pip is on, and 1 otherwise. For example, style 0
     * with pip off gives 1, and style 3 with pip off gives 0.
     */
    public int getDisablePip() {
        return (styleId == 2||styleId == 3 || pipEnable)?0:1;
    }

    public String getModelIds() {
        if(centerModelBean == null)
            return "";
        StringBuilder builder = new StringBuilder(centerModelBean.getId());
        // Style 5 yields "id,leftId,rightId", and every other style yields the center id alone.
        if (styleId == 5) {
            builder.append(",");
            builder.append(centerModelBean.getLeftId());
            builder.append(",");
            builder.append(centerModelBean.getRightId());
        }
        return builder.toString();
    }

    public String getPosition() {
        int x = 0, y = 0;
        if (backgroundBean != null) {
            // The style returned by StyleBean.Companion.getAR() uses the background's AR
            // coordinates. With no background, the result is "0,0".
            if (styleId == StyleBean.Companion.getAR()) {
                x = backgroundBean.getVerticalArPosX();
                y = backgroundBean.getVerticalArPosY();
            } else {
                x = backgroundBean.getVerticalPosX();
                y = backgroundBean.getVerticalPosY();
            }
        }
        return x + "," + y;
    }

    public int getStyleId() {
        return styleId;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These repeat the lookups from inflateLayout once XML inflation has finished, so the
        // fields point into the completed view tree.
        leftParentLayout = findViewById(R.id.virtual_left_preview_layout_parent);
        leftLayout = findViewById(R.id.virtual_left_preview_layout);
        leftImage = findViewById(R.id.virtual_left_preview_image);
        rightLayout = findViewById(R.id.virtual_right_preview_layout);
        rightImage = findViewById(R.id.virtual_right_preview_image);
    }

    public void setBackgroundBean(VirtualBackgroundBean backgroundBean) {
        this.backgroundBean = backgroundBean;
        refresh();
    }

    public void setCenterModelBean(VirtualModelBean centerModelBean) {
        this.centerModelBean = centerModelBean;
        refresh();
    }

    public void setPipEnable(boolean pipEnable) {
        this.pipEnable = pipEnable;
        refresh();
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
        refresh();
    }

    private void loadRightImage(String rightUrl) {
        // TextUtils.equals treats two nulls as equal and null versus a string as different.
        if (TextUtils.equals(rightUrl, lastImageUrl)) {
            return;
        }

        lastImageUrl = rightUrl;

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(rightUrl)).setProgressiveRenderingEnabled(true).build();
        // Progressive rendering shows partial images as they load, and autoplay starts animated
        // images without a further call.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setAutoPlayAnimations(true).build();
        rightImage.setController(controller);
    }

}
