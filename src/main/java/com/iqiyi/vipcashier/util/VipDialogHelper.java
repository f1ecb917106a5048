/*
 * Builds and shows the cashier's popup dialogs, each by inflating a layout, wrapping it in a
 * LoadingDialogFactory, wiring the button clicks and showing it. showInteractGuide asks the
 * activity service for a strategy while requesting is unset and, on a matching response, hands it
 * to showLoginGuide, which renders the strategy's picture and reports show, close and go pingbacks
 * through InteractPingback. The other dialogs stand alone: change-user, auto-renew and points
 * notices sized with setWidth270, and full-screen login guides that report through
 * PingbackReporter. All three full-screen dialogs also call dismissAfterDelay, so they close by
 * themselves after 10000 ms if left untouched.
 */
package com.iqiyi.vipcashier.util;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.basepay.dialog.LoadingDialogFactory;
import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.vipact.pingback.InteractPingback;
import com.iqiyi.vipact.request.ActShowRequest;
import com.iqiyi.vipact.strategy.JsonWrapper;
import com.iqiyi.vipact.strategy.StrategyResponse;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.model.BundleItem;
import com.iqiyi.vipcashier.pingback.PingbackReporter;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class VipDialogHelper {

    // Set once the interaction strategy has been requested, so it is only requested once
    public static boolean requesting = false;

    /**
     * The flag is set before the request goes out. Any later call, whether the first request is
     * still pending or has finished, returns at once and never invokes its callback.
     */
    public static void showInteractGuide(final Activity activity, final String _rpage, final PayCallback callback) {
        if (requesting) {
            return;
        }
        requesting = true;
        ActShowRequest.requestShow(
                "b8cf8cdd6d6800a5"
                , null
                , new IHttpCallback<StrategyResponse>(){

                    @Override
                    public void onErrorResponse(HttpException e) {
                        // A network failure reports onFail with a null argument. The callback may
                        // be null, so each use is guarded.
                        if (callback != null) {
                            callback.onFail(null);
                        }
                    }

                    @Override
                    public void onResponse(StrategyResponse strategyResponse) {
                        // All four checks must pass: a non-null response, code "A00000", a detail
                        // object and red-packet status "3". onSuccess is called even if
                        // showLoginGuide returns early because the activity is finishing. Any
                        // other response reports onFail and shows nothing.
                        if (strategyResponse != null && "A00000".equals(strategyResponse.code) && strategyResponse.hasDetail() && "3".equals(strategyResponse.getRedPacketStatus())) {
                            showLoginGuide(activity, strategyResponse, _rpage);
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail(null);
                            }
                        }
                    }
                }
        );
    }

    private static void showLoginGuide(final Activity activity, final StrategyResponse strategyResponse, final String _rpage) {
        // With a null or finishing activity the method returns before the show pingback as well,
        // so nothing is reported.
        if (activity == null || activity.isFinishing())
            return;
        final View view = View.inflate(activity, R.layout.vip_act_unlogin_red_package, null);
        if (view != null) {
            // The dialog is shown before its content is filled, so the image, listeners and timer
            // below are set on a view that is already visible.
            final LoadingDialogFactory ld = LoadingDialogFactory.create(activity, view);
            ld.show();
            ld.setFullScreen();

            // The detail's "pic" entry is stored as the ImageView tag, and then
            // ImageLoader2.loadImage is called on that view.
            JsonWrapper json = strategyResponse.getDetail();

            ImageView img = view.findViewById(R.id.img1);
            img.setTag(json.getStringAt("pic"));
            ImageLoader2.loadImage(img);

            ((ImageView) view.findViewById(R.id.close_btn)).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismisses the dialog and reports "loginguide_close".
                            // PingbackReporter.pageName is read when the click happens, not when
                            // the dialog was built.
                            if (ld != null)
                                ld.dismiss();

                            InteractPingback.sendCoverPingback(
                                    PingbackReporter.pageName,
                                    "loginguide_show",
                                    "loginguide_close",
                                    strategyResponse,
                                    null);
                        }
                    }
            );
            view.findViewById(R.id.iknow_btn).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ld != null)
                                ld.dismiss();
                            // After dismissing, this dispatches action 11 to ActionDispatcher with
                            // a JumpAction built from an empty string and the caller's _rpage,
                            // then reports "loginguide_go".
                            ActionDispatcher.dispatch(activity, 11, new JumpAction("", _rpage));

                            InteractPingback.sendCoverPingback(
                                    PingbackReporter.pageName,
                                    "loginguide_show",
                                    "loginguide_go",
                                    strategyResponse,
                                    null);
                        }
                    }
            );
            // Closes the dialog after 10000 ms if neither button has closed it. The delayed
            // dismiss still runs after a button click, and the try/catch in dismissAfterDelay
            // absorbs any exception it raises.
            dismissAfterDelay(view, ld, 10000);
        }
        // The show pingback sits outside the view check, so it is sent whenever the activity is
        // alive, even if inflation returned null.
        InteractPingback.sendCoverPingbacks(
                PingbackReporter.pageName,
                "loginguide_show",
                strategyResponse,
                null);
    }

    /**
     * cancel_button only dismisses the dialog. close_button dismisses it and then calls
     * callback.onSuccess(null) with no null check, so callback must be non-null for that button.
     */
    public static void showChangeUserDialog(final Context context, final PayCallback callback) {
        final View view = View.inflate(context, R.layout.p_vip_change_user_dialog, null);
        if (view != null) {

            // Gives the dialog view a white background with an 8f radius on all four corners
            // before the dialog wraps it.
            TextImageHelper.setCornerBackground(view, CashierThemeConfig.colorWhite, 8f, 8f, 8f, 8f);
            final LoadingDialogFactory ld = LoadingDialogFactory.create(context, view);

            TextView mTitle = (TextView) view.findViewById(R.id.content1);
            mTitle.setTextColor(CashierThemeConfig.colorOverlayRed);

            TextView mCloseButton = (TextView) view.findViewById(R.id.close_button);

            TextView cancelButton = (TextView) view.findViewById(R.id.cancel_button);

            cancelButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ld.dismiss();
                        }
                    }
            );

            mCloseButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ld.dismiss();
                            callback.onSuccess(null);
                        }
                    }
            );

            ld.show();
            ld.setWidth270();
        }
    }

    /**
     * Shows nothing if either title or context_content is empty. The close button is relabelled
     * with p_i_know, and tapping it only dismisses the dialog.
     */
    public static void showAutoRenewDialog(final Context context, final String title, final String context_content) {

        if (StringUtils2.isEmpty(title) || StringUtils2.isEmpty(context_content))
            return;

        final View view = View.inflate(context, R.layout.p_vip_auto_renew_dialog, null);
        if (view != null) {

            TextImageHelper.setCornerBackground(view, CashierThemeConfig.colorWhite, 8f, 8f, 8f, 8f);
            final LoadingDialogFactory ld = LoadingDialogFactory.create(context, view);

            TextView mTitle = (TextView) view.findViewById(R.id.autodialog_title);
            TextView mContentText = (TextView) view.findViewById(R.id.content_txt_1);
            // ScrollingMovementMethod lets long content be scrolled by touch inside its TextView.
            mContentText.setMovementMethod(ScrollingMovementMethod.getInstance());
            if (mTitle != null) {
                mTitle.setText(title);
                mTitle.setTextColor(CashierThemeConfig.colorTransparentDark);
            }

            if (mContentText != null) {
                mContentText.setText(context_content);
                mContentText.setTextColor(CashierThemeConfig.colorMinInt);
            }
            view.findViewById(R.id.divider_line).setBackgroundColor(CashierThemeConfig.colorShadow);


            TextView mCloseButton = (TextView) view.findViewById(R.id.close_button);
            mCloseButton.setTextColor(CashierThemeConfig.colorTransparentDark);
            // The layout's own label is replaced by the p_i_know string.
            mCloseButton.setText(context.getString(R.string.p_i_know));
            mCloseButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ld.dismiss();
                        }
                    }
            );

            ld.show();
            ld.setWidth270();
        }
    }

    /**
     * bi must be non-null. An empty bi.description shows nothing.
     */
    public static void showPointsDialog(final Context context, final BundleItem bi) {

        if (StringUtils2.isEmpty(bi.description))
            return;

        String text = bi.description;
        final View view = View.inflate(context, R.layout.p_vip_points_dialog, null);
        if (view != null) {

            TextImageHelper.setCornerBackground(view, CashierThemeConfig.colorWhite, 8f, 8f, 8f, 8f);
            final LoadingDialogFactory ld = LoadingDialogFactory.create(context, view);

            TextView mContentText = (TextView) view.findViewById(R.id.content1);
            mContentText.setTextColor(CashierThemeConfig.colorOverlayRed);
            TextView mCloseButton = (TextView) view.findViewById(R.id.close_button);

            View white_shadow = (View) view.findViewById(R.id.white_shadow);

            if (text.contains("#")) {
                // The 2nd, 4th and 6th '#'-separated segments are highlighted
                Spannable hight_light_text = new SpannableString(text.replace("#", ""));
                // Offsets index the text with every '#' removed, so each span starts at the summed
                // length of the preceding parts. For example, "ab#cd#e#fg#h#ij" gives parts ab,
                // cd, e, fg, h, ij and display text "abcdefghij", with orange spans [2,4) "cd",
                // [5,7) "fg" and [8,10) "ij". Only the spans whose parts are present are applied.
                String[] parts = text.split("#", -1);
                // Because the text contains '#' and split uses limit -1, which keeps trailing
                // empty parts, there are at least two parts, so parts[1] always exists. For
                // example, "ab#cd" highlights only [2,4) "cd".
                hight_light_text.setSpan(new ForegroundColorSpan(0xFFFF8000), parts[0].length(), parts[0].length() + parts[1].length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // The length checks guard parts[3] and parts[5]. For example, "a#b#c" has three
                // parts, so only "b" gets the first span.
                if (parts.length > 3)
                    hight_light_text.setSpan(new ForegroundColorSpan(0xFFFF8000), parts[0].length() + parts[1].length() + parts[2].length(), parts[0].length() + parts[1].length() + parts[2].length() + parts[3].length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                if (parts.length > 5)
                    hight_light_text.setSpan(new ForegroundColorSpan(0xFFFF8000), parts[0].length() + parts[1].length() + parts[2].length() + parts[3].length() + parts[4].length(), parts[0].length() + parts[1].length() + parts[2].length() + parts[3].length() + parts[4].length() + parts[5].length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mContentText.setText(hight_light_text);
            } else {
                mContentText.setText(bi.description);
            }

            mCloseButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ld.dismiss();
                        }
                    }
            );

            // The fill is fully transparent (alpha 0x00) and the stroke is white at alpha 0xCC,
            // about 80 percent opacity. Both are passed to white_shadow with a final argument of
            // 0.
            int fillColor = 0x00FFFFFF;
            int strokeColor = 0xCCFFFFFF;

            TextImageHelper.setStrokeBackground(white_shadow, fillColor, strokeColor, 0);

            ld.show();
            ld.setWidth270();
        }
    }

    /**
     * title fills title1. type is only forwarded, with empty strings, to the PingbackReporter
     * show, close-click and go-click calls.
     */
    public static void showDefaultGuide(final Context context, String title, final int type) {

        final View view = View.inflate(context, R.layout.p_vip_dialog_default_guide, null);
        if (view != null) {
            final LoadingDialogFactory ld = LoadingDialogFactory.create(context, view);
            ld.show();
            ld.setFullScreen();

            ImageView img = view.findViewById(R.id.img1);
            // A fixed image address is set as the tag and loaded the same way as in
            // showLoginGuide.
            img.setTag("http://img.example/guide/default_guide.png");
            ImageLoader2.loadImage(img);

            ((ImageView) view.findViewById(R.id.close_btn)).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ld != null)
                                ld.dismiss();

                            PingbackReporter.sendLoginResultCloseClick(type, "", "", "", "");
                        }
                    }
            );

            ((TextView) view.findViewById(R.id.title1)).setText(title);
            view.findViewById(R.id.iknow_btn).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ld != null)
                                ld.dismiss();

                            PingbackReporter.sendLoginResultGoClick(type, "", "", "", "");
                        }
                    }
            );
            dismissAfterDelay(view, ld, 10000);

            // Unlike showLoginGuide, the show pingback here is sent only when the view was
            // inflated.
            PingbackReporter.sendLoginResultShow(type, "", "", "", "");
        }

    }

    /**
     * The price label shows bppamount minus faceValue formatted by
     * MoneyFormat.formatFenWithDecimals. For example, bppamount 1990 and faceValue 500 pass 1490
     * to the formatter. The product line combines the formatted faceValue with fcname and
     * fcsubname, and text fills the promotion label.
     */
    public static void showLoginGuideDialog(final Context context, String text, String fcname, String fcsubname, int faceValue, int bppamount, final int type) {

        final View view = View.inflate(context, R.layout.p_vip_dialog_login_guide, null);
        if (view != null) {
            final LoadingDialogFactory ld = LoadingDialogFactory.create(context, view);
            ld.show();
            ld.setFullScreen();

            ImageView img = view.findViewById(R.id.img1);
            img.setTag("http://img.example/guide/login_guide.png");
            ImageLoader2.loadImage(img);

            ((ImageView) view.findViewById(R.id.close_btn)).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ld != null)
                                ld.dismiss();

                            PingbackReporter.sendLoginResultCloseClick(type, "", "", "", "");
                        }
                    }
            );

            view.findViewById(R.id.iknow_btn).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ld != null)
                                ld.dismiss();

                            PingbackReporter.sendLoginResultGoClick(type, "", "", "", "");
                        }
                    }
            );

            ((TextView) view.findViewById(R.id.price)).setText(MoneyFormat.formatFenWithDecimals(bppamount - faceValue));

            TextView info = view.findViewById(R.id.promotion);
            info.setText(text);
            // The promotion label gets a 0xFFFF3341 background with a 9f radius on two corners and
            // 0 on the other two.
            TextImageHelper.setCornerBackground(info, 0xFFFF3341, 9f, 0f, 9f, 0f);

            ((TextView) view.findViewById(R.id.productname)).setText("特惠" + MoneyFormat.formatFenWithDecimals(faceValue) + "元买" + fcname + fcsubname);

            dismissAfterDelay(view, ld, 10000);

            PingbackReporter.sendLoginResultShow(type, "", "", "", "");
        }
    }

    /**
     * Posts a Runnable to v that dismisses ld after delay milliseconds. The Runnable holds v and
     * ld until it runs, and any exception from dismiss at that point is caught and ignored.
     */
    public static void dismissAfterDelay(final View v, final LoadingDialogFactory ld, int delay) {
        v.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (ld != null)
                                ld.dismiss();
                        } catch (Exception e) {

                        }
                    }
                }
                , delay
        );
    }

}
