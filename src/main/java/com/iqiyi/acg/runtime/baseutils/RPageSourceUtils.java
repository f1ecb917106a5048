/*
 * Stores pingback strings (page source, rpage, block source and seat source) as View tags under
 * fixed resource ids, and reads the page source and rpage back. Reads can climb the parent chain,
 * so a child view inherits the value set on the nearest tagged ancestor. appendRPageSource carries
 * a page source into an Intent extra under the key "KEY_RPAGE_SOURCE".
 */
package com.iqiyi.acg.runtime.baseutils;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;

public class RPageSourceUtils {
    /**
     * 把View的渠道信息设置到View中
     *
     * @param view
     * @param rSource
     */
    public static void setViewRPageSource(View view, String rSource) {
        if (view == null) {
            return;
        }
        // Both branches store rSource. Setting null clears this view's tag, so a later
        // parent-walking read falls through to an ancestor.
        if (rSource == null) {
            view.setTag(R.id.ViewRPageSourceTag, null);
        } else {
            view.setTag(R.id.ViewRPageSourceTag, rSource);
        }
    }

    /**
     * 从View中获取渠道信息
     *
     * @param view 输入View
     * @param fromParent 是否允许递归地从父View中获取
     * @return 渠道信息
     */
    public static String getViewRPageSource(View view, boolean fromParent) {
        if (view == null) {
            return null;
        }
        // Only a String tag counts. A tag of any other type under this id is treated as absent,
        // and the search moves on to the parent when fromParent is set.
        Object tag = view.getTag(R.id.ViewRPageSourceTag);
        if (tag != null && tag instanceof String) {
            return (String) tag;
        }
        // Climbs the parents until a String tag is found or a view has no parent View.
        if (fromParent) {
            ViewParent parentView = view.getParent();
            // The walk stops with null when the parent is null or is a ViewParent that is not a
            // View, as at the root of a window's hierarchy. Recursion depth equals the view's
            // depth in the tree.
            if (!(parentView instanceof View)) {
                return null;
            } else {
                return getViewRPageSource((View) parentView, fromParent);
            }
        }
        return null;
    }

    /**
     * 从View中获取渠道信息
     *
     * @param view 输入View
     * @return 渠道信息
     */
    public static String getViewRPageSource(View view) {
        // Defaults to searching ancestors.
        return getViewRPageSource(view, true);
    }

    /** Same as {@link #getViewRPageSource(View)}. */
    public static String getPageSourceTag(View view) {
        return getViewRPageSource(view);
    }

    /**
     * 把View的rpage信息设置到View中
     *
     * @param view
     * @param rPage
     */
    public static void setViewRPage(View view, String rPage) {
        if (view == null) {
            return;
        }
        if (rPage == null) {
            view.setTag(R.id.ViewRPageTag, null);
        } else {
            view.setTag(R.id.ViewRPageTag, rPage);
        }
    }

    /**
     * 从View中获取rpage
     *
     * @param view 输入View
     * @param fromParent 是否允许递归地从父View中获取
     * @return rpage信息
     */
    public static String getViewRPage(View view, boolean fromParent) {
        if (view == null) {
            return null;
        }
        Object tag = view.getTag(R.id.ViewRPageTag);
        // A tag equal to PingbackParams.IGNORE_RPAGE is treated as absent, so a view can defer to
        // its ancestors. For example, a child tagged IGNORE_RPAGE under a parent tagged "home"
        // yields "home", while with fromParent false it yields null.
        if (tag != null && tag instanceof String && !TextUtils.equals(PingbackParams.IGNORE_RPAGE, (String) tag)) {
            return (String) tag;
        }
        // Same parent walk as the page-source lookup. It stops at the first non-View parent.
        if (fromParent) {
            ViewParent parentView = view.getParent();
            if (!(parentView instanceof View)) {
                return null;
            } else {
                return getViewRPage((View) parentView, fromParent);
            }
        }
        return null;
    }

    /**
     * 从View中获取rpage
     *
     * @param view 输入View
     * @return rpage
     */
    public static String getViewRPage(View view) {
        return getViewRPage(view, true);
    }

    /** Same as {@link #getViewRPage(View)}. */
    public static String getPageTag(View view) {
        return getViewRPage(view);
    }

    /**
     * 把View的block来源设置到View中
     */
    public static void setViewBlockSource(View view, String blockSource) {
        if (view != null) {
            // Passing null clears the tag. No getter in this class reads the block or seat tags.
            view.setTag(R.id.ViewRBlockSourceTag, blockSource);
        }
    }

    /**
     * 把View的rseat来源设置到View中
     */
    public static void setViewSeatSource(View view, String seatSource) {
        if (view != null) {
            view.setTag(R.id.ViewRSeatSourceTag, seatSource);
        }
    }

    /**
     * 添加Activity的rpageSource
     *
     * @param intent
     * @param rpageSource
     * @return
     */
    public static Intent appendRPageSource(Intent intent, String rpageSource) {
        // The first source wins: an existing KEY_RPAGE_SOURCE extra is never overwritten, and a
        // null source leaves the intent unchanged. The same intent, or null, is returned so calls
        // can be chained.
        if (intent != null && rpageSource != null && intent.getStringExtra("KEY_RPAGE_SOURCE") == null) {
            intent.putExtra("KEY_RPAGE_SOURCE", rpageSource);
        }
        return intent;
    }

    /**
     * 检查页面标签
     * 暂时无用
     *
     * @param acgBaseCompatActivity
     * @param rpage
     */
    public static void checkRegisteredRPage(AcgBaseCompatActivity acgBaseCompatActivity, String rpage) {
    }

    /**
     * 检查页面标签
     * 暂时无用
     *
     * @param acgBaseMvpModulePresenter
     * @param rpage
     */
    public static void checkRegisteredRPage(AcgBaseMvpModulePresenter acgBaseMvpModulePresenter, String rpage) {
    }

    /**
     * 检查页面标签
     * 暂时无用
     *
     * @param acgBaseCompatFragment
     * @param rpage
     */
    public static void checkRegisteredRPage(AcgBaseCompatFragment acgBaseCompatFragment, String rpage) {
    }

}
