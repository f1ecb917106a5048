/*
 * Wraps a list of IconFrame entries, each adding only an image URL to BaseDecorateListBean.
 */
package com.iqiyi.dataloader.beans.decorate;

import com.iqiyi.acg.runtime.skin.BaseDecorateListBean;

import java.util.ArrayList;

public class ExpressionBean {
    public ArrayList<IconFrame> iconFrames;

    public static class IconFrame extends BaseDecorateListBean {
         public String imageUrl;
    }
}
