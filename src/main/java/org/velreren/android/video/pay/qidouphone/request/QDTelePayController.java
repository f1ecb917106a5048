/*
 * Runs the three server calls of phone-bill coin recharge and reports each outcome to the Handler
 * given at construction. Each outcome is a Message whose what code names the step: 3 for the order
 * configuration, 4 for the SMS code request, and 6, 7 and 8 for the final payment. Requests come
 * from QDTelePayRequestBuilder and complete asynchronously through IHttpCallback. The calls follow
 * the recharge flow: configuration, then the SMS code, then confirmation with the order number and
 * the code. Failures that need no screen change are shown directly as toasts.
 */
package org.velreren.android.video.pay.qidouphone.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import org.velreren.android.video.basepay.toast.PayToast;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.qidouphone.models.QDTelPayConfirmResult;
import org.velreren.android.video.pay.qidouphone.models.QiDouInfo;
import org.velreren.android.video.pay.qidouphone.models.QiDouPayInfo;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 *  奇豆话费充值，后台请求处理类
 */
public class QDTelePayController {

    /**
     * Receiver of every result message; when it is null, sendMessage drops results without notice.
     */
    private Handler mHandler;
    /**
     * Used for string resources and for some of the toasts.
     */
    private Context mContext;

    public QDTelePayController(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    /**
     * 获取奇豆话费充值接口配置
     */
    public void requestOrders(final Context context) {
        // Guard on the access code sent as accessCode; with an empty code no request is made and
        // no message 3 is posted.
        if (TextUtils.isEmpty(QDTelePayRequestBuilder.QD_ACCESS_CODE_PHONE_PAY)) {
            return;
        }
        QDTelePayRequestBuilder.getQDOrderInfoRequest(mContext).sendRequest(new IHttpCallback<QiDouInfo>() {
            @Override
            public void onResponse(QiDouInfo qidouInfo) {
                try {
                    // Only code A00000 counts as success. Any other code, a null body, or a null
                    // code (which throws and is caught below) posts message 3 with a null obj, so
                    // each response yields exactly one message 3.
                    if (qidouInfo != null && qidouInfo.code.equals("A00000")) {
                        sendMessage(3, qidouInfo);
                    } else {
                        sendMessage(3, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(3, null);
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                // A network failure posts the same null result as a bad response, plus an error
                // toast.
                sendMessage(3, null);
                PayToast.showPayToast(context, QDTelePayController.this.mContext.getString(R.string.p_getdata_error));
            }
        });
    }



    /**
     * 奇豆话费获取短信验证码，奇豆获取短信接口
     *
     * @param amount    金额
     * @param payType   支付类型
     * @param ot        类型
     * @param mobile    手机号
     */
    public void requestPhoneMsg(final Context context, String amount, String payType, String ot, String mobile) {

        // Checks connectivity before sending; with a null context or no network only a toast is
        // shown and the handler gets nothing.
        if (context == null || !BaseCoreUtil.isNetAvailable(context)) {
            PayToast.showPayToast(context, mContext.getString(R.string.p_network_error));
            return;
        }
        QDTelePayRequestBuilder.getResQDMsgCodeUrl(context, amount, payType, ot, mobile).sendRequest(new IHttpCallback<QiDouPayInfo>() {
            @Override
            public void onResponse(QiDouPayInfo qiDouPayInfo) {
                // On success the parsed QiDouPayInfo goes out as message 4. A failure with a
                // server message only toasts that message, and a failure without one produces
                // neither a toast nor a message.
                if (qiDouPayInfo != null && qiDouPayInfo.code.equals("A00000")) {
                    sendMessage(4, qiDouPayInfo);
                } else if (qiDouPayInfo != null && !TextUtils.isEmpty(qiDouPayInfo.message)) {
                    PayToast.showPayToast(mContext, qiDouPayInfo.message);
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                PayToast.showPayToast(context, mContext.getString(R.string.p_getdata_error));
            }
        });

    }

    /**
     * 奇豆话费最终支付，奇豆最终确认支付接口
     *
     * @param payType       支付类型
     * @param orderNo       订单号
     * @param mobile        手机号
     * @param verifyCode    短信验证码
     */
    public void doPay(String payType, String orderNo, String mobile, String verifyCode) {

        QDTelePayRequestBuilder.getQDMobilePayConfirmRequest(payType, orderNo, mobile, verifyCode).sendRequest(new IHttpCallback<QDTelPayConfirmResult>() {
            @Override
            public void onResponse(QDTelPayConfirmResult result) {
                // Message 8 is posted first on every response and on network errors. It therefore
                // precedes 6 or 7 and arrives even when the body is null or has an empty code.
                sendMessage(8, null);
                if (result == null || TextUtils.isEmpty(result.code)) {
                    return;
                }
                if (result.code.equals("A00000")) {     //奇豆充值成功
                    sendMessage(6, result);
                } else if (result.code.equals(QDTelePayRequestBuilder.RESULT_FAIL_RISK)) { //响应风险，弹框
                    sendMessage(7, mContext.getString(R.string.qidou_tele_pay_error));
                } else {                              //失败提示用户
                    if (!TextUtils.isEmpty(result.msg)) {
                        PayToast.showPayToast(mContext, result.msg);
                    }
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                //网络异常
                sendMessage(8, null);
            }
        });

    }

    /**
     * Builds a fresh Message on each call with what and obj set, and posts it to the handler's
     * queue.
     */
    private void sendMessage(int what, Object obj) {
        if (mHandler != null) {
            Message message = new Message();
            message.what = what;
            message.obj = obj;
            mHandler.sendMessage(message);
        }

    }

}
