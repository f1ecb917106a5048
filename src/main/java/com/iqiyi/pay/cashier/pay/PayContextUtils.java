package com.iqiyi.pay.cashier.pay;

import androidx.annotation.StringRes;

/**
 * <p/>
 * 内部帮助类
 */
public class PayContextUtils {
    /**
     * 根据PayContext获取应用资源字符串
     *
     * @param payContext pay上下文
     * @param id         需要读取的字符串资源id
     * @param format     读取资源为包含占位符的模板，这些占位符将以本参数替换其中相应序号的占位符
     * @return 资源字符串，无法取得Activity时返回null
     */
    public static String getStringFromContext(IPayContext payContext, @StringRes int id, Object... format) {
        // Returns null when the context or its Activity is missing. Format arguments fill the
        // resource placeholders in order.
        if (payContext != null) {
            if (payContext.getActivity() != null) {
                return payContext.getActivity().getString(id, format);
            }
        }
        return null;
    }
}
