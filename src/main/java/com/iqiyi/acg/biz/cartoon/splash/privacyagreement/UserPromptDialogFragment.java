/*
 * Alternate prompt dialog without a close button. It shows the user_prompt_content HTML with
 * clickable, restyled links. Its only active outcome is confirmation, which reports
 * onAgreed(false) to the listener and agree() to the optional callback. Show, back-press, close
 * and dismiss are overridden with empty bodies.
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
import com.iqiyi.commonwidget.dialog.AcgDialogNoCloseBtnWithConfirmBlock;

public class UserPromptDialogFragment extends AcgDialogNoCloseBtnWithConfirmBlock {

    private AgreementListener listener;
    private IUserAgreementCallback callback;

    /**
     * Each URLSpan in the parsed HTML is replaced over the same range by a ClickableSpan, which
     * routes taps to onLinkClicked and draws the link without an underline.
     */
    private void showContent() {
        Spanned spanned = Html.fromHtml(getResources().getString(R.string.user_prompt_content));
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
        // LinkMovementMethod is needed for the rewritten spans to receive taps.
        getContentView().setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(inflater, container, savedInstanceState);
        // setNegativeTextSelf sets the confirm button text, and setPositiveTextSelf sets the
        // dialog title.
        setNegativeTextSelf(getResources().getString(R.string.acg_dialog_confirm_txt_single));
        setPositiveTextSelf(getResources().getString(R.string.user_prompt_title));
        showContent();
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Closing does nothing here, so the dialog offers no refuse or quit path.
     */
    @Override
    public void onClose() {
    }

    @Override
    public void onDismiss() {
    }

    public UserPromptDialogFragment setNegativeTextSelf(String negativeText) {
        super.setConfirmText(negativeText);
        return this;
    }

    public UserPromptDialogFragment setPositiveTextSelf(String positiveText) {
        super.setTitle(positiveText);
        return this;
    }

    @Override
    public void onConfirm() {
        // The listener is not cleared after confirming, so each confirm tap reports agreement
        // again.
        if (listener != null) {
            listener.onAgreed(false);
        }
        if (callback != null) {
            callback.agree();
        }
    }

    public UserPromptDialogFragment disableBackPressSelf(boolean flag) {
        super.disableBackPress(flag);
        return this;
    }

    private void styleLinkText(TextPaint ds) {
        ds.setUnderlineText(false);
        ds.setColor(AppGlobals.appContext.getResources().getColor(R.color.dialog_user_agreement_content_link_color));
    }

    /**
     * Links go to the router with the URL in "clickParam" and fall back to a web view when routing
     * returns false; the listener is not told.
     */
    private void onLinkClicked(String link) {
        Bundle bundle = new Bundle();
        bundle.putString("clickParam", link);
        bundle.putBoolean("registerEventBus", false);

        if (!Router.route(getActivity(), "", bundle)) {
            DeepLinkRouter.openWebView(getActivity(), link, bundle);
        }
    }

    public UserPromptDialogFragment setPriorityLevelSelf(int type) {
        super.setPriorityLevelSelf(type);
        return this;
    }

    /** The older owner's callback (UserAgreementPermissions): confirming agrees. */
    public UserPromptDialogFragment setCallback(IUserAgreementCallback callback) {
        this.callback = callback;
        return this;
    }
}
