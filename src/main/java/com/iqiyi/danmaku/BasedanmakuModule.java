/*
 * Routes generic ModuleBean messages for the "danmaku" module to the abstract IDanmakuApi methods
 * that a subclass implements. getDataFromModule and sendDataToModule first check that the bean
 * carries module id 79691776, then dispatch on its action code: getData handles queries that
 * return a value and doAction handles commands. Arguments are read from the bean under the keys
 * "arg0" to "arg2" and cast to the types each action expects. Both entry points release the bean
 * in a finally block, and on an exception they log it and rethrow only when debug logging is on.
 */
package com.iqiyi.danmaku;

import android.app.Activity;
import android.content.Context;

import org.velreren.video.module.api.danmaku.IDanmakuApi;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;

public abstract class BasedanmakuModule extends BaseCommunication<ModuleBean> implements IDanmakuApi {
    protected static final String TAG = "danmakuModule";
    protected Context mContext;

    public BasedanmakuModule() {
    }

    @Override
    public String getModuleName() {
        return "danmaku";
    }

    /**
     * Accepts a bean only when it is non-null and has module id 79691776; any other bean is
     * skipped by both entry points, which then return null or do nothing.
     */
    protected boolean checkActionModule(ModuleBean bean) {
        return bean != null && bean.getModule() == 79691776;
    }

    /**
     * Action 105 opens the feed danmaku and 106 closes it; every other action code is ignored, and
     * the callback is never invoked here.
     */
    private <V> void doAction(ModuleBean bean, Callback<V> callback) {
        switch(bean.getAction()) {
        case 105:
            LogUtils.d("danmakuModule", new Object[]{"doAction# action=", bean.getAction()});
            this.openFeedDanmaku();
            return;
        case 106:
            LogUtils.d("danmakuModule", new Object[]{"doAction# action=", bean.getAction()});
            this.closeFeedDanmaku();
        default:
        }
    }

    /**
     * Each case casts its arguments directly, so a missing "arg0" unboxes null into a
     * NullPointerException and a wrong type raises a ClassCastException; getDataFromModule catches
     * both. Unknown action codes yield null.
     */
    private Object getData(ModuleBean bean) {
        switch(bean.getAction()) {
        case 101:
            int cid = ((Integer)bean.getArg("arg0")).intValue();
            LogUtils.d("danmakuModule", new Object[]{"getData# action=", bean.getAction(), ", arg0=", cid});
            return this.isDanmakuEnable(cid);
        case 102:
            int cid1 = ((Integer)bean.getArg("arg0")).intValue();
            LogUtils.d("danmakuModule", new Object[]{"getData# action=", bean.getAction(), ", arg0=", cid1});
            return this.isOfflineDanmakuEnable(cid1);
        case 103:
            int cid3 = ((Integer)bean.getArg("arg0")).intValue();
            LogUtils.d("danmakuModule", new Object[]{"getData# action=", bean.getAction(), ", arg0=", cid3});
            return this.isDanmakuOpen(cid3);
        case 104:
            LogUtils.d("danmakuModule", new Object[]{"getData# action=", bean.getAction()});
            return Boolean.valueOf(this.isFeedDanmakuOpen());
        case 108:
            LogUtils.d("danmakuModule", new Object[]{"getData# action=", bean.getAction()});
            return this.getDanmakuInputHint();
        case 109:
            Activity parentActivity = (Activity)bean.getArg("arg0");
            int bizType = ((Integer)bean.getArg("arg1")).intValue();
            LogUtils.d("danmakuModule", new Object[]{"getData# action=", bean.getAction(), ", arg0=", parentActivity, ", arg1=", bizType});
            return this.getDanmakuController(parentActivity, bizType);
        // Action 110 also passes an invoker in "arg1", which moves the business type to "arg2"
        // instead of "arg1" as in 109.
        case 110:
            Activity parentActivity1 = (Activity)bean.getArg("arg0");
            IDanmakuInvoker iDanmakuInvoker = (IDanmakuInvoker)bean.getArg("arg1");
            int bizType1 = ((Integer)bean.getArg("arg2")).intValue();
            LogUtils.d("danmakuModule", new Object[]{"getData# action=", bean.getAction(), ", arg0=", parentActivity1, ", arg1=", iDanmakuInvoker, ", arg2=", bizType1});
            return this.getDanmakuSimpleController(parentActivity1, iDanmakuInvoker, bizType1);
        default:
            return null;
        }
    }

    @Override
    public <V> V getDataFromModule(ModuleBean bean) {
        try {
            if(this.checkActionModule(bean)) {
                // The cast to V is unchecked, so a caller expecting the wrong type fails at its
                // own assignment; for example, action 101 yields a Boolean.
                V data = (V)this.getData(bean);
                return data;
            }
        } catch (Exception e) {
            LogUtils.e("danmakuModule", new Object[]{"getDataFromModule# error=", e});
            // In release builds the error is swallowed and null is returned; in debug builds it
            // propagates so the failure shows up.
            if(LogUtils.isDebug()) {
                throw e;
            }
        } finally {
            // Runs on every path: an accepted bean, a rejected bean and an exception.
            ModuleBean.release(bean);
        }

        return null;
    }

    @Override
    public <V> void sendDataToModule(ModuleBean bean, Callback<V> callback) {
        try {
            if(this.checkActionModule(bean)) {
                this.doAction(bean, callback);
            }
        } catch (Exception e) {
            LogUtils.e("danmakuModule", new Object[]{"sendDataToModule# error=", e});
            if(LogUtils.isDebug()) {
                throw e;
            }
        } finally {
            ModuleBean.release(bean);
        }

    }
}
