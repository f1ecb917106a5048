/*
 * Runs a recharge panel that lists Qidou products in a grid next to a QR-code payment area.
 * requestData asks the presenter for data, and the answer comes back through updateView.
 * showContent then sizes the grid, and setupProductGrid shows the price and QR code of the checked
 * product and starts polling the order. Two java.util.Timer pairs share state across methods: the
 * QR pair reloads the code every qrCodeExpire milliseconds, and the poll pair queries the order
 * every 2 seconds. Picking another product cancels both and starts them again. A status of "1"
 * swaps in the result panel and starts a countdown that exits with code 610001.
 */
package com.iqiyi.commoncashier.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.util.ColorSpanUtil;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.basepay.util.UriBundle;
import com.iqiyi.basepay.util.WebUtil;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.pingback.QiDouPingbackSender;
import com.iqiyi.basepay.util.QiDouFormatter;
import com.iqiyi.commoncashier.skin.CashierSkinHelper;
import com.iqiyi.commoncashier.request.CashierRequests;
import com.iqiyi.commoncashier.adapter.QidouPadAdapter;
import com.iqiyi.commoncashier.contract.IQdPadContract;
import com.iqiyi.commoncashier.contract.PcmListener;
import com.iqiyi.commoncashier.model.QdOrderInfo;
import com.iqiyi.commoncashier.model.QidouInfo;
import com.iqiyi.commoncashier.presenter.QdPadPresenter;
import com.iqiyi.payment.pay.PayStep;
import com.iqiyi.payment.pay.PayUi;
import com.velreren.net.adapter.INetworkCallback;

import java.util.Timer;
import java.util.TimerTask;

public class QiDouPadFragment extends ComBaseFragment implements IQdPadContract.IView, PayUi {

    /**
     * Product list from a successful updateView. When it is already set, onViewCreated shows it
     * directly instead of requesting again.
     */
    private QidouInfo qidouInfo;
    /**
     * Set through setPresenter. While it is null, requestData does nothing and buildQrUrl returns
     * an empty string.
     */
    private PcmListener presenter;

    // 页面根视图
    private View rootLayout;
    // 关闭按钮
    private ImageView closeBtn;
    // 顶部标题
    private TextView pageTitle;

    // 商品选择面板
    private View productPanel;
    private RecyclerView productList;
    private QidouPadAdapter adapter;
    // 扫码支付面板
    private View payPanel;
    private ImageView qrcodeImg;
    private TextView payTitle;
    private TextView payPrice;
    private TextView payTypeTitle;
    private TextView payTypeWx;
    private TextView payTypeAli;
    private TextView payTypeAgree;

    private LinearLayout payPanelContent;
    private View payPanelResult;
    private TextView resultTip;
    private TextView resultTimer;

    /**
     * Each non-null Timer runs its own background thread. startPolling and loadQrCode create a
     * timer only when the field is null, so every cancel must also null the field, or that timer
     * can never be restarted.
     */
    private Timer qrTimer;
    private TimerTask qrTask;
    private Timer pollTimer;
    private TimerTask pollTask;
    /**
     * Dark-mode state last applied. It starts false, so the first onResume in dark mode re-skins
     * the page.
     */
    private boolean lastApiConfig;
    private String emptyParam;

    /**
     * Stops the QR refresh, the order polling and the inherited countdown. It is called before
     * switching products and on destroy.
     */
    private void cancelTimers() {
        if (qrTimer != null) {
            qrTimer.cancel();
            qrTimer = null;
            qrTask = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
            pollTask = null;
        }
        stopCountdown();
    }

    /**
     * Shows the placeholder image and stops both timers, but not the countdown. After a failed
     * load, neither the QR refresh nor the polling continues until a product is chosen again.
     */
    private void resetQrCode() {
        qrcodeImg.setImageResource(R.drawable.p_qrcode_null_light);
        if (qrTimer != null) {
            qrTimer.cancel();
            qrTimer = null;
            qrTask = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
            pollTask = null;
        }
    }

    /**
     * Each call passes a light value and a dark value. It runs once from initView and again from
     * onResume whenever the mode flips.
     */
    private void applyStyles() {
        ThemeViews.setBackgroundAlphaMode(rootLayout, 0xFFFFFFFF,
                0xFF272727, 10.0F);
        ThemeViews.setImageResMode(closeBtn, R.drawable.p_close_1_light,
                R.drawable.p_close_1_dark);
        ThemeViews.setTextColorValue(pageTitle, 0xFF333333, 0xFFFFFFFF);

        ThemeViews.setBackgroundColorDimens(productPanel, 1, 0xFFE5E5E5, 0xFF333333,
                0xFFFFFFFF, 0xFF252525, 5);
        ThemeViews.setBackgroundColorDimens(payPanel, 1, 0xFFE5E5E5, 0xFF333333,
                0xFFFFFFFF, 0xFF252525, 5);
    }

    /**
     * The last product flagged checked wins, and the index falls back to 0 when none is. For
     * example, flags false, true, true give index 2. The list must hold at least one item, because
     * get(checkedIdx) is called unconditionally.
     */
    private void setupProductGrid(int gridCount) {
        int checkedIdx = 0;
        for (int i = 0; i < qidouInfo.qidouList.size(); i++) {
            if (qidouInfo.qidouList.get(i).checked) {
                checkedIdx = i;
            }
        }
        adapter = new QidouPadAdapter(getActivity(), qidouInfo, checkedIdx);
        // GridLayoutManager extends LinearLayoutManager, so the vertical orientation makes the
        // columns fill row by row.
        LinearLayoutManager gridLayout = new GridLayoutManager(getContext(), gridCount);
        gridLayout.setOrientation(LinearLayoutManager.VERTICAL);
        productList.setLayoutManager(gridLayout);
        productList.setAdapter(adapter);
        showPrice(qidouInfo.qidouList.get(checkedIdx));
        loadQrCode(qidouInfo.qidouList.get(checkedIdx));
        startPolling();
        adapter.setCallback(new QidouPadAdapter.OnItemClickCallback() {
            @Override
            public void onItemClick(QidouInfo.Qidou qidou, int pos) {
                // Both timers must be cancelled and nulled first. Otherwise loadQrCode would keep
                // the old qrTimer, whose task keeps reloading the previous product's code.
                cancelTimers();
                showPrice(qidou);
                loadQrCode(qidou);
                startPolling();
                // pos is zero-based, so the pingback reports the first product as "1".
                QiDouPingbackSender.sendProductClick(String.valueOf(pos + 1), partner);
            }
        });
    }

    private void initView() {
        rootLayout = findView(R.id.root_layout);
        closeBtn = (ImageView) findView(R.id.close_btn);
        pageTitle = (TextView) findView(R.id.page_title);

        productPanel = findView(R.id.product_pannel);
        productList = (RecyclerView) findView(R.id.product_list);

        payPanel = findView(R.id.pay_pannel);
        qrcodeImg = (ImageView) findView(R.id.qrcode_img);
        payTitle = (TextView) findView(R.id.pay_title);
        payPrice = (TextView) findView(R.id.pay_price);
        payTypeTitle = (TextView) findView(R.id.paytype_title);
        payTypeWx = (TextView) findView(R.id.paytype_wx);
        payTypeAli = (TextView) findView(R.id.paytype_ali);
        payTypeAgree = (TextView) findView(R.id.paytype_agree);

        applyStyles();

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // Result-panel views, which stay hidden until polling reports a paid order.
        payPanelContent = (LinearLayout) findView(R.id.pay_pannel_content);
        payPanelResult = findView(R.id.pay_pannel_result);
        resultTip = (TextView) findView(R.id.result_tip);
        resultTimer = (TextView) findView(R.id.result_timer);
    }

    /**
     * Does nothing when a poll timer already exists, so repeated calls never stack requests.
     * Request errors are ignored, and the next tick simply tries again.
     */
    private void startPolling() {
        if (pollTimer == null) {
            pollTimer = new Timer();
            pollTask = new TimerTask() {
                @Override
                public void run() {
                    CashierRequests.getQdOrderRequest().sendRequest(new INetworkCallback<QdOrderInfo>() {

                        @Override
                        public void onErrorResponse(Exception e) {

                        }

                        @Override
                        public void onResponse(QdOrderInfo qdOrderInfo) {
                            if (qdOrderInfo == null) {
                                return;
                            }
                            // An empty code marks a valid response. Any other code is ignored
                            // without stopping the timer.
                            if ("".equals(qdOrderInfo.code)) {
                                if ("1".equals(qdOrderInfo.status)) {
                                    if (productPanel != null) {
                                        productPanel.setVisibility(View.GONE);
                                    }
                                    if (payPanelContent != null) {
                                        payPanelContent.setVisibility(View.GONE);
                                    }
                                    if (payPanelResult != null) {
                                        payPanelResult.setVisibility(View.VISIBLE);
                                    }
                                    ThemeViews.setTextColorValue((TextView) findView(R.id.result_text), 0xFF333333, 0xFFFFFFFF);
                                    if (resultTip != null) {
                                        // The surrounding text follows night mode, while the fee
                                        // in the middle always gets the fixed accent colour.
                                        int tc = ThemeViews.isNightMode(getContext()) ? 0xFFFFFFFF : 0xFF333333;
                                        ColorSpanUtil.setMultiColorText(resultTip, new String[] {
                                                getString(R.string.p_you_have_recharge) + " ",
                                                qdOrderInfo.fee,
                                                " " + getString(R.string.p_qidou)
                                        }, new Integer[] {
                                                tc,
                                                0xFFFC6320,
                                                tc
                                        });
                                    }
                                    // Cancelling from inside the timer's own task is permitted by
                                    // java.util.Timer. Nulling the fields lets a later
                                    // startPolling create a fresh timer.
                                    pollTimer.cancel();
                                    pollTimer = null;
                                    pollTask.cancel();
                                    pollTask = null;
                                    // Each tick rewrites the seconds left. When the inherited
                                    // countdown ends, the page exits with a null result and code
                                    // 610001.
                                    startCountdown(new CountdownListener() {
                                        @Override
                                        public void close() {
                                            exitWithPayResult(null, 610001);
                                        }

                                        @Override
                                        public void updateTime(int second) {
                                            if (resultTimer != null) {
                                                resultTimer.setText(getString(R.string.p_auto_close, second));
                                            }
                                        }
                                    });
                                    QiDouPingbackSender.sendResultShow("", qdOrderInfo.status, partner);
                                } else {
                                    // Polling stops only when the server says no retry is needed.
                                    // Otherwise the 2-second schedule continues.
                                    if (!qdOrderInfo.needRetry) {
                                        pollTimer.cancel();
                                        pollTimer = null;
                                        pollTask.cancel();
                                        pollTask = null;
                                    }
                                }
                            }
                        }
                    });
                }
            };
            // The first query runs after 2000 ms, then every 2000 ms.
            pollTimer.schedule(pollTask, 2 * 1000, 2 * 1000);
        }
    }

    @Override
    public void onBackKeyPressed() {
        close();
    }

    /**
     * Finishes the host activity only while the fragment still has one. It is used by both the
     * close button and the back key.
     */
    public void close() {
        if (hostActivity != null) {
            hostActivity.finish();
        }
    }

    /**
     * An empty message is replaced by the generic load-error text. The page then toasts it, sends
     * the failure pingback and finishes the activity.
     */
    public void showErrorAndExit(String msg) {
        if (StringUtils2.isEmpty(msg)) {
            msg = getString(R.string.p_getdata_error);
        }
        ToastUtil.showToastText(getActivity(), msg);
        QiDouPingbackSender.sendLoadFailed(partner);
        getActivity().finish();
    }

    /**
     * Neither PayUi callback does anything in this fragment.
     */
    @Override
    public void showProgress(int i) {

    }

    @Override
    public void showLoading2(String s, String s1, PayStep payStep) {

    }

    /**
     * Reads tracking parameters from the URI that newInstance stored under "uri_data". When no URI
     * can be built, they keep their inherited values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = UriBundle.toUri(getArguments());
        if (uri != null) {
            partner = uri.getQueryParameter("partner");
            rpage = uri.getQueryParameter("rpage");
            block = uri.getQueryParameter("block");
            rseat = uri.getQueryParameter("rseat");
            emptyParam = uri.getQueryParameter("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_qd_pad_fragment, container, false);
    }

    /**
     * The timers must be stopped here, or their threads would keep firing after the view is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTimers();
        QiDouPingbackSender.sendStayTime(String.valueOf(stayTime), partner);
    }

    /**
     * Re-skins only when the system mode differs from the last applied one, so ordinary resumes
     * cost nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (lastApiConfig != ApiConfig.isDarkMode(getContext())) {
            lastApiConfig = ApiConfig.isDarkMode(getContext());
            CashierSkinHelper.applySkin(getContext(), lastApiConfig);
            applyStyles();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before showContent, because showContent and setupProductGrid write
        // to them.
        initView();

        if (qidouInfo != null) {
            showContent();
        } else {
            requestData();
        }
    }

    /**
     * Shows a loading state and asks the presenter for products. The answer is delivered to
     * updateView.
     */
    public void requestData() {
        if (presenter != null) {
            showDefaultLoading();
            presenter.getData(partner);
        }
    }

    public String buildQrUrl(String amount) {
        if (presenter != null) {
            return  presenter.getQrCodeUrl(partner, amount);
        }
        return "";
    }

    /**
     * There are three outcomes. Valid data shows the page and sends load timing from start. A
     * non-empty code shows the server message as a data error. A null result is treated as a
     * network error, with the code taken from the exception. Nothing runs once the UI is no longer
     * usable.
     */
    @Override
    public void updateView(QidouInfo qdInfo, String version, String originCode, Exception exception) {
        if (!isUISafe()) {
            return;
        }
        dismissLoading();
        long start = System.nanoTime();
        if (qdInfo != null) {
            if ("".equals(qdInfo.code)) {
                qidouInfo = qdInfo;
                showContent();

                QiDouPingbackSender.sendRechargeShow("", partner, rpage, block, rseat, "", "");
                sendLoadPingback("qidoupad", version, "", "", TimeUtil.elapsedMillis(start));
            } else {
                showErrorAndExit(qdInfo.msg);

                sendLoadPingback("qidoupad", version, PingbackDefaultValue.DATA_ERROR, qdInfo.code, "");
            }
        } else {
            showErrorAndExit("");

            sendLoadPingback("qidoupad", version, PingbackDefaultValue.NET_ERROR, PingbackCode.fromException(exception), "");
        }
    }

    /**
     * Column count depends on screen width. A width of at least 600dp gives 3 columns, at least
     * 400dp gives 2, and anything narrower gives 1. The pay panel turns horizontal from 480dp. For
     * example, a 500dp screen gets 2 columns and a side-by-side pay panel.
     */
    public void showContent() {
        rootLayout.setVisibility(View.VISIBLE);
        ThemeViews.setTextColorValue(payTypeTitle, 0xFF333333, 0xFFFFFFFF);
        ThemeViews.setTextColorValue(payTitle, 0xFF333333, 0xFFFFFFFF);
        ThemeViews.setTextColorValue(payTypeWx, 0xFF999999, 0xFF999999);
        ThemeViews.setTextColorValue(payTypeAli, 0xFF999999, 0xFF999999);
        ThemeViews.setTextColorValue(payTypeAgree, 0xFF999999, 0xFF999999);
        payTypeAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebUtil.openUrl(getContext(), "https://account.iqiyi.com/recharge/protocol.action");
            }
        });
        int pageWidth = StringUtils2.getScreenWidth(getContext());
        int gridCount = pageWidth >= StringUtils2.dipToPx(getContext(), 600)
                ? 3
                : (pageWidth >= StringUtils2.dipToPx(getContext(), 400) ? 2 : 1);
        setupProductGrid(gridCount);

        if (pageWidth >= StringUtils2.dipToPx(getContext(), 480)) {
            payPanelContent.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            payPanelContent.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Products with no amount get no code. The timer task calls this method again with the same
     * product. Because qrTimer is non-null by then, no second timer is created. qrCodeExpire is
     * passed as both delay and period, in milliseconds.
     */
    private void loadQrCode(final QidouInfo.Qidou qidou) {
        if (StringUtils2.isEmpty(qidou.amount)) {
            return;
        }
        String qrUrl = buildQrUrl(qidou.amount);
        ImageLoader2.loadImage(getContext(), qrUrl, true, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int errorCode) {
                // A failed load clears the code and also stops polling, through resetQrCode.
                resetQrCode();
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String imageUrl) {
                if (null != bitmap) {
                    qrcodeImg.setImageBitmap(bitmap);
                } else {
                    resetQrCode();
                }
            }
        });

        // 二维码到期后定时重新加载
        if (qrTimer == null) {
            qrTimer = new Timer();
            qrTask = new TimerTask() {
                @Override
                public void run() {
                    loadQrCode(qidou);
                }
            };
            qrTimer.schedule(qrTask, qidouInfo.qrCodeExpire, qidouInfo.qrCodeExpire);
        }
    }

    /**
     * The URI is stored as a string under "uri_data", where onCreate reads it back.
     */
    public static QiDouPadFragment newInstance(Uri uri) {
        QiDouPadFragment f = new QiDouPadFragment();
        Bundle args = new Bundle();
        args.putString("uri_data", uri.toString());
        f.setArguments(args);
        return f;
    }

    /**
     * A null argument makes the fragment build its own QdPadPresenter bound to itself.
     */
    @Override
    public void setPresenter(PcmListener presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new QdPadPresenter(this);
        }
    }

    /**
     * Both spans cover characters 0 to length-2 of the formatted amount. With a length of n, the
     * first n-1 characters get 32dp and the accent colour, and the final character keeps
     * payPrice's own style. A single-character string gets an empty span.
     */
    private void showPrice(QidouInfo.Qidou qidou) {
        if (qidou == null || StringUtils2.isEmpty(qidou.amount)) {
            return;
        }
        ThemeViews.setTextColorValue(payPrice, 0xFF333333, 0xFFFFFFFF);
        String price = QiDouFormatter.qdFormat(qidou.amount) + "";
        SpannableString str = new SpannableString(price);
        str.setSpan(new AbsoluteSizeSpan(StringUtils2.dipToPx(getContext(), 32)),
                0, price.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(0xFFFC6320),
                0, price.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        payPrice.setText(str);
    }
}
