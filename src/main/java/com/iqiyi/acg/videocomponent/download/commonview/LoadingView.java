/*
 * Drives a loading and tips area inside an existing root view. setState or setStateWithTip set the
 * visibility of a circular progress view, a tip text and a tip image to match a LOAD_STATE, and
 * COMPLETE hides the whole root. The current state is remembered, and a click on the root view
 * reports it to the registered LoadStateListener.
 */
package com.iqiyi.acg.videocomponent.download.commonview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.videocomponent.R;

import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.context.utils.ApkInfoUtil;

public class LoadingView {

    public enum LOAD_STATE {
        INIT,
        LOADING,
        NET_BUSY,
        NET_ERROR,
        UNKNOWN_ERROR,
        COMPLETE,
        EMPTY_DATA,
        TIP
    }

    public interface LoadStateListener {
        void onLoadStateChanged(LOAD_STATE state);
    }

    private View rootView;
    private CircleLoadingView progressView;
    private TextView tipsText;
    private ImageView tipsImage;
    private LoadStateListener listener;
    /**
     * Starts as INIT and is updated on every setStateWithTip call, even when rootView is null, so
     * clicks report the last requested state.
     */
    private LOAD_STATE state;


    public LoadingView(Context context, View rootView) {
        this.rootView = rootView;
        this.state = LOAD_STATE.INIT;
        bindViews();
        setupClickListener();
    }

    private void setupClickListener() {
        // The listener is read at click time, so setting it after construction still works; with
        // no listener, clicks do nothing.
        rootView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLoadStateChanged(LoadingView.this.state);
            }
        });
    }

    public void setStateListener(LoadStateListener listener) {
        this.listener = listener;
    }

    /**
     * The three ids must exist under rootView; a missing one leaves its field null, and
     * setStateWithTip would throw when it touches that view.
     */
    private void bindViews() {
        progressView = rootView.findViewById(R.id.progress);
        tipsText = rootView.findViewById(R.id.tips);
        tipsImage = rootView.findViewById(R.id.tips_image);

    }

    /**
     * Passes 0 as the tip, which each state maps to its own default text.
     */
    public void setState(LOAD_STATE state) {
        setStateWithTip(state, 0);
    }

    /**
     * tips is a string resource id, and 0 means use the state's default; for example (NET_ERROR,
     * 0) shows the net_error text with the image and no progress, while a nonzero id replaces only
     * the text.
     */
    public void setStateWithTip(LOAD_STATE state, int tips) {
        this.state = state;
        if (rootView == null)
            return;

        switch (state) {
            case INIT:
            case LOADING:
                rootView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.VISIBLE);
                // With no custom tip, the loading text appears only when
                // ApkInfoUtil.isQiyiHdPackage returns true; otherwise the progress view shows
                // alone.
                if (tips == 0) {
                    if (!ApkInfoUtil.isQiyiHdPackage(AppGlobals.appContext)) {
                        tipsText.setVisibility(View.GONE);
                    } else {
                        tipsText.setVisibility(View.VISIBLE);
                        tipsText.setText(R.string.loading_data);
                    }
                } else {
                    tipsText.setVisibility(View.VISIBLE);
                    tipsText.setText(tips);
                }
                tipsImage.setVisibility(View.GONE);
                break;
            // The three error states differ only in their default text; each hides progress and
            // shows both the text and the image.
            case NET_BUSY:
                rootView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                tipsText.setText(tips == 0 ? R.string.net_busy : tips);
                tipsText.setVisibility(View.VISIBLE);
                tipsImage.setVisibility(View.VISIBLE);
                break;
            case NET_ERROR:
                rootView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                tipsText.setText(tips == 0 ? R.string.net_error : tips);
                tipsText.setVisibility(View.VISIBLE);
                tipsImage.setVisibility(View.VISIBLE);
                break;
            case UNKNOWN_ERROR:
                rootView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                tipsText.setText(tips == 0 ? R.string.unknown_error : tips);
                tipsText.setVisibility(View.VISIBLE);
                tipsImage.setVisibility(View.VISIBLE);
                break;
            // Only the root is hidden, so the children keep their visibility from the previous
            // state until the next visible state sets all three again.
            case COMPLETE:
                rootView.setVisibility(View.GONE);
                break;
            case EMPTY_DATA:
                rootView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                tipsText.setText(tips == 0 ? R.string.empty_data : tips);
                tipsText.setVisibility(View.VISIBLE);
                tipsImage.setVisibility(View.VISIBLE);
                break;
            // Like EMPTY_DATA, with the same default text, but the image is hidden.
            case TIP:
                rootView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                tipsText.setText(tips == 0 ? R.string.empty_data : tips);
                tipsText.setVisibility(View.VISIBLE);
                tipsImage.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

}
