/*
 * Shows a bottom-sheet style list of bank cards that the user picks from during wallet and payment
 * flows. onViewCreated reads fromPage and orderCode from the arguments and builds the RecyclerView
 * and adapter. Each onResume asks the presenter for data, and the presenter answers through
 * showLoading, updateView or showDataError. updateView splits the cards into two groups, reorders
 * them according to fromPage, and passes the model to the adapter. fromPage also decides the
 * title, the slide direction of the enter and exit animations, and whether the area above the
 * sheet is dimmed.
 */
package com.velreren.financesdk.forpay.bankcard.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.financesdk.forpay.R;
import org.velreren.android.video.pay.wallet.bankcard.activities.WPopBankCardListActivity;
import com.velreren.financesdk.forpay.bankcard.adapter.WPopBankCardListAdapter;
import com.velreren.financesdk.forpay.bankcard.contracts.IPopBankCardListContract$IView;
import com.velreren.financesdk.forpay.bankcard.contracts.IPopBankCardListPresenter;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardListModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardModel;
import com.velreren.financesdk.forpay.bankcard.presenters.WPopBankCardListPresenter;
import com.velreren.financesdk.forpay.base.BasePresenter;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;
import com.velreren.financesdk.forpay.log.LogFacade;
import com.iqiyi.basefinance.pingback.Pingback2;
import com.iqiyi.finance.commonforpay.utils.FDarkThemeAdapter;

public class WPopBankCardListState extends WalletBaseFragment implements IPopBankCardListContract$IView {
    private static final String TAG = WPopBankCardListState.class.getSimpleName();
    private RecyclerView recyclerView;
    private WPopBankCardListAdapter adapter;
    private IPopBankCardListPresenter presenter;
    private LinearLayout transparentLayout;
    /**
     * Entry key from the arguments; compared against "from_bank_card_pay",
     * "from_bank_set_or_reset_pwd", "from_withdraw" and "from_recharge".
     */
    private String fromPage;
    private String orderCode = "";

    @Override
    public String getPartner() {
        // With no arguments bundle this returns an empty string; with a bundle that lacks
        // "partner", getString yields null instead.
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getString("partner");
        }
        return "";
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleForPage(presenter, "");

        initRecyclerView();

    }

    @Override
    protected void applyTheme(boolean on) {
        super.applyTheme(on);
        // Each themed view takes its drawable or colour from FDarkThemeAdapter, so switching theme
        // repaints the header, divider, body and exception area together.
        findViewByIdSafe(R.id.root_container).setBackground(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.f_bg_top_corner_dialog));
        ((ImageView) findViewByIdSafe(R.id.phoneTopBack)).
                setImageDrawable(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.f_icon_close));
        ((TextView) findViewByIdSafe(R.id.phoneTitle)).
                setTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_333333));
        findViewByIdSafe(R.id.divider_line_title).
                setBackgroundColor(FDarkThemeAdapter.getColor(getContext(), R.color.f_divider_line_color));

        findViewByIdSafe(R.id.sview).setBackgroundColor(FDarkThemeAdapter.getColor(getContext(), R.color.white));
        applyExceptionStyle(getContext());
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        Animation animation;
        // All four slides are relative to the view's own size. Coming from bank card pay, the
        // sheet enters from the right (x 1.0 to 0); otherwise it rises from the bottom (y 1.0 to
        // 0).
        if (enter) {
            fadeInTransparentLayout();
            if (TextUtils.equals("from_bank_card_pay", fromPage)) {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
            } else {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
            }
        } else {
            // On exit the dim overlay is cleared first so it does not stay dark while the sheet
            // slides away: sideways (x 0 to 1) for bank card pay, downward (y 0 to 1) otherwise.
            if (transparentLayout == null) {
                transparentLayout = (LinearLayout) findViewByIdSafe(R.id.p_top_transparent_layout);
            }
            transparentLayout.setBackgroundColor(Color.TRANSPARENT);
            if (TextUtils.equals("from_bank_card_pay", fromPage)) {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
            } else {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f);
            }
        }
        // 500 ms, the same delay fadeInTransparentLayout waits before it dims the overlay.
        animation.setDuration(500L);
        return animation;
    }

    private void fadeInTransparentLayout() {
        // The fade is only scheduled while the overlay view has not been looked up yet; once it is
        // cached, later enter animations skip it. The same holds if the exit branch cached the
        // view first.
        if (transparentLayout == null) {
            transparentLayout = (LinearLayout) findViewByIdSafe(R.id.p_top_transparent_layout);
            // Dims the area above the list once the enter animation has run
            transparentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The check runs after the delay, so a fragment that is no longer active is
                    // not touched. The bank card pay flow never gets the dim background.
                    if (isFragmentActive() && !TextUtils.equals("from_bank_card_pay", fromPage)) {
                        transparentLayout.setBackgroundColor(getResources().
                                getColor(R.color.p_color_7F000000));
                        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                        animation.setDuration(500L);
                        transparentLayout.startAnimation(animation);
                    }
                }
            }, 500L);
        }
    }

    private void initRecyclerView() {
        // Reports the page view each time the list is built.
        Pingback2.create("", "").addParam("rpage", "selectcard_card2nd").send();
        // The flag falls back to "0" when the argument is missing, and it is passed to the
        // adapter.
        String pwdFlag = getArguments().getString("") != null ?
                getArguments().getString("") : "0";

        recyclerView = (RecyclerView) findViewByIdSafe(R.id.p_w_card_list_container);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The cast requires the fragment to be hosted by WPopBankCardListActivity; any other host
        // throws ClassCastException.
        adapter = new WPopBankCardListAdapter((WPopBankCardListActivity) getActivity());
        adapter.setFromPage(fromPage);
        adapter.setIsSetPwd(pwdFlag);
        adapter.setOrderCode(orderCode);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_p_w_bank_card_list_for_pay, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is fetched again on every resume, so returning to the page refreshes the list. This
        // is skipped until setPresenter has run.
        if (presenter != null) {
            presenter.getData();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both arguments are read before initRecyclerView because it hands fromPage and orderCode
        // to the adapter.
        fromPage = getArguments().getString("fromPage");
        orderCode = getArguments().getString("orderCode");
        initRecyclerView();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showDataError(String error) {
        dismissLoading();
        // The retry click hides the error view and asks the presenter for data again, which leads
        // back to updateView or to this method.
        showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideEmptyView();
                presenter.getData();
            }
        });

    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }


    @Override
    public void updateView(WBankCardListModel wBankCardListModel) {
        dismissLoading();
        hideEmptyView();
        populateCards(wBankCardListModel);
    }

    private void populateCards(WBankCardListModel wBankCardListModel) {
        // The two groups are cleared and rebuilt only when cards is non-empty, so repeated updates
        // do not add duplicates. With null or empty cards, the groups already on the model are
        // kept, and sortCards still rebuilds cards from them.
        if (wBankCardListModel.cards != null && wBankCardListModel.cards.size() > 0) {
            wBankCardListModel.creditCards.clear();
            wBankCardListModel.debitCards.clear();
            for (int i = 0; i < wBankCardListModel.cards.size(); i++) {
                WBankCardModel wBankCardModel = wBankCardListModel.cards.get(i);
                // Cards that match this card_type check go to creditCards; every other card goes
                // to debitCards, preserving the server order inside each group.
                if (wBankCardModel.card_type.equals("")) {
                    wBankCardListModel.creditCards.add(wBankCardModel);
                } else {
                    wBankCardListModel.debitCards.add(wBankCardModel);
                }
            }
        }
        sortCards(wBankCardListModel);
        // The adapter keeps the model and redraws the whole list. No diff is computed.
        adapter.setwBankCardListModel(wBankCardListModel);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(IPopBankCardListPresenter presenter) {
        // A null argument makes the fragment build its own presenter, bound to the host activity
        // and to this view.
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new WPopBankCardListPresenter(getActivity(), this);
        }
    }

    private void applyExceptionStyle(Context context) {
        findViewByIdSafe(R.id.exception_container).setBackgroundColor(FDarkThemeAdapter.getColor(context, R.color.white));
        ((TextView) findViewByIdSafe(R.id.phoneEmptyText)).
                setTextColor(FDarkThemeAdapter.getColor(context, R.color.p_color_666666));
    }

    @Override
    protected void setTitleForPage(BasePresenter presenter, String title) {
        super.setTitleForPage(presenter, title);
        LogFacade.logDebug(TAG, "fromPage: " + fromPage);

        // Bank card pay and set-or-reset-password share one title. Withdraw and recharge each have
        // their own, and any other value keeps the title set by the superclass.
        switch (fromPage) {
            case "from_bank_card_pay":
            case "from_bank_set_or_reset_pwd":
                setTitle(getString(R.string.p_w_choose_card));
                break;
            case "from_withdraw":
                setTitle(getString(R.string.p_w_choose_debit_card));
                break;
            case "from_recharge":
                setTitle(getString(R.string.p_w_choose_bank_card));
                break;
            default:
                break;
        }
    }

    /**
     * The cardId argument is copied onto the model before cards is rebuilt from the two groups,
     * debit cards always first.
     */
    private void sortCards(WBankCardListModel wBankCardListModel) {
        wBankCardListModel.cardId = getArguments().getString("cardId");
        wBankCardListModel.cards.clear();
        wBankCardListModel.cards.addAll(wBankCardListModel.debitCards);
        final WBankCardModel bankCardModel;
        // Given debit D1, D2 and credit C1: bank card pay gives [D1, D2, C1, blank],
        // set-or-reset-password gives [D1, D2, C1], and any other source gives [D1, D2, blank,
        // C1], where blank is a new empty WBankCardModel.
        if (TextUtils.equals("from_bank_card_pay", fromPage)) {
            wBankCardListModel.cards.addAll(wBankCardListModel.creditCards);
            bankCardModel = new WBankCardModel();
            wBankCardListModel.cards.add(bankCardModel);
        } else if (TextUtils.equals("from_bank_set_or_reset_pwd", fromPage)) {
            wBankCardListModel.cards.addAll(wBankCardListModel.creditCards);
        } else {
            bankCardModel = new WBankCardModel();
            wBankCardListModel.cards.add(bankCardModel);
            wBankCardListModel.cards.addAll(wBankCardListModel.creditCards);
        }
    }

}
