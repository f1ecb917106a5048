/*
 * Holds one phone model's display-cutout data, namely the model name, four safe insets and the
 * cut-out rectangles, and renders them as one readable line in toString.
 */
package com.iqiyi.acg.runtime.basemodel.cloudconfig;

import android.graphics.Rect;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class ConcaveModelBean extends AcgSerializeBean {
    public String mobileModel;
    public int safeInsetBottom;
    public int safeInsetLeft;
    public int safeInsetRight;
    public int safeInsetTop;
    public List<Rect> boundingRects;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ConcaveConfigBean[");
        sb.append("mobileModel=");
        sb.append(mobileModel);
        sb.append(",");
        sb.append("boundingRects=");
        sb.append("[");
        // A null or empty list leaves the brackets empty, giving "boundingRects=[]". Null entries
        // in the list are skipped.
        if (boundingRects != null && boundingRects.size() > 0) {
            for (Rect rect : boundingRects) {
                if (rect == null) {
                    continue;
                }
                sb.append("rect").append("[left=").append(rect.left);
                sb.append(",").append("top=").append(rect.top);
                sb.append(",").append("right=").append(rect.right);
                sb.append(",").append("bottom=").append(rect.bottom).append("]");
                sb.append(",");
            }
        }
        // Each rectangle ends with a comma, so the last one is dropped here. For two rects the
        // text becomes "rect[...],rect[...]". With no rects the last character is "[", so nothing
        // is removed.
        if (sb.lastIndexOf(",") == (sb.length() - 1)) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("]");
        sb.append(",");
        sb.append("safeInsetBottom=").append(safeInsetBottom);
        sb.append(",");
        sb.append("safeInsetLeft=").append(safeInsetLeft);
        sb.append(",");
        sb.append("safeInsetRight=").append(safeInsetRight);
        sb.append(",");
        sb.append("safeInsetTop=").append(safeInsetTop);
        sb.append("]");
        return sb.toString();
    }
}
