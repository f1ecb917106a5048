/*
 * Shows the bank-card payment screen: the selected card, any discount or gift, and either a
 * password keypad or a prompt to set a password. Card details first come from the fragment
 * arguments in initBankCardView. A card picked on the card list page arrives through
 * onActivityResult and replaces them, and cardId is what the presenter later reads through
 * getCardId. The presenter, set through setPresenter, supplies the click listeners and the keypad
 * wiring, and it is asked for offer and gift data on every resume. Which password area appears is
 * decided 500 ms after initView, by the delayed task that also fades in the dimmed top strip.
 */
package org.velreren.android.video.pay.wallet.bankcard.states;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.tools.PayPriceTools;
import org.velreren.android.video.pay.wallet.bankcard.base.WBankCardBaseFragment;
import org.velreren.android.video.pay.wallet.bankcard.contracts.IBankCardPayContract;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardListModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardOfferAndGiftModel;
import org.velreren.android.video.pay.wallet.bankcard.presenters.WBankCardPayPresenter;
import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.net.Request;

public class WBankCardPayState extends WBankCardBaseFragment implements IBankCardPayContract.IView {

    /**
     * Shown alternately with mInputPwdLayout. The tip appears when the "isSetPwd" argument is
     * exactly "0"; the keypad layout appears otherwise, or after updateView(true).
     */
    private RelativeLayout mSetPwdTipLayout;
    private RelativeLayout mInputPwdLayout;
    private TextView mSetPayPwdBtn;

    private TextView bankTv;

    private ImageView bankIcon;

    private IBankCardPayContract.IPresenter iPresenter;

    private LinearLayout topTransparentLnl;

    /**
     * Starts empty, is set from the "card_id" argument in initBankCardView, and is overwritten by
     * updateBankView. It is also passed to the card list page so that page knows the current card.
     */
    private String cardId = "";

    /**
     * A null argument falls back to a new WBankCardPayPresenter built from the current activity
     * and this view, so iPresenter is non-null after any call.
     */
    @Override
    public void setPresenter(IBankCardPayContract.IPresenter iPresenter) {
        if (iPresenter != null) {
            this.iPresenter = iPresenter;
        } else {
            this.iPresenter = new WBankCardPayPresenter(getActivity(), this);
        }
    }

    /**
     * Hides the loading indicator first so the error message is not shown under a spinner.
     */
    @Override
    public void showDataError(String msg) {
        dismissLoad();
        showErrorMsg(msg);
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public void setRequest(Request<? extends PayBaseModel> request) {
        mRequest = request;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // returning from the bank card list page with a chosen card
        if (requestCode == 1008 && resultCode == 1009) {
            // The "cards" extra carries the list model as JSON. updateBankView then sets cardId
            // from it, even when no card in the list matches that id.
            String cardStr = data.getStringExtra("cards");
            WBankCardListModel wBankCardListModel = new Gson().fromJson(cardStr, WBankCardListModel.class);
            updateBankView(wBankCardListModel);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;
        if (enter) {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            // Looked up here in case the exit animation runs before initTopTransprarentView has
            // assigned the field.
            if (topTransparentLnl == null) {
                topTransparentLnl = (LinearLayout) findViewById(R.id.p_top_transparent_layout);
            }
            topTransparentLnl.setBackgroundColor(Color.TRANSPARENT);
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);

        }
        animation.setDuration(500);
        return animation;
    }

    @Override
    public void updateOfferAndGiftView(WBankCardOfferAndGiftModel model) {
        if (model.has_off) {
            TextView proInfoTv = (TextView) findViewById(R.id.p_w_pay_by_bank_card_pro_info);
            // The discount goes through PayPriceTools.priceFormatD2 and is inserted into an HTML
            // string resource, which Html.fromHtml turns into styled text.
            proInfoTv.setText(Html.fromHtml(getString(R.string.p_w_pay_off_price, PayPriceTools.priceFormatD2(model.off_price, 1))));
            proInfoTv.setVisibility(View.VISIBLE);
        }
        if (model.has_gift) {
            LinearLayout giftLayout = (LinearLayout) findViewById(R.id.p_w_gifts_layout);
            giftLayout.setVisibility(View.VISIBLE);
            TextView giftTv = (TextView) findViewById(R.id.p_w_gifts_tv);
            giftTv.setText(model.gift_msg);
        }
    }

    @Override
    public String getOrderCode() {
        return getArguments().getString("order_code");
    }

    @Override
    public String getCardId() {
        return cardId;
    }

    @Override
    public void toBankCardListPage() {
        String isSetPwd;
        if (getArguments().getString("isSetPwd") != null) {
            isSetPwd = getArguments().getString("isSetPwd");
        } else {
            isSetPwd = "0";
        }
        String orderCode = this.getOrderCode();
        WBankCardJumpUtil.toBankCardListPage(this, getActivity().getPackageName(), "from_bank_card_pay", cardId, isSetPwd, orderCode, 1008);
    }

    @Override
    public void dismissLoad() {
        dismissLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_pay_by_bank_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initBankCardView();
    }

    @Override
    public void onResume() {
        super.onResume();
        PayPingbackHelper.sendPingback("22", "input_paycode_card2nd", null, null);
        iPresenter.getOfferAndGiftData();
    }

    @Override
    public void onStop() {
        super.onStop();
        PayPingbackHelper.sendPingback("22", "input_paycode_card2nd", rtime);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleView(iPresenter, getString(R.string.p_w_pay_by_bank_card));
        mSetPwdTipLayout = (RelativeLayout) findViewById(R.id.set_pay_pwd_tip);
        mInputPwdLayout = (RelativeLayout) findViewById(R.id.input_pwd_layout);
        mSetPayPwdBtn = (TextView) findViewById(R.id.set_pwd_btn);
        // Schedules initPwdView, so the password area is decided only after the 500 ms delay.
        initTopTransprarentView();
        TextView forgetBtn = (TextView) findViewById(R.id.p_w_pay_by_bank_card_forget);
        if (iPresenter != null) {
            if (forgetBtn != null) forgetBtn.setOnClickListener(iPresenter.getClickListen());
            if (mSetPayPwdBtn != null)
                mSetPayPwdBtn.setOnClickListener(iPresenter.getClickListen());
        }

    }

    /**
     * Shows the keypad unless isSetPwd equals "0" exactly. For example, "1", an empty string or a
     * missing argument all show the keypad and wire it to the presenter, while "0" hides it and
     * shows the set-password tip.
     */
    private void initPwdView() {
        String isSetPwd = getArguments().getString("isSetPwd");
        if (TextUtils.isEmpty(isSetPwd) || !isSetPwd.equals("0")) {
            mInputPwdLayout.setVisibility(View.VISIBLE);
            LinearLayout pwdLnl = (LinearLayout) findViewById(R.id.w_keyb_layout);
            EditText inputPwdEdt = (EditText) findViewById(R.id.edt_pwdinput);
            iPresenter.setOnKeyboardClickLisenter(pwdLnl, inputPwdEdt);
        } else {
            mInputPwdLayout.setVisibility(View.GONE);
            mSetPwdTipLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateView(boolean isShowKeyboard) {
        if (isShowKeyboard) {
            mInputPwdLayout.setVisibility(View.VISIBLE);
            mSetPwdTipLayout.setVisibility(View.GONE);
            LinearLayout pwdLnl = (LinearLayout) findViewById(R.id.w_keyb_layout);
            EditText inputPwdEdt = (EditText) findViewById(R.id.edt_pwdinput);
            iPresenter.setOnKeyboardClickLisenter(pwdLnl, inputPwdEdt);
        }
    }

    private void initTopTransprarentView() {
        // The null check means only the first call schedules the task. initPwdView runs whether or
        // not the activity is running; the dim colour and its 500 ms fade-in are applied only
        // while isActRunning() holds.
        if (topTransparentLnl == null) {
            topTransparentLnl = (LinearLayout) findViewById(R.id.p_top_transparent_layout);
            topTransparentLnl.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initPwdView();
                    if (isActRunning()) {
                        topTransparentLnl.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                        alphaAnimation.setDuration(500);
                        topTransparentLnl.startAnimation(alphaAnimation);
                    }
                }
            }, 500);
        }
    }

    private void initBankCardView() {
        // "canCardSwitch" defaults to true when absent. When false, the arrow is hidden with
        // INVISIBLE, which keeps its space, and the card row gets no click listener.
        boolean isCardSwitchAble = getArguments().getBoolean("canCardSwitch", true);
        RelativeLayout p2Rl = (RelativeLayout) findViewById(R.id.p_w_pay_by_bank_card_p2);
        ImageView arrowIcon = (ImageView) p2Rl.findViewById(R.id.p_w_pay_by_bank_card_arrow);
        if (isCardSwitchAble) {
            if (iPresenter != null) {
                p2Rl.setOnClickListener(iPresenter.getClickListen());
            }

        } else {
            arrowIcon.setVisibility(View.INVISIBLE);
        }

        bankIcon = (ImageView) findViewById(R.id.p_w_pay_by_bank_card_icon);
        // The icon address is built from the "bank_code" argument and stored as the view tag,
        // which is what ImageLoader.loadImage works from.
        String iconUrl = "https://pay.wallet.example/image/bank_icon/" + getArguments().getString("bank_code");
        bankIcon.setTag(iconUrl);
        ImageLoader.loadImage(bankIcon);
        bankTv = (TextView) findViewById(R.id.p_w_pay_by_bank_card_name);
        // Plain string concatenation: bank_name "A", card_type "B" and card_num_last "1234" give
        // "AB(1234)". A missing argument appears as the text "null".
        String bankText = getArguments().getString("bank_name") + getArguments().getString("card_type") + "(" + getArguments().getString("card_num_last") + ")";
        bankTv.setText(bankText);
        cardId = getArguments().getString("card_id");
    }

    /**
     * cardId is updated before the search. The first card whose card_id matches gets its icon,
     * visibility and label applied, and the loop stops there. If nothing matches, the old icon and
     * label stay while cardId has already changed.
     */
    public void updateBankView(WBankCardListModel wBankCardListModel) {
        cardId = wBankCardListModel.cardId;
        for (WBankCardModel bankCard : wBankCardListModel.cards) {
            if (bankCard.card_id.equals(wBankCardListModel.cardId)) {
                String iconUrl = "https://pay.wallet.example/image/bank_icon/" + bankCard.bank_code;
                bankIcon.setTag(iconUrl);
                ImageLoader.loadImage(bankIcon);
                bankIcon.setVisibility(View.VISIBLE);
                String bankText = bankCard.bank_name + bankCard.card_type + "(" + bankCard.card_num_last + ")";
                bankTv.setText(bankText);
                return;
            }
        }
    }


}
