/*
 * Fragment that lists the user's bank cards in a RecyclerView so a page can pick one. The fromPage
 * and orderCode arguments, read in onViewCreated, set the title, the adapter's source and the
 * direction of the enter and exit slides. Each onResume asks the presenter to load the list, and
 * the result comes back through showData or showDataError. showData rebuilds the model's cards
 * list from its debit and credit cards, adds an empty card for some sources, and hands the model
 * to the adapter.
 */
package com.iqiyi.pay.wallet.bankcard.states;

import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import org.velreren.android.video.pay.base.IBasePresenter;
import com.iqiyi.basefinance.pingback.Pingback2;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.bankcard.activities.WPopBankCardListActivity;
import com.iqiyi.pay.wallet.bankcard.adapters.WPopBankCardListAdapter;
import com.iqiyi.pay.wallet.bankcard.contracts.PopBankCardListContract;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardListModel;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardModel;
import com.iqiyi.pay.wallet.bankcard.presenters.PopBankCardListPresenter;
import com.iqiyi.pay.wallet.base.WalletBaseFragment;

public class WPopBankCardListState extends WalletBaseFragment implements PopBankCardListContract.IView {
    private RecyclerView recyclerView;
    private PopBankCardListContract.IPresenter presenter;
    private WPopBankCardListAdapter adapter;
    private LinearLayout transparentLayout;//动画层
    private String fromPage;//从哪里进入银行卡
    private String orderCode = "";//订单号

    @Override
    public void setPresenter(Object o) {
        attachPresenter((PopBankCardListContract.IPresenter) o);
    }

    /**
     * When given null, builds a PopBankCardListPresenter bound to this fragment and its activity.
     */
    public void attachPresenter(PopBankCardListContract.IPresenter mPresenter) {
        if (mPresenter != null) {
            this.presenter = mPresenter;
        } else {
            this.presenter = new PopBankCardListPresenter(getActivity(), this);
        }
    }

    @Override
    public void showData(WBankCardListModel cardListModel) {
        this.dismissLoading();
        hideEmptyView();
        showCardList(cardListModel);
    }

    @Override
    public void showLoading() {
        showLoading2();
    }

    @Override
    public void showDataError(String errMsg) {
        dismissLoading();
        showErrorMessage(errMsg);
        // Tapping the empty view hides it and loads the list again through the presenter.
        showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideEmptyView();
                presenter.loadData();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        setupTitleBar(presenter, "");
        initRecyclerView();
    }

    @Override
    protected void setupTitleBar(IBasePresenter presenter, String title) {
        super.setupTitleBar(presenter, title);
        // A source not listed here keeps whatever title super.setupTitleBar set.
        switch (fromPage) {
            case "from_bank_card_pay":
                setTopTitle(getString(R.string.p_w_choose_card));
                break;
            case "from_recharge":
                setTopTitle(getString(R.string.p_w_choose_bank_card));
                break;
            case "from_withdraw":
                setTopTitle(getString(R.string.p_w_choose_debit_card));
                break;
        }
    }

    /**
     * Sends a page-view pingback and builds a new adapter carrying the source, password flag and
     * order code; each call replaces the adapter.
     */
    private void initRecyclerView() {

        ((PingbackBuilder) Pingback2.create("t", "22")
                .addParam("rpage", "selectcard_card2nd"))
                .send();
        // isSetPwd falls back to "0" when absent; the arguments bundle itself must exist.
        String isSetPwd = getArguments().getString("isSetPwd") != null ? getArguments().getString("isSetPwd") : "0";
        recyclerView = (RecyclerView) findViewById(R.id.p_w_card_list_container);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The cast requires the host activity to be a WPopBankCardListActivity.
        adapter = new WPopBankCardListAdapter((WPopBankCardListActivity) getActivity());
        adapter.setSource(fromPage);
        adapter.setIsSetPwd(isSetPwd);
        adapter.setOrderCode(orderCode);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is loaded again every time the page resumes.
        if (presenter != null) {
            presenter.loadData();
        }
    }

    @Override
    public String getPartner() {
        Bundle bundle = getArguments();
        // Returns null, not empty, when arguments exist but hold no partner.
        return bundle != null ? bundle.getString("partner"): "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.p_w_bank_card_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These fields are used later by the title, the adapter and the slide animations.
        fromPage = getArguments().getString("fromPage");
        orderCode = getArguments().getString("orderCode");
        initRecyclerView();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        TranslateAnimation animation = null;
        if (enter) {
            // The dim-layer tint is scheduled when the enter animation is created.
            showTransparentLayerDelayed();
            if ("from_bank_card_pay".equals(fromPage)) {
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
                );
            } else {
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
                );
            }
        } else {
            if (transparentLayout == null) {
                transparentLayout = (LinearLayout) findViewById(R.id.p_top_transparent_layout);
            }
            transparentLayout.setBackgroundColor(Color.TRANSPARENT);
            if ("from_bank_card_pay".equals(fromPage)) {
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
                );
            } else {
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f
                );
            }
        }
        animation.setDuration(500);
        return animation;
    }

    private void showTransparentLayerDelayed() {
        if (transparentLayout == null) {
            transparentLayout = (LinearLayout) findViewById(R.id.p_top_transparent_layout);

            transparentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // When opened from card payment, the tint and the fade are skipped.
                    if (canUpdateView() && !"from_bank_card_pay".equals(fromPage)) {
                        transparentLayout.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
                        //设置透明渐变动画
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                        alphaAnimation.setDuration(500);
                        transparentLayout.startAnimation(alphaAnimation);
                    }
                }
            }, 500);
        }
    }


    private void showCardList(WBankCardListModel cardListModel) {
        fillCardList(cardListModel);
        adapter.setCardListModel(cardListModel);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds cards from scratch with the debit cards first, then depends on the source. Card
     * payment appends the credit cards and then one empty card; set or reset password appends only
     * the credit cards; any other source puts the empty card between the debit and credit cards.
     * Example: from card payment, two debit cards and one credit card become debit, debit, credit,
     * empty. It also stamps cardId from the arguments.
     */
    private void fillCardList(WBankCardListModel cardListModel) {
        cardListModel.cardId = getArguments().getString("cardId");
        cardListModel.cards.clear();
        cardListModel.cards.addAll(cardListModel.debitCards);

        if ("from_bank_card_pay".equals(fromPage)) {
            cardListModel.cards.addAll(cardListModel.creditCards);
            //加入一张空卡片
            WBankCardModel emptyCard = new WBankCardModel();
            cardListModel.cards.add(emptyCard);
        } else if ("from_bank_set_or_reset_pwd".equals(fromPage)) {
            cardListModel.cards.addAll(cardListModel.creditCards);
        } else {
            WBankCardModel emptyCard = new WBankCardModel();
            cardListModel.cards.add(emptyCard);
            cardListModel.cards.addAll(cardListModel.creditCards);
        }
    }
}
