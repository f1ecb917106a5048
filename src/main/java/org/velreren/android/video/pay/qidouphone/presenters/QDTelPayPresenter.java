/*
 * Presenter for phone-bill QiDou payment. It checks network and input, forwards three user actions
 * to QDTelePayController, and handles the controller's replies on CallBackHandler, keyed by the
 * message codes below. Calls must come in order: updateQiDouOrderInfo loads the QiDouInfo shown by
 * the view, sendVerifyCode requests an SMS code whose reply is stored in mQiDouPayInfo, and doPay
 * sends that stored order data with the typed code.
 */
package org.velreren.android.video.pay.qidouphone.presenters;

import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import org.velreren.android.video.basepay.toast.PayToast;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.common.handler.PayBaseHandler;
import org.velreren.android.video.pay.qidou.models.QiDouProduct;
import org.velreren.android.video.pay.qidouphone.contracts.IQDTelPayConstract;
import org.velreren.android.video.pay.qidouphone.models.QDTelPayConfirmResult;
import org.velreren.android.video.pay.qidouphone.models.QiDouInfo;
import org.velreren.android.video.pay.qidouphone.models.QiDouPayInfo;
import org.velreren.android.video.pay.qidouphone.request.QDTelePayController;
import org.velreren.android.video.pay.qidouphone.view.QDTelPayResultDialog;

public class QDTelPayPresenter implements IQDTelPayConstract.IPresenter {

	/**
	 * Message what values; the handler acts on GET_ORDER, REQUSET_CODE, PAY_ON, PAY_FAIL_RISK and
	 * PAY_FINISHED, while PAY_SUCCESS is matched but does nothing.
	 */
	public final static int UPDATE_SUBMIT = 1;
	public final static int UPDATE_TIMET = 2;
	public final static int GET_ORDER = 3;
	public final static int REQUSET_CODE = 4;
	public final static int PAY_SUCCESS = 5;
	public final static int PAY_ON = 6;
	public final static int PAY_FAIL_RISK = 7;
	public final static int PAY_FINISHED = 8;
	/**
	 * Phone numbers are checked by length only, so an entry of 10 or 12 characters is rejected
	 * before any request is sent.
	 */
	private static final int TEL_LENGTH = 11;

	private CallBackHandler mCallBackHander;

	private QDTelePayController mPhonePayController;
	/**
	 * Set only by a REQUSET_CODE reply carrying a QiDouPayInfo; doPay refuses to run while it is
	 * null.
	 */
	private QiDouPayInfo mQiDouPayInfo;

	private IQDTelPayConstract.IView mView;

	public QDTelPayPresenter(IQDTelPayConstract.IView view) {
		mView = view;
		mView.setPresenter(this);
		// The controller is given the handler, so its replies reach this presenter as messages.
		mPhonePayController = new QDTelePayController(mView.getContext(), getCallBackHandler());
	}

	@Override
	public void updateQiDouOrderInfo(Uri uri) {
		// When offline, the reload view and a toast are shown and no request is sent.
		if (!BaseCoreUtil.isNetAvailable(mView.getContext())) {
			mView.showReLoadView();
			PayToast.showPayToast(mView.getContext(),
					mView.getContext().getString(R.string.phone_loading_data_not_network));
		} else {
			mView.showLoading();
			// The result arrives as GET_ORDER and either fills the view or brings back the reload
			// view.
			mPhonePayController.requestOrders(mView.getContext());
		}
	}

	@Override
	public void sendVerifyCode(QiDouInfo info, QiDouProduct product, String mobilePhone) {
		if (!BaseCoreUtil.isNetAvailable(mView.getContext())) {
			PayToast.showPayToast(mView.getContext(),
					mView.getContext().getString(R.string.phone_loading_data_not_network));
		} else if (TextUtils.isEmpty(mobilePhone)
				|| mobilePhone.length() != TEL_LENGTH) {
			PayToast.showPayToast(mView.getContext(),
					mView.getContext().getString(R.string.p_pay_sms_getcode_phone_info));
		} else {
			mView.restartTimer();
			if (info == null || TextUtils.isEmpty(mobilePhone) || info.qdPayTypes == null
					|| info.qdPayTypes.isEmpty()) {
				PayToast.showPayToast(mView.getContext(), "no order");
				return;
			}
			// Only the first pay type left after filtering is sent, together with the operator
			// type ot from the order info.
			mPhonePayController.requestPhoneMsg(mView.getContext(), product.amount,
					info.qdPayTypes.get(0).payType, info.ot, mobilePhone);
		}
	}

	@Override
	public void doPay(QiDouProduct product, String verificationNum) {
		if (TextUtils.isEmpty(verificationNum)) {
			PayToast.showPayToast(mView.getContext(), mView.getContext().getString(R.string.p_w_input_msg_code));
		} else if (product == null) {
			PayToast.showPayToast(mView.getContext(),  mView.getContext().getString(R.string.p_qd_select_count));
		} else if (!BaseCoreUtil.isNetAvailable(mView.getContext())) {
			PayToast.showPayToast(mView.getContext(),
					mView.getContext().getString(R.string.phone_loading_data_not_network));
		} else {
			// Reached when no code request has succeeded yet, since mQiDouPayInfo is filled from
			// that reply.
			if (mQiDouPayInfo == null) {
				PayToast.showPayToast(mView.getContext(), "request arguments error");
				return;
			}
			mView.showLoading();
			// The order is identified by fields from the SMS code reply, not by product; the
			// loading view is dismissed when PAY_FINISHED arrives.
			mPhonePayController.doPay(mQiDouPayInfo.pay_type, mQiDouPayInfo.partner_order_no, mQiDouPayInfo.mobile, verificationNum);
		}
	}

	@Override
	public View.OnClickListener getClickListen() {
		return null;
	}

	@Override
	public boolean isSupportKeyBack() {
		return false;
	}


	private CallBackHandler getCallBackHandler() {
		if (mCallBackHander == null) {
			mCallBackHander = new CallBackHandler(this);
		}
		return mCallBackHander;
	}

	private void onUpdateQiDouInfoSuccess(QiDouInfo info) {
		mView.dismissLoading();
		mView.updateQiDouView(info);
	}

	private void onUpdateQiDouInfoFailed() {
		mView.dismissLoading();
		mView.showReLoadView();
	}

	private static class CallBackHandler extends PayBaseHandler<QDTelPayPresenter> {
		CallBackHandler(QDTelPayPresenter object) {
			super(object);
		}

		@Override
		public void handleMessage(Message msg) {
			// When ref() returns null the presenter is gone, and the message is dropped.
			QDTelPayPresenter pgcPayActPhone = this.ref();
			if (pgcPayActPhone == null) {
				return;
			}
			switch (msg.what) {
				case GET_ORDER:
					// instanceof already rules out null; anything else shows the reload view.
					if (msg.obj != null && (msg.obj instanceof QiDouInfo)) {
						pgcPayActPhone.onUpdateQiDouInfoSuccess((QiDouInfo) msg.obj);
					} else {
						pgcPayActPhone.onUpdateQiDouInfoFailed();
					}
					break;
				case REQUSET_CODE:
					// A reply of another type leaves any earlier order info in place.
					if (msg.obj instanceof QiDouPayInfo) {
						pgcPayActPhone.mQiDouPayInfo = (QiDouPayInfo) msg.obj;
					}
					break;
				case PAY_SUCCESS:
					break;
				case PAY_ON:
					if (msg.obj instanceof QDTelPayConfirmResult)
						pgcPayActPhone.mView.toPayResultView((QDTelPayConfirmResult) msg.obj);

					// The pay-on toast is shown even when obj is not a confirmation result.
					PayToast.showPayToast(pgcPayActPhone.mView.getContext(),
							pgcPayActPhone.mView.getContext().getString(R.string.qidou_tele_pay_on));
					break;
				case PAY_FAIL_RISK:
					// The dialog opens only when the reply carries a text message.
					if (msg.obj instanceof String) {
						new QDTelPayResultDialog(pgcPayActPhone.mView.getContext()).show((String) msg.obj);
					}
					break;
				case PAY_FINISHED:
					pgcPayActPhone.mView.dismissLoading();
					break;
			}
		}
	}
}
