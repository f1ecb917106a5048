/*
 * Collects invoice details for a pending VIP payment and then starts that payment. The user gives
 * an email address and picks one of two invoice kinds: a juanzen entry from a reorderable list of
 * four, each mapped to a fixed loveCode, or one of three carrier types with their own text fields.
 * onViewCreated copies the fragment arguments into a DoPayParams and calls updateView. updateView
 * wires text watchers and click listeners that keep the shared fields email, loveCode,
 * carrierType, carrierNum, buyerName and buyerAddress current as the user types and taps. The OK
 * button checks is_email_error and isFapiaoError, and only when both pass does doPay copy those
 * fields into the params and hand them to a QYPayController.
 */
package org.velreren.android.video.pay.paymethods;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.order.fragments.VipPayBaseFragment;
import org.velreren.android.video.pay.vippayment.QYPayController;
import org.velreren.android.video.pay.vippayment.request.params.DoPayParams;

/**
 * The private String fields hold the form's current values as the listeners last computed them; an
 * empty string means not chosen or not valid, and doPay sends it as is.
 */
public class ReceiptFragment extends VipPayBaseFragment {
	/**
	 * Holds the typed address only while it is at most 30 characters and passes isEmail; otherwise
	 * the email watcher resets it to "".
	 */
	private String email = "";
	private String loveCode = "";
	/**
	 * "0", "1" or "2" selects which carrier fields are shown and checked. It is "" until
	 * initDianZi runs, and again after the first invoice kind is tapped; initDianZi turns "" into
	 * "0".
	 */
	private String carrierType = "";
	/**
	 * For carrier types "0" and "1" this is the typed text when its length is in range; for type
	 * "2" it is the value of UserInfoTools.getUID().
	 */
	private String carrierNum = "";
	private String buyerName = "";
	private String buyerAddress = "";
	/**
	 * Starts true in initEmail, so the OK button stays blocked until a valid address has been
	 * typed.
	 */
	private boolean is_email_error = false;
	/**
	 * One filter instance is shared by the email field and all four carrier fields.
	 */
	private InputFilter filter;
	TextView fapiao_error;
	TextView email_error;
	/**
	 * True while the first invoice kind is selected; isFapiaoError then skips every carrier check.
	 * It also decides which kind initFaPiao draws as selected.
	 */
	private boolean isJuanzenVisible = true;
	/**
	 * Display order of the four juanzen entries; index 0 is the only row shown while the list is
	 * collapsed. It is built once, so the reordering done by taps survives later initJuanZen
	 * calls.
	 */
	private List<String> juanzenList = null;
	/**
	 * Created on the first successful doPay and reused on later taps.
	 */
	private QYPayController payController;

	/**
	 * Stays null when the fragment has no arguments, and doPay then does nothing.
	 */
	private DoPayParams mPayParms;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Passing false leaves attaching the inflated view to the container to the fragment
		// framework.
		return inflater.inflate(R.layout.p_zhifutong_fapiao_info, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTopTitle(getString(R.string.p_fapiao3));
		// This lookup and all later ones search the activity's whole view tree, not the fragment's
		// own view, so each id must be unique within the activity.
		fapiao_error = (TextView) getActivity().findViewById(R.id.fapiao_error);
		email_error = (TextView) getActivity().findViewById(R.id.email_error);

		// If the inserted text contains a newline, bell, backspace, tab, vertical tab, form feed,
		// carriage return, NUL or space, the whole insertion is dropped by returning "". Pasting
		// "ab c" therefore inserts nothing. Returning null keeps the input unchanged.
		filter = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end,
			                           Spanned dest, int dstart, int dend) {
				if (source.toString().contains("\n") || source.toString().contains("\007") || source.toString().contains("\b")
						|| source.toString().contains("\t") || source.toString().contains("\013")
						|| source.toString().contains("\f") || source.toString().contains("\r") || source.toString().contains("\0")
						|| source.toString().contains(" ")) {
					return "";
				}
				return null;
			}
		};
		// Missing string arguments come back as null, and a missing "amount" comes back as 0 from
		// getInt.
		Bundle arguments = getArguments();

		if(null != arguments)
		{
			mPayParms = new DoPayParams();
			mPayParms.serviceCode = arguments.getString("serviceCode");
			mPayParms.pid = arguments.getString("pid");
			mPayParms.payType = arguments.getString("payType");

			mPayParms.amount = arguments.getInt("amount");
			mPayParms.aid = arguments.getString("aid");
			mPayParms.fc = arguments.getString("fc");
			mPayParms.fr = arguments.getString("fr");
			mPayParms.peopleId = arguments.getString("peopleId");
			mPayParms.enableCustomCheckout = arguments.getString("enableCustomCheckout");
			mPayParms.couponCode = arguments.getString("couponCode");
			mPayParms.fv = arguments.getString("fv");
			mPayParms.payAutoRenew = arguments.getString("payAutoRenew");

			// The token and user id are read once, when the view is created, not when the payment
			// is sent.
			mPayParms.P00001 = UserInfoTools.getUserToken();
			mPayParms.uid = UserInfoTools.getUserId();
		}else{
			mPayParms = null;
		}

		// Must run after filter is assigned, because the init methods apply the filter only when
		// it is non-null.
		updateView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean isSupportKeyBack() {
		// Tells the base class that this fragment handles the back key itself.
		return true;
	}

	@Override
	public void onSupportKeyBack() {
		super.onSupportKeyBack();
		doback();
	}

	/**
	 * Both initJuanZen and initDianZi run at startup whichever kind is selected, so loveCode
	 * starts from the first list entry and carrierType starts as "0".
	 */
	private void updateView() {
		initEmail();
		initFaPiao();
		initJuanZen();
		initDianZi();
		initClickButton();
		// Sends a page-view pingback each time updateView runs.
		PayPingbackHelper.add("t", "22").add("rpage", "Mobile_Invoice").send();
	}

	private void initEmail() {
		// Starting in the error state means an untouched, empty field blocks the OK button.
		is_email_error = true;
		final EditText email_edit = (EditText) getActivity().findViewById(R.id.email_edit);
		if (filter != null) {
			email_edit.setFilters(new InputFilter[]{filter});
		}
		email_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
				String email_str = email_edit.getText().toString();
				if (email_str.length() > 30 || !isEmail(email_str)) {
					email = "";
					is_email_error = true;
				} else {
					email = email_str;
					is_email_error = false;
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public boolean isEmail(String strEmail) {
		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	/**
	 * p_fapiao_1 marks the chosen invoice kind and p_fapiao_2 the other one. The initial drawing
	 * follows isJuanzenVisible, so a re-created view shows the kind that was last chosen.
	 */
	private void initFaPiao() {
		final Drawable p_fapiao_1 = getResources().getDrawable(
				R.drawable.p_fapiao_1);
		final Drawable p_fapiao_2 = getResources().getDrawable(
				R.drawable.p_fapiao_2);
		final TextView choose_fapiao_1 = (TextView) getActivity().findViewById(R.id.choose_fapiao_1);
		final TextView choose_fapiao_2 = (TextView) getActivity().findViewById(R.id.choose_fapiao_2);

		final LinearLayout fapiao_kind1_line = (LinearLayout) getActivity().findViewById(R.id.fapiao_kind1_line);
		final LinearLayout fapiao_kind2_line = (LinearLayout) getActivity().findViewById(R.id.fapiao_kind2_line);
		if (isJuanzenVisible) {
			// setCompoundDrawables draws a drawable at its own bounds, so without setBounds the
			// icons would have zero size.
			p_fapiao_1.setBounds(0, 0, p_fapiao_1.getMinimumWidth(), p_fapiao_1.getMinimumHeight());
			p_fapiao_2.setBounds(0, 0, p_fapiao_2.getMinimumWidth(), p_fapiao_2.getMinimumHeight());
			choose_fapiao_1.setCompoundDrawables(p_fapiao_1, null, null, null);
			choose_fapiao_1.setBackgroundResource(R.drawable.corner_radius_8dp_ff6b4e_stroke);
			choose_fapiao_2.setCompoundDrawables(p_fapiao_2, null, null, null);
			choose_fapiao_2.setBackgroundResource(R.drawable.corner_radius_8dp_e4e4e4_stroke);
			fapiao_kind1_line.setVisibility(View.VISIBLE);
			fapiao_kind2_line.setVisibility(View.GONE);
		} else {
			p_fapiao_1.setBounds(0, 0, p_fapiao_1.getMinimumWidth(), p_fapiao_1.getMinimumHeight());
			p_fapiao_2.setBounds(0, 0, p_fapiao_2.getMinimumWidth(), p_fapiao_2.getMinimumHeight());
			choose_fapiao_1.setCompoundDrawables(p_fapiao_2, null, null, null);
			choose_fapiao_1.setBackgroundResource(R.drawable.corner_radius_8dp_e4e4e4_stroke);
			choose_fapiao_2.setCompoundDrawables(p_fapiao_1, null, null, null);
			choose_fapiao_2.setBackgroundResource(R.drawable.corner_radius_8dp_ff6b4e_stroke);
			fapiao_kind1_line.setVisibility(View.GONE);
			fapiao_kind2_line.setVisibility(View.VISIBLE);
		}

		// Choosing the first kind clears carrierType, carrierNum, buyerName and buyerAddress, so
		// doPay sends them empty. initJuanZen then sets loveCode again from the current first
		// entry and collapses the list.
		choose_fapiao_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				carrierType = "";
				carrierNum = "";
				buyerAddress = "";
				buyerName = "";
				choose_fapiao_1.setCompoundDrawables(p_fapiao_1, null, null, null);
				choose_fapiao_2.setCompoundDrawables(p_fapiao_2, null, null, null);
				choose_fapiao_1.setBackgroundResource(R.drawable.corner_radius_8dp_ff6b4e_stroke);
				choose_fapiao_2.setBackgroundResource(R.drawable.corner_radius_8dp_e4e4e4_stroke);
				fapiao_kind1_line.setVisibility(View.VISIBLE);
				fapiao_kind2_line.setVisibility(View.GONE);
				initJuanZen();
				isJuanzenVisible = true;
			}
		});
		// Choosing the second kind clears loveCode. initDianZi then restores the carrier UI for
		// the current carrierType, which becomes "0" if the first kind was tapped earlier, and
		// rereads carrierNum from the fields' existing text.
		choose_fapiao_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loveCode = "";
				choose_fapiao_1.setCompoundDrawables(p_fapiao_2, null, null, null);
				choose_fapiao_2.setCompoundDrawables(p_fapiao_1, null, null, null);
				choose_fapiao_1.setBackgroundResource(R.drawable.corner_radius_8dp_e4e4e4_stroke);
				choose_fapiao_2.setBackgroundResource(R.drawable.corner_radius_8dp_ff6b4e_stroke);
				fapiao_kind1_line.setVisibility(View.GONE);
				fapiao_kind2_line.setVisibility(View.VISIBLE);
				initDianZi();
				isJuanzenVisible = false;
			}
		});
	}

	private void initJuanZen() {
		// The list is filled only on the first call, so later calls keep whatever order the user
		// produced.
		if (juanzenList == null) {
			juanzenList = new ArrayList<>();
			String com1 = getResources().getString(R.string.p_juanzen_com1);
			String com2 = getResources().getString(R.string.p_juanzen_com2);
			String com3 = getResources().getString(R.string.p_juanzen_com3);
			String com4 = getResources().getString(R.string.p_juanzen_com4);
			juanzenList.add(com1);
			juanzenList.add(com2);
			juanzenList.add(com3);
			juanzenList.add(com4);
		}
		final TextView juanzen_com1 = (TextView) getActivity().findViewById(R.id.juanzen_com1);
		juanzen_com1.setText(juanzenList.get(0));
		// Set to the code paired with the entry shown in the first row.
		final String first = juanzenList.get(0);
		// Matching compares with the resource strings. Any first entry that is not com2, com3 or
		// com4, including com1, falls to the else branch.
		if (first.equals(getResources().getString(R.string.p_juanzen_com2))) {
			loveCode = "88432";
		} else if (first.equals(getResources().getString(R.string.p_juanzen_com3))) {
			loveCode = "86888";
		} else if (first.equals(getResources().getString(R.string.p_juanzen_com4))) {
			loveCode = "201314";
		} else {
			loveCode = "9217";
		}
		final ImageView juanzen_open = (ImageView) getActivity().findViewById(R.id.juanzen_open);
		final TextView juanzen_com2 = (TextView) getActivity().findViewById(R.id.juanzen_com2);
		final TextView juanzen_com3 = (TextView) getActivity().findViewById(R.id.juanzen_com3);
		final TextView juanzen_com4 = (TextView) getActivity().findViewById(R.id.juanzen_com4);
		juanzen_com2.setText(juanzenList.get(1));
		juanzen_com3.setText(juanzenList.get(2));
		juanzen_com4.setText(juanzenList.get(3));

		final View div2 = getActivity().findViewById(R.id.div2);
		final View div3 = getActivity().findViewById(R.id.div3);
		final View div4 = getActivity().findViewById(R.id.div4);

		// Every call starts with the list collapsed and the arrow pointing down.
		juanzen_com2.setVisibility(View.GONE);
		juanzen_com3.setVisibility(View.GONE);
		juanzen_com4.setVisibility(View.GONE);
		div2.setVisibility(View.GONE);
		div3.setVisibility(View.GONE);
		div4.setVisibility(View.GONE);
		setJuanzenArrow(true);
		// The arrow and the first row share the same toggle: if row 2 is visible, all extra rows
		// and dividers are hidden; otherwise they are shown and the arrow is flipped.
		juanzen_open.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (juanzen_com2.getVisibility() == View.VISIBLE) {
					juanzen_com2.setVisibility(View.GONE);
					juanzen_com3.setVisibility(View.GONE);
					juanzen_com4.setVisibility(View.GONE);
					div2.setVisibility(View.GONE);
					div3.setVisibility(View.GONE);
					div4.setVisibility(View.GONE);
					setJuanzenArrow(true);
				} else {
					juanzen_com2.setVisibility(View.VISIBLE);
					juanzen_com3.setVisibility(View.VISIBLE);
					juanzen_com4.setVisibility(View.VISIBLE);
					div2.setVisibility(View.VISIBLE);
					div3.setVisibility(View.VISIBLE);
					div4.setVisibility(View.VISIBLE);

					setJuanzenArrow(false);
				}
			}
		});
		juanzen_com1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (juanzen_com2.getVisibility() == View.VISIBLE) {
					juanzen_com2.setVisibility(View.GONE);
					juanzen_com3.setVisibility(View.GONE);
					juanzen_com4.setVisibility(View.GONE);
					div2.setVisibility(View.GONE);
					div3.setVisibility(View.GONE);
					div4.setVisibility(View.GONE);
					setJuanzenArrow(true);
				} else {
					juanzen_com2.setVisibility(View.VISIBLE);
					juanzen_com3.setVisibility(View.VISIBLE);
					juanzen_com4.setVisibility(View.VISIBLE);
					div2.setVisibility(View.VISIBLE);
					div3.setVisibility(View.VISIBLE);
					div4.setVisibility(View.VISIBLE);

					setJuanzenArrow(false);
				}
			}
		});
		// Moves the entry at index 1 to the front, so [A, B, C, D] becomes [B, A, C, D]. All four
		// rows are then re-labelled, loveCode is set to the picked entry's code, and the list
		// collapses. If the entry matches none of the four resource strings, loveCode keeps its
		// old value.
		juanzen_com2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String pickedEntry = juanzenList.get(1);
				juanzenList.remove(1);
				juanzenList.add(0, pickedEntry);
				juanzen_com1.setText(juanzenList.get(0));
				juanzen_com2.setText(juanzenList.get(1));
				juanzen_com3.setText(juanzenList.get(2));
				juanzen_com4.setText(juanzenList.get(3));
				if (pickedEntry.equals(getResources().getString(R.string.p_juanzen_com1))) {
					loveCode = "9217";
				} else if (pickedEntry.equals(getResources().getString(R.string.p_juanzen_com2))) {
					loveCode = "88432";
				} else if (pickedEntry.equals(getResources().getString(R.string.p_juanzen_com3))) {
					loveCode = "86888";
				} else if (pickedEntry.equals(getResources().getString(R.string.p_juanzen_com4))) {
					loveCode = "201314";
				}
				juanzen_com2.setVisibility(View.GONE);
				juanzen_com3.setVisibility(View.GONE);
				juanzen_com4.setVisibility(View.GONE);
				div2.setVisibility(View.GONE);
				div3.setVisibility(View.GONE);
				div4.setVisibility(View.GONE);
				setJuanzenArrow(true);
			}
		});
		// Same as row 2 but takes index 2, so [A, B, C, D] becomes [C, A, B, D].
		juanzen_com3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String pickedEntry = juanzenList.get(2);
				juanzenList.remove(2);
				juanzenList.add(0, pickedEntry);
				juanzen_com1.setText(juanzenList.get(0));
				juanzen_com2.setText(juanzenList.get(1));
				juanzen_com3.setText(juanzenList.get(2));
				juanzen_com4.setText(juanzenList.get(3));
				if (pickedEntry.equals(getResources().getString(R.string.p_juanzen_com1))) {
					loveCode = "9217";
				} else if (pickedEntry.equals(getResources().getString(R.string.p_juanzen_com2))) {
					loveCode = "88432";
				} else if (pickedEntry.equals(getResources().getString(R.string.p_juanzen_com3))) {
					loveCode = "86888";
				} else if (pickedEntry.equals(getResources().getString(R.string.p_juanzen_com4))) {
					loveCode = "201314";
				}
				juanzen_com2.setVisibility(View.GONE);
				juanzen_com3.setVisibility(View.GONE);
				juanzen_com4.setVisibility(View.GONE);
				div2.setVisibility(View.GONE);
				div3.setVisibility(View.GONE);
				div4.setVisibility(View.GONE);
				setJuanzenArrow(true);
			}
		});
		// Takes index 3, so [A, B, C, D] becomes [D, A, B, C].
		juanzen_com4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String pickedEntry = juanzenList.get(3);
				juanzenList.remove(3);
				juanzenList.add(0, pickedEntry);
				juanzen_com1.setText(juanzenList.get(0));
				juanzen_com2.setText(juanzenList.get(1));
				juanzen_com3.setText(juanzenList.get(2));
				juanzen_com4.setText(juanzenList.get(3));
				if (pickedEntry.equals(getResources().getString(R.string.p_juanzen_com1))) {
					loveCode = "9217";
				} else if (pickedEntry.equals(getResources().getString(R.string.p_juanzen_com2))) {
					loveCode = "88432";
				} else if (pickedEntry.equals(getResources().getString(R.string.p_juanzen_com3))) {
					loveCode = "86888";
				} else if (pickedEntry.equals(getResources().getString(R.string.p_juanzen_com4))) {
					loveCode = "201314";
				}
				juanzen_com2.setVisibility(View.GONE);
				juanzen_com3.setVisibility(View.GONE);
				juanzen_com4.setVisibility(View.GONE);
				div2.setVisibility(View.GONE);
				div3.setVisibility(View.GONE);
				div4.setVisibility(View.GONE);
				setJuanzenArrow(true);
			}
		});
	}

	/**
	 * Rotation 0 shows the arrow pointing down while collapsed, and 180 shows it turned while
	 * expanded. The pivot is set to the view's centre before rotating.
	 */
	private void setJuanzenArrow(boolean is_down) {
		final ImageView juanzen_open = (ImageView) getActivity().findViewById(R.id.juanzen_open);
		juanzen_open.setPivotX((float) (juanzen_open.getWidth() / 2.0));
		juanzen_open.setPivotY((float) (juanzen_open.getHeight() / 2.0));
		if (is_down) {
			juanzen_open.setRotation(0);
		} else {
			juanzen_open.setRotation(180);
		}
	}

	/**
	 * The local p_fapiao_2 here loads the p_fapiao_3 drawable and marks the unselected carrier
	 * rows, while p_fapiao_1 marks the selected one. The method restores the three-way UI from
	 * carrierType; "" or any unknown value becomes "0".
	 */
	private void initDianZi() {
		final TextView shouji_zaiju = (TextView) getActivity().findViewById(R.id.shouji_zaiju);
		final TextView ziranren_zaiju = (TextView) getActivity().findViewById(R.id.ziranren_zaiju);
		final TextView huiyuan_zaiju = (TextView) getActivity().findViewById(R.id.huiyuan_zaiju);
		final Drawable p_fapiao_1 = getResources().getDrawable(
				R.drawable.p_fapiao_1);
		p_fapiao_1.setBounds(0, 0, p_fapiao_1.getMinimumWidth(), p_fapiao_1.getMinimumHeight());
		final Drawable p_fapiao_2 = getResources().getDrawable(
				R.drawable.p_fapiao_3);
		p_fapiao_2.setBounds(0, 0, p_fapiao_2.getMinimumWidth(), p_fapiao_2.getMinimumHeight());


		final EditText shouji_zaiju_edit = (EditText) getActivity().findViewById(R.id.shouji_zaiju_edit);
		final View div5 = getActivity().findViewById(R.id.div5);
		final EditText ziranren_zaiju_edit = (EditText) getActivity().findViewById(R.id.ziranren_zaiju_edit);
		final View div6 = getActivity().findViewById(R.id.div6);
		final EditText shoujianren_edit = (EditText) getActivity().findViewById(R.id.shoujianren_edit);
		final EditText dizhi_edit = (EditText) getActivity().findViewById(R.id.dizhi_edit);
		final LinearLayout shoujianren_line = (LinearLayout) getActivity().findViewById(R.id.shoujianren_line);
		final LinearLayout dizhi_line = (LinearLayout) getActivity().findViewById(R.id.dizhi_line);
		final View div7 = getActivity().findViewById(R.id.div7);
		final View div8 = getActivity().findViewById(R.id.div8);
		if (filter != null) {
			shouji_zaiju_edit.setFilters(new InputFilter[]{filter});
			ziranren_zaiju_edit.setFilters(new InputFilter[]{filter});
			shoujianren_edit.setFilters(new InputFilter[]{filter});
			dizhi_edit.setFilters(new InputFilter[]{filter});
		}


		// Type "1" shows only ziranren_zaiju_edit; type "2" shows the name and address rows.
		if ("1".equals(carrierType)) {
			shouji_zaiju_edit.setVisibility(View.GONE);
			div5.setVisibility(View.GONE);
			carrierType = "1";
			ziranren_zaiju_edit.setVisibility(View.VISIBLE);
			div6.setVisibility(View.VISIBLE);
			shoujianren_line.setVisibility(View.GONE);
			dizhi_line.setVisibility(View.GONE);
			div7.setVisibility(View.GONE);
			div8.setVisibility(View.GONE);


			shouji_zaiju.setCompoundDrawables(p_fapiao_2, null, null, null);
			ziranren_zaiju.setCompoundDrawables(p_fapiao_1, null, null, null);
			huiyuan_zaiju.setCompoundDrawables(p_fapiao_2, null, null, null);

		} else if ("2".equals(carrierType)) {
			shouji_zaiju_edit.setVisibility(View.GONE);
			div5.setVisibility(View.GONE);
			carrierType = "2";
			ziranren_zaiju_edit.setVisibility(View.GONE);
			div6.setVisibility(View.GONE);
			shoujianren_line.setVisibility(View.VISIBLE);
			dizhi_line.setVisibility(View.VISIBLE);
			div7.setVisibility(View.VISIBLE);
			div8.setVisibility(View.VISIBLE);

			shouji_zaiju.setCompoundDrawables(p_fapiao_2, null, null, null);
			ziranren_zaiju.setCompoundDrawables(p_fapiao_2, null, null, null);
			huiyuan_zaiju.setCompoundDrawables(p_fapiao_1, null, null, null);
		} else {
			//默认选中手机载具
			shouji_zaiju_edit.setVisibility(View.VISIBLE);
			div5.setVisibility(View.VISIBLE);
			carrierType = "0";
			ziranren_zaiju_edit.setVisibility(View.GONE);
			div6.setVisibility(View.GONE);
			shoujianren_line.setVisibility(View.GONE);
			dizhi_line.setVisibility(View.GONE);
			div7.setVisibility(View.GONE);
			div8.setVisibility(View.GONE);

			shouji_zaiju.setCompoundDrawables(p_fapiao_1, null, null, null);
			ziranren_zaiju.setCompoundDrawables(p_fapiao_2, null, null, null);
			huiyuan_zaiju.setCompoundDrawables(p_fapiao_2, null, null, null);
		}
		// Text watchers fire only on changes, so text typed before this call would otherwise not
		// reach carrierNum, buyerName or buyerAddress.
		syncCarrierNum();

		// Each of the three carrier rows sets carrierType first and then calls syncCarrierNum, so
		// carrierNum never keeps a value that belongs to the previous type.
		shouji_zaiju.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				carrierType = "0";
				syncCarrierNum();
				shouji_zaiju.setCompoundDrawables(p_fapiao_1, null, null, null);
				shouji_zaiju_edit.setVisibility(View.VISIBLE);
				div5.setVisibility(View.VISIBLE);
				ziranren_zaiju.setCompoundDrawables(p_fapiao_2, null, null, null);
				ziranren_zaiju_edit.setVisibility(View.GONE);
				div6.setVisibility(View.GONE);
				huiyuan_zaiju.setCompoundDrawables(p_fapiao_2, null, null, null);
				shoujianren_line.setVisibility(View.GONE);
				dizhi_line.setVisibility(View.GONE);
				div7.setVisibility(View.GONE);
				div8.setVisibility(View.GONE);
			}
		});
		shouji_zaiju_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
				// Accepts 5 to 20 characters; for example, 4 characters leave carrierNum "".
				int length = shouji_zaiju_edit.getText().toString().length();
				if (length < 5 || length > 20) {
					carrierNum = "";
				} else {
					carrierNum = shouji_zaiju_edit.getText().toString();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		ziranren_zaiju.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shouji_zaiju.setCompoundDrawables(p_fapiao_2, null, null, null);
				shouji_zaiju_edit.setVisibility(View.GONE);
				div5.setVisibility(View.GONE);
				carrierType = "1";
				syncCarrierNum();
				ziranren_zaiju.setCompoundDrawables(p_fapiao_1, null, null, null);
				ziranren_zaiju_edit.setVisibility(View.VISIBLE);
				div6.setVisibility(View.VISIBLE);
				huiyuan_zaiju.setCompoundDrawables(p_fapiao_2, null, null, null);
				shoujianren_line.setVisibility(View.GONE);
				dizhi_line.setVisibility(View.GONE);
				div7.setVisibility(View.GONE);
				div8.setVisibility(View.GONE);
			}
		});
		ziranren_zaiju_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
				// This field allows up to 30 characters, while the first carrier field allows up
				// to 20.
				int length_2 = ziranren_zaiju_edit.getText().toString().length();
				if (length_2 < 5 || length_2 > 30) {
					carrierNum = "";
				} else {
					carrierNum = ziranren_zaiju_edit.getText().toString();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		huiyuan_zaiju.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shouji_zaiju.setCompoundDrawables(p_fapiao_2, null, null, null);
				shouji_zaiju_edit.setVisibility(View.GONE);
				div5.setVisibility(View.GONE);
				ziranren_zaiju.setCompoundDrawables(p_fapiao_2, null, null, null);
				ziranren_zaiju_edit.setVisibility(View.GONE);
				div6.setVisibility(View.GONE);
				carrierType = "2";
				syncCarrierNum();
				huiyuan_zaiju.setCompoundDrawables(p_fapiao_1, null, null, null);
				shoujianren_line.setVisibility(View.VISIBLE);
				dizhi_line.setVisibility(View.VISIBLE);
				div7.setVisibility(View.VISIBLE);
				div8.setVisibility(View.VISIBLE);
			}
		});
		shoujianren_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
				// Only the name's length is checked here. Any name of 50 characters or fewer, even
				// an empty one, sets carrierNum to the value of UserInfoTools.getUID().
				int length = shoujianren_edit.getText().toString().length();
				if (length > 50) {
					carrierNum = "";
					buyerName = "";
				} else {
					carrierNum = UserInfoTools.getUID();
					buyerName = shoujianren_edit.getText().toString();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		dizhi_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
				// Only the address's length is checked here, mirroring the name watcher.
				int length = dizhi_edit.getText().toString().length();
				if (length > 50) {
					carrierNum = "";
					buyerAddress = "";
				} else {
					carrierNum = UserInfoTools.getUID();
					buyerAddress = dizhi_edit.getText().toString();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Recomputes the derived fields from the current text of the active carrier type's fields,
	 * using the same limits as the watchers. For type "2", carrierNum becomes the getUID() value
	 * only when both name and address are 50 characters or fewer. An empty or unknown carrierType
	 * changes nothing.
	 */
	private void syncCarrierNum() {
		if ("0".equals(carrierType)) {
			final String text = ((EditText) getActivity().findViewById(R.id.shouji_zaiju_edit)).getText().toString();
			carrierNum = (text.length() < 5 || text.length() > 20) ? "" : text;
		} else if ("1".equals(carrierType)) {
			final String text = ((EditText) getActivity().findViewById(R.id.ziranren_zaiju_edit)).getText().toString();
			carrierNum = (text.length() < 5 || text.length() > 30) ? "" : text;
		} else if ("2".equals(carrierType)) {
			final String name = ((EditText) getActivity().findViewById(R.id.shoujianren_edit)).getText().toString();
			final String address = ((EditText) getActivity().findViewById(R.id.dizhi_edit)).getText().toString();
			buyerName = name.length() > 50 ? "" : name;
			buyerAddress = address.length() > 50 ? "" : address;
			carrierNum = (name.length() > 50 || address.length() > 50) ? "" : UserInfoTools.getUID();
		}
	}

	/**
	 * Reads the field text directly instead of carrierNum. For example, with type "2" an empty
	 * name or a 51-character address is an error, while an empty carrierType yields no error.
	 */
	private boolean isFapiaoError() {
		if (isJuanzenVisible) {
			return false;
		}

		if ("0".equals(carrierType)) {
			EditText shouji_zaiju_edit = (EditText) getActivity().findViewById(R.id.shouji_zaiju_edit);
			// For type "0", fewer than 5 or more than 20 characters is an error.
			if (shouji_zaiju_edit.getText().toString().length() < 5 || shouji_zaiju_edit.getText().toString().length() > 20) {
				return true;
			}
		} else if ("1".equals(carrierType)) {
			EditText ziranren_zaiju_edit = (EditText) getActivity().findViewById(R.id.ziranren_zaiju_edit);
			if (ziranren_zaiju_edit.getText().toString().length() < 5 || ziranren_zaiju_edit.getText().toString().length() > 30) {
				return true;
			}
		} else if ("2".equals(carrierType)) {

			final EditText shoujianren_edit = (EditText) getActivity().findViewById(R.id.shoujianren_edit);
			final EditText dizhi_edit = (EditText) getActivity().findViewById(R.id.dizhi_edit);

			// Name and address must each hold 1 to 50 characters; the watchers accept empty text,
			// but this check does not.
			if (shoujianren_edit.getText().toString().length() > 50 || shoujianren_edit.getText().toString().length() <= 0) {
				return true;
			}
			if (dizhi_edit.getText().toString().length() > 50 || dizhi_edit.getText().toString().length() <= 0) {
				return true;
			}
		}
		return false;
	}

	private void initClickButton() {
		TextView ok_button = (TextView) getActivity().findViewById(R.id.ok_button);
		ok_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the email is invalid, the method returns before any invoice check, so
				// fapiao_error keeps its previous visibility.
				if (is_email_error) {
					email_error.setVisibility(View.VISIBLE);
					return;
				} else {
					email_error.setVisibility(View.GONE);
				}
				if (isFapiaoError()) {
					fapiao_error.setVisibility(View.VISIBLE);
				} else {
					fapiao_error.setVisibility(View.GONE);
					// The pingback is sent after doPay returns, whether or not the payment call
					// itself succeeded.
					doPay();
					PayPingbackHelper.add("t", "20").add("rpage", "Mobile_Invoice").add("block", "Mobile_Invoice").add("rseat", "Invoice_OK").send();
				}
			}
		});
	}

	/**
	 * Fills the invoice sub-parameters and starts payment. Non-empty carrier number, name and
	 * address are URL-encoded as UTF-8; empty ones are sent empty. The print flag is always
	 * "N". Any exception is printed and swallowed, so the user sees no error.
	 */
	public void doPay() {
		try {
			if (mPayParms != null) {
				mPayParms.subParam_email = email;
				mPayParms.subParam_loveCode = loveCode;
				if (!TextUtils.isEmpty(carrierNum)) {
					// URLEncoder turns, for example, "/AB+12" into "%2FAB%2B12"; non-ASCII
					// characters become percent-encoded UTF-8 bytes.
					mPayParms.subParam_carrierNum = URLEncoder.encode(carrierNum, "utf-8");
				} else {
					mPayParms.subParam_carrierNum = "";
				}

				if (!TextUtils.isEmpty(buyerName)) {
					mPayParms.subParam_buyerName = URLEncoder.encode(buyerName, "utf-8");
				} else {
					mPayParms.subParam_buyerName = "";
				}

				if (!TextUtils.isEmpty(buyerAddress)) {
					mPayParms.subParm_buyerAddress = URLEncoder.encode(buyerAddress, "utf-8");
				} else {
					mPayParms.subParm_buyerAddress = "";
				}
				mPayParms.subParam_printFlag = "N";
				// With the first invoice kind selected, carrierType and carrierNum are sent as "".
				mPayParms.subParam_carrierType = carrierType;
				if (payController == null) {
					// mHandler comes from the base class and is passed to the controller together
					// with the host activity.
					payController = new QYPayController(getActivity(), mHandler);
				}

				payController.doPayAction(mPayParms);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
