/*
 * A dialog fragment that shows a popup ad image from a local file path, runs a router click action
 * when the image is tapped, and sends pingbacks for exposure, clicks, close and time on screen.
 * Callers configure it through fluent setters before showing it. initView decodes the image and
 * closes the dialog itself when the path is empty or decoding fails. The listener is held weakly,
 * told about show and dismiss, and dropped after the first dismiss; the open time set by
 * reportOpen in onShow is what reportDuration measures from in onClose.
 */
package com.iqiyi.acg.adcomponent.popup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.adcomponent.R;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;

import java.lang.ref.WeakReference;

public class PopupAdDialogFragment extends AcgBaseDialogFragment {
    /**
     * Set in initView; initData writes the decoded bitmap here.
     */
    ImageView contentView;

    ImageView closeView;

    private String imagePath;
    private ClickEventBean clickEvent;

    /**
     * Held weakly, so once nothing else refers to the listener, its callbacks are skipped.
     */
    private WeakReference<Listener> listenerRef;
    /**
     * Set only by reportOpen; reportDuration subtracts it from the close time.
     */
    private long startTime;

    private void reportDuration() {
        // For example, opened at 1,000 ms and closed at 4,500 ms gives an rtime of "3500".
        long duration = System.currentTimeMillis() - startTime;
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setRpage("ad_window");
        builder.setRtime(duration + "");
        builder.setRtype("30");
        builder.send();
    }

    private void reportOpen() {
        startTime = System.currentTimeMillis();
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setRpage("ad_window");
        builder.setRtype("22");
        builder.send();
    }

    private void initData() {
        // Nothing to show without a path, so the dialog closes before any decode is tried.
        if (TextUtils.isEmpty(imagePath)) {
            performClose();
            return;
        }

        // Decodes the whole file at full size on the calling thread; the result is null when the
        // file is missing or unreadable.
        Bitmap bm = BitmapFactory.decodeFile(imagePath);
        if (bm == null || bm.isRecycled()) {
            performClose();
            return;
        }

        contentView.setImageBitmap(bm);
    }

    public PopupAdDialogFragment setListener(Listener listener) {
        // Passing null clears the reference, so no show or dismiss callbacks are sent.
        if (listener == null) {
            listenerRef = null;
        } else {
            listenerRef = new WeakReference<>(listener);
        }

        return this;
    }

    @Override
    public AcgBaseDialogFragment disableBackPress(boolean disable) {
        // These overrides hand off to the fluent variants, which call super, so each base setting
        // is applied once and the chain keeps this subclass type.
        return disableBackPressFluent(disable);
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; mDialogView comes from the base dialog class.
        mDialogView = inflater.inflate(R.layout.dialog_popup_ad, null);
        closeView = mDialogView.findViewById(R.id.cross_promotion_close);
        // The dialog closes first, then the close-button click is reported.
        closeView.setOnClickListener(v -> {
            performClose();
            reportEvent("ad_detail", "close", "20");
        });

        contentView = mDialogView.findViewById(R.id.cross_promotion_content);
        contentView.setOnClickListener(v -> {
            // Taps on the image do nothing when no click event was set.
            if (clickEvent != null) {
                getPresenter().sendClickPingBack(RPageRegistry.homeWindow, "3000100", "window");
                reportEvent("ad_detail", "detail", "20");
                // The pingbacks go first, then the router action runs with this fragment's
                // context, and only after that does the dialog close.
                ActionManager.getInstance().execRouter(getContext(), clickEvent);
                performClose();
            }
        });
        // Called last because it writes contentView and may close the dialog.
        initData();
    }

    public PopupAdDialogFragment setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    @Override
    public void onClose() {
        // Every close sends the close pingback and the time on screen, whatever caused the close.
        getPresenter().sendClickPingBack(RPageRegistry.homeWindow, "3000100", "closead");
        reportDuration();
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onDismiss() {
        // The reference is cleared after the first call, so the listener hears about at most one
        // dismiss.
        if (listenerRef != null) {
            Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onDismiss();
            }
            listenerRef = null;
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onShow() {
        // Sends the page pingback, starts the duration clock, and reports exposure of both the
        // close button and the image.
        getPresenter().sendPagePingBack(RPageRegistry.homeWindow, null, null);
        reportOpen();
        reportEvent("ad_detail", "close", "21");
        reportEvent("ad_detail", "detail", "21");

        // The reference is kept here so that onDismiss can still reach the listener later.
        if (listenerRef != null) {
            Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onShow();
            }
        }
    }

    @Override
    public AcgBaseDialogFragment setDialogEnterAnimResId(int dialogEnterAnimResId) {
        return this.setDialogEnterAnimResIdFluent(dialogEnterAnimResId);
    }

    @Override
    public AcgBaseDialogFragment setPriorityLevel(int priorityLevel) {
        return this.setPriorityLevelFluent(priorityLevel);
    }

    /**
     * These call super directly; calling the overrides would loop, since the overrides call back
     * into these methods.
     */
    public PopupAdDialogFragment disableBackPressFluent(boolean disable) {
        super.disableBackPress(disable);
        return this;
    }

    public PopupAdDialogFragment setDialogEnterAnimResIdFluent(int dialogEnterAnimResId) {
        super.setDialogEnterAnimResId(dialogEnterAnimResId);
        return this;
    }

    public PopupAdDialogFragment setPriorityLevelFluent(int priorityLevel) {
        super.setPriorityLevel(priorityLevel);
        return this;
    }

    public PopupAdDialogFragment setClickEvent(ClickEventBean clickEvent) {
        this.clickEvent = clickEvent;
        return this;
    }

    /**
     * Every event shares the "ad_window" page; only the seat, block and type differ between calls.
     */
    private void reportEvent(String rseat, String block, String rtype) {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setRpage("ad_window");
        builder.setRseat(rseat);
        builder.setRtype(rtype);
        builder.setBlock(block);
        builder.send();
    }

    /**
     * Implemented by PopupAdManager to learn when the popup appears and goes away.
     */
    interface Listener {
        void onDismiss();

        void onShow();
    }
}
