/*
 * Redeems an experience code from a two-field form: the user types the code and a verification
 * code, and the submit button is enabled once both fields report input. On click, the default path
 * validates the input and hands QYPayController a DoPayParams built from the fields, the current
 * user and the launch Uri's query parameters. In TW mode the code is first checked by a separate
 * GET request, and submitNumber runs only after a success response. The pid read in onCreate from
 * the arguments Uri drives both the tips text and the pay parameters. onCreateView must run before
 * onResume, because onResume refreshes the verification code view.
 */
package org.velreren.android.video.pay.expcode.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.expcode.request.ExpcodeRequestBuilder;
import org.velreren.android.video.pay.order.fragments.OrderPayBaseFragment;
import org.velreren.android.video.pay.views.VCodeView;
import org.velreren.android.video.pay.vippayment.QYPayController;
import org.velreren.android.video.pay.vippayment.request.params.DoPayParams;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class PhonePayExpCode extends OrderPayBaseFragment implements View.OnClickListener {
	public static final String URI_PID = "pid";
	protected String tag = "PhonePayExpCode";
	
	protected EditText mExpCodeEditor;
	protected VCodeView mVCodeView;
	protected TextView mErrorText;
	protected TextView mBtnSubmit;
	
	private boolean isExpCodeDone = false;
	private boolean isVCodeDone = false;

	protected String curUserDeadLine = "";
	
	private String pid;
	
	/**
	 * The Uri is kept as its string form in the arguments Bundle, which survives fragment
	 * recreation. Later reads in onCreate and getLoadDataPrams go through getUriData on those same
	 * arguments.
	 */
	public static PhonePayExpCode newInstance(Uri uriData) {
		PhonePayExpCode actCodeFragment = new PhonePayExpCode();
		Bundle bundle = new Bundle();
		bundle.putString("urldata", uriData.toString());
		actCodeFragment.setArguments(bundle);
		return actCodeFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Uri uri = getUriData(getArguments());
		if (uri != null) {
			// pid stays null when the arguments yield no Uri. In that case updateHintTexts keeps
			// the default tips and submitNumber sends a null pid.
			pid = uri.getQueryParameter(URI_PID);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle intent) {
		View view = inflater.inflate(R.layout.pay_activation_code, parent, false);

		mErrorText = (TextView) view.findViewById(R.id.p_exp_code_text_error);
		mBtnSubmit = (TextView) view.findViewById(R.id.p_vip_exp_code_submit);
		mBtnSubmit.setOnClickListener(this);

		mVCodeView = (VCodeView) view.findViewById(R.id.p_vip_exp_vcode);
		// The image address is built once, at view creation, from the user id, device id and auth
		// cookie. The values are concatenated without encoding, and a later login change is not
		// reflected until the view is recreated.
		String vCode = "https://i.vip.iqiyi.com/order/gvc.action?userId=" + UserInfoTools.getUID() + "&qyid="
				+ ContextUtil.getQiyiId(getContext()) + "&P00001=" + UserInfoTools.getUserAuthCookie();
		mVCodeView.setVCodeUrl(vCode);
		mVCodeView.setVCodeInputListener(new VCodeView.IVCodeInputListener() {
			@Override
			public void onTextInput(boolean done, String text) {
				// Each callback overwrites the flag, so emptying the verification field disables
				// submit again.
				isVCodeDone = done;
				updateSubmitBtnStatus();
			}
		});

		mExpCodeEditor = (EditText) view.findViewById(R.id.p_exp_code_editor);
		mExpCodeEditor.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty text counts; there is no length or format check here. checkInput
				// repeats the emptiness test when the user submits.
				isExpCodeDone = !TextUtils.isEmpty(mExpCodeEditor.getText());
				updateSubmitBtnStatus();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void afterTextChanged(Editable s) { }
		});

		// This call must follow the assignment of both mExpCodeEditor and mVCodeView, because
		// updateHintTexts sets hints on them.
		updateHintTexts(view);

		return view;
	}

	public void updateHintTexts(View view) {
		View tipsView = view.findViewById(R.id.p_exp_code_tips);
		View twTipsView = view.findViewById(R.id.p_exp_code_tips_tw);
		// Each branch sets both tips blocks, all hints and the button text. Calling the method
		// again after the mode changes therefore flips everything consistently.
		if (ContextUtil.isTWMode()) {
			tipsView.setVisibility(View.GONE);
			twTipsView.setVisibility(View.VISIBLE);
			mExpCodeEditor.setHint(R.string.p_expcode_hnt1_tw);
			mVCodeView.setHint(R.string.p_expcode_hnt2_tw);
			mBtnSubmit.setText(R.string.p_expcode_submit_tw);
		} else {
			tipsView.setVisibility(View.VISIBLE);
			twTipsView.setVisibility(View.GONE);
			mExpCodeEditor.setHint(R.string.phone_my_account_expcode_pay_hint);
			mVCodeView.setHint(R.string.phone_my_account_expcode2_hint);
			mBtnSubmit.setText(R.string.phone_my_account_submit_number);

			// Only this one pid value replaces the three default tip paragraphs. Any other pid,
			// including null, keeps the layout's text.
			if ("ad283c876955473f".equals(pid)) {
				TextView p1 = (TextView) (tipsView.findViewById(R.id.p_exp_code_tips_p1));
				p1.setText(getString(R.string.p_demand_exp_tips1));
				TextView p2 = (TextView) (tipsView.findViewById(R.id.p_exp_code_tips_p2));
				p2.setText(getString(R.string.p_demand_exp_tips2));
				TextView p3 = (TextView) (tipsView.findViewById(R.id.p_exp_code_tips_p3));
				p3.setText(getString(R.string.p_demand_exp_tips3));
			}
		}
	}

	/**
	 * Both flags start false, and each listener callback recomputes the state. Until one fires,
	 * the button keeps whatever enabled state the layout gives it.
	 */
	private void updateSubmitBtnStatus() {
		mBtnSubmit.setEnabled(isExpCodeDone && isVCodeDone);
	}

	/**
	 * When checkInput passes it shows the loading dialog, so each exit after it must dismiss that
	 * dialog. The network failure, non-success response and HTTP error paths do so here. Success
	 * goes on to submitNumber, which runs checkInput again.
	 */
	private void submitNumberTw() {
		if(checkInput()) {
			if (!BaseCoreUtil.isNetAvailable(getActivity())) {
				dismissLoading();
                PayToast.showPayToast(getContext(), getString(R.string.p_network_error));
				return;
			} else {
				String code = "";
				if (mExpCodeEditor != null && mExpCodeEditor.getText() != null) {
					code = mExpCodeEditor.getText().toString();
				}
				if (!TextUtils.isEmpty(code)) {
					Request<JSONObject> request = ExpcodeRequestBuilder.getCheckExpCodeRequest(getContext(), code);

					IHttpCallback<JSONObject> callback = new IHttpCallback<JSONObject>() {
						@Override
						public void onResponse(JSONObject jsonObject) {
							if (jsonObject != null) {
								String code = jsonObject.optString("code");
								String msg = jsonObject.optString("message");
								// On "A00000" the flow continues into submitNumber, which
								// validates again and sends the pay request. Any other code shows
								// the server's message as a toast.
								if ("A00000".equals(code)) {
									submitNumber();
								} else {
									dismissLoading();
                                    PayToast.showPayToast(getContext(), msg);
								}
							}
						}

						@Override
						public void onErrorResponse(HttpException e) {
							dismissLoading();
                            PayToast.showPayToast(getActivity(), R.string.p_checkcode_fail);
						}
					};

					request.sendRequest(callback);
				}
			}
			// This is reached only when the network is available, because the early return above
			// skips it.
			sendClickPingback("jihuoma_ym", "", "jihuoma_tj", "");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.p_vip_exp_code_submit) {
			if (ContextUtil.isTWMode()) {
				submitNumberTw();
			} else {
				submitNumber();
			}
		}
	}

	/**
	 * An empty message clears the text and uses INVISIBLE rather than GONE. The error view keeps
	 * its space, so the form does not shift when errors come and go.
	 */
	private void setErrorText(String errorText) {
		if (mErrorText != null) {
			if (!BaseCoreUtil.isEmpty(errorText)) {
				mErrorText.setText(errorText);
				mErrorText.setVisibility(View.VISIBLE);
			} else {
				mErrorText.setText("");
				mErrorText.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Override
	protected void onGetPayOrderError(Object pheader){
		super.onGetPayOrderError(pheader);
		// After a failed order the verification code is refreshed, so the next submit uses a new
		// one.
		mVCodeView.refreshCode();
	}

	/**
	 * Hides the keyboard first, then checks the code field and then the verification field,
	 * showing the matching message in mErrorText for the first one found empty. It returns true
	 * only when both are filled. On success it clears the error and shows the loading dialog,
	 * which the caller's flow must later dismiss.
	 */
	protected boolean checkInput() {
		boolean isRightInput = false;
		BaseCoreUtil.hideSoftkeyboard(getActivity());

		if (mExpCodeEditor != null && !BaseCoreUtil.isEmpty(mExpCodeEditor.getText().toString())) {
			if (mVCodeView.getText().length() <= 0) {
				setErrorText(getActivity().getString(R.string.phone_my_account_expcode2_hint));
			} else {
				setErrorText("");
				if (tag.equals(mExpCodeEditor.getText().toString()) && "".equals(mVCodeView.getText())) {
					PayToast.PTFLAG = true;
				}
				showDefaultLoading(getActivity().getString(R.string.loading_submit));
				isRightInput = true;
			}
		} else {
			setErrorText(getActivity().getString(R.string.toast_phone_actcode_invaild));
		}
		return isRightInput;
	}

	/**
	 * 提交兑换码
	 */
	protected void submitNumber() {
		if (checkInput()) {
			// 当前用户的dlt值
			curUserDeadLine = UserInfoTools.isVipValid() ? UserInfoTools
					.getVipDeadline() : "";

			// Fills aid, fr and fc before they are copied into the parameters below.
			getLoadDataPrams();

			DoPayParams doPayParams = new DoPayParams();
			// The service code and pay type are fixed for this flow. The other values come from
			// the user session, the two input fields and the launch Uri.
			doPayParams.serviceCode = "lyksc7aq36aedndk";
			doPayParams.pid = pid;
			doPayParams.payType = "6";
			doPayParams.P00001 = UserInfoTools.getUserToken();
			doPayParams.aid = aid;
			doPayParams.uid = UserInfoTools.getUserId();
			doPayParams.vd = mVCodeView.getText();
			doPayParams.fc = fc;
			doPayParams.fr = fr;
			doPayParams.expCard = mExpCodeEditor.getText().toString();
			// The pay result is delivered through mHandler, which is handed to the controller.
			new QYPayController(getActivity(), mHandler).doPayAction(doPayParams);
		}
	}

	private void getLoadDataPrams() {
		Uri mUri = getUriData(getArguments());
		if (mUri != null) {
			// Only Uris with this scheme supply aid, fr and fc. For any other scheme, or no Uri at
			// all, those fields keep their previous values.
			if ("iqiyi".equals(mUri.getScheme())) {
				aid = mUri.getQueryParameter("aid");
				fr = mUri.getQueryParameter("fr");
				fc = mUri.getQueryParameter("fc");
			}
		}

	}

	@Override
	public String getCurFragMentTag() {
		return getClass().getSimpleName();
	}

	@Override
	public void onResume() {
		super.onResume();
		setTopTitle(getString(R.string.p_vip_exp_code_title));
		if(DebugLog.isDebug()) {
			tag = tag + tag;
		}
		// Refreshing on every resume gives the user a new verification image after returning to
		// this screen.
		mVCodeView.refreshCode();
		PayToast.showDebugToast(getActivity(), getmUriData() + "000000000000");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard when the fragment leaves the foreground.
		BaseCoreUtil.hideSoftkeyboard(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
