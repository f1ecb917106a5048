/*
 * Shows a scan-to-pay QR code for a pad checkout, together with the price to pay and the accepted
 * pay-type icons. Callers set the pay arguments, price model and pay-type info, then call
 * showView, which clears earlier timers, builds the price text and icons, and loads a QR. A
 * logged-in user gets the QR from one URL directly, while a logged-out user first gets a login
 * token and then a QR built from that token. Once a QR is shown, a timer polls the order status
 * every five seconds, and a second timer re-requests the logged-in QR every fifteen minutes. Both
 * timers and the nonce are static, so every instance shares them, and reset, hide or detaching
 * from the window cancels them, with outcomes going to a QrCodeCallback and to QoS pingbacks.
 */
package com.iqiyi.vipcashier.pad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.api.PayQrCallback;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.api.infoAux.DeviceIdProvider;
import com.iqiyi.basepay.api.infoAux.VipInfoUtils;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.BitmapUtils;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.basepay.pingback.QosPingbackSender;
import com.iqiyi.basepay.pingback.QosStep;
import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.payment.decp.launcher.PayCodeUtils;
import com.iqiyi.payment.model.PayArg;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.vipact.util.FontHelper;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.GPadPayTypeModel;
import com.iqiyi.vipcashier.model.PriceDetailModel;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;

public class VipQrcodeView extends RelativeLayout implements View.OnClickListener {
    private ImageView qrImage;
    private TextView invalidQrText;
    private TextView totalPriceText;
    private TextView privilegePriceText;
    private LinearLayout payTypeLayout;
    private View switchLayout;
    private View recommendAlipayLayout;
    private ImageView recommendAlipayIcon;
    private TextView secondTitleText;
    private View defaultLayout;
    private View invalidQrLayout;

    /**
     * Static, so one refresh timer is shared by all instances of this view; fetchQrCode schedules
     * a new one only while this is null, and reset or showInvalidQr cancel and clear it.
     */
    private static Timer refreshTimer = null;
    protected TimerTask refreshTask = null;
    /**
     * Static like refreshTimer; startQueryPolling creates it only when it is null, so calling it
     * again while polling runs adds no second poll.
     */
    private static Timer queryTimer = null;
    protected TimerTask queryTask = null;
    private boolean isMoreScene = false;
    private Activity activity;

    private PayArg payParams;
    private PriceDetailModel detailModel;
    private String supportType;
    private GPadPayTypeModel payTypeModel;
    private QrCodeCallback callback;
    private QosDataModel qosData;
    private boolean preRequest;

    /**
     * Nonce sent with each QR request as payParams.nonce; it is static and cleared by reset, so
     * the next fetch picks either a fresh value or a saved one.
     */
    private static String nonce;
    /**
     * Set by fetchLoginToken when it creates a nonce, so that a later fetchQrCode after a reset
     * reuses that same nonce once; reset keeps it only while the user is logged in.
     */
    private static String savedNonce;

    public VipQrcodeView(Context context) {
        super(context);
        initViews();
    }

    public VipQrcodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipQrcodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public VipQrcodeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * The pre-request message takes priority over the logged-in message, and a logged-out user
     * outside pre-request keeps whatever text the overlay already had. Stopping the refresh timer
     * means a failed QR is not re-fetched every fifteen minutes; the user has to tap the overlay
     * instead.
     */
    private void showInvalidQr(){
        invalidQrLayout.setVisibility(View.VISIBLE);

        // 显示提示信息
        if(preRequest){
            invalidQrText.setText(getContext().getResources().getString(R.string.p_pre_request_no_content_msg));
        }else if(AccountState.isLoggedIn()){
            invalidQrText.setText(getContext().getResources().getString(R.string.p_scan_qrcode_invalid));
        }

        if(refreshTimer != null){
            refreshTimer.cancel();
            refreshTimer = null;
            refreshTask = null;
        }
    }

    private void showQrExpired(){
        showErrorMessage(getContext().getResources().getString(R.string.p_scan_qrcode_expird));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.layout_switch){
            if(callback != null){
                callback.onActionClick(0);
            }
        } else if(v.getId() == R.id.img_info){
            if(callback != null){
                callback.onActionClick(1);
            }
        } else if(v.getId() == R.id.layout_invalid_qr){
            // The retry hides the overlay and forces a new random nonce before reloading, so it
            // does not reuse the nonce of the failed QR.
            invalidQrLayout.setVisibility(View.GONE);
            nonce = "gpad" + new SecureRandom().nextLong();
            loadQrCode();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels both shared timers and the pending five-minute timeout once the view leaves the
        // window.
        super.onDetachedFromWindow();
        reset();
    }

    public void setCallback(QrCodeCallback callback) {
        this.callback = callback;
    }

    public void setDetailModel(PriceDetailModel detailModel){
        this.detailModel = detailModel;
    }

    /**
     * Stores the pay arguments that every request reads and fills the fixed QoS fields; payParams
     * must be non-null whenever qosData is, because its fields are read here. For example,
     * payAutoRenew "3" gives diy_autorenew "3", and any other value, null included, gives "0".
     */
    public void setDoPayParams(PayArg payParams, QosDataModel qosData){
        this.payParams = payParams;
        this.qosData = qosData;

        if(qosData != null){
            qosData.diy_autorenew = "3".equals(payParams.payAutoRenew) ? "3" : "0";
            // Assigns payType to diy_paytype inside the call, then stores the channel label for
            // that same type in diy_payname.
            qosData.diy_payname = PayCodeUtils.getChannelLabel(qosData.diy_paytype = this.payParams.payType);
            qosData.diy_pid = this.payParams.pid;
            qosData.diy_waittm = "0";
            qosData.diy_quiet = "0";
            qosData.diy_testmode = "0";
            qosData.diy_appid = "";
            qosData.diy_sku = "";
            qosData.diy_dnstm = "";
            qosData.diy_ssltm = "";
            qosData.diy_tcpcontm = "";
            qosData.diy_bizrestm = "";
            qosData.diy_sendreqtm = "";
            qosData.diy_bizlatencytm = "";
        }
    }

    /**
     * isMoreScene later decides whether showView shows the switch button; supportType changes only
     * for a non-null payType, otherwise the previous value stays.
     */
    public void setInfo(Activity act, PayType payType, boolean isMoreScene){
        activity = act;
        this.isMoreScene = isMoreScene;
        if (payType != null) {
            String qPM = payType.qrcode_promotion;
            supportType = payType.qrcode_supportype;
        }
    }

    /**
     * The single checkout's product: its QR url stands where a pay type's QR promotion stands
     * (unread here too) and its QR type is the supported type.
     */
    public void setInfo(Activity act, String qrcodeUrl, String qrcodeType){
        activity = act;
        supportType = qrcodeType;
    }

    /**
     * When true, fetchQrCode still draws the QR but covers it with the invalid overlay and the
     * pre-request message, and it starts no polling.
     */
    public void setIsPreReq(boolean isPreReq){
        preRequest = isPreReq;
    }

    /**
     * Runs first after five seconds and then every five seconds until reset cancels it. Each run
     * sends an order query and a pingback; status 1 counts as paid, which stops all timers through
     * reset and passes the order code to the callback. Any other status or a network error records
     * only a failed pingback, and the next tick tries again.
     */
    private void startQueryPolling(){
        if(queryTimer == null){
            queryTimer = new Timer();
            queryTask = new TimerTask() {
                @Override
                public void run() {
                    PingbackSender.begin(payParams.pingbackTag + ".queryOrderStat", 0);
                    HttpRequest<QueryOrder> request = CashierUrlBuilder.buildQueryOrderRequest(payParams);
                    // Start time in nanoseconds, used for the elapsed time reported in the
                    // pingback.
                    final long beign_time = System.nanoTime();
                    request.sendRequest(new INetworkCallback<QueryOrder>() {
                        @Override
                        public void onResponse(QueryOrder data) {
                            String dotm = TimeUtil.elapsedMillis(beign_time);
                            if(data != null && data.status == 1){
                                reset();
                                if(callback != null){
                                    callback.onOrderSuccess(data.orderCode);
                                }
                                PingbackSender.setResult(dotm, PingbackSender.RESULT_SUCCESS, 0L);
                                PingbackSender.send(0L);
                            }else{
                                PingbackSender.setResult(dotm, PingbackSender.RESULT_FAIL, 0L);
                                PingbackSender.sendFail();
                            }
                        }

                        @Override
                        public void onErrorResponse(Exception error) {
                            PingbackSender.setResult(TimeUtil.elapsedMillis(beign_time), PingbackSender.RESULT_NET_ERROR, 0L);
                            PingbackSender.sendFail();
                        }
                    });
                }
            };
            queryTimer.schedule(queryTask, 5000L, 5000L);
        }
    }

    /**
     * Chooses between two headers. A GPadPayTypeModel that is not the default scan type and has a
     * light-mode icon shows the recommended layout with that icon and an optional subtitle, then
     * returns before the supported-type icons are built. Otherwise the default layout shows and
     * the icons come from supportType.
     */
    private void refreshPayTypeIcons() {
        if(payTypeModel == null || payTypeModel.defaultScanPayType || payTypeModel.lightModeIcon == null || payTypeModel.lightModeIcon.length() == 0){
            recommendAlipayLayout.setVisibility(View.GONE);
            defaultLayout.setVisibility(View.VISIBLE);
        }else{
            recommendAlipayLayout.setVisibility(View.VISIBLE);
            defaultLayout.setVisibility(View.GONE);

            // The tag records which icon URL is being loaded into this view.
            recommendAlipayIcon.setTag(payTypeModel.lightModeIcon);
            ImageLoader2.loadImage(getContext(), payTypeModel.lightModeIcon, new AbstractImageLoader.ImageListener() {
                @Override
                public void onSuccessResponse(Bitmap bitmap, String url) {
                    recommendAlipayIcon.setVisibility(View.VISIBLE);
                    recommendAlipayIcon.setImageBitmap(bitmap);
                    // Keeps the icon's aspect ratio at its laid-out height: a 40 px slot and a
                    // 200×100 bitmap give a width of 40 × 200 / 100 = 80 px, with the
                    // multiplication done before the integer division.
                    recommendAlipayIcon.getLayoutParams().width = recommendAlipayIcon.getLayoutParams().height * bitmap.getWidth() / bitmap.getHeight();
                    recommendAlipayIcon.requestLayout();
                }

                @Override
                public void onErrorResponse(int status) {
                    recommendAlipayIcon.setVisibility(View.GONE);
                }
            });

            if(payTypeModel.text != null && payTypeModel.text.length() > 0){
                secondTitleText.setText(payTypeModel.text);
            }
            return;
        }

        // A null or empty supportType hides the icon row entirely.
        if(StringUtils2.isEmpty(supportType)){
            payTypeLayout.setVisibility(GONE);
        }else{
            // The row is rebuilt from scratch each time so repeated showView calls do not stack
            // duplicate icons. Each icon is 20 dp square with a 6 dp gap on its right, and the
            // three checks are independent substring tests, so a value containing both ALI and
            // WECHAT gets two icons in that order.
            payTypeLayout.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(StringUtils2.dipToPx(getContext(), 20.0F),
                    StringUtils2.dipToPx(getContext(), 20.0F));
            params.rightMargin = StringUtils2.dipToPx(getContext(), 6.0F);
            if(supportType.contains("ALI")){
                ImageView aliIcon = new ImageView(getContext());
                aliIcon.setImageBitmap(BitmapUtils.processBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.p_pay_ali_icon_new)));
                aliIcon.setLayoutParams(params);
                payTypeLayout.addView(aliIcon);
            }

            if(supportType.contains("WECHAT")){
                ImageView aliIcon = new ImageView(getContext());
                aliIcon.setImageBitmap(BitmapUtils.processBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.p_pay_wx_icon_new)));
                aliIcon.setLayoutParams(params);
                payTypeLayout.addView(aliIcon);
            }

            if(supportType.contains("BAIDU")){
                ImageView aliIcon = new ImageView(getContext());
                aliIcon.setImageBitmap(BitmapUtils.processBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.p_pay_bf_rectangle_icon)));
                aliIcon.setLayoutParams(params);
                payTypeLayout.addView(aliIcon);
            }

            payTypeLayout.setVisibility(VISIBLE);
            recommendAlipayLayout.setVisibility(GONE);
        }
    }

    /**
     * Logged-in users get the QR directly; logged-out users go through the login-token flow, whose
     * QR also carries the token.
     */
    private void loadQrCode(){
        if(AccountState.isLoggedIn()){
            fetchQrCode();
        }else{
            fetchLoginToken();
        }
    }

    /**
     * When the user is no longer logged in, shows the expired message over the QR and stops
     * device-ID polling; a logged-in user sees no change.
     */
    public void checkLoginExpired(){
        if(!AccountState.isLoggedIn()){
            showQrExpired();
            DeviceIdProvider.stopPolling();
        }
    }

    /**
     * The switch button shows only in the more scene. reset then clears the timers and nonce left
     * by any earlier showing before a new load starts. updatePriceText reads detailModel without a
     * null check, so setDetailModel must run first, and loadQrCode needs payParams from
     * setDoPayParams.
     */
    public void showView(){
        if(switchLayout != null){
            switchLayout.setVisibility(isMoreScene ? View.VISIBLE : View.GONE);
        }
        setVisibility(View.VISIBLE);
        reset();
        loadQrCode();

        updatePriceText();
        refreshPayTypeIcons();
    }

    /**
     * Sums the addons, adds the main product's price after its discounts, subtracts any selected
     * deductions and clamps the result at zero. It then derives the saving shown beside the total,
     * with all amounts passed in the units formatFenWithDecimals takes.
     */
    public void updatePriceText(){
        FontHelper.setBoldFont(getContext(), totalPriceText);

        int price = 0;
        int privilegePrice = 0;
        if(detailModel.addonList != null && detailModel.addonList.size() > 0){
            for(int i = 0; i < detailModel.addonList.size(); i++){
                price += detailModel.addonList.get(i).price;
                privilegePrice += detailModel.addonList.get(i).originalPrice;
            }
        }

        if(detailModel.price > 0){
            int differPrice = detailModel.price - detailModel.discount - detailModel.couponDiscount;
            // A main product whose discounts reach or exceed its price still adds a floor of 100
            // rather than zero or a negative amount; a price of 0 or less adds nothing.
            if(differPrice <= 0){
                price += 100;
            }else{
                price += differPrice;
            }
        }

        if(detailModel.deductSelected){
            price -= detailModel.deductAmount;
        }

        if(detailModel.extraDeductSelected && detailModel.extraDeductAmount > 0){
            price -= detailModel.extraDeductAmount;
        }

        // Deductions can push the total below zero, so it is clamped, and a total of 0 is still
        // displayed.
        price = price < 0 ? 0 : price;

        // Example: one addon with price 600 and originalPrice 800, detail price 3000, discount
        // 500, no coupon, a selected deduction of 200 and an originalPrice of 3500. That gives
        // price = 600 + 2500 - 200 = 2900 and privilegePrice = 800 + (3500 - 2900) = 1400.
        privilegePrice += detailModel.originalPrice - price;

        String money = MoneyFormat.formatCurrencySymbol(getContext(), detailModel.currency);
        String priceStr = money + MoneyFormat.formatFenWithDecimals(price);
        int priceStart = money.length();
        SpannableStringBuilder priceSpan = new SpannableStringBuilder(priceStr);
        // The currency symbol is drawn at 17 dp and the amount at 35 dp; priceStart splits the
        // string where the symbol ends.
        priceSpan.setSpan(new AbsoluteSizeSpan(17, true), 0 , priceStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceSpan.setSpan(new AbsoluteSizeSpan(35, true), priceStart , priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalPriceText.setText(priceSpan);
        totalPriceText.setVisibility(VISIBLE);

        // The saving line appears only when it is positive.
        if(privilegePrice > 0){
            privilegePriceText.setText(getContext().getString(R.string.p_vip_paysubmit_privilege)
                    + MoneyFormat.formatCurrencySymbol(getContext(), detailModel.currency) +
                    MoneyFormat.formatFenWithDecimals(privilegePrice));
            privilegePriceText.setVisibility(VISIBLE);
        }else{
            privilegePriceText.setVisibility(GONE);
        }
    }

    /**
     * Requests QR content for a logged-in user, renders it, and makes sure the fifteen-minute
     * refresh timer is running. It uses the current nonce if one is set, otherwise the saved
     * login-flow nonce once, and otherwise a new random value prefixed with gpad.
     */
    public void fetchQrCode(){
        invalidQrLayout.setVisibility(GONE);
        if(nonce == null){
            if(savedNonce != null){
                nonce = savedNonce;
                savedNonce = null;
            }else{
                nonce = "gpad" + new SecureRandom().nextLong();
            }
        }
        payParams.nonce = nonce;

        final long beign_time = System.nanoTime();
        String urlString = CashierUrlBuilder.buildQrTinyUrl(getContext(), payParams, String.valueOf(300));
        HttpRequest<String> request = new HttpRequest.Builder<String>()
                .url(urlString)
                .genericType(String.class)//生成的response类型
                .method(HttpRequest.Method.GET)
                .build();

        request.sendRequest(new INetworkCallback<String>() {
            @Override
            public void onResponse(String data) {
                String dotm = TimeUtil.elapsedMillis(beign_time);
                try{
                    JSONObject object = new JSONObject(data);
                    String qrCode = object.optString("data");
                    // Encodes the returned data string as a 1000×1000 QR bitmap; a null result is
                    // handled like a failed request.
                    Bitmap bitmap = ApiConfig.createStandardQrCode(qrCode, 1000, 1000);
                    if(bitmap != null){
                        qrImage.setImageBitmap(bitmap);
                        // A QR that arrives after logout or in pre-request mode is drawn but
                        // covered by the invalid overlay, and no polling starts for it.
                        if(AccountState.isLoggedIn() && !preRequest){
                            startQueryPolling();
                            reportQosSuccess(dotm);
                        }else{
                            showInvalidQr();
                            reportQosFailure(PingbackDefaultValue.FAIL_TYPE, PingbackCode.QR_INVALID, dotm);
                        }
                    }else{
                        showInvalidQr();
                        reportQosFailure(PingbackDefaultValue.FAIL_TYPE, "BitmapNull", dotm);
                        // The server's msg is shown as a toast only in debug builds.
                        if(DebugLog.isDebug() && object.optString("msg").length() > 0){
                            Toast.makeText(activity, object.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }catch(JSONException e){
                    // Unparseable bodies and network errors report the same BitmapNull failure
                    // code as the null-bitmap case.
                    showInvalidQr();
                    reportQosFailure(PingbackDefaultValue.FAIL_TYPE, "BitmapNull", dotm);
                }
            }

            @Override
            public void onErrorResponse(Exception error) {
                String dotm = TimeUtil.elapsedMillis(beign_time);
                showInvalidQr();
                reportQosFailure(PingbackDefaultValue.FAIL_TYPE, "BitmapNull", dotm);
            }
        });

        // Scheduled only when no refresh timer exists, so the refresh run that calls fetchQrCode
        // again does not add another timer. Each tick posts to the main looper because fetchQrCode
        // changes views, and it skips the fetch when the activity is null or finishing.
        if(refreshTimer == null){
            refreshTimer = new Timer();
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(activity != null && !activity.isFinishing()){
                                fetchQrCode();
                            }
                        }
                    });
                }
            };
            refreshTimer.schedule(refreshTask, 15 * 60 * 1000L, 15 * 60 * 1000L);
        }
    }

    /**
     * Logged-out flow: creates a nonce only when none is set, records it in savedNonce, then asks
     * VipInfoUtils for a login token. A non-empty msg is shown as the error and an empty token
     * shows a retry message. Any parse failure shows the expired text, and a valid token leads to
     * fetchQrCodeWithToken.
     */
    public void fetchLoginToken(){
        invalidQrLayout.setVisibility(GONE);
        if(nonce == null){
            nonce = "gpad" + new SecureRandom().nextLong();
            savedNonce = nonce;
        }
        payParams.nonce = nonce;

        VipInfoUtils.payByQrCode(new PayQrCallback<String>(){
            @Override
            public void onSuccess(String s) {
                try{
                    JSONObject object = new JSONObject(s);
                    String errorMsg = object.optString("msg");
                    if(errorMsg.length() > 0){
                        showErrorMessage(errorMsg);
                    }else{
                        String token = object.optString("token");
                        if(token.length() == 0){
                            showErrorMessage("获取登录token失败，请重试");
                        }else{
                            fetchQrCodeWithToken(token);
                        }
                    }
                }catch(Exception e){
                    showQrExpired();
                }
            }
        });
    }

    public void hide(){
        setVisibility(View.GONE);

        reset();
    }

    /**
     * Inflates the layout into this view and wires the click targets; the info icon starts
     * invisible while still being registered with onClick.
     */
    public void initViews(){
        View root = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_qrcode_pad, this);
        qrImage = root.findViewById(R.id.qr_img);
        invalidQrText = root.findViewById(R.id.invalid_qr);
        totalPriceText = root.findViewById(R.id.total_price);
        privilegePriceText = root.findViewById(R.id.privilege_price);
        secondTitleText = root.findViewById(R.id.second_title);
        payTypeLayout = root.findViewById(R.id.paytype_line);
        recommendAlipayLayout = root.findViewById(R.id.layout_recommend_alipay);
        recommendAlipayIcon = root.findViewById(R.id.img_recommend_alipay);
        defaultLayout = root.findViewById(R.id.layout_default);
        invalidQrLayout = root.findViewById(R.id.layout_invalid_qr);
        invalidQrLayout.setOnClickListener(this);
        switchLayout = root.findViewById(R.id.layout_switch);
        switchLayout.setOnClickListener(this);
        root.findViewById(R.id.img_info).setVisibility(INVISIBLE);
        root.findViewById(R.id.img_info).setOnClickListener(this);
    }

    /**
     * Stops everything an earlier QR started: both static timers, device-ID polling and the
     * pending five-minute timeout. The nonce is always cleared, but savedNonce survives only while
     * the user is logged in, so a logged-out reset drops the login-flow nonce.
     */
    public void reset(){
        if(!AccountState.isLoggedIn()){
            savedNonce = null;
        }
        nonce = null;
        if(refreshTimer != null){
            refreshTimer.cancel();
            refreshTimer = null;
            refreshTask = null;
        }

        if(queryTimer != null){
            queryTimer.cancel();
            queryTimer = null;
            queryTask = null;
        }

        DeviceIdProvider.stopPolling();
        removeCallbacks(timeoutRunnable);
    }

    /**
     * Builds the QR from a login token. On success it shows the QR, starts order polling, then
     * waits through payQrWithOrder for the token to be used. Code A00000 reports pay success and
     * switches to the logged-in QR through fetchQrCode, while any other code shows its msg over
     * the QR.
     */
    private void fetchQrCodeWithToken(String token){
        final long beign_time = System.nanoTime();
        String urlString = CashierUrlBuilder.buildTinyUrl(getContext(), payParams, String.valueOf(300), token);
        HttpRequest<String> request = new HttpRequest.Builder<String>()
                .url(urlString)
                .genericType(String.class)//生成的response类型
                .method(HttpRequest.Method.GET)
                .build();

        request.sendRequest(new INetworkCallback<String>() {
            @Override
            public void onResponse(String data) {
                String dotm = TimeUtil.elapsedMillis(beign_time);
                try{
                    JSONObject object = new JSONObject(data);
                    String qrCode = object.optString("data");
                    Bitmap bitmap = ApiConfig.createStandardQrCode(qrCode, 1000, 1000);
                    if(bitmap != null){
                        qrImage.setImageBitmap(bitmap);
                        qrImage.setBackgroundColor(0xffff0000);
                        invalidQrLayout.setVisibility(GONE);
                        startQueryPolling();
                        reportQosSuccess(dotm);
                        VipInfoUtils.payQrWithOrder(token, "Mobile_Casher", new PayQrCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                DebugLog.d("QrPollingCheck", s);
                                try{
                                    JSONObject object = new JSONObject(s);
                                    if("A00000".equals(object.optString("code"))){
                                        if(callback != null){
                                            callback.onPaySuccess();
                                        }
                                        fetchQrCode();
                                        removeCallbacks(timeoutRunnable);
                                    }else{
                                        String msg = object.optString("msg");
                                        showErrorMessage(msg);
                                    }
                                }catch(JSONException e){
                                }
                            }
                        });
                        // Clearing before posting leaves exactly one pending timeout; if nothing
                        // removes it within five minutes, timeoutRunnable shows the expired
                        // message.
                        removeCallbacks(timeoutRunnable);
                        postDelayed(timeoutRunnable, 60 * 5 * 1000);
                    }else{
                        showInvalidQr();
                        reportQosFailure(PingbackDefaultValue.FAIL_TYPE, "BitmapNull", dotm);
                        if(DebugLog.isDebug() && object.optString("msg").length() > 0){
                            Toast.makeText(activity, object.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }catch(JSONException e){
                    showInvalidQr();
                    reportQosFailure(PingbackDefaultValue.FAIL_TYPE, "BitmapNull", dotm);
                }
            }

            @Override
            public void onErrorResponse(Exception error) {
                String dotm = TimeUtil.elapsedMillis(beign_time);
                showInvalidQr();
                reportQosFailure(PingbackDefaultValue.FAIL_TYPE, "BitmapNull", dotm);
            }
        });
    }

    /**
     * Variant driven by a GPadPayTypeModel. typeData must be non-null because its isMoreSence is
     * read unconditionally, and it also feeds the recommended header in refreshPayTypeIcons.
     */
    public void setInfo(Activity act, PayType t, GPadPayTypeModel typeData){
        activity = act;
        this.isMoreScene = typeData.isMoreSence;
        this.payTypeModel = typeData;
        if (t != null) {
            String qPM = t.qrcode_promotion;
            supportType = t.qrcode_supportype;
        }
    }

    /**
     * Posted by fetchQrCodeWithToken and removed by reset or by a successful token payment.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(timeoutRunnable);
            showQrExpired();
        }
    };

    /**
     * Both QoS reporters overwrite the step, the fail fields and the elapsed time on the shared
     * qosData record before sending, so each report carries only the latest outcome; without
     * setDoPayParams nothing is sent.
     */
    private void reportQosFailure(String failType, String failCode, String dotm){
        if(qosData != null){
            qosData.diy_step = QosStep.QR_CODE;
            qosData.diy_failtype = failType;
            qosData.diy_failcode = failCode;
            qosData.diy_dotm = dotm;

            QosPingbackSender.send(qosData);
        }
    }

    /**
     * Shows the overlay with the given message but, unlike showInvalidQr, leaves every timer
     * running.
     */
    private void showErrorMessage(String message){
        invalidQrLayout.setVisibility(View.VISIBLE);
        invalidQrText.setText(message);
    }

    private void reportQosSuccess(String dotm){
        if(qosData != null){
            qosData.diy_step = QosStep.QR_CODE;
            qosData.diy_failtype = "";
            qosData.diy_failcode = "";
            qosData.diy_dotm = dotm;

            QosPingbackSender.send(qosData);
        }
    }

    /**
     * Receives the pay success from the token flow, the order code once polling sees status 1, and
     * taps on the switch or info controls.
     */
    public interface QrCodeCallback{
        void onPaySuccess();

        void onOrderSuccess(String orderCode);
        /**
         * @param action 0:切换按钮，1:说明图标
         */
        void onActionClick(int action);
    }
}
