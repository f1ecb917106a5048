/*
 * Packages the arguments of one danmaku module call. Beans are borrowed with obtain and returned
 * with release, which share a synchronized pool of at most 10 instances, and a new bean is built
 * only when the pool is empty. Both obtain and the constructor put the module ID into the action's
 * high bits when the caller left them clear.
 */
package org.velreren.video.module.danmaku.exbean;

import android.app.Activity;
import android.view.View;

import androidx.core.util.Pools;

import org.velreren.video.module.danmaku.external.IDanmakuInvoker;
import org.velreren.video.module.icommunication.ModuleBean;

public class DanmakuExBean extends ModuleBean {
    public Activity mParentActivity;

    /**
     * Starts at BIZ_TYPE_SHORT. release does not reset it, nor mCid, mContent or
     * mForceCloseOnInit, so a pooled bean keeps the previous caller's values until they are
     * overwritten.
     */
    public int mBizType = BIZ_TYPE_SHORT;

    //弹幕模块需要的播放器实例
    public IDanmakuInvoker mIDanmakuInvoker;

    //弹幕挂载的父布局
    public View mRootView;

    public int mCid;

    public String mContent;

    // 是否强制关闭弹幕
    public boolean mForceCloseOnInit;

    // 长视频类型
    public static final int BIZ_TYPE_LONG = 0;

    // 短视频类型
    public static final int BIZ_TYPE_SHORT = 1;

    // 垂直小视频类型
    public static final int BIZ_TYPE_VERTICAL_SMALL_VIDEO = 2;

    /**
     * 是否是极速版。
     */
    public static final int BIZ_TYPE_SPEED_EDITION = 3;

    // 观影室video
    public static final int BIZ_TYPE_WATCH_ROOM_VIDEO = 4;

    private static final Pools.SynchronizedPool<DanmakuExBean> sPool =
            new Pools.SynchronizedPool<>(10);

    /**
     * 弹幕执行需要携带的action。
     *
     * @param action
     *          Danmaku action，未携带模块ID时会补上弹幕模块ID
     */
    private DanmakuExBean(int action) {
        if (checkHasModule(action)) {
            mAction = action;
        } else {
            // 补上弹幕模块ID
            mAction = 0x4c00000 | action;
        }
    }

    public static DanmakuExBean obtain(int action) {
        DanmakuExBean bean = sPool.acquire();
        if (bean != null) {
            if (checkHasModule(action)) {
                bean.mAction = action;
            } else {
                bean.mAction = 0x4c00000 | action;
            }
        } else {
            bean = new DanmakuExBean(action);
        }
        return bean;
    }

    /**
     * 回收bean。
     */
    public static void release(DanmakuExBean bean) {
        bean.mParentActivity = null;
        bean.mIDanmakuInvoker = null;
        bean.mRootView = null;
        // Only the three reference fields are cleared before pooling. Releasing while 10 beans are
        // already pooled just drops this one.
        sPool.release(bean);
    }

    // 高位上是否已带有模块ID
    private static boolean checkHasModule(int action) {
        // Any set bit above the low 22 counts as a module ID. For example, action 5 gives 5 &
        // ~0x3fffff = 0, so it becomes 0x4c00000 | 5 = 0x4c00005, while 0x4c00005 passes through
        // unchanged.
        return (action & ~0x3fffff) > 0;
    }
}
