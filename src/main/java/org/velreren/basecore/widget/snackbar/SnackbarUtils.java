/*
 * Demo helpers, one per variant, that each build a snackbar with fixed sample texts and show it at
 * the bottom of the activity's decor view. Four of the five size the popup from the screen width
 * minus a dp margin. Three of them attach a click handler to the right button that dismisses the
 * snackbar and shows a toast.
 */
package org.velreren.basecore.widget.snackbar;

import android.app.Activity;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;

import com.velreren.baselib.utils.ui.DensityUtils;

import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.widget.R;

public class SnackbarUtils {

    /**
     * 无图，单行文本，右边按钮
     */
    public static void showSnackBar1(final Activity context) {
        Point point = new Point();
        DensityUtils.getScreenSize(context, point);
        // The width leaves 32dp in total for margins: on a 1080px screen at density 3 this gives
        // 1080 - 96 = 984px.
        int screenWidth = point.x - DensityUtils.dip2px(context, 32F);
        final BaseSnackbar snackbar1 = new Snackbar1(context, true, screenWidth, 0);
        snackbar1.setTitle("您的预约内容已上线")
                .setBtnText("了解详情")
                .build();
        snackbar1.findRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar1.dismiss();
                ToastUtils.defaultToast(context, "点解了Button");
            }
        });
        snackbar1.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 200);
    }


    /**
     * 无图，单行文本，右边按钮
     */
    public static void showSnackBar1a(final Activity context) {
        // Uses the single-argument constructor, so no width, height or shadow style is passed.
        final BaseSnackbar snackbar = new Snackbar4(context);
        snackbar.setTitle("风起洛阳")
                .setSubTitle("雾里看花迷失了你我")
                .setBtnText("立即查看")
                .build();
        snackbar.findRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                ToastUtils.defaultToast(context, "点解了Button");
            }
        });
        snackbar.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 200);
    }

    /**
     * 上标题，下副标题，带标签，右边按钮
     */
    public static void showSnackBar2(final Activity context) {
        Point point = new Point();
        DensityUtils.getScreenSize(context, point);
        int screenWidth = point.x - DensityUtils.dip2px(context, 32F);

        final BaseSnackbar snackbar = new SnackBar2(context, true, screenWidth, 0);
        snackbar.setTitle("北辙南辕")
                .setSubTitle("您的预约内容已上线 SnackBar2")
                .setBtnText("了解详情")
                .setLabelText("限时红包")
                .hideIcon(true)
                .build();
        snackbar.findRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                ToastUtils.defaultToast(context, "点解了Button");
            }
        });
        snackbar.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 200);
    }

    /**
     * 左边带图，上标题，下副标题，右边按钮
     */
    public static void showSnackBar3(final Activity context) {
        Point point = new Point();
        DensityUtils.getScreenSize(context, point);
        // Only 16dp is taken off here, so this popup is wider than the ones with a 32dp margin; a
        // custom animation style is passed as the fifth argument.
        int screenWidth = point.x - DensityUtils.dip2px(context, 16F);

        final Snackbar3 snackbar = new Snackbar3(context, true, screenWidth, 0, R.style.category_retain_pop);
        // setSquareImage is called first on the Snackbar3 reference and returns BaseSnackbar, so
        // the rest of the chain uses base methods. The square key applies because setIsCircleImage
        // is not set.
        snackbar.setSquareImage(true).setTitle("北辙南辕北辙南辕")
                .setSubTitle("您的预约内容已上线 SnackBar3")
                .setBtnText("了解详情")
                .setLabelText("限时红包")
                .setImgResId(R.drawable.default_refresh_bg)
                .build();
        // No click handler is attached here, unlike in the single-line and two-line helpers.
        snackbar.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 200);
    }

    public static void showSnackBar4(final Activity activity) {
        Point point = new Point();
        DensityUtils.getScreenSize(activity, point);
        int screenWidth = point.x - DensityUtils.dip2px(activity, 32F);
        // Declared as BaseSnackbar, so the next line casts back to reach setAutoDismiss and
        // setDisplayTime. 3000 lies inside the accepted range and replaces the 5000 default, so
        // the popup closes itself about three seconds after onShow.
        BaseSnackbar sn = new Snackbar4New(activity, true, screenWidth, 0);
        ((Snackbar4New)sn).setAutoDismiss(true).setDisplayTime(3000)
                .setTitle("北辙南辕")
                .setSubTitle("您的预约内容已上线 SnackBar4")
                .setBtnText("立即观看")
                .setImgUrl("https://pic3.zhimg.com/80/eddd8515b3fae737c8154396c3aa3de5_720w.jpg")
                .build();
        // Uses a vertical offset of 400 where the other helpers use 200.
        sn.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 400);
    }
}
