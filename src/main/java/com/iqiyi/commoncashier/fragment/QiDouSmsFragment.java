/*
 * Runs a page for buying Qidou through a phone number and an SMS code. onViewCreated copies
 * pingback fields from the URI, binds the phone field, the submit button and the product grid,
 * then creates QiDouTelPayPresenter and asks it for data. The presenter calls back into
 * updateQiDouView to fill the products, fee ratio and agreement texts or show a reload view. It
 * calls showHalfScreenPay to open the SMS-code dialog and toPayResultView to finish. Submit is
 * enabled only when the number has 11 characters. Submitting and asking the dialog for a new code
 * both call getMsgCode with the current cashierInfo, the selected product's amount and a phone
 * number.
 */
package com.iqiyi.commoncashier.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.ThemeReader;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.basepay.util.UriBundle;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.adapter.QiDouProductAdapter;
import com.iqiyi.commoncashier.contract.IQiDouTelPayConstract;
import com.iqiyi.commoncashier.contract.QiDouTelPayPresenterContract;
import org.velreren.android.video.pay.qidou.models.QiDouProduct;
import com.iqiyi.commoncashier.model.QiDouTelPayCashierInfo;
import com.iqiyi.commoncashier.model.QiDouTelPayGetMsgInfo;
import com.iqiyi.commoncashier.pingback.QiDouPingbackSender;
import com.iqiyi.commoncashier.presenter.QiDouTelPayPresenter;
import com.iqiyi.commoncashier.skin.CashierSkinHelper;
import com.iqiyi.commoncashier.skin.SkinCache;
import com.iqiyi.pay.qidouphone.models.QDTelPayConfirmResult;
import com.iqiyi.commoncashier.view.QiDouSmsDialog;

import java.util.ArrayList;
import java.util.Iterator;

public class QiDouSmsFragment extends ComBaseFragment implements IQiDouTelPayConstract.IView, View.OnClickListener {

    /**
     * Set in updateQiDouView; setupAgreement, selectDefaultProduct and the getMsgCode calls read
     * it.
     */
    private QiDouTelPayCashierInfo cashierInfo;
    private QiDouTelPayPresenterContract presenter;
    private QiDouProductAdapter productAdapter;
    /**
     * Chosen by selectDefaultProduct or by the product adapter's selection callback; its amount is
     * sent with each getMsgCode call.
     */
    private QiDouProduct selectedProduct;
    /**
     * The SMS-code panel found in the page layout by showHalfScreenPay; the back key and
     * toPayResultView hide it.
     */
    private QiDouSmsDialog smsDialog;
    private EditText telInput;
    private ImageView telClearButton;
    /**
     * The first pay type's exchange ratio times 100, or 50.0 when there is none; updateProducts
     * hands it to the adapter.
     */
    private double feeRatio;
    private Uri uri;

    /**
     * Copies the partner and pingback query parameters from the URI into base-class fields.
     * Without arguments or a URI those fields keep their earlier values.
     */
    private void initData() {
        if (getArguments() != null) {
            this.uri = UriBundle.toUri(getArguments());
            if (this.uri != null) {
                this.partner = this.uri.getQueryParameter("partner");
                this.rpage = this.uri.getQueryParameter("rpage");
                this.block = this.uri.getQueryParameter("block");
                this.rseat = this.uri.getQueryParameter("rseat");
                this.diyTag = this.uri.getQueryParameter("diy_tag");
            }
        }
    }

    private void initView(View v) {
        this.telInput = (EditText) v.findViewById(R.id.qd_phone_pay_tel_et);
        this.telClearButton = (ImageView) v.findViewById(R.id.qd_phone_pay_tel_X);
        this.telClearButton.setOnClickListener(this);
        // Final because the text watcher set up below enables and disables this button.
        final TextView submitButton = (TextView) v.findViewById(R.id.txt_phone_submit);
        ThemeViews.setThemeTextColor(submitButton, "color_ffffffff_fix");
        ThemeViews.setThemeBackgroundColor((View) submitButton, "color_ffff7e00_ffeb7f13");
        submitButton.setOnClickListener(this);
        initTelWatcher(submitButton);
        initProductGrid(v);
        applyThemeColors();
    }

    /**
     * Keeps a product that is already selected. Otherwise it takes the first product whose checked
     * flag is "1", and failing that the first product. For products A ("0"), B ("1") and C ("1")
     * it picks B; if none is flagged it picks A.
     */
    private void selectDefaultProduct() {
        if (this.selectedProduct != null) {
            return;
        }
        if (this.cashierInfo != null && this.cashierInfo.products != null) {
            Iterator products = this.cashierInfo.products.iterator();

            while (products.hasNext()) {
                QiDouProduct selectedProduct = (QiDouProduct) products.next();
                if ("1".equals(selectedProduct.checked)) {
                    this.selectedProduct = selectedProduct;
                    break;
                }
            }
        }

        // Fallback when no product is flagged; an empty or missing list leaves the selection null.
        if (this.selectedProduct == null && this.cashierInfo != null && this.cashierInfo.products != null && !this.cashierInfo.products.isEmpty()) {
            this.selectedProduct = (QiDouProduct) this.cashierInfo.products.get(0);
        }

    }

    /**
     * Called only from updateQiDouView after cashierInfo was found to hold products, so the
     * cashierInfo fields read here belong to the current load.
     */
    private void setupAgreement() {
        TextView agreementTextView = (TextView) findViewByIdSafe(R.id.qd_agree_title);
        ThemeViews.setThemeTextColor(agreementTextView, "color_ff8e939e_75ffffff");
        if (agreementTextView != null) {
            String agreementContent = getString(R.string.p_qd_agreement);
            Spannable spannable = new SpannableString(agreementContent);
            // Colors only the last eight characters of the agreement string, so the string
            // resource needs at least eight. For a string of length 30 the span covers indices 22
            // to 30.
            spannable.setSpan(new ForegroundColorSpan(ThemeReader.getInstance().getBaseColor("color_ffff7e00_ffeb7f13_market")), agreementContent.length() - 8, agreementContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementTextView.setText(spannable);
            agreementTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the fixed virtual-coin protocol page in the pay webview.
                    QYPayWebviewBean agreeUrlBean = (new QYPayWebviewBean.Builder()).setUrl("https://pay.example/common/virtualCoinProtocol.html").build();
                    ApiConfig.openWebPay(QiDouSmsFragment.this.getContext(), agreeUrlBean);
                }
            });
        }

        TextView bottomTipTextView = (TextView) findViewByIdSafe(R.id.qd_bottom_tip);
        if (bottomTipTextView != null) {
            bottomTipTextView.setText(this.cashierInfo.product_description);
        }

        TextView agreementTextView2 = (TextView) findViewByIdSafe(R.id.qd_agree_title2);
        if (agreementTextView2 != null) {
            agreementTextView2.setText(this.cashierInfo.mobile_description);
            // Fixed int colors, one pair for this view, instead of the theme keys used elsewhere
            // on the page.
            ThemeViews.setTextColorInt(agreementTextView2, -33280, -1343725);
            // The click handler is attached only when the cashier info carries a non-empty page
            // URL for the mobile description.
            if (!StringUtils2.isEmpty(this.cashierInfo.mobile_h5url)) {
                agreementTextView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QYPayWebviewBean bean = (new QYPayWebviewBean.Builder()).setUrl(QiDouSmsFragment.this.cashierInfo.mobile_h5url).build();
                        ApiConfig.openWebPay(QiDouSmsFragment.this.getContext(), bean);
                        QiDouPingbackSender.sendMobileDescClick(QiDouSmsFragment.this.partner);
                    }
                });
            }
        }

    }

    /**
     * Runs from initView and again after a dark-mode change, reading each color from ThemeReader
     * by key.
     */
    private void applyThemeColors() {
        ThemeViews.setThemeBackgroundColor(this.findViewByIdSafe(R.id.page_container), "color_ffffffff_ff131f30");
        ThemeViews.setThemeTextColor((TextView) this.findViewByIdSafe(R.id.title_select_amount), "color_ff040f26_dbffffff");
        ThemeViews.setThemeTextColor((TextView) this.findViewByIdSafe(R.id.qd_phone_pay_tel_et), "color_ff040f26_dbffffff");
        ((EditText) this.findViewByIdSafe(R.id.qd_phone_pay_tel_et)).setHintTextColor(ThemeReader.getInstance().getBaseColor("color_ff999999_75ffffff"));
        ThemeViews.setThemeBackgroundRes((View) this.findViewByIdSafe(R.id.qd_phone_pay_tel_X), "pic_qidou_sms_tel_x");
        ThemeViews.setThemeBackgroundColor(this.findViewByIdSafe(R.id.p_phone_no_line), "color_ffeeeeee_14ffffff");
        ThemeViews.setThemeTextColor((TextView) this.findViewByIdSafe(R.id.qd_bottom_tip), "color_ff8e939e_75ffffff");
        ThemeViews.setThemeTextColor((TextView) this.findViewByIdSafe(R.id.qd_agree_title), "color_ff8e939e_75ffffff");
    }

    @Override
    public void onBackKeyPressed() {
        // The back key first closes an open SMS dialog; only when none is showing does it leave
        // the page.
        if (this.smsDialog != null && this.smsDialog.isDisplaying()) {
            this.smsDialog.hide();
        } else {
            this.doback();
        }

    }

    @Override
    public void close() {
        // Closing ends the whole host activity, not just this fragment.
        if (this.hostActivity != null) {
            this.hostActivity.finish();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.qd_phone_pay_tel_X) {
            // Clearing the text fires the watcher, which hides the clear button and disables
            // submit.
            this.telInput.setText("");
        } else if (id == R.id.txt_phone_submit) {
            QiDouPingbackSender.sendSubmitClick(this.partner, this.rpage, this.block, this.rseat);
            // Asks for an SMS code for the selected amount and typed number; the presenter then
            // opens the dialog through showHalfScreenPay.
            this.presenter.getMsgCode(this.cashierInfo, this.selectedProduct.amount, this.telInput.getText().toString());
        } else {
            Log2.logDebug("QiDouSmsFragment", "doNothing");
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_qd_phone_tele_pay_page, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the mode has changed, SkinCache is cleared before the colors are reapplied so they
        // are read again for the new skin.
        if (this.darkMode != ApiConfig.isDarkMode(this.getContext())) {
            this.darkMode = ApiConfig.isDarkMode(this.getContext());
            CashierSkinHelper.applySkin(this.getContext(), this.darkMode);
            SkinCache.clear();
            this.applyThemeColors();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The stay-time pingback is sent on every stop, not only when the page closes.
        QiDouPingbackSender.sendPageStay(String.valueOf(this.stayTime), this.partner);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs first so partner is set before the page-show pingback. Views are bound
        // before the presenter is created so its callbacks find them ready.
        this.initData();
        this.initView(view);
        this.presenter = new QiDouTelPayPresenter(this.getActivity(), this);
        this.presenter.getData(this.uri);
        QiDouPingbackSender.sendPageShow(this.partner);
        this.setTopBar(this.getString(R.string.p_qd_title), ThemeReader.getInstance().getBaseColor("color_ffffffff_dbffffff"), ThemeReader.getInstance().getBaseColor("color_ff19181a_ff202d3d"), ThemeReader.getInstance().getBaseDrawableId("pic_top_back"));
    }

    private void initTelWatcher(TextView submitButton) {
        this.telInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Reads the field itself rather than the s argument; both hold the same text at this
            // point.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String tel = QiDouSmsFragment.this.telInput.getText().toString();
                if (!StringUtils2.isEmpty(tel)) {
                    QiDouSmsFragment.this.telClearButton.setVisibility(View.VISIBLE);
                } else {
                    QiDouSmsFragment.this.telClearButton.setVisibility(View.GONE);
                }

                // Exactly 11 characters enables submit; 10 or 12 characters leave it disabled.
                if (tel.length() == 11) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }

            }
        });
    }

    /**
     * Left empty because the presenter is created in onViewCreated.
     */
    @Override
    public void setPresenter(QiDouTelPayPresenterContract presenter) {
    }

    /**
     * Switches between VISIBLE and GONE, and does nothing when the UI is not safe or the id is
     * missing from the layout.
     */
    private void setViewVisible(int resid, boolean visible) {
        if (this.isUISafe()) {
            View view = this.findViewByIdSafe(resid);
            if (view == null) {
                return;
            }

            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void showHalfScreenPay(final QiDouTelPayGetMsgInfo msgInfo) {
        if (this.getActivity() != null) {
            // The number is captured when the dialog opens, so later edits in the field do not
            // change what the dialog confirms or resends.
            final String tel = this.telInput.getText().toString();
            // The dialog is a view inside this page's layout, found by id, not a separate window.
            this.smsDialog = (QiDouSmsDialog) this.findViewByIdSafe(R.id.p_half_screen_pay);
            this.smsDialog.setSubmitColors(ThemeReader.getInstance().getBaseColor("color_ffff7e00_ffeb7f13"), ThemeReader.getInstance().getBaseColor("color_ffffffff_fix"));
            this.smsDialog.setTel(tel);
            this.smsDialog.setIInputListener(new QiDouSmsDialog.InputListener() {
                @Override
                public void onSubmit(boolean isShown, @Nullable String msgCode) {
                    // confirmPay is called only when the dialog reports itself as shown, using the
                    // pay type and partner order number from the code response.
                    if (isShown) {
                        QiDouSmsFragment.this.presenter.confirmPay(msgInfo.payType, msgInfo.partnerOrderNo, tel, msgCode);
                    }

                }
            });
            this.smsDialog.setIClickCloseImgListener(new QiDouSmsDialog.CloseClickListener() {
                @Override
                public void onClick(View view) {
                    QiDouSmsFragment.this.smsDialog.hide();
                }
            });
            this.smsDialog.setIGetMsgCodeListener(new QiDouSmsDialog.GetMsgCodeListener() {
                @Override
                public void onClick(View view) {
                    // A new code request uses the captured number but whichever product is
                    // selected at the moment of the click.
                    QiDouSmsFragment.this.presenter.getMsgCode(QiDouSmsFragment.this.cashierInfo, QiDouSmsFragment.this.selectedProduct.amount, tel);
                }
            });
            this.smsDialog.show();
        }

    }

    @Override
    public void showLoading() {
        this.showDefaultLoading("");
    }

    @Override
    public void showReLoadView(String fromHttp, String code, String desc) {
        // Replaces the loading state with the empty layout, whose click calls getData with the
        // same URI to retry, then sends a load pingback with the error details.
        this.dismissLoading();
        this.showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QiDouSmsFragment.this.presenter.getData(QiDouSmsFragment.this.uri);
            }
        });
        this.sendLoadPingback("qidouphone", fromHttp, code, desc, "");
    }

    @Override
    public void toPayResultView(QDTelPayConfirmResult paySuccessInfo) {
        // Hides the dialog and the keyboard before moving away from the page.
        if (this.smsDialog != null) {
            this.smsDialog.hide();
        }

        StringUtils2.hideSoftKeyboard(this.getActivity());
        if (paySuccessInfo != null) {
            // On success the result is converted for the cashier and shown in QiDouResultFragment
            // with the same URI. The second argument to showFragment is passed as true.
            this.showFragment(QiDouResultFragment.newInstance(paySuccessInfo.generateCashierResult(), this.uri.toString()), true);
        } else if (this.hostActivity != null) {
            // With no success info, the activity returns RESULT_OK (-1) carrying a
            // PAY_RESULT_STATE code in the intent and finishes.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("PAY_RESULT_STATE", 620002);
            this.hostActivity.setResult(-1, resultIntent);
            this.hostActivity.finish();
        }

    }

    @Override
    public void updateQiDouView(QiDouTelPayCashierInfo resultInfo, String fromHttp) {
        // When the UI is not safe, the response is dropped and only the load-failed pingback is
        // sent.
        if (!this.isUISafe()) {
            QiDouPingbackSender.sendLoadFailed(this.partner);
        } else {
            this.cashierInfo = resultInfo;
            // The fee ratio is updated even when the product list turns out empty.
            this.updateFeeRatio(this.cashierInfo);
            if (this.cashierInfo != null && this.cashierInfo.products != null && !this.cashierInfo.products.isEmpty()) {
                // Measures the time spent filling the page; elapsedMillis turns the nanoTime start
                // into the milliseconds value sent with the load pingback.
                long start = System.nanoTime();
                this.setViewVisible(R.id.sview, true);
                this.updateProducts(this.cashierInfo.products);
                this.setupAgreement();
                this.sendLoadPingback("qidouphone", fromHttp, "", "", TimeUtil.elapsedMillis(start));
            } else {
                QiDouPingbackSender.sendLoadFailed(this.partner);
                // An empty or missing product list is reported through the reload view with a
                // data-error code, and the scroll content is hidden.
                this.showReLoadView(fromHttp, PingbackDefaultValue.DATA_ERROR, PingbackCode.EMPTY_DATA);
                this.setViewVisible(R.id.sview, false);
            }
        }

    }

    private void updateFeeRatio(QiDouTelPayCashierInfo resultInfo) {
        if (resultInfo != null && resultInfo.qdPayTypes != null && !resultInfo.qdPayTypes.isEmpty()) {
            // Only the first pay type counts; an exchange ratio of 0.3 gives a fee ratio of 30.0.
            this.feeRatio = resultInfo.qdPayTypes.get(0).exchargeRatio * 100.0;
        } else {
            this.feeRatio = 50.0D;
        }

    }

    private void initProductGrid(View v) {
        GridView phoneOrders = (GridView) v.findViewById(R.id.qd_phone_orders);
        // The adapter is built on the host activity, and its selection callback keeps
        // selectedProduct in step with the grid.
        this.productAdapter = new QiDouProductAdapter(this.hostActivity);
        this.productAdapter.setOnProductSelectListener(new QiDouProductAdapter.OnProductSelectListener() {
            @Override
            public void onLimitReached() {
            }

            @Override
            public void onProductSelected(QiDouProduct product, boolean isByClick) {
                // The selection is stored even when it is null, but the product-click pingback is
                // sent only for a non-null product picked by a click.
                QiDouSmsFragment.this.selectedProduct = product;
                if (QiDouSmsFragment.this.selectedProduct != null && isByClick) {
                    QiDouPingbackSender.sendProductClick(String.valueOf(QiDouSmsFragment.this.selectedProduct.index), QiDouSmsFragment.this.partner);
                }

            }
        });
        phoneOrders.setAdapter(this.productAdapter);
    }

    private void updateProducts(ArrayList<QiDouProduct> products) {
        // The default is chosen before the adapter gets its data, so the product passed to
        // setSelected below comes from the same list.
        this.selectDefaultProduct();
        this.productAdapter.setFeeRatio(this.feeRatio);
        if (products != null) {
            this.productAdapter.setData(products);
        }

        // Passes false as the by-click flag, so if the adapter reports this selection through
        // onProductSelected no click pingback is sent.
        this.productAdapter.setSelected(this.selectedProduct, false);
    }

    public static QiDouSmsFragment newInstance(Uri uri) {
        QiDouSmsFragment fragment = new QiDouSmsFragment();
        Bundle bundle = new Bundle();
        // The URI must be non-null; it is stored as a string under "uri_data" for initData to read
        // back.
        bundle.putString("uri_data", uri.toString());
        fragment.setArguments(bundle);
        return fragment;
    }
}
