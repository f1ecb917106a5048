/*
 * Shows a fixed-size reminder popup beside an anchor view and dims the host Activity while it is
 * visible. The constructor inflates the layout and configures the PopupWindow once. showPopUp
 * waits for the anchor's layout, computes the position, dims the window to 0.6 and shows the
 * popup. The dismiss listener restores full alpha. disMissSelfNoOperation schedules an
 * auto-dismiss after 3000 ms, but it only acts if the popup is already showing, and showPopUp
 * shows it from a posted runnable.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.iqiyi.acg.R;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

/**
 * The context must be an Activity: it is cast in the dismiss listener and in showPopUp to reach
 * the window.
 */
public class CollectionRemindPop {

    private View contentView;
    private PopupWindow popupWindow;
    private View locationView;

    private Context context;

    public CollectionRemindPop(Context context, View locationView) {
        this.context = context;
        this.locationView = locationView;
        initPopupWindow();
    }

    // 计算位置
    private int[] calculatePopWindowPos(final View anchorView, final View popView) {
        final int[] windowPos = new int[2];

        final int[] anchorLoc = new int[2];

        anchorView.getLocationOnScreen(anchorLoc);

        final int anchorHeight = anchorView.getHeight();
        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popHeight = popView.getMeasuredHeight();
        windowPos[0] = ScreenUtils.getScreenWidth() / 5 + ScreenUtils.getScreenWidth() / 5 / 3; //屏幕宽度的1/5，再加上其1/3
        windowPos[1] = anchorLoc[1] + anchorHeight / 3 - popHeight;//锚点顶部下移1/3高度，再上移弹窗高度

        return windowPos;
    }
    // 初始化popupWindow
    private void initPopupWindow() {
        // Inflated with a null root, so the layout's root params are ignored and the size comes
        // from setWidth and setHeight below.
        contentView = LayoutInflater.from(context).inflate(R.layout.cl_collection_remind_pop, null);

        popupWindow = new PopupWindow();

        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        //设置点击窗口外边窗口是否消失
        popupWindow.setOutsideTouchable(true);

        popupWindow.setTouchable(true);

        // An empty background drawable goes with outside-touchable; on older platform versions the
        // window only dismisses on an outside touch when a background is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(DensityUtils.dip2px(context, 216.0F));
        popupWindow.setHeight(DensityUtils.dip2px(context, 48.0F));
        popupWindow.update();  //更新popupWindow

        // The listener undoes the dimming however the popup is dismissed: by an outside touch, the
        // timer or showPopUp.
        popupWindow.setOnDismissListener(() -> setBackgroundAlpha((Activity) context, 1.0f));
    }

    /**
     * An alpha of exactly 1 clears FLAG_DIM_BEHIND and any other value adds it. setAttributes is
     * needed to apply the edited params to the window.
     */
    private void setBackgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        context.getWindow().setAttributes(lp);
    }

    /**
     * 3秒后自动关闭
     */
    public void disMissSelfNoOperation() {
        if (popupWindow == null || !popupWindow.isShowing()) return;
        // The check is repeated at run time because the user may already have dismissed the popup
        // during the delay.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
            }
        }, 3000);
    }

    /**
     * Dismisses any visible popup first, so a repeat call re-shows it at a fresh position. The
     * post defers the work until the anchor has been laid out, so getLocationOnScreen and
     * getHeight have real values.
     */
    public void showPopUp() {
        if (popupWindow != null)
            popupWindow.dismiss();
        locationView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = calculatePopWindowPos(locationView, contentView);
                setBackgroundAlpha((Activity) context, 0.6f);
                //设置popupWindow显示的位置，参照对象，x轴偏移量，y轴偏移量
                popupWindow.showAtLocation(locationView, Gravity.NO_GRAVITY, location[0], location[1]);
            }
        });
    }
}
