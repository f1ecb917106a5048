/*
 * Fragment that shows the cards in a WBankCardListModel and, when card_spread_info carries a
 * spread link, a promotional banner built from it. Each onResume shows loading and asks the
 * presenter for the list. The view callbacks updateView and showDataError then switch between the
 * card list, the empty view and an error view with retry. updateView stores hasCardSpread, which
 * showNoCardView reads later. The layouts used there are found in initView, so initView must have
 * run before any data arrives. All add-card buttons and banners take their click listeners from
 * the presenter.
 */
package com.iqiyi.pay.wallet.bankcard.states;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iqiyi.basefinance.pingback.BasePingback;
import com.iqiyi.basefinance.pingback.PayPingback;
import com.iqiyi.basefinance.imageloader.AbstractImageLoader;
import com.iqiyi.basefinance.imageloader.FinanceImageLoader;
import com.iqiyi.pay.finance.R;
import org.velreren.android.video.pay.wallet.utils.WJsonUtils;
import org.velreren.android.video.pay.wallet.bankcard.contracts.IBankCardListContract;
import com.iqiyi.pay.wallet.bankcard.adapters.WBankCardListAdapter;
import com.iqiyi.pay.wallet.bankcard.jumps.WBankCardJumpHelper;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardListModel;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardModel;
import com.iqiyi.pay.wallet.bankcard.models.CardSpreadInfoModel;
import org.velreren.android.video.pay.wallet.bankcard.presenters.WBankCardListPresenter;
import com.iqiyi.pay.wallet.base.WalletBaseFragment;

import java.util.HashMap;
import java.util.Map;

public class WBankCardListState extends WalletBaseFragment implements IBankCardListContract.IView {
    private LinearLayout notBindCardLayout;
    private LinearLayout freeCreditLayout;
    private IBankCardListContract.IPresenter presenter;
    private LinearLayout addCardLayout;
    private ScrollView scrollView;
    /**
     * This is true only when the latest model had card_spread_info with a non-empty spread link.
     * It is set in updateView before either view is built.
     */
    private boolean hasCardSpread = false;

    @Override
    public void setPresenter(Object presenter) {
        initPresenter((IBankCardListContract.IPresenter) presenter);
    }

    /**
     * A null argument is replaced by a new WBankCardListPresenter bound to this fragment and its
     * activity, so presenter is non-null afterwards.
     */
    public void initPresenter(IBankCardListContract.IPresenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new WBankCardListPresenter(getActivity(), this);
        }
    }


    @Override
    public void showDataError(String msg) {
        dismissLoading();
        showErrorView(msg);
        // Tapping the error view's empty layout hides the error view, shows loading and repeats
        // the list request, the same steps onResume takes.
        setErrorViewClick(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorView();
                showDefaultLoading();
                presenter.getBankCardList();
            }
        });
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void updateView(WBankCardListModel wBankCardListModel) {
        dismissLoading();
        ((BasePingback) PayPingback.createWith("t", "22").addParam("rpage", "bankcard")).send();
        // All three parts must hold. For example, a spread link that is an empty string gives
        // false, so no banner is shown. A null model also gives false, which later checks of this
        // flag rely on.
        hasCardSpread = (wBankCardListModel != null && wBankCardListModel.card_spread_info != null
                && !TextUtils.isEmpty(wBankCardListModel.card_spread_info.getSpreadLink()));
        // A null model, null cards or an empty card list all lead to the empty view.
        if (wBankCardListModel != null && wBankCardListModel.cards != null && !wBankCardListModel.cards.isEmpty()) {
            showCardList(wBankCardListModel);
            showAddCardButton();
            if (hasCardSpread) {
                showFreeCreditLayout(wBankCardListModel);
            } else {
                // The banner is hidden here because a later response without a spread link must
                // not leave one shown by an earlier response.
                freeCreditLayout.setVisibility(View.GONE);
            }
        } else {
            showNoCardView(wBankCardListModel);
        }

    }

    private void showAddCardButton() {
        // addCardLayout is only looked up in showCardList, so it stays null until a non-empty list
        // has been shown.
        if (addCardLayout != null) {
            addCardLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getIsSetPwd() {
        return getArguments().getString("isSetPwd");
    }

    @Override
    public String getPartner() {
        Bundle bundle = getArguments();
        // Without an arguments bundle the partner is an empty string, not null.
        return bundle != null ? bundle.getString("partner") : "";
    }

    /**
     * Packs seven fields of the chosen card into a map, serialises it with WJsonUtils, and opens
     * the detail page with 1002 and that JSON.
     */
    public void toBankCardDetail(WBankCardModel selectedBankCard) {
        Map<String, String> params = new HashMap<>();
        params.put("bank_code", selectedBankCard.bank_code);
        params.put("bank_name", selectedBankCard.bank_name);
        params.put("card_id", selectedBankCard.card_id);
        params.put("card_num_last", selectedBankCard.card_num_last);
        params.put("card_type", selectedBankCard.card_type);
        params.put("pay_type", selectedBankCard.pay_type);
        params.put("bank_icon", selectedBankCard.bank_icon);
        String json = WJsonUtils.mapToJson(params);
        WBankCardJumpHelper.toBankCardDetailPage(getActivity(), 1002, json);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_my_bank_card, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is requested again on every resume, so coming back to this screen refreshes the
        // cards. No request is made while presenter is null.
        showDefaultLoading();
        if (presenter != null) {
            presenter.getBankCardList();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The title bar receives whatever presenter was set before initView runs.
        initTitleBar(presenter, getString(R.string.p_w_my_bank_card));
        notBindCardLayout = (LinearLayout) findViewById(R.id.p_w_not_bind_card);
        freeCreditLayout = (LinearLayout) findViewById(R.id.free_credit_layout);
        scrollView = (ScrollView) findViewById(R.id.sview);
    }

    private void showCardList(WBankCardListModel wBankCardListModel) {
        notBindCardLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);

        // Each update creates a new layout manager and adapter, replacing what the previous
        // response showed.
        RecyclerView cardRecyclerView = (RecyclerView) findViewById(R.id.p_w_my_bank_card_container);
        // the list sits inside a ScrollView, so it must not scroll by itself
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cardRecyclerView.setLayoutManager(linearLayoutManager);
        cardRecyclerView.setAdapter(new WBankCardListAdapter(wBankCardListModel.cards, getActivity(), this));
        addCardLayout = (LinearLayout) findViewById(R.id.p_w_add_card_tv);
        addCardLayout.setOnClickListener(presenter.getClickListener());
    }

    private void showNoCardView(WBankCardListModel wBankCardListModel) {
        notBindCardLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        TextView addCardOnEmpty = (TextView) findViewById(R.id.p_w_not_bind_card_add_card);
		// The empty-state button and the banners each fetch their listener from the presenter when
		// they are wired.
		addCardOnEmpty.setOnClickListener(presenter.getClickListener());

        // hasCardSpread is only true for a non-null model with card_spread_info, so the model is
        // dereferenced below without its own null check. When the flag is false, the empty-state
        // banner's visibility is left as it was.
        if (hasCardSpread) {
            LinearLayout creditLayout = (LinearLayout) findViewById(R.id.p_no_card_free_credit_layout);
            setCreditCardInfo(creditLayout, wBankCardListModel.card_spread_info);
            creditLayout.setOnClickListener(presenter.getClickListener());
            creditLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setCreditCardInfo(ViewGroup layout, CardSpreadInfoModel bankCreditCardInfo) {
        // A null info object leaves the layout unchanged. An empty title or description is shown
        // as an empty string.
        if (bankCreditCardInfo != null) {
            RelativeLayout cardLayout = (RelativeLayout) layout.findViewById(R.id.p_w_bank_credit_card_container);
            ImageView creditImg = (ImageView) layout.findViewById(R.id.p_w_bank_credit_card_icon);
            TextView creditTitle = (TextView) layout.findViewById(R.id.p_w_bank_credit_card_title);
            TextView creditContent = (TextView) layout.findViewById(R.id.p_w_bank_credit_card_content);
            creditTitle.setText(!TextUtils.isEmpty(bankCreditCardInfo.getTitle()) ? bankCreditCardInfo.getTitle() : "");
            creditContent.setText(!TextUtils.isEmpty(bankCreditCardInfo.getDesc()) ? bankCreditCardInfo.getDesc() : "");
            // Both images are applied as view backgrounds: the background URL to the card
            // container and the icon URL to the ImageView.
            loadBackground(getContext(), bankCreditCardInfo.getBackgroundUrl(), cardLayout);
            loadBackground(getContext(), bankCreditCardInfo.getIconUrl(), creditImg);
        }
    }

    /**
     * On success the bitmap is wrapped in a BitmapDrawable and set as the view's background. On
     * error nothing changes, so the view keeps its previous background.
     */
    private void loadBackground(Context context, String url , final View view){
        FinanceImageLoader.loadImage(context, url, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap response, String url) {
                BitmapDrawable bgDrawable = new BitmapDrawable(response);
                view.setBackgroundDrawable(bgDrawable);
            }

            @Override
            public void onErrorResponse(int code) {

            }
        });
    }

    private void showFreeCreditLayout(WBankCardListModel wBankCardListModel) {
        // Fills the banner shown under the card list and makes it visible. Its clicks go to the
        // presenter's listener.
        setCreditCardInfo(freeCreditLayout, wBankCardListModel.card_spread_info);
        freeCreditLayout.setVisibility(View.VISIBLE);
        freeCreditLayout.setOnClickListener(presenter.getClickListener());
    }
}
