/*
 * Collects invoice details before a payment and then starts that payment. onViewCreated copies the
 * pay parameters from the fragment arguments into a DoPayParams and builds a shared input filter,
 * then updateView wires four parts in order: the email field, the switch between two invoice
 * kinds, a four-entry list that sets loveCode, and three carrier types that fill carrierNum,
 * buyerName and buyerAddress. Text watchers and click listeners write into the fragment's fields
 * as the user works, and isJuanzenVisible records which invoice kind is chosen. The ok button
 * checks is_email_error and then isFapiaoError, and only when both pass does doPay copy the
 * collected values into the parameters and hand them to PayCenter.
 */
package com.iqiyi.pay.paymethods;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.pingback.PayBasePingback;
import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PayPingbackHelper;
import com.iqiyi.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPay;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.PayCenter;
import com.iqiyi.pay.vip.fragments.VipBaseFragment;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.android.video.pay.R;

public class ReceiptFragment extends VipBaseFragment implements IPayView {
    /**
     * Null when the fragment was created without arguments, and doPay then does nothing.
     */
    private DoPayParams mPayParms;
    /**
     * Holds only text that passed both the length check and isEmail; otherwise it is emptied.
     */
    private String email = "";
    /**
     * Code paired with the entry in the first row of the list. initJuanZen and the row clicks set
     * it, and choosing the second invoice kind clears it.
     */
    private String loveCode = "";
    /**
     * After initDianZi has run this is "0", "1" or "2". It selects which edit field feeds
     * carrierNum and which checks isFapiaoError applies. Choosing the first invoice kind empties
     * it, and the next initDianZi turns the empty value back into "0".
     */
    private String carrierType = "";
    private String carrierNum = "";
    private String buyerName = "";
    private String buyerAddress = "";
    /**
     * Starts false, but initEmail sets it to true, so the ok button reports an email error until a
     * valid address has been typed.
     */
    private boolean is_email_error = false;
    /**
     * True while the first invoice kind is chosen. initFaPiao reads it for the starting layout,
     * and isFapiaoError skips all carrier checks while it is true.
     */
    private boolean isJuanzenVisible = true;
    /**
     * Created in onViewCreated, re-invoked on every resume, and cleared and nulled in onDestroy.
     */
    private PayCenter mPayCenter;
    TextView fapiao_error;
    TextView email_error;
    /**
     * Built in onViewCreated before updateView runs, so initEmail and initDianZi see it non-null
     * and attach it.
     */
    private InputFilter filter;
    /**
     * Built once with four strings and reordered in place when a row is tapped, so the chosen
     * entry stays first when initJuanZen runs again.
     */
    private List<String> juanzenList = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.p_zhifutong_fapiao_info, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPayCenter = PayCenter.newInstance(1, payActivity, this);
        setTitle(getString(R.string.p_fapiao3));
        // Error labels and every later view are looked up through the activity, not through the
        // fragment's root view.
        fapiao_error = (TextView)getActivity().findViewById(R.id.fapiao_error);
        email_error = (TextView)getActivity().findViewById(R.id.email_error);

        // Rejects a whole insertion when it contains a space or any of the listed control
        // characters. Returning "" replaces the inserted text with nothing, and returning null
        // keeps it unchanged. For example, pasting "a b" inserts nothing, while typing "ab" goes
        // through.
        filter = new InputFilter() {
            //用来过滤特殊字符
            public CharSequence filter(CharSequence source,
                                       int start, int end, Spanned dest,
                                       int dstart, int dend) {
                if (source.toString().contains("\n") ||
                        source.toString().contains("\007") ||
                        source.toString().contains("\b") ||
                        source.toString().contains("\t") ||
                        source.toString().contains("\013") ||
                        source.toString().contains("\f") ||
                        source.toString().contains("\r") ||
                        source.toString().contains("\0") ||
                        source.toString().contains(" ")) {
                    return "";
                }
                return null;
            }

        };

        // Missing string keys yield null and a missing amount yields 0, as Bundle's getters return
        // by default.
        Bundle args = getArguments();
        if(args != null){
            mPayParms = new DoPayParams();
            mPayParms.serviceCode 			= args.getString("serviceCode");
            mPayParms.pid 					= args.getString("pid");
            mPayParms.payType 				= args.getString("payType");
            mPayParms.amount 				= args.getInt("amount");
            mPayParms.aid 					= args.getString("aid");
            mPayParms.fc 					= args.getString("fc");
            mPayParms.fr 					= args.getString("fr");
            mPayParms.peopleId 				= args.getString("peopleId");
            mPayParms.enableCustomCheckout 	= args.getString("enableCustomCheckout");
            mPayParms.couponCode 			= args.getString("couponCode");
            mPayParms.fv 			        = args.getString("fv");
            mPayParms.payAutoRenew 			= args.getString("payAutoRenew");
            mPayParms.cashierType 			= args.getString("cashierType");
        }else{
            mPayParms = null;
        }

        // Runs after the filter is built and the parameters are copied, because the init methods
        // attach that filter.
        updateView();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPayCenter.reInvoke();
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    @Override
    public void onBackPressedInFragment() {
        super.onBackPressedInFragment();
        doback();
    }

    /**
     * Order matters. initFaPiao sees isJuanzenVisible true and empties the carrier values,
     * initJuanZen sets loveCode from the first list entry, and initDianZi finds carrierType empty,
     * makes it "0" and syncs carrierNum. So at the start both loveCode and carrierType hold
     * values.
     */
    private void updateView() {
        initEmail();
        initFaPiao();
        initJuanZen();
        initDianZi();
        initClickButton();

        // Sends a pingback recording that this page was shown, each time updateView runs.
        PayBasePingback pingback = PayPingbackHelper.initPingback();
        pingback.add("t", "22");
        pingback.add("rpage", "Mobile_Invoice");
        ((PayPingback)pingback).send();
    }

    private void initEmail() {
        // Marked as an error up front, so an untouched email field blocks the ok button.
        is_email_error = true;
        final EditText email_edit = (EditText)getActivity().findViewById(R.id.email_edit);
        if(filter != null)
            email_edit.setFilters(new InputFilter[] { filter });
        email_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String string = email_edit.getText().toString();
                if(string.length() <= 30 && isEmail(string)) {
                    email = string;
                    is_email_error = false;
                } else {
                    email = "";
                    is_email_error = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public boolean isEmail(String emial) {
        Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        Matcher m = p.matcher(emial);
        return m.matches();
    }

    /**
     * Marks the chosen invoice kind by giving it the p_fapiao_1 drawable and the ff6b4e
     * background, while the other kind gets p_fapiao_2 and the e4e4e4 background. Only the chosen
     * kind's line is visible. Each branch also empties the values that belong to the kind not
     * chosen.
     */
    private void initFaPiao() {
        final Drawable p_fapiao_1 = this.getResources().getDrawable(R.drawable.p_fapiao_1);
        final Drawable p_fapiao_2 = this.getResources().getDrawable(R.drawable.p_fapiao_2);
        final TextView choose_fapiao_1 = (TextView) getActivity().findViewById(R.id.choose_fapiao_1);
        final TextView choose_fapiao_2 = (TextView) getActivity().findViewById(R.id.choose_fapiao_2);
        final LinearLayout fapiao_kind1_line = (LinearLayout) getActivity().findViewById(R.id.fapiao_kind1_line);
        final LinearLayout fapiao_kind2_line = (LinearLayout) getActivity().findViewById(R.id.fapiao_kind2_line);

        if (isJuanzenVisible) {
            //使用代码设置Drawable的大小
            p_fapiao_1.setBounds(0, 0, p_fapiao_1.getMinimumWidth(), p_fapiao_1.getMinimumHeight());
            p_fapiao_2.setBounds(0, 0, p_fapiao_2.getMinimumWidth(), p_fapiao_2.getMinimumHeight());
            choose_fapiao_1.setCompoundDrawables(p_fapiao_1, null, null, null);
            choose_fapiao_1.setBackgroundResource(R.drawable.corner_radius_8dp_ff6b4e_stroke);
            choose_fapiao_2.setCompoundDrawables(p_fapiao_2, null, null, null);
            choose_fapiao_2.setBackgroundResource(R.drawable.corner_radius_8dp_e4e4e4_stroke);
            fapiao_kind1_line.setVisibility(View.VISIBLE);
            fapiao_kind2_line.setVisibility(View.GONE);
            carrierType = "";
            carrierNum = "";
            buyerAddress = "";
            buyerName = "";
        } else {
            p_fapiao_1.setBounds(0, 0, p_fapiao_1.getMinimumWidth(), p_fapiao_1.getMinimumHeight());
            p_fapiao_2.setBounds(0, 0, p_fapiao_2.getMinimumWidth(), p_fapiao_2.getMinimumHeight());
            choose_fapiao_1.setCompoundDrawables(p_fapiao_2, null, null, null);
            choose_fapiao_1.setBackgroundResource(R.drawable.corner_radius_8dp_e4e4e4_stroke);
            choose_fapiao_2.setCompoundDrawables(p_fapiao_1, null, null, null);
            choose_fapiao_2.setBackgroundResource(R.drawable.corner_radius_8dp_ff6b4e_stroke);
            fapiao_kind1_line.setVisibility(View.GONE);
            fapiao_kind2_line.setVisibility(View.VISIBLE);
            loveCode = "";
        }

        // Choosing the first kind empties every carrier value, then calls initJuanZen, which
        // resets loveCode from the current first entry and collapses the list.
        choose_fapiao_1.setOnClickListener(new View.OnClickListener() {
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

        // Choosing the second kind clears loveCode and reruns initDianZi. That keeps the
        // previously chosen carrier type selected and restores carrierNum from whatever is still
        // in its edit fields.
        choose_fapiao_2.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Shows one list entry in the first row and the other three in collapsible rows. The first row
     * and the arrow toggle the collapsible rows, and tapping a collapsible row moves its entry to
     * the front and sets loveCode to match. Each call leaves the list collapsed.
     */
    private void initJuanZen() {
        final TextView juanzen_com2;
        final TextView juanzen_com3;
        final TextView juanzen_com4;
        final View div2;
        final View div3;
        final View div4;

        // The list is filled only on the first call, so later calls keep the order the user
        // produced.
        if (juanzenList == null) {
            juanzenList = new ArrayList<>();
            String string1 = this.getResources().getString(R.string.p_juanzen_com1);
            String string2 = this.getResources().getString(R.string.p_juanzen_com2);
            String string3 = this.getResources().getString(R.string.p_juanzen_com3);
            String string4 = this.getResources().getString(R.string.p_juanzen_com4);
            juanzenList.add(string1);
            juanzenList.add(string2);
            juanzenList.add(string3);
            juanzenList.add(string4);
        }

        final TextView juanzen_com1 = (TextView) getActivity().findViewById(R.id.juanzen_com1);
        juanzen_com1.setText(juanzenList.get(0));
        // Set to the code paired with the entry shown in the first row each time this runs.
        final String first = juanzenList.get(0);
        // For example, after the user picks the third entry it sits first, so running this again
        // gives that entry's code. Any text that matches none of the three comparisons gets the
        // code used for the first entry.
        if (first.equals(getResources().getString(R.string.p_juanzen_com2))) {
            loveCode = "88432";
        } else if (first.equals(getResources().getString(R.string.p_juanzen_com3))) {
            loveCode = "86888";
        } else if (first.equals(getResources().getString(R.string.p_juanzen_com4))) {
            loveCode = "201314";
        } else {
            loveCode = "9217";
        }

        final ImageView juanzen_open = (ImageView)getActivity().findViewById(R.id.juanzen_open);
        juanzen_com2 = (TextView) getActivity().findViewById(R.id.juanzen_com2);
        juanzen_com3 = (TextView) getActivity().findViewById(R.id.juanzen_com3);
        juanzen_com4 = (TextView) getActivity().findViewById(R.id.juanzen_com4);
        juanzen_com2.setText(juanzenList.get(1));
        juanzen_com3.setText(juanzenList.get(2));
        juanzen_com4.setText(juanzenList.get(3));

        div2 = (View)getActivity().findViewById(R.id.div2);
        div3 = (View)getActivity().findViewById(R.id.div3);
        div4 = (View)getActivity().findViewById(R.id.div4);

        // Every call starts from the collapsed state, with the arrow pointing down.
        juanzen_com2.setVisibility(View.GONE);
        juanzen_com3.setVisibility(View.GONE);
        juanzen_com4.setVisibility(View.GONE);
        div2.setVisibility(View.GONE);
        div3.setVisibility(View.GONE);
        div4.setVisibility(View.GONE);
        setJuanzenArrow(true);

        // The arrow and the first row toggle the same way, using juanzen_com2's visibility as the
        // expanded state.
        juanzen_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (juanzen_com2.getVisibility() ==  View.VISIBLE) {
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

        juanzen_com1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (juanzen_com2.getVisibility() ==  View.VISIBLE) {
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

        // Moves the tapped entry to the front without changing the order of the rest. For example,
        // [A,B,C,D] becomes [B,A,C,D]. The branches have no final else, so text matching none of
        // the four strings leaves loveCode unchanged.
        juanzen_com2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String tmp = juanzenList.get(1);
                juanzenList.remove(1);
                juanzenList.add(0, tmp);
                juanzen_com1.setText(juanzenList.get(0));
                juanzen_com2.setText(juanzenList.get(1));
                juanzen_com3.setText(juanzenList.get(2));
                juanzen_com4.setText(juanzenList.get(3));

                if (tmp.equals(getResources().getString(R.string.p_juanzen_com1))) {
                    loveCode = "9217";
                } else if (tmp.equals(getResources().getString(R.string.p_juanzen_com2))) {
                    loveCode = "88432";
                } else if (tmp.equals(getResources().getString(R.string.p_juanzen_com3))) {
                    loveCode = "86888";
                } else if (tmp.equals(getResources().getString(R.string.p_juanzen_com4))) {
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
        // Same as the second row, but for index 2. For example, [A,B,C,D] becomes [C,A,B,D].
        juanzen_com3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String tmp = juanzenList.get(2);
                juanzenList.remove(2);
                juanzenList.add(0, tmp);
                juanzen_com1.setText(juanzenList.get(0));
                juanzen_com2.setText(juanzenList.get(1));
                juanzen_com3.setText(juanzenList.get(2));
                juanzen_com4.setText(juanzenList.get(3));

                if (tmp.equals(getResources().getString(R.string.p_juanzen_com1))) {
                    loveCode = "9217";
                } else if (tmp.equals(getResources().getString(R.string.p_juanzen_com2))) {
                    loveCode = "88432";
                } else if (tmp.equals(getResources().getString(R.string.p_juanzen_com3))) {
                    loveCode = "86888";
                } else if (tmp.equals(getResources().getString(R.string.p_juanzen_com4))) {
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
        // Same as the second row, but for index 3. For example, [A,B,C,D] becomes [D,A,B,C].
        juanzen_com4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String tmp = juanzenList.get(3);
                juanzenList.remove(3);
                juanzenList.add(0, tmp);
                juanzen_com1.setText(juanzenList.get(0));
                juanzen_com2.setText(juanzenList.get(1));
                juanzen_com3.setText(juanzenList.get(2));
                juanzen_com4.setText(juanzenList.get(3));

                if (tmp.equals(getResources().getString(R.string.p_juanzen_com1))) {
                    loveCode = "9217";
                } else if (tmp.equals(getResources().getString(R.string.p_juanzen_com2))) {
                    loveCode = "88432";
                } else if (tmp.equals(getResources().getString(R.string.p_juanzen_com3))) {
                    loveCode = "86888";
                } else if (tmp.equals(getResources().getString(R.string.p_juanzen_com4))) {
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
     * Rotates the arrow about its center: 0 degrees when collapsed and 180 degrees when expanded.
     * The pivot comes from the current size, which is 0 before the first layout. The first call
     * passes true, and a rotation of 0 does not depend on the pivot.
     */
    private void setJuanzenArrow(boolean is_down) {
        final ImageView juanzen_open = (ImageView)getActivity().findViewById(R.id.juanzen_open);
        juanzen_open.setPivotX(juanzen_open.getWidth() / 2.0f);
        juanzen_open.setPivotY(juanzen_open.getHeight() / 2.0f);
        if (is_down) {
            juanzen_open.setRotation(0f);
        } else {
            juanzen_open.setRotation(180f);
        }
    }

    /**
     * Offers three carrier types, each with its own inputs. The chosen type shows p_fapiao_1, and
     * the others show the p_fapiao_3 drawable held in p_fapiao_2. Type "0" keeps 5 to 20
     * characters, type "1" keeps 5 to 30, and type "2" takes a name and an address of up to 50
     * characters each and puts the user id into carrierNum.
     */
    private void initDianZi() {
        final TextView shouji_zaiju = (TextView) getActivity().findViewById(R.id.shouji_zaiju);
        final TextView ziranren_zaiju = (TextView) getActivity().findViewById(R.id.ziranren_zaiju);
        final TextView huiyuan_zaiju = (TextView) getActivity().findViewById(R.id.huiyuan_zaiju);

        final Drawable p_fapiao_1 = this.getResources().getDrawable(R.drawable.p_fapiao_1);
        p_fapiao_1.setBounds(0, 0, p_fapiao_1.getMinimumWidth(), p_fapiao_1.getMinimumHeight());
        final Drawable p_fapiao_2 = this.getResources().getDrawable(R.drawable.p_fapiao_3);
        p_fapiao_2.setBounds(0, 0, p_fapiao_2.getMinimumWidth(), p_fapiao_2.getMinimumHeight());


        final EditText shouji_zaiju_edit = (EditText) getActivity().findViewById(R.id.shouji_zaiju_edit);
        final View div5 = (View) getActivity().findViewById(R.id.div5);
        final EditText ziranren_zaiju_edit = (EditText) getActivity().findViewById(R.id.ziranren_zaiju_edit);
        final View div6 = (View) getActivity().findViewById(R.id.div6);
        final EditText shoujianren_edit = (EditText) getActivity().findViewById(R.id.shoujianren_edit);
        final EditText dizhi_edit = (EditText) getActivity().findViewById(R.id.dizhi_edit);
        final LinearLayout shoujianren_line = (LinearLayout) getActivity().findViewById(R.id.shoujianren_line);
        final LinearLayout dizhi_line = (LinearLayout) getActivity().findViewById(R.id.dizhi_line);
        final View div7 = (View) getActivity().findViewById(R.id.div7);
        final View div8 = (View) getActivity().findViewById(R.id.div8);

        if(filter != null) {
            shouji_zaiju_edit.setFilters(new InputFilter[] { filter });
            ziranren_zaiju_edit.setFilters(new InputFilter[] { filter });
            shoujianren_edit.setFilters(new InputFilter[] { filter });
            dizhi_edit.setFilters(new InputFilter[] { filter });
        }


        // Restores the type chosen earlier. Any value other than "1" or "2", including the empty
        // one left by the first invoice kind, falls through to type "0".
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
        // Brings carrierNum, and for type "2" also the name and address, into line with the fields
        // of the type just shown.
        syncCarrierNum();

        // Switches to type "0" and recomputes carrierNum from its field, so a value left over from
        // another type does not persist.
        shouji_zaiju.setOnClickListener(new View.OnClickListener() {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // carrierNum is shared by every carrier field, so it holds whatever the most
                // recently edited field or selected carrier type left there. Type "0" accepts 5–20 characters: a length of
                // 4 clears it, a length of 20 keeps it.
                final int shouji_length = shouji_zaiju_edit.getText().toString().length();
                if (shouji_length< 5 || shouji_length> 20) {
                    carrierNum = "";
                } else {
                    carrierNum = shouji_zaiju_edit.getText().toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Switches to type "1". For example, a 12-character entry already in its field becomes
        // carrierNum right away.
        ziranren_zaiju.setOnClickListener(new View.OnClickListener() {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Type "1" accepts 5 to 30 characters. For example, a length of 31 clears
                // carrierNum.
                final int ziranren_length = ziranren_zaiju_edit.getText().toString().length();
                if (ziranren_length< 5 || ziranren_length> 30) {
                    carrierNum = "";
                } else {
                    carrierNum = ziranren_zaiju_edit.getText().toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Switches to type "2", whose carrierNum is the user id rather than typed text.
        huiyuan_zaiju.setOnClickListener(new View.OnClickListener() {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks only this field's length. An empty name still sets carrierNum to the user
                // id, and isFapiaoError rejects the empty field later.
                final int shoujianren_length = shoujianren_edit.getText().toString().length();
                if (shoujianren_length > 50) {
                    carrierNum = "";
                    buyerName = "";
                } else {
                    carrierNum = UserInfoTools.getUID();
                    buyerName = shoujianren_edit.getText().toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dizhi_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the name field: up to 50 characters sets buyerAddress, and
                // carrierNum becomes the user id.
                final int dizhi_length = dizhi_edit.getText().toString().length();
                if (dizhi_length > 50) {
                    carrierNum = "";
                    buyerAddress = "";
                } else {
                    carrierNum = UserInfoTools.getUID();
                    buyerAddress = dizhi_edit.getText().toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Recomputes the shared values from the fields of the current carrierType, using the same
     * limits as the watchers. For example, with type "2", a 10-character name and a 60-character
     * address, buyerName keeps the name while buyerAddress and carrierNum become empty. Any other
     * carrierType leaves every value unchanged.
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
     * Reads the edit fields directly instead of the stored values. With the first invoice kind it
     * never reports an error. Otherwise it needs 5 to 20 characters for type "0", 5 to 30 for type
     * "1", and 1 to 50 for both the name and the address for type "2". An unknown type passes.
     */
    private boolean isFapiaoError() {
        if (isJuanzenVisible) {
            return false;
        } else {
            if ("0".equals(carrierType)) {
                final EditText shouji_zaiju_edit = (EditText) getActivity().findViewById(R.id.shouji_zaiju_edit);
                if (shouji_zaiju_edit.getText().toString().length() < 5 || shouji_zaiju_edit.getText().toString().length() > 20) {
                    return true;
                }
            } else if ("1".equals(carrierType)) {
                final EditText ziranren_zaiju_edit = (EditText) getActivity().findViewById(R.id.ziranren_zaiju_edit);
                if (ziranren_zaiju_edit.getText().toString().length() < 5 || ziranren_zaiju_edit.getText().toString().length() > 30) {
                    return true;
                }
            } else if ("2".equals(carrierType)) {
                final EditText shoujianren_edit = (EditText) getActivity().findViewById(R.id.shoujianren_edit);
                final EditText dizhi_edit = (EditText) getActivity().findViewById(R.id.dizhi_edit);
                if (shoujianren_edit.getText().toString().length() > 50 || shoujianren_edit.getText().toString().length() <=0
                        || dizhi_edit.getText().toString().length() > 50 || dizhi_edit.getText().toString().length() <=0) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The email check runs first, so while the email is invalid the invoice error label keeps
     * whatever visibility it had. The payment call and the click pingback happen only when both
     * checks pass.
     */
    private void initClickButton() {
        final TextView ok_button = (TextView) getActivity().findViewById(R.id.ok_button);
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_email_error) {
                    email_error.setVisibility(View.VISIBLE);
                } else {
                    email_error.setVisibility(View.GONE);
                    if (isFapiaoError()) {
                        fapiao_error.setVisibility(View.VISIBLE);
                    } else {
                        fapiao_error.setVisibility(View.GONE);
                        doPay();
                        PayBasePingback pingback = PayPingbackHelper.initPingback();
                        pingback.add("t", "20");
                        pingback.add("rpage", "Mobile_Invoice");
                        pingback.add("block", "Mobile_Invoice");
                        pingback.add("rseat", "Invoice_OK");
                        ((PayPingback)pingback).send();
                    }
                }
            }
        });
    }

    /**
     * Copies both groups of values whatever the invoice kind, relying on the kind switches having
     * emptied the group that does not apply. Any exception in the block is logged with DbLog and
     * swallowed, and the payment is then not started.
     */
    public void doPay() {
        try{
            if(mPayParms != null){
                mPayParms.subParam_email = email;
                mPayParms.subParam_loveCode = loveCode;
                // A blank carrierNum, buyerName or buyerAddress clears the matching subParam field.
                // Non-blank values go out percent-encoded as UTF-8, so a space becomes "+".
                if(!BaseCoreUtil.isEmpty(carrierNum)){
                    mPayParms.subParam_carrierNum = URLEncoder.encode(carrierNum, "utf-8");
                } else {
                    mPayParms.subParam_carrierNum = "";
                }
                if(!BaseCoreUtil.isEmpty(buyerName)){
                    mPayParms.subParam_buyerName = URLEncoder.encode(buyerName, "utf-8");
                } else {
                    mPayParms.subParam_buyerName = "";
                }
                if(!BaseCoreUtil.isEmpty(buyerAddress)){
                    mPayParms.subParm_buyerAddress = URLEncoder.encode(buyerAddress, "utf-8");
                } else {
                    mPayParms.subParm_buyerAddress = "";
                }
                // The print flag is always sent as "N", and carrierType is sent as stored, which
                // is empty after the first invoice kind is chosen.
                mPayParms.subParam_printFlag = "N";
                mPayParms.subParam_carrierType = carrierType;
                // Registers this fragment's PayCenter as the current one before starting the
                // payment through it.
                PayCenter.setCurPayCenter(mPayCenter);
                mPayCenter.doPay(mPayParms.payType, mPayParms, new IPay.IPayCallback() {
                    @Override
                    public void onSuccess(Object object, Object data) {
                        // Success and error outcomes are passed to the base fragment's handlers.
                        onPayConfirmSuccess(data);
                    }

                    @Override
                    public void onActionError(Object object, PayErrorInfo errorInfo) {
                        onPayError(errorInfo);
                    }
                });
            }
        }catch (Exception e){
            DbLog.e(e);
        }
    }

    @Override
    public void showLoading(int type){
        // The requested type is ignored, and the default loading indicator is always shown.
        showDefaultLoading();
    }

    @Override
    public void close(){
        // Finishes the host activity only if it is still usable.
        if(isActivityAvailable()) {
            payActivity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the PayCenter and drops the reference once the fragment is destroyed.
        if(mPayCenter!= null){
            mPayCenter.clear();
            mPayCenter = null;
        }
    }
}
