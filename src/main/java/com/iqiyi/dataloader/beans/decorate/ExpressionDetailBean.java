/*
 * Same shape as ExpressionBean, but with its own IconFrame type, so the two lists are not
 * interchangeable.
 */
package com.iqiyi.dataloader.beans.decorate;

import com.iqiyi.acg.runtime.skin.BaseDecorateListBean;

import java.util.ArrayList;

public class ExpressionDetailBean {
    public ArrayList<IconFrame> iconFrames;

    public static class IconFrame extends BaseDecorateListBean {
        public String imageUrl;
    }
}
