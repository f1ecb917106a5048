/*
 * Sends analytics pingbacks for the task screens through the pingback module held by the base
 * presenter. Each method builds the common parameter map from the context, adds any extra fields
 * and forwards it, and does nothing when the module is null.
 */
package com.iqiyi.acg.task.controller;

import android.content.Context;

import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.base.IAcgView;

import java.util.Map;

public class TaskPresenter extends AcgBaseMvpModulePresenter<TaskPresenter.ITaskApi> {

    public interface ITaskApi extends IAcgView<TaskPresenter> {
    }

    /**
     * Passes empty strings for the two extra base-class arguments.
     */
    public TaskPresenter(Context context) {
        super(context, "","");
    }

    @Override
    public void onInit(ITaskApi view) {
        super.onInit(view);
    }

    public void sendBehaviorPingback(String rpage, String block, String rseat,
                                     String detail, String extra) {
        if (mPingbackModule != null) {
            mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(mContext),
                    rpage, block, rseat,
                    detail, extra);
        }
    }

    /**
     * Puts an abtest entry into the common map before sending, so the caller's value replaces any
     * abtest key the common map already had.
     */
    public void sendABBehaviorPingback(String rpage, String block, String rseat,
                                       String detail, String extra, String abtest) {
        if (mPingbackModule != null) {
            Map<String, String> map = getCommonPingbackParam(mContext);
            map.put("abtest", abtest);
            mPingbackModule.sendBehaviorPingback(map,
                    rpage, block, rseat,
                    detail, extra);
        }
    }

    /**
     * Passes RPageRegistry.rpageValue as the first string argument, so the caller's rpage, block
     * and rseat each move one position right and the last argument is empty. sendClickPingBack and
     * sendBlockPingBack do the same with clickType and blockValue.
     */
    public void sendPagePingBack(String rpage, String block, String rseat) {
        if (mPingbackModule != null) {
            mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(mContext), RPageRegistry.rpageValue,
                    rpage, block, rseat, "");
        }
    }

    public void sendClickPingBack(String rpage, String block, String rseat) {
        if (mPingbackModule != null) {
            mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(mContext), RPageRegistry.clickType,
                    rpage, block, rseat, "");
        }
    }

    public void sendBlockPingBack(String rpage, String block, String rseat) {
        if (mPingbackModule != null) {
            mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(mContext), RPageRegistry.blockValue,
                    rpage, block, rseat, "");
        }
    }

    public void sendCustomizedPingback(String rpage, String block, String rseat,
                                       String position, String item, String value,
                                       String extra, String detail) {
        if (mPingbackModule != null) {
            mPingbackModule.sendCustomizedPingback(getCommonPingbackParam(mContext),
                    rpage, block, rseat, position, item, value, extra, detail);
        }
    }

    /**
     * Caller params are merged over the common map, so a key present in both keeps the caller's
     * value. A null or empty map sends only the common fields. For example, common {p1:a} with
     * params {p1:b, t:20} sends {p1:b, t:20}.
     */
    public void sendCustomizedPingback(Map<String, String> params) {
        if (mPingbackModule != null) {
            Map<String, String> map = getCommonPingbackParam(mContext);
            if (params != null && params.size() > 0) {
                map.putAll(params);
            }
            mPingbackModule.sendPingback(map);
        }
    }
}
