/*
 * Starts an asynchronous hijack check of a payment page with a fixed package white list. When the
 * top app is foreign and not listed, it reports that app's package through PayExceptionTools.
 */
package org.velreren.android.video.basepay.hijack;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.basepay.exception.PayExceptionTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

/**
 * TITLE:支付劫持管理类
 */
public class PayHijack {

    /** 白名单，这些名单中的机制会忽略掉劫持行为*/
    private static final List<String> mWhiteList = buildWhiteList();

    /**
     * Built once when the class loads; repeated entries collapse when the filter copies the list
     * into a HashSet.
     */
    private static List<String> buildWhiteList() {
        List<String> whiteList = new ArrayList<>();

        whiteList.add("com.velreren.video");
        whiteList.add("com.velreren.video.plugin1");
        whiteList.add("com.velreren.video.plugin1");
        whiteList.add("com.eg.android.AlipayGphone");
        whiteList.add("com.android.settings");
        whiteList.add("com.tencent.mm");//微信

        return whiteList;
    }

    public PayHijack() {

    }

    /**
     * 检查当前是否被第三方应用劫持
     * 目前检测逻辑：如果栈顶Activity是自己进程，正常，否则在白名单名单中的认为是正常行为；否则进程被劫持；
     * @param activity 当前支付页面
     */
    public void checkIsHijack(Activity activity) {
        // The result arrives later on the main thread; if the activity is collected or destroyed
        // before then, nothing is reported.
        ActivityAntiHijackHandler.activityHijackCheckAsync(activity, new IActivityHijackCallback() {

            @Override
            public void isHijacked(Activity activity, boolean isHijacked, String reason) {
                // A hijack verdict without a package name is dropped; otherwise the report goes
                // out at level 5, type 3, with TYPE_4 as the business argument.
                if (isHijacked && !BaseCoreUtil.isEmptyStr(reason)) {
                    //劫持时，栈顶应用的包名
                    PayExceptionTools.report(5, 3, PayExceptionTools.TYPE_4,
                            "The payPage has been jacked!,process name is:" + reason);
                }
            }
        }, mWhiteList);
    }

}
