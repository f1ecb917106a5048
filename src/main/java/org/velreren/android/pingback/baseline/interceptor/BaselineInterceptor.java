/*
 * Adjusts each outgoing pingback before it is sent, mostly by its URL path. It can reject
 * /v5/mbd/act pingbacks. It switches legacy act paths to POST with identity and network params,
 * sets guarantee, retry, delay and compression for act pingbacks, and reports their params to
 * PingbackPop. Steps in intercept run in a fixed order, and later steps overwrite delays set by
 * earlier ones: first the recommendation rule for devices outside group A, then the 30-second
 * merge, then debug-only preference overrides. The only state is a test-group flag computed lazily
 * for each instance.
 */
package org.velreren.android.pingback.baseline.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velreren.baselib.net.NetworkTypeUtils;

import java.util.Map;

import org.velreren.android.corejar.bizlog.BLog;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.ui.PingbackPop;
import org.velreren.android.pingback.utils.PingbackBizUtil;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class BaselineInterceptor implements PingbackInterceptor {
    private static final String TAG = "PingbackManager.Interceptor";
    /**
     * Null until isTestGroupA first runs; it then keeps the result, including false for an empty
     * id, for the life of this instance.
     */
    private Boolean isTestGroupA;

    private boolean isClickRec(Pingback pingback) {
        return "20".equals(pingback.getParams().get("t"));
    }

    /**
     * Matches bstp "3" exactly or as one element of a comma list. "1,3" and "3," match, while "13"
     * and "1,33" do not, and null or empty gives false.
     */
    private static boolean isForRecommend(final String bstp) {
        if ("3".equals(bstp)) {
            return true;
        }
        if (!TextUtils.isEmpty(bstp) && bstp.contains(",")) {
            String[] ns = bstp.split(",");
            for (int i = 0; i < ns.length; i++) {
                if ("3".equals(ns[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isMbdActDisabled() {
        return SharedPreferencesFactory.get(PingbackContextHolder.getContext(), "disable_mbd_act", 1) == 1;
    }

    /**
     * Legacy paths also contain "/act", so they are excluded here; this and isUserActPingback
     * therefore never both hold for one URL.
     */
    private static boolean isNewActPingback(@NonNull Pingback pingback) {
        String url = pingback.getUrl();
        return url.contains("/act") && !url.contains("/v5/alt/act") && !url.contains("/v5/mbd/act");
    }

    private boolean isTestGroupA() {
        if (isTestGroupA == null) {
            String qiyiid = QyContext.getQiyiId(QyContext.getAppContext());
            if (!TextUtils.isEmpty(qiyiid)) {
                isTestGroupA = qiyiid.endsWith("9") || qiyiid.endsWith("3") || qiyiid.endsWith("5") || qiyiid.endsWith("7");
            } else {
                isTestGroupA = false;
            }
        }
        return isTestGroupA;
    }

    private static boolean isUserActPingback(@NonNull Pingback pingback) {
        String url = pingback.getUrl();
        return url.contains("/v5/alt/act") || url.contains("/v5/mbd/act");
    }

    /**
     * Act pingbacks (merge true) are sent unbatched with no delay unless pingback_merge_act is
     * true (default false). Other pingbacks are changed that way only when pingback_merge_other is
     * false (default true).
     */
    private void modifyForDebug(@NonNull Pingback pingback, boolean merge) {
        if (!DebugLog.isDebug()) {
            return;
        }
        if (merge) {
            if (!SharedPreferencesFactory.get(PingbackContextHolder.getContext(), "pingback_merge_act", false)) {
                pingback.disableBatch();
                pingback.setDelayTimeMillis(0L);
            }
        } else {
            if (!SharedPreferencesFactory.get(PingbackContextHolder.getContext(), "pingback_merge_other", true)) {
                pingback.disableBatch();
                pingback.setDelayTimeMillis(0L);
            }
        }
    }

    private static boolean needDelayAndMerge(@NonNull Pingback pingback) {
        String url = pingback.getUrl();
        return url.contains("/v5/mbd/universaldownloader");
    }

    /**
     * A map whose t is "20" is flagged true for PingbackPop and also logged as rpage|block|rseat
     * to BLog; a null or empty map is skipped.
     */
    private void xlogClickPingback(Pingback pingback, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        if ("20".equals(params.get("t"))) {
            BLog.e("PINGBACK", "CLICK", params.get("rpage") + "|" + params.get("block") + "|" + params.get("rseat"));
            PingbackPop.set(pingback, params, true);
        } else {
            PingbackPop.set(pingback, params, false);
        }
    }

    /**
     * Returns false for a null pingback, or for a /v5/mbd/act URL while disable_mbd_act is 1,
     * which is also its unset default. Every other pingback is modified in place and true is
     * returned.
     */
    @Override
    public boolean intercept(@NonNull Pingback pingback) {
        if (pingback == null) {
            return false;
        }
        String url = pingback.getUrl();
        if (url.contains("/v5/mbd/act")) {
            if (isMbdActDisabled()) {
                return false;
            }
        }

        boolean userAct = isUserActPingback(pingback);
        boolean newAct = isNewActPingback(pingback);

        if (userAct) {
            pingback.usePostMethod();
            if (!pingback.isAddDefaultParams()) {
                pingback.addParamIfNotContains("iqid", QyContext.getIQID(PingbackContextHolder.getContext()))
                        .addParamIfNotContains("biqid", QyContext.getBaseIQID(PingbackContextHolder.getContext()))
                        .addParamIfNotContains("net_work", NetworkTypeUtils.getNetworkTypeCode(PingbackContextHolder.getContext()));
            }
            pingback.setAddNetSecurityParams(true);
        }

        if (userAct || newAct) {
            Map<String, String> pb = pingback.getParams();
            // 推荐类梯队 pingback（bstp 含 3）需保证不丢失
            final String bstp = pb.get("bstp");
            if (isForRecommend(bstp)) {
                pingback.setGuaranteed(true);
            } else if (!pingback.isGuarantee() && pingback.getRetryCount() <= 0) {
                pingback.setMaxRetry(3);
            }

            xlogClickPingback(pingback, pb);
            // Query params are reported too, so a t of "20" in either map is seen.
            xlogClickPingback(pingback, pingback.getQueryParams());

            if (newAct) { // 新的用户行为pingback，延时发送
                // Example: an /act pingback with bstp "0" or no bstp waits 10000 ms, while bstp
                // "2" waits 2000 ms.
                if (TextUtils.isEmpty(bstp) || "0".equals(bstp)) {
                    pingback.setDelayTimeMillis(10000L);
                } else {
                    pingback.setDelayTimeMillis(2000L);
                }
                pingback.setSupportCompress(true);
            } else { // 老版本用户行为pingback，有bstp的秒发，无bstp的延时发
                // If disable_merge_non_babel is non-zero, or bstp is set and not "0", the delay
                // already on the pingback is kept.
                if ((TextUtils.isEmpty(bstp) || "0".equals(bstp))
                        && SharedPreferencesFactory.get(QyContext.getAppContext(), "disable_merge_non_babel", 0) == 0) {
                    pingback.setDelayTimeMillis(10000L);
                }
                pingback.setSupportCompress(true);
            }
        } else if (url.contains("/qos")) {
            pingback.setSupportCompress(true);
        }

        // A test group：  ends with 9/3/5/7
        //
        // 非 A 组的推荐点击 pingback 不延时发送
        if (!isTestGroupA() && PingbackBizUtil.isRecommendBiz(pingback) && isClickRec(pingback)) {
            // Runs after the act delays above, so this zero replaces them.
            pingback.setDelayTimeMillis(0);
        }

        // Accumulating pingbacks skip this step. For universaldownloader URLs an existing delay is
        // kept; otherwise the pingback switches to POST with a 30-second delay.
        if (!pingback.isAccumulate()) {
            if (needDelayAndMerge(pingback)) {
                if (!pingback.isDelay()) {
                    pingback.usePostMethod();
                    pingback.setDelayTimeSeconds(30);
                }
                DebugLog.v(TAG, "This Pingback need DELAY and MERGE.");
            }
        }

        // Runs last, so the debug preferences override every delay set above.
        if (DebugLog.isDebug()) {
            modifyForDebug(pingback, userAct || newAct);
        }

        return true;
    }

}
