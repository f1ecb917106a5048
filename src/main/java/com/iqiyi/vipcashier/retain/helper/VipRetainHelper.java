/*
 * Shows a retention dialog from a server strategy when the user leaves the VIP cashier or cancels
 * a payment, then reports the user's choice. The two public request methods build a parameter map
 * and pass it to requestRetain, which sends it through ActShowRequest and uses the response's
 * cover code to pick one of four dialog builders. Each dialog button, and the fourth dialog's
 * countdown, hands a VipInfo link to handleRetainLink, which turns the link type into a listener
 * callback, a page jump or another dialog, and then sends a click pingback. All builders share the
 * single dialog field: showDialog replaces it and dismissDialog clears it. When the request fails,
 * the payment path shows a toast and the quit path tells the listener to quit.
 */
package com.iqiyi.vipcashier.retain.helper;

import com.iqiyi.basepay.util.ParseUtil;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.basepay.util.PrefsUtil;
import com.iqiyi.basepay.dialog.LoadingDialogFactory;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.view.LinearTextView;
import com.iqiyi.vipact.strategy.JsonWrapper;
import com.iqiyi.vipact.strategy.StrategyResponse;
import com.iqiyi.vipact.strategy.VipInfo;
import com.iqiyi.vipact.request.ActShowRequest;
import com.iqiyi.vipact.util.FontHelper;
import com.iqiyi.vipact.views.VipCountTimerView;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.pingback.PingbackReporter;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

import java.util.HashMap;
import java.util.Map;

import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class VipRetainHelper {

    /**
     * Used to inflate layouts, build dialogs, show toasts and dispatch jumps; when the constructor
     * gets null it falls back to the context held by PayManager.
     */
    private Context context;
    /**
     * Holds the one dialog this helper owns. showDialog replaces it and dismissDialog sets it back
     * to null, so the helper keeps at most one reference to a retention dialog.
     */
    private AlertDialog dialog;
    /**
     * Optional receiver of the user's choice. Every notify method checks it for null, so choices
     * made with no listener set are dropped without error.
     */
    private RetainListener listener;

    /**
     * The host implements these to act on a choice. fc and fv are taken from the strategy
     * response; on the quit fallbacks they are empty strings.
     */
    public interface RetainListener{
        void onDirectPay();
        void onStayCasher(String fc, String fv);
        void onStayUseCoupon(int type, String fc, String fv);
        void onQuitCasher(String fc, String fv);
    }

    public VipRetainHelper(Context context){
        if(context == null){
            this.context = PayManager.getInstance().context;
        }else{
            this.context = context;
        }
    }

    public void setListener(RetainListener listener){
        this.listener = listener;
    }

    /**
     * Entry point for leaving the cashier. When the stored flag read by isQuitRetainEnabled is
     * "1", no request is sent and the listener is told to quit at once with empty fc and fv.
     * Otherwise the parameters go out with requestType 0, so a failed or unusable response also
     * ends in a quit.
     */
    public void requestRetainOnQuit(String vipType,
                                    String payPid,
                                    String fc,
                                    String fv,
                                    String amount,
                                    boolean isAutoRenew,
                                    String price,
                                    int needSendRedPacket,
                                    String eventId){
        if(isQuitRetainEnabled()){
            notifyQuitCasher("", "");
        }else{
            Map<String, String> map = new HashMap<>();
            // String.valueOf turns a null argument into the text "null" instead of leaving the
            // value null. eventId below is put as it is and may be null.
            map.put("vipType",  String.valueOf(vipType));
            map.put("fc", String.valueOf(fc));
            map.put("fv", String.valueOf(fv));
            map.put("pid", String.valueOf(payPid));
            map.put("price", String.valueOf(price));
            map.put("amount", String.valueOf(amount));
            // The boolean is sent as "1" for auto renew and "0" otherwise.
            map.put("auto_renew", isAutoRenew ? "1" : "0");
            map.put("needSendRedPacket", String.valueOf(needSendRedPacket));
            // A fixed timeout parameter sent to the server with the other values; its unit is not
            // stated here.
            map.put("timeOut", "500");
            map.put("eventId", eventId);
            // requestType 0 marks the quit path for the failure branch in requestRetain.
            requestRetain("86f4d085df249de5", map, 0);
        }
    }

    /**
     * Entry point for cancelling a payment. It sends the same parameters as the quit path, but
     * with another event key and requestType 1, so a failure shows the cancel toast instead of
     * calling the listener. This path does not read the stored flag.
     */
    public void requestRetainOnPay(String vipType, String payPid, String fc, String fv, String amount, boolean isAutoRenew, String price, int needSendRedPacket, String eventId){
        Map<String, String> map = new HashMap<>();
        map.put("vipType",  String.valueOf(vipType));
        map.put("fc", String.valueOf(fc));
        map.put("fv", String.valueOf(fv));
        map.put("pid", String.valueOf(payPid));
        map.put("price", String.valueOf(price));
        map.put("amount", String.valueOf(amount));
        map.put("auto_renew", isAutoRenew ? "1" : "0");
        map.put("needSendRedPacket", String.valueOf(needSendRedPacket));
        map.put("timeOut", "500");
        map.put("eventId", eventId);
        requestRetain("8096c894a77d4b28", map, 1);
    }

    private boolean isQuitRetainEnabled(){
        // The flag defaults to "0", so a missing entry counts as off, and only the exact text "1"
        // turns it on.
        return TextUtils.equals(PrefsUtil.getString2(PayManager.getInstance().context, "vipPayCashierQuitRetainAct", "0", true), "1");
    }

    /**
     * requestType is read only on failure: 1 shows the cancel toast, and any other value notifies
     * a quit.
     */
    private void requestRetain(String eventId, Map<String, String> map, final int requestType){
        ActShowRequest.requestShow(eventId, map, new IHttpCallback<StrategyResponse>() {
            @Override
            public void onErrorResponse(HttpException httpException) {
                if(requestType == 1){
                    showCancelPayToast();
                }else{
                    notifyQuitCasher("", "");
                }
            }

            @Override
            public void onResponse(StrategyResponse response) {
                // A null response, a code other than the success code, or a response with no
                // detail is treated like a network error. onErrorResponse is called with null
                // because the handler never reads the exception.
                if(response == null || !"A00000".equals(response.code) || !response.hasDetail()){
                    onErrorResponse(null);
                }else{
                    // The cover code selects one of four layouts. An unknown code falls through to
                    // the failure branch, so a quit request with an unknown code ends just as a
                    // network error would.
                    if("b96cc03a5dc94020".equals(response.getCoverCode())){
                        showCode1Dialog(response);
                    }else if("93cf3cd6e59c5f66".equals(response.getCoverCode())){
                        showCode2Dialog(response);
                    }else if("9ee4edcea776151e".equals(response.getCoverCode())){
                        showCode3Dialog(response);
                    }else if("8e65ba8196febcf1".equals(response.getCoverCode())){
                        showCode4Dialog(response);
                    }else{
                        onErrorResponse(null);
                    }
                }
            }
        });
    }

    /**
     * Builds the first layout: a top image, up to three title lines and two buttons. The ok button
     * follows linkType2 and the no button follows linkType1.
     */
    private void showCode1Dialog(final StrategyResponse response){
        final JsonWrapper json = response.getDetail();
        View view = View.inflate(context, R.layout.p_vip_retain_code1_dialog, null);
        // showDialog has to run before setCancelable and show, because it is what creates the
        // dialog field. Since the dialog is not cancelable, back and outside touches do not close
        // it, and the user can only leave through a button.
        showDialog(context, view);
        dialog.setCancelable(false);
        dialog.show();
        // The show pingback goes out as soon as the dialog is displayed, before its views are
        // filled.
        PingbackReporter.sendExitRetainShow(response.getInterfaceCode(), response.getStrategyCode(), response.getCoverCode(), response.getPingbackInfo());
        TextImageHelper.setCornerBackground((RelativeLayout) view.findViewById(R.id.content_area), CashierThemeConfig.colorWhite, 8, 8, 8, 8);
        View div1 = view.findViewById(R.id.div1);
        View div2 = view.findViewById(R.id.div2);
        div1.setBackgroundColor(CashierThemeConfig.colorShadow);
        div2.setBackgroundColor(CashierThemeConfig.colorShadow);
        ImageView xiaoluIcon = (ImageView) view.findViewById(R.id.xiaolu_icon);
        // The image is set only when pic_1 is non-empty, so the layout's default stays otherwise.
        // The dark variant comes from the supportDark object.
        if(xiaoluIcon != null && !StringUtils.isEmpty(json.getStringAt("pic_1"))){
            ThemeViews.setThemeImageTag(xiaoluIcon, json.getStringAt("pic_1"), json.getStringAt("supportDark","imgUrlDark"));
        }
        TextView okButton = (TextView) view.findViewById(R.id.ok_button);
        if(okButton != null){
            okButton.setText(json.getStringAt("txt_5"));
            // Both buttons get fixed colours here rather than colours from the response.
            okButton.setTextColor(0xFFDAA320);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means that when handleRetainLink opens another dialog, it
                    // starts with no dialog on screen.
                    dismissDialog();
                    handleRetainLink(json.getVipInfo("linkType2"), response);
                }
            });
        }
        TextView noButton = (TextView) view.findViewById(R.id.no_button);
        if(noButton != null) {
            noButton.setText(json.getStringAt("txt_4"));
            noButton.setTextColor(0xFF222222);
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    handleRetainLink(json.getVipInfo("linkType1"), response);
                }
            });
        }
        TextView contentTitle1 = (TextView) view.findViewById(R.id.content_title1);
        if(contentTitle1 != null){
            // A title is shown only when its text is non-empty. Otherwise it is set to GONE, so it
            // takes no space in the layout.
            if(!StringUtils.isEmpty(json.getStringAt("txt_1"))){
                contentTitle1.setText(json.getStringAt("txt_1"));
                int colorLight1 = ParseUtil.parseColor(json.getStringAt("others_1"));
                int colorDark1 = ParseUtil.parseColor(json.getStringAt("supportDark","others1Dark"));
                // A parse result of -1 is treated as no colour and keeps the layout's colour. The
                // dark colour is passed as parsed, even when it is -1.
                if(colorLight1 != -1){
                    ThemeViews.setTextColorValue(contentTitle1, colorLight1, colorDark1);
                }
                contentTitle1.setVisibility(View.VISIBLE);
            }else{
                contentTitle1.setVisibility(View.GONE);
            }
        }
        TextView contentTitle2 = (TextView) view.findViewById(R.id.content_title2);
        if(contentTitle2 != null){
            // Same rule as the first title, reading txt_2 for the text and others_2 and
            // others2Dark for the colours.
            if(!StringUtils.isEmpty(json.getStringAt("txt_2"))){
                contentTitle2.setText(json.getStringAt("txt_2"));
                int colorLight2 = ParseUtil.parseColor(json.getStringAt("others_2"));
                int colorDark2 = ParseUtil.parseColor(json.getStringAt("supportDark","others2Dark"));
                if(colorLight2 != -1){
                    ThemeViews.setTextColorValue(contentTitle2, colorLight2, colorDark2);
                }
                contentTitle2.setVisibility(View.VISIBLE);
            }else{
                contentTitle2.setVisibility(View.GONE);
            }
        }
        TextView contentTitle3 = (TextView) view.findViewById(R.id.content_title3);
        if(contentTitle3 != null){
            // Same rule again, reading txt_3 for the text and others_3 and others3Dark for the
            // colours.
            if(!StringUtils.isEmpty(json.getStringAt("txt_3"))){
                contentTitle3.setText(json.getStringAt("txt_3"));
                int colorLight3 = ParseUtil.parseColor(json.getStringAt("others_3"));
                int colorDark3 = ParseUtil.parseColor(json.getStringAt("supportDark","others3Dark"));
                if(colorLight3 != -1){
                    ThemeViews.setTextColorValue(contentTitle3, colorLight3, colorDark3);
                }
                contentTitle3.setVisibility(View.VISIBLE);
            }else{
                contentTitle3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the second layout with two images and two buttons. Here btn1 follows linkType1 and
     * btn2 follows linkType2, and the colours are applied as parsed, with no -1 check.
     */
    private void showCode2Dialog(final StrategyResponse response){
        final JsonWrapper json = response.getDetail();
        View view = View.inflate(context, R.layout.p_vip_retain_code2_dialog, null);
        showDialog(context, view);
        dialog.setCancelable(false);
        dialog.show();
        PingbackReporter.sendExitRetainShow(response.getInterfaceCode(), response.getStrategyCode(), response.getCoverCode(), response.getPingbackInfo());
        ImageView img1 = (ImageView) view.findViewById(R.id.img1);
        ImageView img2 = (ImageView) view.findViewById(R.id.img2);
        ThemeViews.setThemeImageTag(img1, json.getStringAt("imgUrl1"), json.getStringAt("supportDark", "imgUrlDark"));
        ThemeViews.setThemeImageTag(img2, json.getStringAt("imgUrl2"), json.getStringAt("supportDark", "imgUrl2Dark"));
        TextView btn1 = (TextView) view.findViewById(R.id.btn_1);
        TextView btn2 = (TextView) view.findViewById(R.id.btn_2);
        btn1.setText(json.getStringAt("text2"));
        // The light colour comes from text2Light, and the dark colour comes from others2Dark
        // inside supportDark.
        ThemeViews.setTextColorValue(btn1, ParseUtil.parseColor(json.getStringAt("text2Light")), ParseUtil.parseColor(json.getStringAt("supportDark","others2Dark")));
        btn2.setText(json.getStringAt("text3"));
        ThemeViews.setTextColorValue(btn2, ParseUtil.parseColor(json.getStringAt("text3Light")), ParseUtil.parseColor(json.getStringAt("supportDark","others3Dark")));
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismissDialog();
               handleRetainLink(json.getVipInfo("linkType1"), response);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                handleRetainLink(json.getVipInfo("linkType2"), response);
            }
        });
        // The container and both dividers get light and dark resources in pairs, so the dialog
        // follows the current theme.
        ThemeViews.setBackgroundRes(
                view.findViewById(R.id.dialog_container),
                R.drawable.p_draw_8dp_white,
                R.drawable.p_draw_8dp_14161a
        );
        ThemeViews.setBackgroundColorRes(
                view.findViewById(R.id.divider_line_1),
                R.color.p_color_eeeeee,
                R.color.p_color_0f000000
        );
        ThemeViews.setBackgroundColorRes(
                view.findViewById(R.id.divider_line_2),
                R.color.p_color_eeeeee,
                R.color.p_color_0f000000
        );
    }

    /**
     * Builds the third layout. It matches the second, plus a title line filled from text1 and
     * text1Light.
     */
    private void showCode3Dialog(final StrategyResponse response){
        final JsonWrapper json = response.getDetail();
        View view = View.inflate(context, R.layout.p_vip_retain_code3_dialog, null);
        showDialog(context, view);
        dialog.setCancelable(false);
        dialog.show();
        PingbackReporter.sendExitRetainShow(response.getInterfaceCode(), response.getStrategyCode(), response.getCoverCode(), response.getPingbackInfo());
        ImageView img1 = (ImageView) view.findViewById(R.id.img1);
        ImageView img2 = (ImageView) view.findViewById(R.id.img2);
        TextView title1 = (TextView) view.findViewById(R.id.title1);
        ThemeViews.setThemeImageTag(img1, json.getStringAt("imgUrl1"), json.getStringAt("supportDark", "imgUrlDark"));
        ThemeViews.setThemeImageTag(img2, json.getStringAt("imgUrl2"), json.getStringAt("supportDark", "imgUrl2Dark"));
        title1.setText(json.getStringAt("text1"));
        // The title colour uses text1Light for light mode and others1Dark inside supportDark for
        // dark mode.
        ThemeViews.setTextColorValue(title1, ParseUtil.parseColor(json.getStringAt("text1Light")), ParseUtil.parseColor(json.getStringAt("supportDark","others1Dark")));
        TextView btn1 = (TextView) view.findViewById(R.id.btn_1);
        TextView btn2 = (TextView) view.findViewById(R.id.btn_2);
        btn1.setText(json.getStringAt("text2"));
        ThemeViews.setTextColorValue(btn1, ParseUtil.parseColor(json.getStringAt("text2Light")), ParseUtil.parseColor(json.getStringAt("supportDark","others2Dark")));
        btn2.setText(json.getStringAt("text3"));
        ThemeViews.setTextColorValue(btn2, ParseUtil.parseColor(json.getStringAt("text3Light")), ParseUtil.parseColor(json.getStringAt("supportDark","others3Dark")));
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                handleRetainLink(json.getVipInfo("linkType1"), response);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                handleRetainLink(json.getVipInfo("linkType2"), response);
            }
        });
        ThemeViews.setBackgroundRes(
                view.findViewById(R.id.dialog_container),
                R.drawable.p_draw_8dp_white,
                R.drawable.p_draw_8dp_14161a
        );
        ThemeViews.setBackgroundColorRes(
                view.findViewById(R.id.divider_line_1),
                R.color.p_color_eeeeee,
                R.color.p_color_0f000000
        );
        ThemeViews.setBackgroundColorRes(
                view.findViewById(R.id.divider_line_2),
                R.color.p_color_eeeeee,
                R.color.p_color_0f000000
        );
    }

    /**
     * Builds the fourth layout: a red-packet style dialog with two fixed images, a countdown, a
     * price, two titles and two buttons whose labels are cut to four characters.
     */
    private void showCode4Dialog(final StrategyResponse response){
        final JsonWrapper json = response.getDetail();
        View view = View.inflate(context, R.layout.p_vip_retain_code4_dialog, null);
        showDialog(context, view);
        dialog.setCancelable(false);
        dialog.show();
        PingbackReporter.sendExitRetainShow(response.getInterfaceCode(), response.getStrategyCode(), response.getCoverCode(), response.getPingbackInfo());
        ImageView backImg = (ImageView) view.findViewById(R.id.back_img);
        backImg.setTag("http://cdn.example/retain/back_img.png");
        ImageLoader2.loadImage(backImg);
        final VipCountTimerView topTime = (VipCountTimerView) view.findViewById(R.id.top_time);
        final TextView topName = (TextView) view.findViewById(R.id.top_name);
        final TextView price = (TextView) view.findViewById(R.id.price);
        LinearTextView title1 = (LinearTextView) view.findViewById(R.id.title1);
        title1.setTextCount(12);
        TextView title2 = (TextView) view.findViewById(R.id.title2);
        TextView buttonNo = (TextView) view.findViewById(R.id.button_no);
        TextView buttonOk = (TextView) view.findViewById(R.id.button_ok);
        ImageView buttonOkImg = (ImageView) view.findViewById(R.id.button_ok_img);
        buttonOkImg.setTag("http://cdn.example/retain/button_ok_img.png");
        ImageLoader2.loadImage(buttonOkImg);
        // The start and tick callbacks do nothing. When the countdown finishes, the dialog closes
        // and acts as if the ok button were pressed (linkType2). On expiry, topName is given a
        // fixed label.
        topTime.setOnCountTimerViewCallback(new VipCountTimerView.CountTimerCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onTick2(long tick) {

            }

            @Override
            public void onFinish() {
                dismissDialog();
                handleRetainLink(json.getVipInfo("linkType2"), response);
            }

            @Override
            public void onExpired() {
                topName.setText("限时红包");
            }
        });
        topTime.setTimeViewUI(18, Color.WHITE, null);
        // redValidTime is parsed as a long, with 0 used when it is missing or not a number. How
        // the value is counted down is up to VipCountTimerView.
        topTime.startCountdown(ParseUtil.parseLong(json.getStringAt("redValidTime"), 0l), 0, 0);
        title1.setColor(0xFFFEE8AE, 0xFFFFD57B);
        FontHelper.setBlackFont(context, price);
        // The no button gets a rounded outline: border width 1, transparent fill and a corner
        // radius of 30 on each corner.
        TextImageHelper.setCornersBackground(buttonNo, 1, 0x00FFFFFF, 0xFFFFD198, 30, 30, 30, 30);
        price.setText(json.getStringAt("text3"));
        title1.setText(json.getStringAt("text"));
        title2.setText(json.getStringAt("text2"));
        String butText1 = json.getStringAt("buttonText1");
        String butText2 = json.getStringAt("buttonText2");
        // Labels longer than four characters keep only the first four. For example, "abcdef"
        // becomes "abcd", while "ok" stays as it is.
        if(4 < butText1.length()){
            butText1 = butText1.substring(0, 4);
        }
        if(4 < butText2.length()){
            butText2 = butText2.substring(0, 4);
        }
        buttonNo.setText(butText1);
        buttonOk.setText(butText2);
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                handleRetainLink(json.getVipInfo("linkType1"), response);
            }
        });
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                handleRetainLink(json.getVipInfo("linkType2"), response);
            }
        });
    }

    /**
     * Turns a link type into an action and records a click pingback under a page name. With null
     * link info it does nothing: no callback and no pingback. Because the caller has already
     * dismissed the dialog, nothing is left on screen.
     */
    private void handleRetainLink(VipInfo linkInfo, StrategyResponse response){
        String page = "";
        if(linkInfo != null){
            String fc = response.getFc();
            String fv = response.getFv();
            // Types 1 to 3 reopen a dialog only when the response's cover code is the one tied to
            // that type; otherwise they behave like type 4. For example, type 2 arriving with the
            // first layout's cover code calls notifyStayCasher and logs "privilegedetention".
            switch (linkInfo.type){
                case 1:
                    if("b96cc03a5dc94020".equals(response.getCoverCode())){
                        showCode1Dialog(response);
                    }else{
                        notifyStayCasher(fc, fv);
                    }
                    page = "paydetention";
                    break;
                case 2:
                    if("93cf3cd6e59c5f66".equals(response.getCoverCode())){
                        showCode2Dialog(response);
                    }else{
                        notifyStayCasher(fc, fv);
                    }
                    page = "privilegedetention";
                    break;
                case 3:
                    if("9ee4edcea776151e".equals(response.getCoverCode())){
                        showCode3Dialog(response);
                    }else{
                        notifyStayCasher(fc, fv);
                    }
                    page = "coupondetention";
                    break;
                case 4:
                    notifyStayCasher(fc, fv);
                    page = "staycasher";
                    break;
                case 5:
                    // Types 5 and 14 both call onStayUseCoupon. The type is passed along so the
                    // listener can tell them apart.
                    notifyStayUseCoupon(linkInfo.type, fc, fv);
                    page = "stayusecoupon";
                    break;
                case 6:
                    notifyQuitCasher(fc, fv);
                    page = "quitcasher";
                    break;
                case 7:
                    notifyDirectPay();
                    page = "directpay";
                    break;
                case 8:
                    // The URL goes to a helper that returns early on a null context or an empty
                    // URL. The click pingback is still sent in that case.
                    openNativePage(context, linkInfo.url);
                    page = "h5Type";
                    break;
                case 9:
                    openH5Page(context, linkInfo.url);
                    page = "nativeType";
                    break;
                case 14:
                    notifyStayUseCoupon(linkInfo.type, fc, fv);
                    page = "redpacktdetention";
                    break;
                default:
                    // Any other type keeps the user in the cashier, and the pingback is sent with
                    // page left as "".
                    notifyStayCasher(fc, fv);
                    break;
            }
            PingbackReporter.sendExitRetainClick(page, response.getCoverCode(), response.getInterfaceCode(), response.getStrategyCode(), response.getPingbackInfo());
        }
    }

    private void showDialog(Context context, View view){
        // The previous dialog is dismissed before its reference is overwritten, so it is not left
        // showing with no handle. The caller shows the new dialog.
        dismissDialog();
        dialog = LoadingDialogFactory.create(context, view);
    }

    private void showCancelPayToast(){
        // Uses the stored context, which the constructor never leaves null unless PayManager's
        // context is null.
        ToastUtil.showToastText(context, context.getString(R.string.p_cancel_pay));
    }

    private void notifyDirectPay(){
        if(listener != null){
            listener.onDirectPay();
        }
    }

    private void notifyStayCasher(String fc, String fv){
        if(listener != null){
            listener.onStayCasher(fc, fv);
        }
    }

    private void notifyStayUseCoupon(int type, String fc, String fv){
        if(listener != null){
            listener.onStayUseCoupon(type, fc, fv);
        }
    }

    private void notifyQuitCasher(String fc, String fv){
        if(listener != null){
            listener.onQuitCasher(fc, fv);
        }
    }

    private void dismissDialog(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so later calls start from a
        // clean state.
        dialog = null;
    }

    private void openNativePage(Context context, String nativeUrl){
        // Does nothing for a null context or an empty URL.
        if(context == null || StringUtils.isEmpty(nativeUrl)){
            return;
        }
        JumpAction action = new JumpAction();
        action.url = nativeUrl;
        // Builds a jump action that carries only the URL and dispatches it with kind 6. openH5Page
        // below differs only in passing kind 4.
        ActionDispatcher.dispatch(context, 6, action);
    }

    private void openH5Page(Context context, String h5Url){
        if(context == null || StringUtils.isEmpty(h5Url)){
            return;
        }
        JumpAction action = new JumpAction();
        action.url = h5Url;
        ActionDispatcher.dispatch(context, 4, action);
    }

}
