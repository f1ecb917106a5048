/*
 * Shows a modal agreement prompt built from an AdditionModel and reports the user's choice.
 * showAgreement inflates the layout and first closes any dialog this instance already shows. It
 * then fills the title, subtitle and button from the model, and wires the close icon to
 * DialogListener.onCancel and the button to onConfirm, each after dismissing the dialog.
 * showAgreementIfNeeded is the static entry point: it decides whether to show the prompt at all
 * and maps a confirm to AgreementCallback.onAgreed. Pingbacks are sent when the prompt shows and
 * when it is confirmed.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.dialog.LoadingDialogFactory;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.AdditionModel;
import com.iqiyi.vipcashier.pingback.PingbackReporter;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

public class AgreementDialog {
    private Context context;
    /**
     * Holds the dialog this instance is currently showing, or null; dismissDialog always clears
     * it.
     */
    private LoadingDialogFactory dialog;
    private DialogListener callback;

    public AgreementDialog(Context context) {
        // A null context falls back to the context held by the PayManager singleton, so the dialog
        // can still be built when a caller passes none.
        if (context == null)
            this.context = PayManager.getInstance().context;
        else
            this.context = context;
    }

    public void setCallback(DialogListener callback) {
        this.callback = callback;
    }

    public void showAgreement(final AdditionModel model) {
        if (model == null) return;
        View layout = View.inflate(context, R.layout.p_vip_check_agree_dialog, null);
        // Closes a dialog this instance already shows, so calling showAgreement twice leaves one
        // dialog on screen rather than two stacked ones.
        dismissDialog();

        dialog = LoadingDialogFactory.create(context, layout);
        // Not cancelable, so the back key and outside taps do not close it; only the close icon
        // and the confirm button do, and each of those reaches the listener.
        dialog.setCancelable(false);
        dialog.show();

        ImageView vClose = (ImageView) layout.findViewById(R.id.agree_close);
        ThemeViews.setImageResMode(vClose, R.drawable.p_close_dialog, R.drawable.p_close_dialog);
        vClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if(callback != null) {
                    callback.onCancel();
                }
            }
        });

        LinearLayout vContent = (LinearLayout) layout.findViewById(R.id.agree_ll);
        TextImageHelper.setRoundBackground(vContent, 0xFFFFFFFF, 12);

        TextView vTitle1 = (TextView) layout.findViewById(R.id.agree_title1);
        // String.valueOf turns a null title into the text "null" rather than throwing; the same
        // holds for the subtitle and button text below.
        vTitle1.setText(String.valueOf(model.title));

        TextView vTitle2 = (TextView) layout.findViewById(R.id.agree_title2);
        vTitle2.setText(String.valueOf(model.subtitle));
        // The subtitle opens the model's iconUrl in the pay web view only when that URL is
        // non-empty; otherwise it gets no click handler.
        if(!StringUtils2.isEmpty(model.iconUrl)) {
            vTitle2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QYPayWebviewBean bean = new QYPayWebviewBean.Builder().setUrl(model.iconUrl).build();
                    ApiConfig.openWebPay(context, bean);
                }
            });
        }

        TextView vButton = (TextView) layout.findViewById(R.id.agree_btn);
        vButton.setText(String.valueOf(model.buttonText));
        // The same radius on all four corners gives a fully rounded gradient button.
        float radius = StringUtils2.dpToPx(context, 16);
        TextImageHelper.setGradientBackground(vButton, CashierThemeConfig.ThemeStyle.priceTextColor, CashierThemeConfig.ThemeStyle.hintTextColor, radius, radius, radius, radius);
        vButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackReporter.sendAgreementPopupConfirmClick(String.valueOf(model.buttonText));
                dismissDialog();
                if(callback != null) {
                    callback.onConfirm();
                }
            }
        });

        PingbackReporter.sendAgreementPopupShow(String.valueOf(model.buttonText));
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a stale reference is never dismissed
        // later.
        dialog = null;
    }

    public interface DialogListener {
        void onConfirm();
        void onCancel();
    }

    public interface AgreementCallback {
        void onAgreed();
        void onRefused();
    }

    public static void showAgreementIfNeeded(Context context, final AdditionModel model, final AgreementCallback callback) {
        // Any of these ends the flow with onRefused: no context, no model, a model not marked
        // isDefault, or the prompt already confirmed once. For example, after one confirm sets
        // hasShownTips, the next call returns here and reports onRefused without showing anything.
        if (context == null || model == null || !model.isDefault || model.hasShownTips) {
            if (callback != null) {
                callback.onRefused();
            }
            return;
        }
        AgreementDialog dialogHelper = new AgreementDialog(context);
        dialogHelper.setCallback(new DialogListener() {
            @Override
            public void onConfirm() {
                // The flag is assigned through the class, so it is static and shared by every
                // AdditionModel, and the check above reads this same value.
                AdditionModel.hasShownTips = true;
                if (callback != null) {
                    callback.onAgreed();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialogHelper.showAgreement(model);
    }
}
