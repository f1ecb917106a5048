/*
 * Holds a raw configuration string in value, which toString returns unchanged. It also defines two
 * plain nested holder types for per-model safe insets and bounding rectangles. Nothing here parses
 * value into them.
 */
package com.iqiyi.acg.runtime.basemodel;

import android.graphics.Rect;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class ConcaveConfigBean extends AcgSerializeBean {
    public String value;

    public static class ConcaveConfigList {
        public List<ConcaveDeviceInfo> concaveConfigs;
    }

    public static class ConcaveDeviceInfo {
        public String mobileModel;
        public int safeInsetBottom;
        public int safeInsetLeft;
        public int safeInsetRight;
        public int safeInsetTop;

        public List<Rect> boundingRects;

        /**
         * Builds a one-line dump in which null rectangles are skipped and every other one is
         * written followed by a comma. The lastIndexOf check drops only a comma that ends the
         * buffer: two rectangles give rect[...],rect[...] with the final comma removed, while an
         * empty or null list leaves boundingRects=[ untouched. A null mobileModel prints as null.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("ConcaveConfigBean[");
            builder.append("mobileModel=").append(mobileModel);
            builder.append(",boundingRects=[");
            if (boundingRects != null && boundingRects.size() > 0) {
                for (Rect rect : boundingRects) {
                    if (rect == null) {
                        continue;
                    }
                    builder.append("rect[")
                            .append("left=").append(rect.left)
                            .append(",top=").append(rect.top)
                            .append(",right=").append(rect.right)
                            .append(",bottom=").append(rect.bottom).append("],");
                }
            }
            if (builder.lastIndexOf(",") == builder.length() - 1) {
                builder.deleteCharAt(builder.length() - 1);
            }
            builder.append("],safeInsetBottom=").append(safeInsetBottom).append(",safeInsetLeft=").append(safeInsetLeft)
                    .append(",safeInsetRight=").append(safeInsetRight).append(",safeInsetTop=").append(safeInsetTop).append("]");
            return builder.toString();
        }
    }

    @Override
    public String toString() {
        return value;
    }
}
