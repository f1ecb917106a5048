/*
 * First privacy dialog. It renders the agreement text as HTML, turns every link into a styled
 * clickable span and reports the choice. Confirming calls onAgreed(true). Closing calls
 * onDialogShown, which the manager treats as refusal. Each path also notifies an optional
 * IUserAgreementCallback. Link clicks go to the listener as a category label, then to the in-app
 * router or a web view.
 */
package com.iqiyi.acg.biz.cartoon.splash.privacyagreement;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.router.DeepLinkRouter;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.commonwidget.dialog.AcgDialogScrollTxtWithConfirmBlock;

/**
 * 隐私协议弹窗
 */
public class UserAgreementDialogFragment extends AcgDialogScrollTxtWithConfirmBlock {

    /**
     * Nulled after the first close or confirm, so the listener hears at most one of those two
     * events.
     */
    private AgreementListener listener;
    private IUserAgreementCallback callback;

    private void showContent() {
        Spanned spanned = Html.fromHtml(getResources().getString(
                AppGlobals.debugMode && AppGlobals.internalBuild ?
                        R.string.license_add_description : R.string.license_description,
                getString(R.string.app_name)));
        SpannableString ssb = new SpannableString(spanned);

        URLSpan[] spans = ssb.getSpans(0, ssb.length(), URLSpan.class);
        if (spans != null) {
            for (URLSpan span : spans) {
                int start = ssb.getSpanStart(span);
                int end = ssb.getSpanEnd(span);
                String url = span.getURL();

                // Each URLSpan is removed and replaced by a ClickableSpan over the same start and
                // end, so clicks reach onLinkClicked instead of the default URL handler.
                ssb.removeSpan(span);
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        onLinkClicked(url);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        styleLinkText(ds);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        getContentView().setText(ssb);
        // LinkMovementMethod is what makes the ClickableSpans react to taps in the TextView.
        getContentView().setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(inflater, container, savedInstanceState);
        setConfirmText(getResources().getString(R.string.acg_dialog_confirm_txt_single));

        setCancelText(getResources().getString(R.string.acg_dialog_close_txt_refuse));
        setTitle(getResources().getString(R.string.user_permission_title));
        showContent();
    }

    @Override
    public void onClose() {
        super.onClose();
        if (listener != null) {
            // Calls onDialogShown on close, which the manager answers by showing the second
            // prompt; the listener is then cleared so a repeat close forwards nothing.
            listener.onDialogShown();
            listener = null;
        }
        if (callback != null) {
            callback.showPromptDialog();
        }
    }

    @Override
    public void onConfirm() {
        super.onConfirm();
        if (listener != null) {
            listener.onAgreed(true);
            listener = null;
        }
        if (callback != null) {
            callback.agree();
        }
    }

    public UserAgreementDialogFragment disableBackPressSelf(boolean flag) {
        super.disableBackPress(flag);
        return this;
    }

    private void styleLinkText(TextPaint ds) {
        // Links are drawn without an underline, in the dialog's link color.
        ds.setUnderlineText(false);
        ds.setColor(AppGlobals.appContext.getResources().getColor(R.color.dialog_user_agreement_content_link_color));
    }

    private void onLinkClicked(String link) {
        if (listener != null) {
            // The listener receives a category rather than the URL: for example, a link containing
            // "loginProtocol" yields "internetuse", and any other link yields "privateinfo".
            String source = link.contains("loginProtocol") ? "internetuse" : "privateinfo";
            listener.onLinkClicked(source);
        }

        Bundle bundle = new Bundle();
        bundle.putString("clickParam", link);
        bundle.putBoolean("registerEventBus", false);

        // The router is tried first with an empty route and the link in "clickParam"; only if it
        // returns false does the link open in a web view.
        if (!Router.route(getActivity(), "", bundle)) {
            DeepLinkRouter.openWebView(getActivity(), link, bundle);
        }
    }

    public UserAgreementDialogFragment setPriorityLevelSelf(int type) {
        super.setPriorityLevelSelf(type);
        return this;
    }

    public UserAgreementDialogFragment setListener(AgreementListener listener) {
        this.listener = listener;
        return this;
    }

    /** The older owner's callback (UserAgreementPermissions): closing asks for the prompt, agreeing agrees. */
    public UserAgreementDialogFragment setCallback(IUserAgreementCallback callback) {
        this.callback = callback;
        return this;
    }
}
