/*
 * Holds grayscale-skin rules, keyed by page name, and applies one by giving a window's decor view,
 * or a single view, a hardware layer whose paint desaturates everything drawn into it. initConfig
 * fills the shared map first. isGraySkin and the enable* queries then look up a rule through
 * getPageByFrom and check it with checkValid against the kill switch, the saturation range, the
 * time window and the activity blacklist. The main-activity queries also filter by home tab and
 * cid. One lazily created instance holds the map, the disable flag and the current-page flag for
 * all callers.
 */
package org.velreren.context.grayui;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.velreren.baselib.utils.BaseCollectionUtils;

import java.util.HashMap;
import java.util.List;

import org.velreren.context.QyContext;

/**
 * 管理APP的灰度皮肤
 */
public class GrayModeUtil {

    /**
     * Global kill switch set by updateGrayMode; when true, isGraySkin returns false for every
     * page, and so does every enable* query built on it.
     */
    private boolean mDisableGrayMode = false;

    /**
     * Used only by updateActivityMode, so each call there rewrites this same paint and matrix; the
     * loadGraySkin methods build their own.
     */
    private final Paint mPaint = new Paint();
    private final ColorMatrix mColorMatrix = new ColorMatrix();

    public static final int LOAD_GRAY_SKIN_FROM_BASE = 0;
    public static final int LOAD_GRAY_SKIN_FROM_HOME = 1;
    public static final int LOAD_GRAY_SKIN_FROM_PLAYER = 2;
    public static final int LOAD_GRAY_SKIN_FROM_MAIN_ACTIVITY = 3;
    public static final String TAB_REC = "rec";//首页rec（推荐）
    public static final String TAB_HOT = "hot";//首页hot（最热）
    public static final String TAB_VIP = "vip";//首页vip（vip）
    public static final String TAB_DISCOVERY = "discovery";//首页discover（发现）
    public static final String TAB_MY = "my";//首页my（我的tab）

    /**
     * Rules keyed by GraySkinBean.page, such as "global", "home", "player" or "main_activity"; a
     * later bean with the same page replaces an earlier one.
     */
    private final HashMap<String, GraySkinBean> mGraySkinMap = new HashMap<>();

    private boolean mCurrentPageIsGraySkin = false;

    /**
     * The instance is created when getInstance first touches Holder, and class initialization
     * guarantees that happens once.
     */
    static class Holder {
        public static GrayModeUtil INSTANCE = new GrayModeUtil();
    }

    public static GrayModeUtil getInstance() {
        return Holder.INSTANCE;
    }

    private GrayModeUtil() {

    }

    @Keep
    public static class GraySkinBean {
        public String page;
        /**
         * Passed to ColorMatrix.setSaturation, where 0 is fully gray and 1 leaves colors
         * unchanged; values outside 0..1 make checkValid reject the rule.
         */
        public double saturation;
        /**
         * Only the exact string "1" turns the rule off; null or any other value leaves it active.
         */
        public String disable;
        /**
         * Epoch milliseconds compared with System.currentTimeMillis; 0 or a negative value means
         * no bound on that side.
         */
        public long startTime;
        public long endTime;
        /**
         * Fully qualified Activity class names that must not be grayed.
         */
        public List<String> blackList;
        /**
         * Consulted only when the tab is "rec", in enableGrayTab.
         */
        public List<String> cidList;
        public List<String> tab_list; //精细化灰度控制地图tab
        public int firstPage; //为1时仅在首页第一个页面生效
        public int enableDialog; //是否允许弹框等页面显示是灰度

        @NonNull
        @Override
        public String toString() {
            return "GraySkinBean{" +
                    "page='" + page + '\'' +
                    ", saturation=" + saturation +
                    ", disable='" + disable + '\'' +
                    ", startTime=" + startTime +
                    ", endTime=" + endTime +
                    ", blackList=" + blackList +
                    ", cidList=" + cidList +
                    ", tabidList=" + tab_list +
                    ", onlyFPage=" + firstPage +
                    ", enableDialog=" + enableDialog +
                    '}';
        }
    }

    /**
     * Replaces the whole map; a null or empty list leaves it empty, so every query afterwards
     * returns false.
     */
    public void initConfig(List<GraySkinBean> grayTypeList) {
        mGraySkinMap.clear();
        if (BaseCollectionUtils.isNullOrEmpty(grayTypeList)) {
            return;
        }
        for (GraySkinBean graySkinBean : grayTypeList) {
            if (graySkinBean != null) {
                // A bean whose page is null goes under the null key, which getPageByFrom never
                // produces, so it is never matched.
                mGraySkinMap.put(graySkinBean.page, graySkinBean);
            }
        }
        // 保证 LOAD_GRAY_SKIN_FROM_BASE 存在的情况下，LOAD_GRAY_SKIN_FROM_MAIN_ACTIVITY也一定不为空
        if (mGraySkinMap.containsKey(getPageByFrom(LOAD_GRAY_SKIN_FROM_BASE))
                && !mGraySkinMap.containsKey(getPageByFrom(LOAD_GRAY_SKIN_FROM_MAIN_ACTIVITY))) {
            // The global rule is copied under "main_activity" only when no explicit one exists.
            // This adds a second entry, so enableGrayThemeOnlyToMainUI, which needs exactly one
            // entry, is false whenever a global rule is configured.
            mGraySkinMap.put(getPageByFrom(LOAD_GRAY_SKIN_FROM_MAIN_ACTIVITY),
                    mGraySkinMap.get(getPageByFrom(LOAD_GRAY_SKIN_FROM_BASE)));
        }
    }

    private boolean disableGrayMode() {
        return mDisableGrayMode;
    }

    public boolean isGraySkin(Context context) {
        return isGraySkin(context, LOAD_GRAY_SKIN_FROM_BASE);
    }

    /**
     * Unknown types fall back to "global" through getPageByFrom. Returns false when graying is
     * disabled, the map is empty or that page has no rule.
     */
    private boolean isGraySkin(Context context, int type) {
        if (disableGrayMode() || BaseCollectionUtils.isMapNullOrEmpty(mGraySkinMap)) {
            return false;
        }
        String key = getPageByFrom(type);
        GraySkinBean graySkinBean = mGraySkinMap.get(key);
        if (graySkinBean == null) {
            return false;
        }
        return checkValid(context, graySkinBean);
    }

    /**
     * Checks run in order: disable flag, saturation range, start bound, end bound, then the
     * blacklist. Example: startTime 1000, endTime 2000 and now 2500 gives false. The blacklist
     * applies only when the context is an Activity, so an application context or null skips it.
     */
    private static boolean checkValid(Context context, GraySkinBean bean) {
        if (bean == null) {
            return false;
        }
        if ("1".equals(bean.disable)) {
            return false;
        }
        if (bean.saturation < 0 || bean.saturation > 1) {
            return false;
        }
        long nowTime = System.currentTimeMillis();
        if (bean.startTime > 0) {
            if (nowTime < bean.startTime) {
                return false;
            }
        }
        if (bean.endTime > 0) {
            if (nowTime > bean.endTime) {
                return false;
            }
        }
        if (context instanceof Activity) {
            if (BaseCollectionUtils.isNotEmpty(bean.blackList)) {
                for (String blackActivity : bean.blackList) {
                    if (TextUtils.equals(((Activity) context).getClass().getName(), blackActivity)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public void loadGraySkin(Activity activity, int type) {
        // A null activity can pass this check, because the blacklist is skipped, but it is caught
        // before any layer is set.
        if (!isGraySkin(activity, type)) {
            return;
        }
        String key = getPageByFrom(type);
        GraySkinBean graySkinBean = mGraySkinMap.get(key);
        if (graySkinBean == null) {
            return;
        }
        // This paint is new on each call and captured by the posted lambda, so a later call cannot
        // change a layer that is still pending.
        Paint mPaint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // setSaturation interpolates between grayscale and identity: 0.0 gives pure gray, and 0.5
        // sits halfway toward the original colors.
        cm.setSaturation((float) graySkinBean.saturation);
        mPaint.setColorFilter(new ColorMatrixColorFilter(cm));
        if (activity != null && activity.getWindow() != null) {
            // Posting runs setLayerType on the decor view's message queue after the current work,
            // rather than immediately.
            activity.getWindow().getDecorView().post(() -> activity.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, mPaint));
        }
    }

    /**
     * 按给定的饱和度更新Activity的灰度显示
     */
    public void updateActivityMode(Activity activity, float saturation) {
        // No rule check here: the caller's saturation is applied directly, and the shared mPaint
        // and mColorMatrix are overwritten on every call.
        mColorMatrix.setSaturation(saturation);
        mPaint.setColorFilter(new ColorMatrixColorFilter(mColorMatrix));
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().getDecorView().post(() -> {
                activity.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
                // invalidate forces a redraw, so a new saturation on an already layered view
                // becomes visible.
                activity.getWindow().getDecorView().invalidate();
            });
        }
    }

    @NonNull
    public String getPageByFrom(int type) {
        // Any value without its own case, like LOAD_GRAY_SKIN_FROM_BASE, maps to "global".
        switch (type) {
            case LOAD_GRAY_SKIN_FROM_HOME:
                return "home";
            case LOAD_GRAY_SKIN_FROM_PLAYER:
                return "player";
            case LOAD_GRAY_SKIN_FROM_MAIN_ACTIVITY:
                return "main_activity";
            case LOAD_GRAY_SKIN_FROM_BASE:
            default:
                return "global";
        }
    }

    /**
     * 更新当前页面是灰度
     */
    public void updateCurrentPageIsGraySkin(boolean currentPageIsGraySkin) {
        // Read only by enablePopDialogShowGraySkin.
        this.mCurrentPageIsGraySkin = currentPageIsGraySkin;
    }

    /**
     * 设置是否关闭灰度皮肤
     */
    public void updateGrayMode(boolean disableGrayMode) {
        this.mDisableGrayMode = disableGrayMode;
    }

    public void loadGraySkin(View view) {
        if (view == null) {
            return;
        }
        // Uses the global rule, with the view's own context for the blacklist, and sets the layer
        // at once instead of posting it.
        if (!isGraySkin(view.getContext())) {
            return;
        }
        String key = getPageByFrom(GrayModeUtil.LOAD_GRAY_SKIN_FROM_BASE);
        GraySkinBean graySkinBean = mGraySkinMap.get(key);
        if (graySkinBean == null) {
            return;
        }
        Paint mPaint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation((float) graySkinBean.saturation);
        mPaint.setColorFilter(new ColorMatrixColorFilter(cm));
        view.setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
    }

    /**
     * 仅对 main Activity 适用的灰度
     *
     * @return 只有配置了page为main_activity的灰度且生效，并且只有这一项配置时为true
     */
    public boolean enableGrayThemeOnlyToMainUI() {
        // Example: a config with both global and main_activity rules has size 2, so this returns
        // false; only a lone main_activity rule that passes isGraySkin gives true.
        return isGraySkin(QyContext.getAppContext(), LOAD_GRAY_SKIN_FROM_MAIN_ACTIVITY) && mGraySkinMap.size() == 1;
    }

    /**
     * 首页当前tab和cid是否显示灰度
     */
    public boolean enableGrayThemeInMainUI(Context context, String tbabName, String cid) {
        if (!enableGrayThemeOnlyToMainUI()) {
            return false;
        }
        // The rule is checked again with the caller's context so its Activity blacklist applies,
        // then the tab and cid filter decides.
        GraySkinBean graySkinBean = mGraySkinMap.get(getPageByFrom(LOAD_GRAY_SKIN_FROM_MAIN_ACTIVITY));
        if (checkValid(context, graySkinBean) && enableGrayTab(graySkinBean, tbabName, cid)) {
            return true;
        }
        return false;
    }

    /**
     * 是否仅仅在首页第一个页面才显示灰度
     */
    public boolean enableGrayThemeInMainJustFirstPage(Context context, String tbabName, String cid) {
        if (!enableGrayThemeOnlyToMainUI()) {
            return false;
        }
        GraySkinBean graySkinBean = mGraySkinMap.get(getPageByFrom(LOAD_GRAY_SKIN_FROM_MAIN_ACTIVITY));
        // Adds the firstPage condition: only a value of exactly 1 enables graying here.
        if (checkValid(context, graySkinBean) && enableGrayTab(graySkinBean, tbabName, cid) && graySkinBean.firstPage == 1) {
            return true;
        }
        return false;
    }

    /***
     * 判断灰度配置是否对该tab页面和cid生效
     */
    private static boolean enableGrayTab(GraySkinBean graySkinBean, String tab, String cid) {
        if (graySkinBean == null) {
            return false;
        }
        //控制台没地图， 默认配置所有地图为灰色
        if (BaseCollectionUtils.isNullOrEmpty(graySkinBean.tab_list)) {
            return true;
        }

        // Example: with tab_list [rec, hot] and cidList [8], tab "hot" gives true, "rec" with cid
        // "8" gives true, "rec" with cid "9" gives false, and "my" gives false. An empty cidList
        // lets every rec cid through.
        boolean enableTab = false;
        boolean enableCid = false;
        for (String s : graySkinBean.tab_list) {
            if (TextUtils.equals(tab, s)) {
                enableTab = true;
                break;
            }
        }
        if (enableTab) {
            if (TextUtils.equals(tab, TAB_REC) && !BaseCollectionUtils.isNullOrEmpty(graySkinBean.cidList)) {
                for (String s : graySkinBean.cidList) {
                    if (TextUtils.equals(cid, s)) {
                        enableCid = true;
                        break;
                    }
                }
            } else {
                enableCid = true;
            }
        }
        return enableTab && enableCid;
    }

    /**
     * 判断是否弹窗显示灰度
     */
    public boolean enablePopDialogShowGraySkin(){
        // Requires the page to have been marked gray through updateCurrentPageIsGraySkin. The null
        // context makes checkValid skip the blacklist.
        if(mCurrentPageIsGraySkin && enableGrayThemeOnlyToMainUI()){
            GraySkinBean skinBean = mGraySkinMap.get(getPageByFrom(LOAD_GRAY_SKIN_FROM_MAIN_ACTIVITY));
            return skinBean!=null && checkValid(null, skinBean) && skinBean.enableDialog == 1;
        }
        return false;
    }

    /**
     * Returns the stored rule without any validity check, or null when that page has none.
     */
    public GraySkinBean getGraySkinBean(int type) {
        String key = getInstance().getPageByFrom(type);
        return mGraySkinMap.get(key);

    }
}
