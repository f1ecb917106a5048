/*
 * Remembers which plugin package started each payment so the result can be routed back to it.
 * putRecord files a PayRecord under the package name in a static concurrent map. When a result
 * arrives, one notifyPayResponse overload builds a JSON message from a WeChat PayResp for a record
 * the caller already holds. The other looks the record up by order id, removes it and forwards a
 * ready-made JSON string. Both end in tellPluginPayResult, which sends the text to the plugin
 * center module together with the package name.
 */
package org.velreren.android.video.pay.tools;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

/**
 * 插件模块缓存购买请求与通知插件购买结果的工具类
 *
 * 插件模块在购买前要调用{@link #putRecord(String, String, String)}
 * 接口缓存type,orderId,pkg等数据，以备后续主工程调用对应平台{@link #notifyPayResponse(android.content.Context, PayRecord, PayResp)}
 * 函数来通知插件购买结果
 */
public class PayUtilForPlugins {

    private static final String TAG = PayUtilForPlugins.class.getSimpleName();

    /**
     * 按插件包名存放的订单记录
     */
    private static ConcurrentMap<String, CopyOnWriteArrayList<PayRecord>> sPluginPayOrderIds
            = new ConcurrentHashMap<String, CopyOnWriteArrayList<PayRecord>>(3);

    /**
     * 存放插件请求购买时的订单号信息
     */
    public static class PayRecord {
        /**
         * 支付服务类型
         */
        public String mType;

        /**
         * 购买订单ID
         */
        public String mOrderId;

        /**
         * 插件包名
         */
        public String mPluginPkgName;

        public PayRecord(String type, String orderId, String pluginPkgName) {
            mType = type;
            mOrderId = orderId;
            mPluginPkgName = pluginPkgName;
        }
    }

    /**
     * 当插件请求支付服务时调用，缓存订单信息
     * 该方法必须在主工程启动各自平台支付服务前调用
     * @param pkgName 插件包名
     * @param type 支付服务类型
     * @param orderId 需要缓存的订单号
     */
    public static void putRecord(String pkgName, String type, String orderId) {
        // Records without a package name or order id are dropped with only a log line, so a later
        // lookup for that order finds nothing; type may be empty. The same order id can be put
        // twice, and both records are kept.
        if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(orderId)) {
            DebugLog.i(TAG, "putRecord pkgName: ", pkgName, " type: ", type, " orderId: ", orderId);
            CopyOnWriteArrayList<PayRecord> plugin_records = sPluginPayOrderIds.get(pkgName);
            if (plugin_records == null) {
                CopyOnWriteArrayList<PayRecord> new_records = new CopyOnWriteArrayList<PayRecord>();
                // putIfAbsent settles a race between two threads creating the first list for a
                // package: the loser gets the winner's list back and adds to it, so no record is
                // lost to a replaced list.
                plugin_records = sPluginPayOrderIds.putIfAbsent(pkgName, new_records);
                if (plugin_records == null) {
                    plugin_records = new_records;
                }
            }
            plugin_records.add(new PayRecord(type, orderId, pkgName));
        } else {
            DebugLog.i(TAG, "put plugin record failed!");
        }
    }

    /**
     * Matches by order id alone; type is not compared.
     */
    private static boolean isPluginPayRecord(String type, String orderId) {
        if (!sPluginPayOrderIds.isEmpty()) {
            Collection<CopyOnWriteArrayList<PayRecord>> record_lists = sPluginPayOrderIds.values();
            for (CopyOnWriteArrayList<PayRecord> cur_records : record_lists) {
                Iterator<PayRecord> it = cur_records.iterator();
                while (it.hasNext()) {
                    PayRecord current = it.next();
                    if (TextUtils.equals(orderId, current.mOrderId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 根据订单号获取来源插件信息，该接口在调用后不会删除缓存
     * @param type
     * @param orderId 待处理的订单号
     * @return 如果缓存中存在该订单的话，返回该订单对应的请求支付的插件信息，不存在时返回null
     */
    public static PayRecord getPluginPayRecord(String type, String orderId) {
        return getPluginPayRecord(type, orderId, false);
    }

    /**
     * 根据订单号获取来源插件信息
     * @param orderId             待处理的订单号
     * @param isRemove            是否要移除已缓存的订单记录
     * @return 如果缓存中存在该订单的话，返回该订单对应的请求支付的插件信息，不存在时返回null
     */
    private static PayRecord getPluginPayRecord(String type, String orderId, boolean isRemove) {
        // The type only appears in the log; the first record whose order id matches, in map
        // iteration order across packages, is returned. Keys are never removed, so once any
        // package has been put, this isEmpty check no longer short-circuits, even after every list
        // has been emptied.
        if (!sPluginPayOrderIds.isEmpty()) {
            DebugLog.i(TAG, "getPluginPayRecord type: ", type, " orderId: ", orderId, " shouldRemove: ", isRemove);
            Collection<CopyOnWriteArrayList<PayRecord>> record_lists = sPluginPayOrderIds.values();
            for (CopyOnWriteArrayList<PayRecord> cur_records : record_lists) {
                Iterator<PayRecord> it = cur_records.iterator();
                while (it.hasNext()) {
                    PayRecord current = it.next();
                    if (TextUtils.equals(orderId, current.mOrderId)) {
                        if (isRemove) {
                            // Removing while iterating works because a CopyOnWriteArrayList
                            // iterator walks a snapshot; remove(Object) deletes the first equal
                            // record, which is this one, since PayRecord keeps Object identity
                            // equality.
                            cur_records.remove(current);
                        }
                        return current;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 通知插件购买结果
     * @param context
     * @param current      当前订单缓存的来源插件信息
     * @param resp         微信支付请求中得到的支付结果信息
     */
    public static void notifyPayResponse(Context context, PayRecord current, PayResp resp) {
        // This overload neither consults nor removes the cache, so the record stays stored after
        // notification; a null record or response only logs.
        if (current != null && resp != null) {
           JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", "pay");
                jsonObject.put("orderId", current.mOrderId);
                jsonObject.put("type", current.mType);

                JSONObject jsonObjectResp = new JSONObject();
                jsonObjectResp.put("errCode", resp.errCode);
                jsonObjectResp.put("errStr", resp.errStr);
                jsonObjectResp.put("transaction", resp.transaction);
                jsonObjectResp.put("openId", resp.openId);
                jsonObjectResp.put("prepayId", resp.prepayId);
                jsonObjectResp.put("returnKey", resp.returnKey);
                jsonObjectResp.put("extData", resp.extData);

                jsonObject.put("payResp", jsonObjectResp);
            } catch (Exception e) {
                // If a put throws, whatever was already added is still sent, so the plugin can
                // receive a message missing later fields.
                e.printStackTrace();
            }
            tellPluginPayResult(current.mPluginPkgName, jsonObject.toString());
        } else {
            DebugLog.i(TAG, "notifyPayResponse failed!");
        }
    }

    /**
     * 通知插件购买结果
     * @param context
     * @param orderId      待处理的订单号
     * @param respJson     通知插件支付结果的json
     * @param payResultMap 附加的支付结果数据，当前未使用
     */
    public static void notifyPayResponse(Context context, String orderId, String type, String respJson, Map<String, String> payResultMap) {
        if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(respJson)) {
            // The record is removed on lookup, so a second notification for the same order id
            // finds nothing and only logs, unless the order was put more than once.
            PayRecord current = getPluginPayRecord(type, orderId, true);
            if (current == null) {
                DebugLog.i(TAG, "notifyPayResponse failed! record is null!");
            } else {
                tellPluginPayResult(current.mPluginPkgName, respJson);
            }
        } else {
            DebugLog.i(TAG, "notifyPayResponse failed! orderId or respJson is null!");
        }
    }

    private static void tellPluginPayResult(String pkgName, String respJson) {
        // The bean carries the target package name and the JSON text, and it is sent through
        // ModuleManager's plugin center module.
        PluginCenterExBean obtain = PluginCenterExBean.obtain(108);
        obtain.packageName = pkgName;
        obtain.sValue1 = respJson;
        ModuleManager.getInstance().getPluginCenterModule().sendDataToModule(obtain);
    }

}
