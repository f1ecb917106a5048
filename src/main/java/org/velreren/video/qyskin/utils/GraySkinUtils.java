/*
 * Forwards gray-mode queries and loading to the GrayModeUtil singleton. It also adds two
 * operations on an activity: forceGray desaturates either the whole page or only its gray-aware
 * views, and reset restores full color. Both set the global switch in GraySkinHelper and set the
 * activity's saturation through GrayModeUtil. For the view-level path they post a pass over the
 * decor view tree that calls apply on each IGraySkinView found by getAllViews. GraySkinBean is the
 * Gson shape of the server's gray-skin settings.
 */
package org.velreren.video.qyskin.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.widget.ptr.gray.GraySkinHelper;
import org.velreren.basecore.widget.ptr.gray.IGraySkinView;
import org.velreren.context.grayui.GrayModeUtil;

public class GraySkinUtils {
    /**
     * 从播放器加载
     */
    public static final int LOAD_GRAY_SKIN_FROM_PLAYER = 2;

    /**
     * 发现页卡标签
     */
    public static final String TAB_DISCOVERY = "discovery" ;

    /**
     * 热点页卡标签
     */
    public static final String TAB_HOT = "hot";

    /**
     * 推荐页卡标签
     */
    public static final String TAB_REC = "rec" ;

    /**
     * 我的页卡标签
     */
    public static final String TAB_MY = "my" ;

    /**
     * VIP页卡标签
     */
    public static final String TAB_VIP = "vip" ;


    /**
     * 接受server返回过来的JSON数据类
     */
    @Keep
    public static class GraySkinBean {
        public String disable;

        /**
         *饱和度，0-黑白，1-原始图片
         */
        public double saturation;

        public String page;
    
        /**
         * 起始展示时间
         */
        @SerializedName("start_time")
        public long startTime;
    
        /**
         * 结束时间
         */
        @SerializedName("end_time")
        public long endTime;

        /**
         * 黑名单中的频道
         */
        @SerializedName("black_list")
        public List<String> blackList;

        /**
         * 指定的频道列表
         */
        @SerializedName("c_list")
        public List<String> cidList;

        /**
         * Starts at 1 and stays 1 when the JSON lacks the field, because Gson builds the bean with
         * its no-arg constructor, which runs this initializer.
         */
        @SerializedName("enableDialog")
        public int enableDialog = 1;

        @SerializedName("firstPage")
        public int firstPage;

        @SerializedName("tab_list")
        public List<String> tabidList;
    }


    public static boolean enableGrayThemeOnlyToMainUI() {
        return GrayModeUtil.getInstance().enableGrayThemeOnlyToMainUI();
    }

    public static boolean enableGrayThemeInMainUI(Context context, String tabId, String pageDetail) {
        return  GrayModeUtil.getInstance().enableGrayThemeInMainUI(context, tabId, pageDetail);
    }

    public static boolean enableGrayThemeInMainJustFirstPage(Context context, String pageDetail, String fromPage) {
        return  GrayModeUtil.getInstance().enableGrayThemeInMainJustFirstPage(context, pageDetail, fromPage);
    }

    /**
     * A null activity, or any activity whose class name is not the app's MainActivity name, loads
     * with fromType 0; only an exact name match uses 3.
     */
    public static void loadGraySkin(Activity activity) {
        loadGraySkin(activity, activity != null && TextUtils.equals(activity.getClass().getName(), "org.velreren.android.video.MainActivity") ? 3: 0);
    }

    public static void loadGraySkin(Activity activity, int fromType) {
        GrayModeUtil.getInstance().loadGraySkin(activity, fromType);
    }

    public static boolean isGraySkin(Context context) {
        return GrayModeUtil.getInstance().isGraySkin(context);
    }

    /**
     * @param needCancel 为true时整页不置灰，只对IGraySkinView置灰
     */
    public static void forceGray(@NonNull Activity activity,boolean needCancel) {
        // When no bean is returned, nothing changes, not even the global switch.
        GrayModeUtil.GraySkinBean bean = GrayModeUtil.getInstance().getGraySkinBean(3);
        if(bean != null) {
            GraySkinHelper.updateGrayGlobalSwitch(true);
            float saturation = (float) bean.saturation;
            // Without a window or decor view the views cannot be reached, so the whole page gets
            // the bean's saturation instead, just as when needCancel is false; for example, a
            // saturation of 0 renders the page black and white on the bean's scale.
            if(needCancel){
                if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                    GrayModeUtil.getInstance().updateActivityMode(activity,1.0F);
                    // Posting defers the tree walk to the decor view's message queue, after the
                    // page saturation has been set back to 1.0, and invalidate then redraws with
                    // the new gray state.
                    activity.getWindow().getDecorView().post(() -> {
                        for (IGraySkinView iGraySkinView : getAllViews(activity.getWindow().getDecorView())) {
                            iGraySkinView.apply(true);
                        }
                        activity.getWindow().getDecorView().invalidate();
                    });
                }else {
                    GrayModeUtil.getInstance().updateActivityMode(activity, saturation);
                }
            }else {
                GrayModeUtil.getInstance().updateActivityMode(activity, saturation);
            }
        }
    }


    /**
     * Undoes forceGray for either mode: the switch is turned off, gray-aware views get
     * apply(false) on a later pass, and the whole activity returns to saturation 1.0. A null
     * activity or window leaves everything as it was.
     */
    public static void reset(Activity activity,boolean needCancel) {
        if(activity != null && activity.getWindow()!= null) {
            GraySkinHelper.updateGrayGlobalSwitch(false);
            if(activity.getWindow() != null && activity.getWindow().getDecorView() != null){
                activity.getWindow().getDecorView().post(() -> {
                    for(IGraySkinView iGraySkinView :getAllViews(activity.getWindow().getDecorView())){
                        iGraySkinView.apply(false);
                    }
                    activity.getWindow().getDecorView().invalidate();
                });
            }
            GrayModeUtil.getInstance().updateActivityMode(activity,1.0F);
        }
    }


    /**
     * 获取ViewGroup下面的所有IGraySkinView实现类的view
     */

    @NonNull
    private static List<IGraySkinView> getAllViews(View view) {
        // Collection stops at each IGraySkinView, so gray-aware views nested inside another one
        // are not returned; for example, a decor view holding a plain layout with a gray-aware
        // text view and a second layout with a gray-aware image yields both of those views.
        List<IGraySkinView> views = new ArrayList();
        if(view instanceof IGraySkinView) {
            views.add((IGraySkinView) view);
        } else if(view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for(int i = 0; i < viewGroup.getChildCount(); ++i) {
                View child = viewGroup.getChildAt(i);
                if(child instanceof IGraySkinView) {
                    views.add((IGraySkinView) child);
                } else if(child instanceof ViewGroup) {
                    views.addAll(getAllViews(child));
                }
            }
        }
        return views;
    }

}
