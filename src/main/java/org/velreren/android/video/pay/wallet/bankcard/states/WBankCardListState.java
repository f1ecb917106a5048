/*
 * Shows the user's bound bank cards in a fragment that a presenter drives through
 * IBankCardListContract. Each resume shows loading and asks the presenter for data, and the
 * presenter answers through updateView or showDataError. updateView switches between a card list
 * in a scroll view and an empty-state layout, wiring each layout's add-card text to the
 * presenter's listener. The list adapter is given this fragment, whose toUnBindBankCardPage
 * serializes a card and opens page 1002.
 */
package org.velreren.android.video.pay.wallet.bankcard.states;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.bankcard.adapters.WBankCardListAdapter;
import org.velreren.android.video.pay.wallet.bankcard.base.WBankCardBaseFragment;
import org.velreren.android.video.pay.wallet.bankcard.contracts.IBankCardListContract;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardListModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardModel;
import org.velreren.android.video.pay.wallet.bankcard.presenters.WBankCardListPresenter;
import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;
import org.velreren.android.video.pay.wallet.utils.WJsonUtils;
import org.velreren.net.Request;

/**
 * 我的银行卡首页
 */
public class WBankCardListState
        extends WBankCardBaseFragment implements IBankCardListContract.IView {

    //我的银行卡presenter
    private IBankCardListContract.IPresenter iPresenter;

    /**
     * Visible only when at least one card is bound; after updateView it always has the opposite
     * visibility of notBindCardLnl.
     */
    private ScrollView scrollView;

    //没有绑卡时的布局
    private LinearLayout notBindCardLnl;

    @Override
    public void setPresenter(IBankCardListContract.IPresenter iPresenter) {
        // A null argument is not stored; a WBankCardListPresenter is created for this fragment
        // instead, so iPresenter is non-null after any call here.
        if (iPresenter != null) {
            this.iPresenter = iPresenter;
        } else {
            this.iPresenter = new WBankCardListPresenter(getActivity(), this);
        }
    }

    @Override
    public void showDataError(String msg) {
        dismissLoading();
        showErrorMsg(msg);
        // Retry hides the error view, shows loading and calls getData again, the same steps
        // onResume takes.
        showLoadDataExceptionView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoadDataExcepitonView();
                showDefaultLoading();
                iPresenter.getData();
            }
        });
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void setRequest(Request<? extends PayBaseModel> mRequest) {
        this.mRequest = mRequest;
    }

    @Override
    public void updateView(WBankCardListModel model) {
        dismissLoading();
        // Null and empty lists both count as unbound: with two cards the list is built, with null
        // or zero cards the empty layout is shown. model itself must not be null.
        boolean isBindCard = model.cards != null && model.cards.size() > 0;
        if (isBindCard) {
            initHasBankCardView(model);
        } else {
            initNotBankCardView();
        }
    }

    @Override
    public String getIsSetPwd() {
        // getArguments() returns null when no Bundle was set, so the fragment must be created with
        // arguments.
        return getArguments().getString("isSetPwd");
    }

    /**
     * 跳转到解绑银行卡页面
     */
    public void toUnBindBankCardPage(WBankCardModel model) {
        // Copies seven card fields into a map and serializes it, so the target page gets the card
        // as one JSON string rather than the model object.
        Map<String, String> data = new HashMap<>();
        data.put("bank_code", model.bank_code);
        data.put("bank_name", model.bank_name);
        data.put("card_id", model.card_id);
        data.put("card_num_last", model.card_num_last);
        data.put("card_type", model.card_type);
        data.put("pay_type", model.pay_type);
        data.put("bank_icon", model.bank_icon);
        String bankCardJson = WJsonUtils.toJson(data);
        //1002: 解绑银行卡页面
        WBankCardJumpUtil.toBankCardControllerPages(getActivity(), 1002, bankCardJson);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_my_bank_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another page reloads the list; loading is
        // dismissed only by updateView or showDataError.
        showDefaultLoading();
        //获取银行卡数据
        if (iPresenter != null) {
            iPresenter.getData();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleView(iPresenter, getString(R.string.p_w_my_bank_card));
        notBindCardLnl = (LinearLayout) findViewById(R.id.p_w_not_bind_card);
        scrollView = (ScrollView) findViewById(R.id.sview);
    }

    /**
     * 已绑卡时展示的页面
     */
    private void initHasBankCardView(WBankCardListModel model) {
        notBindCardLnl.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        RecyclerView bankCardArea = (RecyclerView) findViewById(R.id.p_w_my_bank_card_container);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        bankCardArea.setLayoutManager(layoutManager);
        // A new layout manager and adapter are created on every updateView, so each reload
        // replaces the list rather than updating the old adapter.
        WBankCardListAdapter adapter = new WBankCardListAdapter(model.cards, getActivity(), this);
        bankCardArea.setAdapter(adapter);
        //添加银行卡
        TextView addCardTv = (TextView) findViewById(R.id.p_w_add_card_tv);
        // Both layouts take their add-card listener from getClickListen(), so the presenter alone
        // decides what adding a card does.
        addCardTv.setOnClickListener(iPresenter.getClickListen());
    }

    /**
     * 没有绑卡时展示的页面
     */
    private void initNotBankCardView() {
        notBindCardLnl.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        //添加银行卡
        TextView addBankCardTv = (TextView) findViewById(R.id.p_w_not_bind_card_add_card);
        addBankCardTv.setOnClickListener(iPresenter.getClickListen());
    }
}
