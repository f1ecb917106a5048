/*
 * Static helpers for pay-type codes. They check whether a code is in a supported list, whether a
 * payment channel must be hidden because the app it needs is missing, which codes belong to the
 * Alipay and Baidu groups, and which icon a code gets. Named codes such as ALIPAYEASY or
 * WECHATAPPV3 and numeric string codes such as 49 are handled by separate methods. The helpers
 * share no state; the install checks use the context held by QYPayManager.
 */
package com.iqiyi.pay.paytype;

import android.widget.ImageView;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.util.AppInstallUtil;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.weixin.WXInstallUtil;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;

import org.velreren.android.video.pay.R;

public class PayTypeSupportHelper {

    public static boolean isSupportPayType(String payType, String[] supportPayTypeArray) {
        // An empty pay type, or a null or empty array, means unsupported without looking further.
        if (BaseCoreUtil.isEmpty(payType) || supportPayTypeArray == null || supportPayTypeArray.length == 0) {
            return false;
        }
        boolean isSupport = false;
        for (String type : supportPayTypeArray) {
            if (type.equals(payType)) {
                isSupport = true;
                break;
            }
        }
        return isSupport;
    }

    /**
     * Returns true when the channel should be hidden. The checks run in order and the first match
     * returns.
     */
    public static boolean unavailablePayType(String payType) {
        //隐藏微信支付----未安装微信
        boolean status = "WECHATAPPV3".equals(payType) || "WECHATAPPV3DUT".equals(payType)
                || "WECHATAPPDUTV4".equals(payType);
        // The three WeChat codes are hidden only when WeChat is not installed.
        if (status && !WXInstallUtil.getWeixinInstalledFlag(QYPayManager.getInstance().mContext))
            return true;

        // 谷歌渠道：隐藏支付宝支付----未安装支付宝
        status = PayBaseInfoUtils.isGoogleChannel() && isComAliPayType(payType);
        // The Alipay codes are hidden only on the Google channel and only when Alipay is missing.
        // On any other channel they stay visible even if Alipay is not installed.
        if (status && !AppInstallUtil.getAlipayInstalledFlag(QYPayManager.getInstance().mContext))
            return true;

        //隐藏qq钱包----未安装手Q 或 手Q不支持API
        if ("QQWALLETAPP".equalsIgnoreCase(payType)) {
            IOpenApi openApi = OpenApiFactory.getInstance(QYPayManager.getInstance().mContext, PayBaseInfoUtils.getQQAppId());
            if (openApi != null) {
                // Either a missing mobile QQ or a QQ that does not support the "pay" API hides the
                // wallet.
                if (!openApi.isMobileQQInstalled() || !openApi.isMobileQQSupportApi("pay")) {
                    return true;
                }
            }
        }
        // Every code not caught above counts as available, including null.
        return false;
    }

    /**
     * Numeric codes 84 and 49 mark Alipay here, while isComAliPayType uses the named codes.
     */
    public static boolean isVipAliPayType(String aliPayType) {
        return "84".equals(aliPayType) || "49".equals(aliPayType);
    }

    public static boolean isComAliPayType(String aliPayType) {
        return "ALIPAYEASY".equals(aliPayType) || "ALIPAYDUTV3".equals(aliPayType) || "ALIPAYGLOBAL".equals(aliPayType);
    }

    public static boolean isVipBaiduPayType(String payType) {
        return "48".equals(payType) || "2".equals(payType) || "78".equals(payType) || "87".equals(payType);
    }

    /**
     * A null view, or a code that none of the branches match, leaves the image unchanged.
     */
    public static void setCommonPayTypeImg(String payType, ImageView view) {
        if (view != null) {
            if ("ALIPAYEASY".equals(payType)|| "ALIPAYGLOBAL".equals(payType) || "ALIPAYDUTV3".equals(payType)) {
                view.setImageResource(R.drawable.p_pay_ali_icon);
            } else if ("WECHATAPPV3".equals(payType)|| "WECHATAPPV3DUT".equals(payType) || "WECHATAPPDUTV4".equals(payType)) {
                view.setImageResource(R.drawable.p_pay_wx_icon);
            } else if ("CARDPAY".equals(payType)) {
                view.setImageResource(R.drawable.p_pay_qy_bank);
            } else if ("QQWALLETAPP".equals(payType)) {
                view.setImageResource(R.drawable.p_pay_qq);
            }
        }
    }

    /** 单点支付方式icon确定 */
    public static void setSinglePayTypeIcon(String payType, ImageView view) {
        if (view != null) {
            // The same numeric codes map to different drawables here and in setVipPayTypeIcon. For
            // example, 49 gets p_pay_ali_icon here but p_pay_ali_icon_new there.
            if ("49".equals(payType) || "84".equals(payType)) {
                view.setImageResource(R.drawable.p_pay_ali_icon);
            } else if ("55".equals(payType) || "64".equals(payType)) {
                view.setImageResource(R.drawable.p_pay_wx_icon);
            } else if ("48".equals(payType) || "78".equals(payType) || "87".equals(payType)) {
                view.setImageResource(R.drawable.p_pay_bf_circle_icon);
            } else if ("310".equals(payType) || "312".equals(payType)) {
                view.setImageResource(R.drawable.p_pay_qy_bank_new);
            }
        }
    }

    /** 会员支付方式icon确定 */
    public static void setVipPayTypeIcon(String payType, ImageView view) {
        if (view != null) {
            if ("49".equals(payType) || "84".equals(payType)) {
                view.setImageResource(R.drawable.p_pay_ali_icon_new);
            } else if ("55".equals(payType) || "64".equals(payType)||"380".equals(payType)) {
                view.setImageResource(R.drawable.p_pay_wx_icon_new);
            } else if ("48".equals(payType) || "78".equals(payType) || "87".equals(payType)) {
                view.setImageResource(R.drawable.p_pay_bf_rectangle_icon);
            } else if ("95".equals(payType)) {
                view.setImageResource(R.drawable.p_pay_qy_bank_new);
            } else if ("70".equals(payType)) {
                view.setImageResource(R.drawable.p_pay_phone);
            } else if ("32".equals(payType)) {
                view.setImageResource(R.drawable.p_pay_qidou_icon_new);
            } else if ("302".equals(payType)) {
                view.setImageResource(R.drawable.p_pay_tw_convenience_store_new);
            } else if ("310".equals(payType) || "312".equals(payType)) {
                view.setImageResource(R.drawable.p_pay_qy_bank_new);
            } else if ("326".equals(payType) || "327".equals(payType)) {
                view.setImageResource(R.drawable.p_pay_google_icon_new);
            } else if ("382".equals(payType) || "383".equals(payType)) {
                view.setImageResource(R.drawable.p_pay_paypal_rectangle_icon);
            }
        }
    }
}
