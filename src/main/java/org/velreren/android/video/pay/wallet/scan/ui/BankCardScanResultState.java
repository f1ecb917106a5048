/*
 * Shows a scanned bank card image and its recognized number split into editable digit groups, lets
 * the user correct the number, and passes it on through the contract's presenter, whose click
 * listener drives the Next button. newInstance packs the image and number into the fragment
 * arguments, and onCreate reads them back. onResume builds one EditText per group, and a shared
 * TextWatcher keeps Next enabled only while the joined length is 16 to 19 characters. setPresenter
 * must run before onResume, because onResume dereferences the presenter. When toNextPage receives
 * a verification model, it either lets the presenter show its not-supported dialog or opens the
 * user-info page with the model's details and the edited number.
 */
package org.velreren.android.video.pay.wallet.scan.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.PayBaseFragment;
import org.velreren.android.video.pay.wallet.bankcard.contracts.IVerifyBankCardNumContract;
import org.velreren.android.video.pay.wallet.bankcard.models.WPromotionalInfoModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WVerifyBankCardNumModel;
import org.velreren.android.video.pay.wallet.bankcard.presenters.WVerifyUserInfoPresenter;
import org.velreren.android.video.pay.wallet.bankcard.states.WVerifyUserInfoState;
import org.velreren.net.Request;

public class BankCardScanResultState extends PayBaseFragment implements View.OnClickListener, IVerifyBankCardNumContract.IView {

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String EXTRA_IMAGE = "extra.bitmap";

    private static final String EXTRA_NUMBER = "extra.card.number";

    /**
     * Inclusive length range for the whole number: Next is enabled only inside 16..19, both on
     * first display and after every edit.
     */
    private static final int CARD_NUMBER_LEN_MIN = 16;

    private static final int CARD_NUMBER_LEN_MAX = 19;

    /**
     * Every group takes up to four digits except the group at index 4 (the fifth), which takes
     * three, so five groups cover 19 digits (4*4+3).
     */
    private static final int CARD_SEG_LENGTH = 4;

    private static final int LAST_SEG_LENGTH = 3;

    /**
     * splitCardNumbers always returns at least four groups, and SEG_COUNT_MAX - 1 is the index
     * that gets the three-digit limit.
     */
    private static final int SEG_COUNT_MIN = 4;

    private static final int SEG_COUNT_MAX = 5;

    /**
     * Inflated in onCreateView; every view lookup in onResume and initTitleViews goes through it.
     */
    private View mContentView;

    private ImageView mImageView;

    private LinearLayout mEditorContainer;

    /**
     * One editor per group, in display order. Null means the groups must be built on the next
     * onResume, and onCreateView resets it because a freshly inflated layout has an empty
     * container.
     */
    private List<EditText> mEditors;

    /**
     * Initial group texts cut from the scanned number; the editors hold the live values from then
     * on.
     */
    private String[] mSegments;

    private Bitmap mBitmap;

    private String mCardNo;

    Button mBtnNext;

    /**
     * Read from the arguments in onResume. When it equals "from_withdraw", toNextPage stops card
     * types "2" and "3", and toVerifyUserInfoPage forwards it to the next page.
     */
    private String fromPage;

    @Override
    public void onResume() {
        super.onResume();
        mImageView = (ImageView) mContentView.findViewById(R.id.qy_w_bankcardscan_result_image);
        mEditorContainer = (LinearLayout) mContentView.findViewById(R.id.qy_w_bankcardscan_result_editor_container);
        mBtnNext = (Button) mContentView.findViewById(R.id.qy_w_bankcardscan_result_next);
        mBtnNext.setOnClickListener(iPresenter.getClickListen());
        // Editors are built only once per inflated view, so resuming without a new view keeps the
        // user's corrections instead of restoring the scanned digits.
        if (mEditors == null) {
            // The initial button state has to be set here because the watcher is attached after
            // setText in addEditor and so does not fire for the scanned text.
            mBtnNext.setEnabled(mCardNo.length() <= CARD_NUMBER_LEN_MAX && mCardNo.length() >= CARD_NUMBER_LEN_MIN);
            mSegments = splitCardNumbers(mCardNo);
            mEditors = new ArrayList<>(mSegments.length);
            for (int index = 0; index < mSegments.length; index++) {
                String seg = mSegments[index];
                // Example: a 19-digit number splits into groups of 4,4,4,4,3, so index 4 gets a
                // three-character limit and indexes 0 to 3 get four.
                int length = (index == SEG_COUNT_MAX - 1 ? LAST_SEG_LENGTH : CARD_SEG_LENGTH);
                // A divider follows every group except the last.
                EditText editor = addEditor(mEditorContainer, seg, length, index != mSegments.length - 1);
                mEditors.add(editor);
            }
        }
        mImageView.setImageBitmap(mBitmap);
        initTitleViews();
        // toNextPage and toVerifyUserInfoPage use fromPage, so they rely on onResume having run
        // first.
        fromPage = getArguments().getString("fromPage");
    }

    private void initTitleViews() {
        ((TextView)mContentView.findViewById(R.id.phoneTitle)).setText(getString(R.string.qy_w_bankcardscan_result_title));
        ((ImageView)mContentView.findViewById(R.id.phoneTopBack)).setOnClickListener(this);
    }

    /**
     * Returns the digits as they are currently edited, not the scanned value.
     */
    @Override
    public String getBankCardNum() {
        return joinCardNumbers();
    }

    /**
     * The only supported way to create this fragment, since onCreate throws when arguments are
     * missing. fee, has_off, off_price and fromPage are read from these same arguments but not set
     * here, so if a caller does not add them they read as null, false or 0.
     */
    public static BankCardScanResultState newInstance(Bitmap image, String cardNo, String orderCode, String contract) {
        Bundle extra = new Bundle();
        extra.putParcelable(EXTRA_IMAGE, image);
        extra.putString(EXTRA_NUMBER, cardNo);
        extra.putString("order_code", orderCode);
        extra.putString("contract", contract);
        BankCardScanResultState fragment = new BankCardScanResultState();
        fragment.setArguments(extra);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            throw new IllegalArgumentException("Use newInstance to create this fragment");
        }
        mBitmap = bundle.getParcelable(EXTRA_IMAGE);
        mCardNo = bundle.getString(EXTRA_NUMBER);
        // Sends a page-view pingback each time the fragment is created.
        PayPingbackHelper.add("t", "22").add("rpage", "bankcard_confirm").send();
    }

    /**
     * Cuts the number left to right into four-character groups, lets the last group be shorter,
     * and pads with empty strings up to four groups. Example: 19 characters give (18/4)+1 = 5
     * groups; 6 characters give (5/4)+1 = 2 groups of 4 and 2, plus two empty ones. An empty
     * string gives (-1)/4 = 0 under integer truncation, so one empty group, padded to four.
     */
    private String[] splitCardNumbers(String number) {
        int len = number.length();
        int segCount = (len - 1) / CARD_SEG_LENGTH + 1;
        // Pads with empty segments up to SEG_COUNT_MIN
        int arrayLength = segCount < SEG_COUNT_MIN ? SEG_COUNT_MIN : segCount;
        String[] segArray = new String[arrayLength];
        for (int ix = 0; ix < arrayLength; ix++) {
            if (ix < segCount) {
                int startOffset = ix * CARD_SEG_LENGTH;
                int endOffset = (ix + 1) * CARD_SEG_LENGTH;
                // Clamps the final group to the end of the string.
                endOffset = endOffset > len ? len : endOffset;
                segArray[ix] = number.substring(startOffset, endOffset);
            } else {
                segArray[ix] = "";
            }
        }
        return segArray;
    }

    /**
     * Concatenates the trimmed text of every editor in display order. Empty groups add nothing, so
     * the result's length is the total count of entered characters.
     */
    private String joinCardNumbers() {
        StringBuilder builder = new StringBuilder();
        for (EditText editor : mEditors) {
            Editable editable = editor.getText();
            if (editable != null) {
                builder.append(editable.toString().trim());
            }
        }
        return builder.toString();
    }

    /**
     * A width of 0 with weight 1 splits the row width equally among the editors. The length filter
     * stops typing beyond the group size, and each divider is 1 px wide.
     */
    private EditText addEditor(LinearLayout parent, String text, int maxLength, boolean hasDivider) {
        EditText editor = new EditText(getContext());
        editor.setMaxLines(1);
        editor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editor.setText(text);
        editor.setGravity(Gravity.CENTER);
        editor.setBackgroundColor(Color.TRANSPARENT);
        editor.setTextColor(getResources().getColor(R.color.p_color_333333));
        editor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        editor.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The watcher is added after setText, so the initial text does not trigger it.
        editor.addTextChangedListener(sTextWatcher);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        parent.addView(editor, params);
        if (hasDivider) {
            Context context = getContext();
            View divider = new View(context);
            divider.setBackgroundResource(R.drawable.qy_w_bankcardscan_editor_divider);
            parent.addView(divider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        return editor;
    }

    /**
     * A single watcher shared by all editors, so any edit in any group re-sums every group.
     */
    private final TextWatcher sTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int count = 0;
            for (EditText editor : mEditors) {
                count += editor.length();
            }
            // Example: groups of 4,4,4,4,2 total 18 and enable Next; deleting down to 15 disables
            // it.
            mBtnNext.setEnabled(count <= CARD_NUMBER_LEN_MAX && count >= CARD_NUMBER_LEN_MIN);
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.qy_w_bankcardscan_result_layout, container, false);
        mEditors = null;
        return mContentView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phoneTopBack) {
            doback();
        }
    }

    @Override
    public String getOrderCode() {
        // order_code and contract come straight from the arguments set by newInstance.
        return getArguments().getString("order_code");
    }

    @Override
    public String getContract() {
        return getArguments().getString("contract");
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showDataError(String errorMsg) {

    }

    @Override
    public void onDoBack() {
        doback();
    }

    @Override
    public void toNextPage(WVerifyBankCardNumModel model) {
        dismissLoading();
        String cardType = model.card_type;
        // In the withdraw flow, card types "2" and "3" go to the presenter's dialog and no
        // navigation happens. Every other case opens the user-info page.
        if ("from_withdraw".equals(fromPage) && ("2".equals(cardType) || "3".equals(cardType))) {
            iPresenter.showNotSupportCreditDialog();
        } else {
            toVerifyUserInfoPage(model);
        }
    }

    @Override
    public void toVerifyUserInfoPage(WVerifyBankCardNumModel model) {
        WVerifyUserInfoState state = new WVerifyUserInfoState();
        // The new presenter is built with the new state as its view, and this fragment keeps no
        // reference to it.
        new WVerifyUserInfoPresenter(getActivity(), state);
        Bundle args = new Bundle();
        args.putString("uid", model.uid);
        args.putString("id_card", model.id_card);
        args.putString("user_name", model.user_name);
        args.putString("bank_code", model.bank_code);
        args.putString("bank_name", model.bank_name);
        args.putString("card_type", model.card_type);
        args.putString("card_type_string", model.card_type_string);
        args.putString("order_code", model.order_code);
        // The number is taken from the editors, so the user's corrections go forward.
        args.putString("card_num", getBankCardNum());
        args.putString("card_num_last", model.card_num_last);
        args.putString("fromPage", fromPage);
        args.putString("bank_protocol_url", model.bank_protocol_url);
        args.putString("bank_protocol_name", model.bank_protocol_name);
        args.putString("addition_protocol_url", model.addition_protocol_url);
        args.putString("addition_protocol_name", model.addition_protocol_name);
        args.putString("subject", model.subject);
        // fee, has_off and off_price are copied from this fragment's own arguments rather than
        // from the model.
        args.putString("fee", getArguments().getString("fee"));
        args.putBoolean("has_off", getArguments().getBoolean("has_off"));
        args.putInt("off_price", getArguments().getInt("off_price"));
        args.putBoolean("has_gift", model.has_gift);
        args.putString("gift_msg", model.gift_msg);
        args.putBoolean("needCvv", model.needCvv);
        args.putBoolean("needExpireTime", model.needExpireTime);
        state.setArguments(args);
        // When the presenter's current view is this fragment, the fragment manager's back stack is
        // popped before the user-info page replaces the container.
        if (iPresenter.getIview() instanceof BankCardScanResultState) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        replaceContainerFragmemt(state, true, false);
    }

    @Override
    public void updatePromotionalInfo(WPromotionalInfoModel result) {

    }

    @Override
    public void clearNum() {

    }

    @Override
    public void setRequest(Request<? extends PayBaseModel> request) {

    }

    private IVerifyBankCardNumContract.IPresenter iPresenter;

    /**
     * A null presenter is ignored, and the previous one stays in place.
     */
    @Override
    public void setPresenter(IVerifyBankCardNumContract.IPresenter presenter) {
        if (presenter != null) {
            this.iPresenter = presenter;
        }
    }
}
