/*
 * Shows a half-screen result panel after a Qidou recharge. onCreate reads the pay result and a URI
 * from the arguments and builds a CommonPayResultPresenter. Each onResume then binds the views,
 * reapplies the theme when dark mode has changed, hides the bottom ad area and asks the presenter
 * for data. The presenter answers through updateAdSpaceView, which either fills the bottom area
 * from the first ad item or schedules an automatic close after three seconds. Closing by button,
 * back key or timer goes through finishWithResult, which clears the shared autoDismissHandler
 * before exiting with a fixed result code.
 */
package com.iqiyi.commoncashier.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.basepay.util.UriBundle;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.contract.CommonPayResultPresenterContract;
import com.iqiyi.commoncashier.contract.ICommonPayResultContract;
import com.iqiyi.commoncashier.model.MarketAdLoader;
import com.iqiyi.commoncashier.model.PayResultAdSpaceItemModel;
import com.iqiyi.commoncashier.model.PayResultAdSpaceModel;
import com.iqiyi.commoncashier.pingback.QiDouPingbackSender;
import com.iqiyi.commoncashier.presenter.CommonPayResultPresenter;
import com.iqiyi.commoncashier.skin.CashierSkinHelper;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

import java.util.List;

public class QiDouResultHalfFragment extends ComBaseFragment implements ICommonPayResultContract.IView {

    /**
     * Bundle from getArguments, kept from onCreate; it is the source of payResult and uri.
     */
    private Bundle arguments;
    private Uri uri;
    private CashierPayResultInternal payResult;
    private CommonPayResultPresenterContract presenter;
    private TextView topTitle;
    private TextView topDone;
    private TextView successMsg;
    private TextView accountKey;
    private TextView accountValue;
    private TextView priceKey;
    private TextView priceValue;
    private TextView bottomTitle;
    private TextView bottomSubTitle;
    private TextView bottomSend;
    private ImageView topCloseButton;
    private ImageView successIcon;
    private View topLine;
    private RelativeLayout mainLayout;
    private RelativeLayout bottomLayout;
    /**
     * Created lazily in updateAdSpaceView only when there is no ad to show; finishWithResult and
     * onDestroy clear its pending callbacks.
     */
    private Handler autoDismissHandler;

    /**
     * Each call passes a pair of resources for one view, and the image pairs are named light and
     * dark. It runs after a dark-mode change in onResume and again after every ad update, so the
     * bottom views filled there also get their theme resources.
     */
    private void applyTheme() {
        ThemeViews.setTextColorRes(topTitle, R.color.p_color_040f26, R.color.p_color_dbffffff);
        ThemeViews.setTextColorRes(topDone, R.color.p_color_FF7E00, R.color.p_color_eb7f13);
        ThemeViews.setTextColorRes(successMsg, R.color.p_color_040f26, R.color.p_color_dbffffff);

        ThemeViews.setTextColorRes(accountKey, R.color.p_color_8e939e, R.color.p_color_75ffffff);
        ThemeViews.setTextColorRes(accountValue, R.color.p_color_040f26, R.color.p_color_dbffffff);

        ThemeViews.setTextColorRes(priceKey, R.color.p_color_8e939e, R.color.p_color_75ffffff);
        ThemeViews.setTextColorRes(priceValue, R.color.p_color_040f26, R.color.p_color_dbffffff);

        ThemeViews.setTextColorRes(bottomTitle, R.color.p_color_040f26, R.color.p_color_dbffffff);
        ThemeViews.setTextColorRes(bottomSubTitle, R.color.p_color_8e939e, R.color.p_color_75ffffff);

        ThemeViews.setTextColorRes(bottomSend, R.color.p_color_ffffff, R.color.p_color_ffffff);
        ThemeViews.setBackgroundRes(bottomSend, R.drawable.p_draw_15dp_ff7e00, R.drawable.p_draw_15dp_eb7f13);

        ThemeViews.setImageResMode(topCloseButton, R.drawable.p_qd_half_close_light, R.drawable.p_qd_half_close_dark);
        ThemeViews.setImageResMode(successIcon, R.drawable.p_success_2_light, R.drawable.p_success_2_dark);

        ThemeViews.setBackgroundColorRes(topLine, R.color.p_color_e6e7ea, R.color.p_color_0cffffff);

        ThemeViews.setBackgroundRes(mainLayout, R.drawable.p_draw_8dp_up_white, R.drawable.p_draw_8dp_up_131f30);

        ThemeViews.setBackgroundRes(bottomLayout, R.drawable.p_draw_2dp_7ff4f5f6, R.drawable.p_draw_2dp_0cffffff);
    }

    @Override
    public void onBackKeyPressed() {
        // The back key takes the same exit path as the close and done buttons.
        finishWithResult();
    }

    public void finishWithResult() {
        if (autoDismissHandler != null) {
            // Clearing first stops a pending three-second auto-close from calling this method a
            // second time once the exit has started.
            autoDismissHandler.removeCallbacksAndMessages(null);
        }
        exitWithPayResult(null, 610001);
    }

    @Override
    public String getOrderCode() {
        // Gives an empty string when no pay result came in the arguments.
        return payResult != null ? payResult.getOrder_code() : "";
    }

    @Override
    public String getPartner() {
        // Taken from the URI's partner query parameter in onCreate; it stays unset when there is
        // no URI.
        return partner;
    }

    /**
     * Runs on every onResume, so lookups and listeners are set again each time and the result-show
     * pingback is sent on each resume.
     */
    private void initView() {
        topTitle = (TextView) findViewByIdSafe(R.id.qidou_result_half_top_title);
        topDone = (TextView) findViewByIdSafe(R.id.qidou_result_half_top_done);
        successMsg = (TextView) findViewByIdSafe(R.id.qidou_result_half_success_msg);
        accountKey = (TextView) findViewByIdSafe(R.id.qidou_result_half_account_key);
        accountValue = (TextView) findViewByIdSafe(R.id.qidou_result_half_account_value);
        priceKey = (TextView) findViewByIdSafe(R.id.qidou_result_half_price_key);
        priceValue = (TextView) findViewByIdSafe(R.id.qidou_result_half_price_value);
        bottomTitle = (TextView) findViewByIdSafe(R.id.qidou_result_half_bottom_title);
        bottomSubTitle = (TextView) findViewByIdSafe(R.id.qidou_result_half_bottom_sub_title);
        bottomSend = (TextView) findViewByIdSafe(R.id.qidou_result_half_bottom_send);
        topCloseButton = (ImageView) findViewByIdSafe(R.id.qidou_result_half_top_close);
        successIcon = (ImageView) findViewByIdSafe(R.id.qidou_result_half_success_icon);
        topLine = findViewByIdSafe(R.id.qidou_result_half_top_line);
        mainLayout = (RelativeLayout) findViewByIdSafe(R.id.qidou_result_half_main_layout);
        bottomLayout = (RelativeLayout) findViewByIdSafe(R.id.qidou_result_half_bottom_layout);

        topCloseButton.setOnClickListener(v ->
                finishWithResult());
        // Done also closes the panel, but unlike the close button it sends the complete-click
        // pingback after starting the exit.
        topDone.setOnClickListener(v -> {
            finishWithResult();
            if (payResult != null) {
                QiDouPingbackSender.sendCompleteClick(payResult.getPay_type(), payResult.getOrder_status(), partner);
            }
        });

        // Views are bound by now, so the account and amount texts can be filled.
        refreshAccountInfo();

        if (payResult != null) {
            QiDouPingbackSender.sendResultShow(payResult.getPay_type(), payResult.getOrder_status(), partner);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        // With no arguments the method returns early, leaving payResult, uri, partner and
        // presenter unset.
        if (arguments == null) {
            return;
        }
        payResult = arguments.getParcelable("arg.qidou.pay.result.half");
        uri = UriBundle.toUri(arguments);
        if (uri != null) {
            partner = uri.getQueryParameter("partner");
            uri.getQueryParameter("cashierType");
        }
        // The presenter gets this fragment as its view and reports back through updateAdSpaceView.
        presenter = new CommonPayResultPresenter(getActivity(), this, uri);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending auto-close so it cannot run after the fragment is destroyed.
        if (autoDismissHandler != null) {
            autoDismissHandler.removeCallbacksAndMessages(null);
        }
        if (payResult != null) {
            // stayTime comes from the base class and is sent as a string along with the pay type.
            QiDouPingbackSender.sendStayTime(payResult.getPay_type(), String.valueOf(stayTime));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.p_qd_recharge_result_half, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        initView();
        // darkMode holds the last mode this fragment saw, so the skin and the theme are reapplied
        // only when the system mode differs from it.
        if (darkMode != ApiConfig.isDarkMode(this.getContext())) {
            darkMode = ApiConfig.isDarkMode(this.getContext());
            CashierSkinHelper.applySkin(this.getContext(), darkMode);
            applyTheme();
        }
        applyStatusBarColor();
        // The bottom area stays hidden until the presenter's answer reaches updateAdSpaceView.
        setBottomLayoutVisible(false);
        presenter.requestData();
    }

    public void refreshAccountInfo() {
        // Shows an empty name when no user is logged in.
        String userName = AccountState.isLoggedIn() ? AccountState.sUserNickName() : "";
        if (accountValue != null) {
            accountValue.setText(userName);
        }
        String sendAmount = "";
        if (payResult != null) {
            // The amount text is the fee followed by the Qidou unit string; a fee of 100 gives
            // "100" plus that unit.
            sendAmount = payResult.getFee() + getString(R.string.p_qd_qd);
        }
        if (priceValue != null) {
            priceValue.setText(sendAmount);
        }
    }

    @Override
    public void setPresenter(CommonPayResultPresenterContract presenter) {
        // A null argument is ignored, so the presenter built in onCreate stays in place.
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    @Override
    public void updateAdSpaceView(PayResultAdSpaceModel marketData) {
        // True only for a non-null model whose markets list has at least one item.
        boolean isShowBottom = marketData != null && !marketData.markets.isEmpty();
        setBottomLayoutVisible(isShowBottom);
        if (isShowBottom) {
            List<PayResultAdSpaceItemModel> markets = marketData.markets;
            if (markets.size() > 0) {
                // Only the first market item is shown, even when the list holds more.
                PayResultAdSpaceItemModel item = markets.get(0);
                bottomTitle.setText(item.title);
                bottomSubTitle.setText(item.description);
                bottomSend.setText(item.btnNane);
                MarketAdLoader loader = new MarketAdLoader(getActivity());
                // The loader binds the item to the send button, and its callback sends the
                // ad-click pingback.
                loader.bindMarket(item, bottomSend, marketKey -> {
                    QiDouPingbackSender.sendAdClick(partner);
                });
            }
            QiDouPingbackSender.sendAdShow(partner);
        } else {
            // 不显示，那么Dialog 3s 后自动消失
            if (autoDismissHandler == null) {
                autoDismissHandler = new Handler();
            }
            // Clearing before posting keeps at most one pending close, even if the presenter
            // reports an empty result more than once.
            autoDismissHandler.removeCallbacksAndMessages(null);
            autoDismissHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishWithResult();
                }
            }, 3000);
        }
        // Applied here as well as in onResume, because the texts and bottom area set above need
        // their theme resources.
        applyTheme();
    }

    private void setBottomLayoutVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the bottom area's space in the layout while it is
        // hidden.
        bottomLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void applyStatusBarColor() {
        // The status bar is changed only while isUISafe reports the UI usable.
        if (isUISafe()) {
            StringUtils2.setStatusBarColor(getActivity(), Color.BLACK);
        }
    }

    /**
     * Puts the URI string under "uri_data" and the pay result under the same key that onCreate
     * reads back.
     */
    public static QiDouResultHalfFragment newInstance(@NonNull CashierPayResultInternal payResult, String uriString) {
        QiDouResultHalfFragment fragment = new QiDouResultHalfFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uri_data", uriString);
        bundle.putParcelable("arg.qidou.pay.result.half", payResult);
        fragment.setArguments(bundle);
        return fragment;
    }
}
