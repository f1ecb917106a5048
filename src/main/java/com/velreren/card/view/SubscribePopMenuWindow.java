/*
 * Builds a popup menu with share and unsubscribe items from host layout resources and reports taps
 * to a listener as integer menu ids. The constructor inflates the menu and wires the items; show
 * later wraps the menu's container view in a new PopupWindow anchored to a given view; onClick
 * forwards the tapped item's id and dismisses the popup. If the context is not an Activity or
 * inflation returns null, the root view stays null and show does nothing.
 */
package com.velreren.card.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SubscribePopMenuWindow implements View.OnClickListener {

    public static final int MENU_ID_SHARE  = 1;
    public static final int MENU_ID_UNSUBSCRIBE = 2;

    private View mRootView;
    private PopupWindow mPopupWindow;
    private OnPopMenuClickListener mListener;

    /**
     * hideUnsubscribe removes the unsubscribe item; shareEnabled false leaves the share item
     * visible but greyed and unclickable.
     */
    public SubscribePopMenuWindow(Context context, boolean hideUnsubscribe, boolean shareEnabled) {
        if (!(context instanceof Activity)) {
            return;
        }
        ResourcesToolForPlugin resourcesToolForPlugin = ContextUtils
                .getHostResourceTool(context);
        mRootView = LayoutInflater.from(context)
                .inflate(resourcesToolForPlugin.getResourceIdForLayout("layout_subscribe_pop_menu"),
                        null);
        if (mRootView == null) {
            return;
        }
        init(mRootView, resourcesToolForPlugin, hideUnsubscribe, shareEnabled);
    }

    private void init(View rootView, ResourcesToolForPlugin resourcesToolForPlugin,
            boolean hideUnsubscribe, boolean shareEnabled) {
        // Each item's menu id is stored as the view's tag and read back in onClick.
        bindClickView(rootView, resourcesToolForPlugin, "subscribe_pop_menu_share", MENU_ID_SHARE);
        bindClickView(rootView, resourcesToolForPlugin, "subscribe_pop_menu_unsubscribe",
                MENU_ID_UNSUBSCRIBE);

        if (hideUnsubscribe) {
            rootView.findViewById(
                    resourcesToolForPlugin.getResourceIdForID("subscribe_pop_menu_unsubscribe"))
                    .setVisibility(View.GONE);
        }

        if (!shareEnabled) {
            // The share item must exist here, since the cast and the calls below run without a
            // null check.
            TextView shareTvAutoStroke = (TextView) rootView.findViewById(
                    resourcesToolForPlugin.getResourceIdForID("subscribe_pop_menu_share"));
            shareTvAutoStroke.setTextColor(Color.LTGRAY);
            shareTvAutoStroke.setClickable(false);
            shareTvAutoStroke.setEnabled(false);
        }
    }

    private void bindClickView(View parentView,
            ResourcesToolForPlugin resourcesToolForPlugin, String resourseName, int id) {
        View view = parentView
                .findViewById(resourcesToolForPlugin.getResourceIdForID(resourseName));
        if (view != null) {
            view.setTag(id);
            view.setOnClickListener(this);
        }
    }

    public void setOnPopMenuClickListener(OnPopMenuClickListener l) {
        mListener = l;
    }

    @Override
    public void onClick(View v) {
        // Views without an Integer tag still dismiss the popup but notify no listener.
        Object menuId = v.getTag();
        if (menuId instanceof Integer && mListener != null) {
            mListener.onMenuItemClick((int) menuId);
        }
        // Dismiss errors are caught and logged so a tap never throws out of the click handler.
        try {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void show(final View coverView, Context context) {
        if (mRootView == null) {
            return;
        }
        ResourcesToolForPlugin resourcesToolForPlugin = ContextUtils.getHostResourceTool(context);

        // Only the container subtree becomes the popup content, not the whole inflated root.
        final View showView = mRootView
                .findViewById(resourcesToolForPlugin.getResourceIdForID("container"));
        // Each show builds a fresh PopupWindow and replaces the stored one, which is the one
        // onClick dismisses.
        mPopupWindow = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setContentView(showView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A non-null background together with focusable and outside-touchable lets taps outside
        // the popup or the back key dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Measuring with 0, 0 means unspecified size, giving the content's natural width; the x
        // offset below needs it before the popup is laid out.
        showView.measure(0, 0);
        mPopupWindow.setAnimationStyle(
                resourcesToolForPlugin.getResourceIdForStyle("feed_video_icon_more_anim"));
        // Offsets are taken from the anchor's bottom-left corner. x = -contentWidth + 33dp puts
        // the popup's right edge 33dp right of the anchor's left edge, and y = -anchorHeight - 6dp
        // lifts its top 6dp above the anchor's top. At 2px per dp with 200px content width, x is
        // -200 + 66 = -134.
        mPopupWindow.showAsDropDown(coverView, -showView.getMeasuredWidth() + UIUtils.dip2px(context, 33),
                -coverView.getMeasuredHeight() - UIUtils.dip2px(context, 6));
        mPopupWindow.update();
    }

    public interface OnPopMenuClickListener {
        void onMenuItemClick(int id);
    }
}
