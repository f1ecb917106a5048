/*
 * Shows a permission tip popup at the top of the anchor's window, filling the given title and
 * content into an inflated layout. The popup width is the screen width minus 40dp and its height
 * wraps the content. The window is stored as a tag on the anchor, so code holding the view can
 * reach it later.
 */
package org.velreren.context.permission;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.velreren.baselib.utils.ui.DensityUtils;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.R;

public class PermissionPopupWindow {
    /**
     * desc：通用封装申请系统权限时的popupwindow
     *
     * @param anchor  需要依赖的view
     * @param tag     需要显示的标题
     * @param content 需要显示的内容
     */
    public static PopupWindow createPermissionPopupWindow(View anchor, String tag, String content) {

        // Returns null without showing anything when the anchor is missing or either text is
        // empty. It also returns null if inflating or showing throws.
        if (anchor == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(content)) {
            return null;
        }
        PopupWindow mPermissionTipPopupWindow = null;
        try {
            View top = DensityUtils.inflate(anchor.getContext(), R.layout.permission_tip_layout, null);
            TextView title = top.findViewById(R.id.title);
            final TextView confirm = top.findViewById(R.id.content);

            title.setText(tag);
            confirm.setText(content);

            // Example: with a screen 1080 px wide and a density of 3, 40dp is 120 px, so the popup
            // is 960 px wide.
            mPermissionTipPopupWindow = new PopupWindow(top, (int) (DeviceUtils.getScreenWidth(QyContext.getAppContext())
                    - DensityUtils.dp2px(anchor.getContext(), 40.0f)), ViewGroup.LayoutParams.WRAP_CONTENT);
            mPermissionTipPopupWindow.showAtLocation(anchor,
                    Gravity.TOP, 0, 0);
            mPermissionTipPopupWindow.setOutsideTouchable(true);

            // A later call on the same anchor replaces this tag with the newer window.
            anchor.setTag(R.id.top_permission_popupwindow, mPermissionTipPopupWindow);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        }

        return mPermissionTipPopupWindow;
    }
}
