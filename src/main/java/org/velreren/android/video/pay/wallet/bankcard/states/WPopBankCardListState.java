/*
 * Lists the user's bank cards for selection; the "fromPage" argument decides the title, animation
 * direction, dimmed backdrop and the order of the list. On every resume the presenter fetches data
 * and answers with updateView, or with showDataError, which offers a retry that fetches again.
 * setData rebuilds the model's cards list from its debit and credit lists and hands the model to
 * the adapter made in initRecyclerView. The adapter is created with the host activity cast to
 * WPopBankCardListActivity, so this fragment must live in that activity.
 */
package org.velreren.android.video.pay.wallet.bankcard.states;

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

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.IBasePresenter;
import org.velreren.android.video.pay.wallet.bankcard.activities.WPopBankCardListActivity;
import org.velreren.android.video.pay.wallet.bankcard.adapters.WPopBankCardListAdapter;
import org.velreren.android.video.pay.wallet.bankcard.base.WBankCardBaseFragment;
import org.velreren.android.video.pay.wallet.bankcard.contracts.IPopBankCardListContract;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardListModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardModel;
import org.velreren.android.video.pay.wallet.bankcard.presenters.WPopBankCardListPresenter;
import org.velreren.net.Request;

public class WPopBankCardListState extends WBankCardBaseFragment implements IPopBankCardListContract.IView {

    private IPopBankCardListContract.IPresenter iPresenter;

    private RecyclerView recyclerView;

    /**
     * Read from the "fromPage" argument in onViewCreated. Animation, title, backdrop and dealCards
     * all compare against it.
     */
    private String fromPage;

    private WPopBankCardListAdapter wPopBankCardListAdapter;

    private LinearLayout topTransparentLnl;

    /**
     * Read from the "orderCode" argument; note the key differs from the "order_code" key used by
     * the payment and set-password screens.
     */
    private String orderCode = "";

    @Override
    public void setPresenter(IPopBankCardListContract.IPresenter iPresenter) {
        if (iPresenter != null) {
            this.iPresenter = iPresenter;
        } else {
            this.iPresenter = new WPopBankCardListPresenter(getActivity(), this);
        }
    }

    @Override
    public void showDataError(String msg) {
        dismissLoading();
        showErrorMsg(msg);
        // The retry listener removes the exception view before calling getData again, so a second
        // failure can show it afresh.
        showLoadDataExceptionView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoadDataExcepitonView();
                iPresenter.getData();
            }
        });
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
    public void updateView(WBankCardListModel wBankCardListModel) {
        dismissLoading();
        dismissLoadDataExcepitonView();
        setData(wBankCardListModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_bank_card_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These reads happen before initRecyclerView so the adapter receives the current fromPage
        // and orderCode.
        fromPage = getArguments().getString("fromPage");
        orderCode = getArguments().getString("orderCode");
        initRecyclerView();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;
        if (enter) {
            initTopTransprarentView();
            if ("from_bank_card_pay".equals(fromPage)) {
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

            } else {
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            }
        } else {
            if (topTransparentLnl == null) {
                topTransparentLnl = (LinearLayout) findViewById(R.id.p_top_transparent_layout);
            }
            topTransparentLnl.setBackgroundColor(Color.TRANSPARENT);
            if ("from_bank_card_pay".equals(fromPage)) {
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

            } else {
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            }
        }
        animation.setDuration(500);
        return animation;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (iPresenter != null) {
            iPresenter.getData();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleView(iPresenter, "");
        // initRecyclerView also runs from onViewCreated, and each call installs a fresh adapter;
        // setData always targets the most recently created one.
        initRecyclerView();
    }

    @Override
    protected void initTitleView(IBasePresenter iPresenter, String LeftTitle) {
        super.initTitleView(iPresenter, LeftTitle);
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

    private void initRecyclerView() {
        // A missing "isSetPwd" argument is passed to the adapter as "0".
        String isSetPwd;
        if (getArguments().getString("isSetPwd") != null) {
            isSetPwd = getArguments().getString("isSetPwd");
        } else {
            isSetPwd = "0";
        }
        recyclerView = (RecyclerView) findViewById(R.id.p_w_card_list_container);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        wPopBankCardListAdapter = new WPopBankCardListAdapter((WPopBankCardListActivity) getActivity());
        wPopBankCardListAdapter.setFromPage(fromPage);
        wPopBankCardListAdapter.setIsSetPwd(isSetPwd);
        wPopBankCardListAdapter.setOrderCode(orderCode);
        recyclerView.setAdapter(wPopBankCardListAdapter);
    }

    private void initTopTransprarentView() {
        // Only the first call schedules the task. After 500 ms the backdrop is dimmed and faded
        // in, but only while the activity is running and only when the page was not opened from
        // "from_bank_card_pay".
        if (topTransparentLnl == null) {
            topTransparentLnl = (LinearLayout) findViewById(R.id.p_top_transparent_layout);
            topTransparentLnl.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActRunning()) {
                        if (!"from_bank_card_pay".equals(fromPage)) {
                            topTransparentLnl.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
                            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                            alphaAnimation.setDuration(500);
                            topTransparentLnl.startAnimation(alphaAnimation);
                        }
                    }
                }
            }, 500);
        }
    }


    private void setData(WBankCardListModel wBankCardListModel) {
        dealCards(wBankCardListModel);
        // The adapter keeps the model whose cards list dealCards has just rebuilt;
        // notifyDataSetChanged redraws every row.
        wPopBankCardListAdapter.setwBankCardListModel(wBankCardListModel);
        wPopBankCardListAdapter.notifyDataSetChanged();
    }

    // builds the displayed card list; an empty WBankCardModel acts as an extra list entry
    private void dealCards(WBankCardListModel wBankCardListModel) {
        // Overwrites the model's cardId with the "cardId" argument, and clears cards first so
        // repeated updates do not duplicate entries. Resulting order: from "from_bank_card_pay" it
        // is debit, credit, then the empty entry; from "from_bank_set_or_reset_pwd" it is debit
        // then credit with no empty entry; from any other page it is debit, the empty entry, then
        // credit.
        String cardId = getArguments().getString("cardId");
        wBankCardListModel.cardId = cardId;
        wBankCardListModel.cards.clear();
        wBankCardListModel.cards.addAll(wBankCardListModel.debitCards);
        if ("from_bank_card_pay".equals(fromPage)) {
            wBankCardListModel.cards.addAll(wBankCardListModel.creditCards);
            WBankCardModel bankCardModel = new WBankCardModel();
            wBankCardListModel.cards.add(bankCardModel);
        } else if ("from_bank_set_or_reset_pwd".equals(fromPage)) {
            wBankCardListModel.cards.addAll(wBankCardListModel.creditCards);
        } else {
            WBankCardModel bankCardModel = new WBankCardModel();
            wBankCardListModel.cards.add(bankCardModel);
            wBankCardListModel.cards.addAll(wBankCardListModel.creditCards);
        }
    }

}
