/*
 * Maps layout data to creator objects. A content bean's card type picks the container creator, and
 * each widget's view type picks the creator for its view. The type predicates below are the one
 * place view type numbers are matched, and createWidgetCreator tests them in the order text,
 * button, image, video.
 */
package com.iqiyi.acg.comichome.smart.creater;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.smart.bean.ContentBean;
import com.iqiyi.acg.runtime.router.block.BlockContext;

public class CreatorFactory {
    /**
     * 创建模块类型
     */
    public static ContainerCreator<? extends ViewGroup> createContainerCreator(BlockContext blockContext, ContentBean contentBean) {
        // Only card type 10003 gets a ConstraintCreator; every other value, including 0, falls
        // back to a frame container.
        if (contentBean.cardType == 10003) {
            return new ConstraintCreator(blockContext);
        }
        return new FrameCreator(blockContext);
    }

    /**
     * 创建图层类型
     */
    public static WidgetCreator<? extends View> createWidgetCreator(int viewType, BlockContext blockContext) {
        if (isTextType(viewType)) {
            return new TextWidgetCreator(blockContext);
        } else if (isButtonType(viewType)) {
            return new ButtonWidgetCreator(blockContext);
        } else if (isImageType(viewType)) {
            return new ImageWidgetCreator(blockContext);
        } else if (isVideoType(viewType)) {
            return new VideoCreator(blockContext);
        } else {
            // Unrecognised view types such as 0 or 6 yield null, and FrameCreator skips widgets
            // whose creator is null.
            return null;
        }
    }

    public static boolean isTextType(int viewType) {
        // Type 2 also counts as text, so both 1 and 2 build a TextWidgetCreator.
        return viewType == 1 || isRichTextType(viewType);
    }

    public static boolean isRichTextType(int viewType) {
        return viewType == 2;
    }

    public static boolean isImageType(int viewType) {
        return viewType == 3;
    }

    public static boolean isButtonType(int viewType) {
        return viewType == 4;
    }

    public static boolean isVideoType(int viewType) {
        return viewType == 5;
    }
}
