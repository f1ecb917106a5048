/*
 * Runs a pre-purchase cashier screen where the user picks items from a package grid and pays for
 * them, either through a pay-type list with a price card or through a QR-code panel, chosen by
 * assistInfo.scenePayType. onCreate reads the page parameters from the fragment arguments, and
 * onResume asks the presenter for a PreRequestData. updateView stores that data, and renderData
 * then fills each section from it. requestData is the shared state: updatePackageSelection
 * replaces it with the result of PreRequestData.parsePackData, and openOrderResult clears it so
 * that the next resume fetches again. A payment goes from the price card's submit through
 * submitPay and doPrebuy to startPay, using a PayArg from buildPayParams, and a successful payment
 * opens an UpgradeSingleResultFragment. setPresenter must run before onResume, or no request is
 * sent.
 */
package com.iqiyi.vipcashier.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.account.PayPageLauncher;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.util.LoadingDialog2;
import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.ThemeReader;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.basepay.util.UriBundle;
import com.iqiyi.basepay.view.LinearTextView;
import com.iqiyi.payment.model.PayArg;
import com.iqiyi.payment.pay.PayUi;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.paytype.view.PayTypesView;
import com.iqiyi.payment.decp.launcher.PayCodeUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.PreRequestAdapter;
import com.iqiyi.vipcashier.adapter.VipPayTypeAdapter;
import com.iqiyi.vipcashier.contract.ConfirmCallback;
import com.iqiyi.vipcashier.contract.IPreRequestContract;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.vipcashier.model.PreRequestData;
import com.iqiyi.vipcashier.model.PriceDetailModel;
import com.iqiyi.vipcashier.pad.VipQrcodeView;
import com.iqiyi.vipcashier.pingback.DramaCashierPingback;
import com.iqiyi.vipcashier.presenter.PreRequestPresenter;
import com.iqiyi.vipcashier.presenter.UpgradeSingleResultPresenter;
import com.iqiyi.vipcashier.util.ViewUtils;
import com.iqiyi.vipcashier.views.VipAgreeView;
import com.iqiyi.vipcashier.views.VipDetailPriceCard;
import com.iqiyi.vipcashier.views.VipNopassView;

import java.util.ArrayList;
import java.util.List;

public class PreRequestFragment extends VipBaseFragment implements IPreRequestContract.IPreRequestView, PayUi {
    private ImageView closeButton;
    private TextView vodNameText;
    private TextView vodSubNameText;
    private ImageView vodDetailIcon;
    private RelativeLayout selectInfoLayout;
    private ImageView selectAllIcon;
    private TextView selectAllText;
    private TextView selectNumText;
    private LinearTextView promotionText;
    private GridView packageGrid;
    private View payTypeDivider1;
    private PayTypesView payTypesView;
    private View payTypeDivider2;
    private VipQrcodeView qrcodeView;
    private VipDetailPriceCard priceCard;
    private View priceShadow;
    private View upDivider;
    private View bottomDivider;
    private View contentPanel;
    private VipAgreeView agreePanel;
    private VipPayTypeAdapter payTypeAdapter;
    private PreRequestAdapter packageAdapter;
    private VipNopassView nopassView;
    private PayType selectedPayType;
    private ScrollView scrollView;

    /**
     * Stays null until setPresenter is called, and while it is null fetchPreRequestData does
     * nothing, so the page never loads.
     */
    private ConfirmCallback presenter;

    /**
     * Set only by updateView on a successful response, replaced on every selection change by
     * parsePackData, and nulled by openOrderResult; a null value lets onResume fetch again.
     */
    private PreRequestData requestData;
    private String payParam;
    private String extraParam;
    private String pageType;
    private String tvid;
    /**
     * Value of the "selectall" query parameter: 1 starts with everything selected, 2 makes
     * onCreate read tvid, and it is passed as the selection type to the first
     * updatePackageSelection call in renderData.
     */
    private int selectAllMode;
    /**
     * Current select-all state; the select-all icon and text flip it, and single-item clicks
     * recompute it from the selected count.
     */
    private boolean selectAll;
    private String sourceParam;
    /**
     * Taken from the album info of the last successful response and sent with several pingbacks;
     * it stays null until a response arrives.
     */
    private String albumPid;

    /**
     * Set with System.nanoTime() at the end of renderData and used as the base for the elapsed
     * time passed to startPay.
     */
    private long startTime = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes a first network snapshot; renderData overwrites it with a fresh reading after each
        // render.
        isNetworkAvailable = ApiConfig.isNetworkAvailable(getActivity());
        StringUtils2.setStatusBarColor(getActivity(), ThemeReader.getInstance().getBaseColor("userInfo_bg_color"));
        // If the arguments give no Uri, every parameter stays null and onResume shows the
        // parameter-error toast instead of fetching.
        Uri uri = UriBundle.toUri(getArguments());
        if (uri != null) {
            pageType = uri.getQueryParameter("pageType");
            extraParam = uri.getQueryParameter("");
            payParam = uri.getQueryParameter("");
            // Example: selectall=2 reads tvid and leaves selectAll false; selectall=1 sets tvid to
            // "" and selectAll to true; any other value gives an empty tvid and selectAll false.
            selectAllMode = Integer.parseInt(uri.getQueryParameter("selectall"));
            tvid = selectAllMode == 2 ? uri.getQueryParameter("tvid") : "";
            selectAll = (selectAllMode == 1); //是否全选内容
            sourceParam = uri.getQueryParameter("");
        }
        // Records the user id at creation so that onResume can tell if the account changed while
        // the page was in the background.
        pageBlock = AccountState.getUserId();
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return enter ? LoadingDialog2.createAnimation() : LoadingDialog2.exitAnimation();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_pre_request_frament, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the jump made by submitPay for a user who
        // was not logged in.
        if (AccountState.isLoggedIn()) {
            PayPageLauncher.closePayPage();
        }
        // Example: opened as user A and resumed as user B, the page closes and returns before any
        // fetch; an empty pageBlock skips this check.
        if (!StringUtils2.isEmpty(pageBlock) && !AccountState.getUserId().equals(pageBlock)) {
            close();
            return;
        }
        pageBlock = AccountState.getUserId();
        // Both pageType and payParam must be present. The requestData null check keeps a resume
        // from fetching again once data has loaded, but a resume after openOrderResult fetches
        // again.
        if (StringUtils2.isEmpty(pageType) || StringUtils2.isEmpty(payParam)) {
            ToastUtil.showToastText(hostActivity, getString(R.string.p_pre_request_param_error_msg));
        } else {
            if (presenter != null && requestData == null) {
                fetchPreRequestData();
            }
            // resumePay runs on every resume that has valid parameters, whether or not the data
            // has loaded yet.
            payHandler.resumePay();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pay handler has to exist before onResume calls payHandler.resumePay; onViewCreated
        // runs before onResume in the fragment lifecycle.
        initPayHandler(this);
        initView();
    }

    private void initView() {
        contentPanel = findViewByIdSafe(R.id.contentPannel);
        // The header, select and agreement views are looked up once here; views for the pay types,
        // agreement panel and no-password panel are looked up later, only when the data needs
        // them.
        adjustPlayerLayout(contentPanel);
        scrollView = (ScrollView)findViewByIdSafe(R.id.scrollview);

        vodNameText = (TextView) findViewByIdSafe(R.id.vodName);
        vodSubNameText = (TextView) findViewByIdSafe(R.id.vodSubName);
        vodDetailIcon = (ImageView) findViewByIdSafe(R.id.vodDetail);
        ViewUtils.applyDetailIcon(getContext(), vodDetailIcon);
        vodDetailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until data with a detail-description location has arrived.
                if (requestData == null || requestData.detailsDescLocation == null) {
                    return;
                }
                openDetailPage(requestData.detailsDescLocation.url, "");
            }
        });
        closeButton = (ImageView) findViewByIdSafe(R.id.vodClose);
        ViewUtils.applyCloseIcon(getContext(), closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doback();
            }
        });
        selectInfoLayout = (RelativeLayout) findViewByIdSafe(R.id.rl_select_info);
        selectAllIcon = (ImageView) findViewByIdSafe(R.id.pre_img_all);
        // Both the icon and the text toggle the state and then call updatePackageSelection with
        // type 1, which takes the select-all branch and ignores the index 0.
        selectAllIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAll = !selectAll;
                updatePackageSelection(1, 0);
            }
        });
        selectAllText = (TextView) findViewByIdSafe(R.id.pre_txt_all);
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAll = !selectAll;
                updatePackageSelection(1, 0);
            }
        });
        selectNumText = (TextView) findViewByIdSafe(R.id.pre_txt_select);
        promotionText = (LinearTextView) findViewByIdSafe(R.id.pre_txt_promotion);
        packageGrid = (GridView) findViewByIdSafe(R.id.pre_select_grid);

        payTypeDivider1 = findViewByIdSafe(R.id.paytype_divider1);
        payTypeDivider2 = findViewByIdSafe(R.id.paytype_divider2);
        qrcodeView = (VipQrcodeView) findViewByIdSafe(R.id.qrcode_pannel);

        priceCard = (VipDetailPriceCard) findViewByIdSafe(R.id.price_card);
        priceShadow = findViewByIdSafe(R.id.price_shadow);
    }

    private void initPackageList() {
        // Does nothing until both the data and the views exist; an empty or missing package list
        // hides the grid together with the select-info row.
        if (requestData != null && packageGrid != null && selectInfoLayout != null) {
            List<PreRequestData.PackageItem> items = requestData.packageList;
            if (items == null || items.size() <= 0) {
                packageGrid.setVisibility(View.GONE);
                selectInfoLayout.setVisibility(View.GONE);
            } else {
                adjustGridSpacing(packageGrid);
                packageGrid.setVisibility(View.VISIBLE);
                selectInfoLayout.setVisibility(View.VISIBLE);
                //set data
                packageAdapter = new PreRequestAdapter(getContext());
                packageAdapter.setPackageItems(requestData.packageList);
                packageGrid.setAdapter(packageAdapter);
                packageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        updatePackageSelection(-1, position);
                    }
                });
                //set selectAllText
                if (requestData.selectAllLocation != null && selectAllText != null) {
                    selectAllText.setText(requestData.selectAllLocation.text);
                }
            }
        }
    }

    private void bindHeaderInfo() {
        if (requestData == null) {
            return;
        }
        if (requestData.vodTitleLocation != null && vodNameText != null) {
            vodNameText.setText(requestData.vodTitleLocation.text);
        }
        if (requestData.extraTipsLocation != null && vodSubNameText != null) {
            vodSubNameText.setText(requestData.extraTipsLocation.text);
        }
        // The detail icon shows only when a detail location with a non-empty URL is present, which
        // matches the guard in its click handler.
        if (requestData.detailsDescLocation != null && vodDetailIcon != null && !StringUtils2.isEmpty(requestData.detailsDescLocation.url)) {
            vodDetailIcon.setVisibility(View.VISIBLE);
        } else {
            vodDetailIcon.setVisibility(View.GONE);
        }
    }

    private void initPayTypes() {
        // Skipped entirely in QR-code mode (scenePayType 1), where payment goes through qrcodeView
        // instead of the pay-type list.
        if (requestData != null && requestData.payTypeList != null && requestData.assistInfo.scenePayType != 1) {
            List<PayType> payTypes = new ArrayList<>();
            payTypes = requestData.payTypeList;
            payTypesView = (PayTypesView) findViewByIdSafe(R.id.paymethod_line);
            payTypeAdapter = new VipPayTypeAdapter(3);
            payTypesView.setPayTypeItemAdapter(payTypeAdapter);
            payTypesView.setOnPayTypeSelectedCallback(new PayTypesView.PayTypeSelectCallback() {
                @Override
                public boolean shouldSelectPayType(PayType payType, int pos) {
                    selectPayType(payType);
                    return true;
                }
            });
            if (payTypes != null && payTypes.size() > 0) {
                payTypeDivider1.setVisibility(View.VISIBLE);
                payTypesView.setVisibility(View.VISIBLE);
                payTypesView.setPayTypes(payTypes, "");
                // Whatever the view has selected after setPayTypes is recorded right away. This
                // has to happen before initPriceCard runs, because the price card only wires its
                // submit callback when selectedPayType is set.
                if (payTypesView.getSelectedPayType() != null) {
                    selectPayType(payTypesView.getSelectedPayType());
                }
            } else {
                payTypeDivider1.setVisibility(View.GONE);
                payTypesView.setVisibility(View.GONE);
            }
        }
    }

    private void initPriceCard() {
        // Outside QR-code mode the card is always shown, but without a selected pay type it gets
        // no callback, text, detail model or agreement, so submitting does nothing.
        if (requestData != null && requestData.assistInfo.scenePayType != 1) {
            priceCard.setVisibility(View.VISIBLE);
            if (selectedPayType != null) {
                priceCard.setOnPriceCallback(new VipDetailPriceCard.PriceCallback() {
                    @Override
                    public void onSubmit() {
                        // A submit with zero selected items shows a toast instead of paying;
                        // selectNum is kept current by updatePackageSelection.
                        if (requestData.assistInfo.selectNum > 0) {
                            submitPay();
                        } else {
                            ToastUtil.showToastText(hostActivity, getString(R.string.p_pre_request_least_one_msg));
                        }
                    }

                    @Override
                    public void onDetailToggle() {

                    }

                    @Override
                    public void onAnimationStart() {

                    }
                });
                // Falls back to an empty label when the data has no pay-button location.
                priceCard.setSubmitText(requestData.payButtonLocation != null ? requestData.payButtonLocation.text : "");
                // The detail model is built from the current totals and is rebuilt by
                // updatePackageSelection after each selection change.
                priceCard.setDetailModel(buildDetailModel());
                priceCard.refresh();
                if (requestData.vipServiceAgreementLocation != null) {
                    Location serviceLoc = requestData.vipServiceAgreementLocation;
                    priceCard.bindLegacyAgreeInfo(serviceLoc.text, serviceLoc.url, null, "prerequestviptype");
                }
            }
            priceCard.setVisibility(View.VISIBLE);
            priceShadow.setVisibility(View.VISIBLE);
        } else {
            priceCard.setVisibility(View.GONE);
        }
    }

    private void initAgreePanel() {
        // The panel appears only if a customer-service or FAQ location exists. The list passed in
        // holds only the customer-service entry, and the FAQ location goes as its own argument.
        if (requestData != null && (requestData.customServiceLocation != null || requestData.FAQLoaction != null)) {
            agreePanel = (VipAgreeView) findViewByIdSafe(R.id.agree_pannel);
            upDivider = findViewByIdSafe(R.id.upDivider);
            bottomDivider = findViewByIdSafe(R.id.bottomDivider);
            agreePanel.setVisibility(View.VISIBLE);
            upDivider.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            List<Location> vodAgreeLocations = new ArrayList<>();
            if (requestData.customServiceLocation != null) {
                //左边 客服
                vodAgreeLocations.add(requestData.customServiceLocation);
            }
            agreePanel.bindLocations(vodAgreeLocations, requestData.FAQLoaction, null, "1", "", true);
        }
    }

    private void renderData(boolean hasPayTypeChanged) {
        // Network state is read before the sections render and stored into isNetworkAvailable only
        // after checkNetwork has run.
        boolean isFirstRequestNetworkAvailable = ApiConfig.isNetworkAvailable(getContext());
        //设置各区域信息
        bindHeaderInfo();
        initPackageList();
        initPayTypes();
        initQrcodeMode();
        initNothing();
        initAgreePanel();
        initPriceCard();
        checkNetwork();
        isNetworkAvailable = isFirstRequestNetworkAvailable;
        // Restarts the payment timer on each render, including the render after a refetch
        // triggered by a QR payment.
        startTime = System.nanoTime();
        if (requestData != null && requestData.packageList != null && requestData.packageList.size() > 0) {
            // The first selection uses selectAllMode as the type: 1 applies the select-all state
            // read in onCreate, and any other value selects the data's selectIndex as one item.
            updatePackageSelection(selectAllMode, requestData.assistInfo.selectIndex);
        }

        //pingback
        if (requestData != null && requestData.albumInfo != null) {
            DramaCashierPingback.sendSeatClick(requestData.albumInfo.albumId);
        }
    }

    @Override
    protected void checkNetwork() {
        if(contentPanel != null) {
            contentPanel.setBackgroundColor(ThemeReader.getInstance().getBaseColor("vip_base_bg_color1"));
        }

        if(vodNameText != null) {
            vodNameText.setTextColor(ThemeReader.getInstance().getBaseColor("vip_base_text_color1"));
        }

        if(vodSubNameText != null) {
            vodSubNameText.setTextColor(ThemeReader.getInstance().getColor("bundle_origin_price_unfold_normal_text_color"));
        }

        if(selectAllText != null) {
            selectAllText.setTextColor(ThemeReader.getInstance().getBaseColor("vip_base_text_color1"));
        }

        if(selectNumText != null) {
            selectNumText.setTextColor(ThemeReader.getInstance().getBaseColor("vip_base_text_color1"));
        }

        if(payTypeDivider1 != null) {
            payTypeDivider1.setBackgroundColor(ThemeReader.getInstance().getBaseColor("more_vip_page_bg_color"));
        }

        if(payTypeDivider2 != null) {
            payTypeDivider2.setBackgroundColor(ThemeReader.getInstance().getBaseColor("vip_base_line_color1"));
        }

        if(promotionText != null) {
            promotionText.setColor(0xFFFE9949, 0xFFFE3F4E);
        }

        if(upDivider != null) {
            upDivider.setBackgroundColor(ThemeReader.getInstance().getBaseColor("more_vip_page_bg_color"));
        }

        if(bottomDivider != null) {
            bottomDivider.setBackgroundColor(ThemeReader.getInstance().getBaseColor("more_vip_page_bg_color"));
        }
    }

    @Override
    public void updateView(PreRequestData preRequestData, String uploadTradeNno, String code, String message) {
        // Loading is dismissed before the activity check, so the dialog also closes when the
        // result arrives after the host has gone.
        dismissLoading();
        if (!isActivityAvailable()) {
            return;
        }
        // Two timers: the nanosecond start measures the render time reported as unlock_vod, and
        // this local startTime (which hides the field) gives the duration for PingbackSender.send.
        long start = System.nanoTime();
        long startTime = System.currentTimeMillis();
        if (preRequestData != null) {
            String unlockvod_code = preRequestData.code;
            // Only this exact response code stores and renders the data; any other code shows the
            // server message, or a default one, and closes the page.
            if ("A00000".equals(unlockvod_code)) {
                requestData = preRequestData;
                if (requestData.albumInfo != null) {
                    // The pid is kept for later pingbacks and for the FC pingback at the end of
                    // this method.
                    albumPid = requestData.albumInfo.pid;
                }
                renderData(true);
                String unlockvod_rt = TimeUtil.elapsedMillis(start);
                reportCashierQos("unlock_vod", uploadTradeNno, preRequestData.code, "",
                        "", unlockvod_rt, sourceParam, extraParam, "multiprebuy", "", "", "", "0", "", "",
                        "", "", "");

                PingbackSender.setResult(uploadTradeNno, PingbackSender.RESULT_SUCCESS, 0L);

                PingbackSender.send(TimeUtil.millisSince(startTime));
            } else {
                PingbackSender.send();
                String errorMsg = preRequestData.message;
                if (StringUtils2.isEmpty(errorMsg)) {
                    errorMsg = getString(R.string.p_single_get_data_wrong);
                }
                ToastUtil.showToastText(getActivity(), errorMsg);
                reportCashierQos("unlock_vod", uploadTradeNno, preRequestData.code,
                        PingbackDefaultValue.DATA_ERROR, unlockvod_code, "", sourceParam, extraParam,
                        "multiprebuy", "", "", "", "0", "", "", "", "", "");

                PingbackSender.setResult(uploadTradeNno, PingbackSender.RESULT_FAIL, 0L);
                PingbackSender.send();
                close();
            }
        } else {
            // A null response is reported with the empty-data code and also closes the page.
            PingbackSender.send();
            ToastUtil.showToastText(getActivity(), getString(R.string.p_single_get_data_wrong));
            reportCashierQos("unlock_vod", uploadTradeNno, "",
                    PingbackDefaultValue.DATA_ERROR, PingbackCode.EMPTY_DATA, "", sourceParam, extraParam,
                    "multiprebuy", "", "", "", "0", "", "", "", "", "");

            PingbackSender.setResult(uploadTradeNno, PingbackSender.RESULT_FAIL, 0L);
            PingbackSender.send();
            close();
        }
        //FC PB
        DramaCashierPingback.sendFcPingback(albumPid, payParam, extraParam);
    }

    @Override
    public void updateNetError(String uploadTradeNno, String errorCode, String unlockvod_rt, String code) {
        dismissLoading();
        // The failure is reported and the page closed only while the host activity is still
        // available.
        if (isActivityAvailable()) {
            ToastUtil.showToastText(getActivity(), getString(R.string.p_single_get_data_wrong));
            reportCashierQos("unlock_vod", uploadTradeNno, "0",
                    unlockvod_rt, code, "0", sourceParam, extraParam, "multiprebuy", "",
                    "", "", "0", "", "", "", "", "");

            PingbackSender.setResult(uploadTradeNno, PingbackSender.RESULT_NET_ERROR, 0L);
            PingbackSender.send();
            close();
        }

    }

    @Override
    protected void onUserCancel(String errorcode, String errormsg, String payType, String orderCode, String fail_code, boolean isSignCancel, String tn) {
        ToastUtil.showToastText(hostActivity, getString(R.string.p_cancel_pay));
    }

    @Override
    protected void onPaySuccess(String orderCode, String fail, String payType, String contractCode, String dopayrequesttime,
                                String deductDesc, String authCookie, String orderInfo, String orderType, String time) {
        // Only the order code, failure field, pay type and request time go on to the result page.
        openOrderResult(orderCode, fail, payType, dopayrequesttime);
    }

    //重构packageAdapter数据和UI上的单选、全选
    private void updatePackageSelection(int selectAllType, int selectIndex) {
        // Only an existing, non-empty package list is updated; before the data loads, clicks are
        // ignored.
        if (requestData != null && requestData.packageList != null && requestData.packageList.size() > 0) {
            //全选
            if (selectAllType == 1) {
                ViewUtils.applySelectAllIcon(getContext(), selectAllIcon, selectAll);
                // Passes -1 when everything is selected and -2 when the selection is being
                // cleared; the returned data replaces requestData and carries the new totals.
                requestData = PreRequestData.parsePackData(requestData, selectAll ? -1 : -2);
            }
            //单选
            else {
                requestData = PreRequestData.parsePackData(requestData, selectIndex);
                // Example: with 5 packages and selectNum 5 after the click, the select-all icon
                // turns on; with selectNum 4 it turns off.
                if (requestData.assistInfo.selectNum == requestData.packageList.size()) {
                    selectAll = true;
                } else {
                    selectAll = false;
                }
                ViewUtils.applySelectAllIcon(getContext(), selectAllIcon, selectAll);
            }
            //set selectNumText
            if (!requestData.assistInfo.isAveragePrice) {
                selectNumText.setText(getString(R.string.p_pre_request_select_num_title, "" + requestData.assistInfo.selectNum));
            } else {
                selectNumText.setText(getString(R.string.p_pre_request_select_title, MoneyFormat.formatPrice(getContext(), requestData.assistInfo.currencySymbol, requestData.assistInfo.unitPrice), "" + requestData.assistInfo.selectNum));
            }
            //set data
            if (packageAdapter != null && packageGrid != null) {
                // The adapter is set on the grid again so that the grid redraws with the updated
                // items.
                packageAdapter.setPackageItems(requestData.packageList);
                packageGrid.setAdapter(packageAdapter);
            }
            //set price
            if (requestData.assistInfo.scenePayType == 1) {
                //二维码
                if (qrcodeView != null) {
                    // In QR-code mode the panel is marked as a pre-request while nothing is
                    // selected, and it is always given non-password-free pay parameters.
                    qrcodeView.setIsPreReq(requestData.assistInfo.selectNum == 0);
                    qrcodeView.setDoPayParams(buildPayParams("0"), null);
                    qrcodeView.setDetailModel(buildDetailModel());
                    qrcodeView.showView();
                }
            } else {
                //支付通道列表
                if (priceCard != null && selectedPayType != null) {
                    priceCard.setDetailModel(buildDetailModel());
                    priceCard.refresh();
                }
            }

            if (promotionText != null && requestData.assistInfo != null) {
                if (!StringUtils2.isEmpty(requestData.assistInfo.txtPromotion)) {
                    // With a promotion line the select-all icon gets a 12dp bottom margin; without
                    // one, 16dp.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectAllIcon.getLayoutParams();
                    layoutParams.bottomMargin = StringUtils2.dip2px(getContext(), 12);
                    selectAllIcon.setLayoutParams(layoutParams);
                    promotionText.setVisibility(View.VISIBLE);
                    promotionText.setText(requestData.assistInfo.txtPromotion);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectAllIcon.getLayoutParams();
                    layoutParams.bottomMargin = StringUtils2.dip2px(getContext(), 16);
                    selectAllIcon.setLayoutParams(layoutParams);
                    promotionText.setVisibility(View.GONE);
                }
            }
        }
    }

    private PayArg buildPayParams(String unlock) {
        // The fixed fields are set even without data, so the QR panel or startPay always receives
        // a non-null PayArg.
        PayArg payArg = new PayArg();
        payArg.serviceCode = "";
        payArg.payType = selectedPayType != null ? selectedPayType.payType : "";//选择付费通道Code
        payArg.payParamCoupon = "";
        payArg.extra = extraParam;
        payArg.cashierName = "multiprebuy";
        payArg.payScene = "1";
        payArg.platform = "3";
        if (requestData == null) {
            return payArg;
        }
        // The album ids, the amount (the number of selected items) and the bundle JSON are filled
        // only when album info is present, and the bundle JSON only when it is non-empty.
        if (requestData.albumInfo != null) {
            payArg.pid = requestData.albumInfo.pid;//设置剧头Pid
            payArg.skuId = requestData.albumInfo.skuId;
            payArg.aid = requestData.albumInfo.albumId;
            payArg.amount = requestData.assistInfo.selectNum;
            if (requestData.assistInfo.bunddleJsonStr.length() > 0) {
                payArg.bundleJson = requestData.assistInfo.bunddleJsonStr;
            }
            // The doPrebuy paths pass "0" or "1", or the option string from the no-password panel
            // as it is; the QR panel always passes "0".
            payArg.isPasswordFree = unlock;//1: 免密码支付
            // hasDutTips is set only when the selected type has non-empty dutTips and PayCodeUtils
            // treats its code as a DUT pay type; otherwise it keeps its default.
            if (selectedPayType != null && !StringUtils2.isEmpty(selectedPayType.dutTips) && PayCodeUtils.isDutPayType(selectedPayType.payType)) {
                payArg.hasDutTips = "true";
            }
        }
        return payArg;
    }

    private PriceDetailModel buildDetailModel() {
        // No discounts or deductions are applied: the original price is the total price and the
        // paid price is the real price from assistInfo. Without data, the model keeps its
        // defaults.
        PriceDetailModel model = new PriceDetailModel();
        if (requestData != null) {
            model.showDetail = false;
            model.discount = 0;
            model.couponDiscount = 0;
            model.currency = requestData.assistInfo.currencyUnit;
            model.originalPrice = model.productOriginalPrice = requestData.assistInfo.totalPrice;
            model.price = model.productPrice = requestData.assistInfo.realPrice;
            model.deductAmount = (0);
            model.extraDeductAmount = (0);
        }
        return model;
    }

    private void selectPayType(PayType payType) {
        this.selectedPayType = payType;
        // Every selection sends a pingback, including the automatic one made in initPayTypes after
        // setPayTypes.
        DramaCashierPingback.sendPaymentShow(payType.payType, albumPid);
    }

    private void submitPay() {
        // The no-network toast does not stop the flow; the pay attempt continues.
        if (!StringUtils2.isNetAvailable(hostActivity)) {
            ToastUtil.showToastText(getContext(),getContext().getString(R.string.p_loading_data_not_network));
        }
        // The chosen-pay-type pingback is sent before the login check, so it also fires for users
        // who are sent to log in.
        if (selectedPayType != null) {
            //pingback, 选择支付方式
            DramaCashierPingback.sendPassportPayShow(albumPid, selectedPayType.payType);
        }
        if (!AccountState.isLoggedIn()) {
            //未登录进登录页
            ActionDispatcher.dispatch(hostActivity, 1, new JumpAction());
        } else {
            doPrebuy();
        }
    }


    /**
     * There are three outcomes: password-free is open and the window is requested, so the
     * no-password panel is shown; it is open without the window, so payment starts with "1"; or it
     * is not open, so payment starts with "0".
     */
    private void doPrebuy() {
        if (selectedPayType == null) {
            return;
        }
        if (selectedPayType.passwordFreeOpened) {
            if (requestData.showPasswordFreeWindow) {
                nopassView = (VipNopassView) findViewByIdSafe(R.id.nopass);
                // When shouldShowDialog is false the panel plays its success animation; otherwise
                // it shows the pay info, with the price card's amount or an empty string.
                if (!nopassView.shouldShowDialog()) {
                    nopassView.showSuccessAnimation(selectedPayType.iconUrl, selectedPayType.name);
                } else {
                    nopassView.showPayInfo(selectedPayType.iconUrl, selectedPayType.name, requestData.vodTitleLocation.text, priceCard != null ? priceCard.getNeedPayPrice() : "", selectedPayType.passwordFreeOpenTips);
                }
                nopassView.setVisibility(View.VISIBLE);

                nopassView.setOnCallback(new VipNopassView.Callback2() {
                    @Override
                    public void onOptionSelected(String pwdFreeType) {
                        // The option string from the panel goes straight into isPasswordFree, and
                        // startPay receives the time elapsed since the last render.
                        startPay(selectedPayType.payType, "multiprebuy", buildPayParams(pwdFreeType),
                                true, TimeUtil.elapsedMillis(startTime));
                        DramaCashierPingback.sendPasswordFreeSeatShow(pwdFreeType);
                    }

                    @Override
                    public void onClose() {
                        DramaCashierPingback.sendPasswordFreeCloseShow();
                    }

                    @Override
                    public void onSuccess() {
                        // On success the panel is hidden and payment starts as password-free with
                        // "1".
                        nopassView.setVisibility(View.GONE);
                        startPay(selectedPayType.payType, "multiprebuy", buildPayParams("1"),
                                true, TimeUtil.elapsedMillis(startTime));
                    }
                });
                DramaCashierPingback.sendPasswordFreeShow();
            } else {
                startPay(selectedPayType.payType, "multiprebuy", buildPayParams("1"),
                        true, TimeUtil.elapsedMillis(startTime));
            }
        } else {
            startPay(selectedPayType.payType, "multiprebuy", buildPayParams("0"),
                    true, TimeUtil.elapsedMillis(startTime));
        }

    }

    private void openOrderResult(String orderCode, String fail, String payType, String dopayrequesttime) {
        // Clearing the data makes the next onResume fetch fresh data for this page.
        requestData = null;
        // The order code is put into a query Uri, and UriBundle turns that Uri into the bundle
        // that carries the extra result fields.
        Uri queryUri = Uri.parse("qypay://payment/order?orderCode=" + orderCode);
        UpgradeSingleResultFragment fragment = new UpgradeSingleResultFragment();
        new UpgradeSingleResultPresenter(fragment);

        Bundle bundle = UriBundle.toBundle(queryUri);
        bundle.putString("fail", fail);
        if (!StringUtils2.isEmpty(payType)) {
            bundle.putString("paytype", payType);
        }
        bundle.putString("dopayrequesttime", dopayrequesttime);
        bundle.putString("cash", "multiprebuy");
        bundle.putSerializable("", qosData);
        fragment.setArguments(bundle);
        // The result fragment receives the order code, the failure field, the pay type (only when
        // non-empty), the request time, the cashier name and qosData.
        showFragment(fragment, true);
    }

    /**
     * 打开详情说明链接
     */
    private void openDetailPage(String albumUrl, String domainAlbumId) {
        JumpAction action = new JumpAction();
        action.url = albumUrl;
        // Dispatches the detail URL with action type 6; domainAlbumId is not used.
        ActionDispatcher.dispatch(getContext(), 6, action);
    }

    private void initNothing() {
    }

    public void initQrcodeMode() {
        // Without data or outside QR-code mode, the QR panel and its divider are hidden and
        // nothing else changes.
        if (requestData == null || requestData.assistInfo.scenePayType != 1) {
            qrcodeView.hide();
            payTypeDivider2.setVisibility(View.GONE);
            return;
        }
        // In QR-code mode the scroll view loses its bottom margin, since no price card sits below
        // it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        layoutParams.bottomMargin = 0;
        scrollView.setLayoutParams(layoutParams);

        payTypeDivider2.setVisibility(View.VISIBLE);
        qrcodeView.setInfo(getActivity(), null, false);
        qrcodeView.setCallback(new VipQrcodeView.QrCodeCallback() {
            @Override
            public void onOrderSuccess(String orderCode) {
                // A QR order opens the same result page as a normal payment, with fixed pay type
                // "378" and empty failure and time fields.
                openOrderResult(orderCode, "", "378", "");
            }

            @Override
            public void onActionClick(int resultBan) {

            }

            @Override
            public void onPaySuccess() {
                // After a QR payment the data is fetched again, which leads to a new updateView
                // and a fresh render.
                fetchPreRequestData();
            }
        });
    }

    /**
     * 根据item宽度和最小间隙算出列数，再设置格子间距
     */
    private void adjustGridSpacing(GridView gridview) {
        // Example, taking dip2px(x) as x: screen 360, realWidth 342; 10 columns give (342-640)/9 =
        // -33, under 18, so the loop tries 9 to 5 columns (spacings -29, -24, -17, -8, 5), all
        // under 9, and stops at 4 with (342-256)/3 = 28, giving 4 columns 28px apart.
        if(gridview == null) {
            return;
        }

        int contentWidth = StringUtils2.getScreenWidth(getContext());
        int itemWidth = StringUtils2.dip2px(getContext(), 64);
        int margin = StringUtils2.dip2px(getContext(), 9);
        int minSeparateWidth = StringUtils2.dip2px(getContext(), 9);
        int defaultSeparateWidth = StringUtils2.dip2px(getContext(), 18);
        int columnCount = 2;
        int realWidth = contentWidth - margin * 2;
        int seperaterWidth = (realWidth - itemWidth * 10) / 9;
        int maxColumnCount = 10;

        if (StringUtils2.dip2px(getContext(), seperaterWidth) < defaultSeparateWidth) {
            // 间隙不足时逐个减少列数，直到满足最小间隙
            int spacing;
            do {
                spacing = (realWidth - itemWidth * maxColumnCount) / (maxColumnCount - 1);
            } while (StringUtils2.dip2px(getContext(), spacing) < minSeparateWidth && --maxColumnCount > 1);
        }
        // Column counts of 2 or fewer fall back to 2, so the division below is always by at least
        // 1.
        if (maxColumnCount > 2) {
            columnCount = maxColumnCount;
        }
        seperaterWidth = (realWidth - itemWidth * columnCount) / (columnCount - 1);
        gridview.setHorizontalSpacing(seperaterWidth);
        gridview.setVerticalSpacing(seperaterWidth);
    }

    @Override
    public void setPresenter(ConfirmCallback presenter) {
        // A null argument makes the fragment create its own PreRequestPresenter bound to itself,
        // so presenter is never left null after this call.
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new PreRequestPresenter(this);
        }
    }

    private void fetchPreRequestData() {
        if (presenter != null) {
            // The loading dialog shows only when a request is actually sent; updateView and
            // updateNetError dismiss it.
            showDefaultLoading();
            presenter.onConfirm(payParam, tvid);
        }
    }
}
