/*
 * Second-chance prompt shown after the first agreement dialog is refused. Its HTML content gets
 * clickable, restyled links that open through the router or a web view. Confirming reports
 * onAgreed(false), meaning a partial agreement, and closing reports quit. Show, back-press and
 * dismiss events are overridden with empty bodies.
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
public class UserAgreementPromptDialogFragment extends AcgDialogScrollTxtWithConfirmBlock {

    /**
     * Unlike the first dialog, this listener is never cleared, so repeated taps forward again.
     */
    private AgreementListener listener;

    /**
     * Links are rebuilt as ClickableSpans over the same ranges, as in the first dialog, so they
     * route through onLinkClicked and draw without an underline.
     */
    private void showHtmlContent(String content) {
        Spanned spanned = Html.fromHtml(content);
        SpannableString ssb = new SpannableString(spanned);

        URLSpan[] spans = ssb.getSpans(0, ssb.length(), URLSpan.class);
        if (spans != null) {
            for (URLSpan span : spans) {
                int start = ssb.getSpanStart(span);
                int end = ssb.getSpanEnd(span);
                String url = span.getURL();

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
        getContentView().setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(inflater, container, savedInstanceState);
        // The Self setters map positive text to the confirm button, negative text to the cancel
        // button and the title to the dialog title.
        setPositiveTextSelf(getResources().getString(R.string.acg_dialog_confirm_txt_prompt));
        setNegativeTextSelf(getResources().getString(R.string.acg_dialog_close_txt_refuse_prompt));
        setTitleSelf(getResources().getString(R.string.user_prompt_title));
        // Content is applied through the overridden setContentText, so it is re-rendered as HTML
        // with clickable links.
        setContentText(getResources().getString(R.string.acg_dialog_content_user_prompt));
    }

    /**
     * These three overrides have empty bodies, so show, back-press and dismiss do no work in this
     * class.
     */
    @Override
    public void onShow() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Closing does not call super and reports quit to the listener, if one is set.
     */
    @Override
    public void onClose() {
        if (listener != null) {
            listener.quit();
        }
    }

    /**
     * Confirming reports agreement with isAgreeAll false, in contrast to the first dialog's true.
     */
    @Override
    public void onConfirm() {
        if (listener != null) {
            listener.onAgreed(false);
        }
    }

    public UserAgreementPromptDialogFragment setPositiveTextSelf(String positiveText) {
        super.setConfirmText(positiveText);
        return this;
    }

    public UserAgreementPromptDialogFragment setNegativeTextSelf(String negativeText) {
        super.setCancelText(negativeText);
        return this;
    }

    public UserAgreementPromptDialogFragment setTitleSelf(String title) {
        super.setTitle(title);
        return this;
    }

    /**
     * The plain text is passed to the base class first, then immediately replaced by the HTML
     * rendering.
     */
    @Override
    public AcgDialogScrollTxtWithConfirmBlock setContentText(String content) {
        super.setContentText(content);
        showHtmlContent(content);
        return this;
    }

    public UserAgreementPromptDialogFragment disableBackPressSelf(boolean flag) {
        super.disableBackPress(flag);
        return this;
    }

    private void styleLinkText(TextPaint ds) {
        ds.setUnderlineText(false);
        ds.setColor(AppGlobals.appContext.getResources().getColor(R.color.dialog_user_agreement_content_link_color));
    }

    /**
     * Link clicks are not reported to the listener here; they only open the router route or, if
     * that fails, a web view.
     */
    private void onLinkClicked(String link) {
        Bundle bundle = new Bundle();
        bundle.putString("clickParam", link);
        bundle.putBoolean("registerEventBus", false);

        if (!Router.route(getActivity(), "", bundle)) {
            DeepLinkRouter.openWebView(getActivity(), link, bundle);
        }
    }

    public UserAgreementPromptDialogFragment setPriorityLevelSelf(int type) {
        super.setPriorityLevelSelf(type);
        return this;
    }

    public UserAgreementPromptDialogFragment setListener(AgreementListener listener) {
        this.listener = listener;
        return this;
    }
}
