package org.velreren.context.back;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * The "back" bubble of an app opened from another app: while the BackPopupInfo asks for it, pages
 * show it over their content; tapping it goes back through the info's action, the cross closes
 * it for good. The event listener hears each show, tap, close and dismiss (the pages' pingbacks).
 */
public class BackPopLayerManager {

    private static final String TAG = "BackPopLayerManager";

    public interface IEventListener {
        void onShow();

        void onCloseClick(View v);

        void onBackClick(View v);

        void onDismiss();
    }

    private static final BackPopLayerManager INSTANCE = new BackPopLayerManager();

    private BackPopupInfo mBackPopupInfo;
    private IEventListener mEventListener;
    private View mLayer;

    public static BackPopLayerManager getInstance() {
        return INSTANCE;
    }

    /** What the opening app asked for; null when the app was not opened with a way back. */
    public BackPopupInfo getBackPopupInfo() {
        return mBackPopupInfo;
    }

    public void setEventListener(IEventListener listener) {
        mEventListener = listener;
    }

    /** Shows the bubble at the left over the given content (a window's decor view) when it is to show. */
    public void showBackPopLayer(View contentView) {
        final BackPopupInfo info = mBackPopupInfo;
        if (info == null || !info.shouldShow() || !(contentView instanceof FrameLayout)) {
            return;
        }
        dismissBackPopLayer(false);
        LinearLayout layer = new LinearLayout(contentView.getContext());
        layer.setBackgroundColor(Color.parseColor("#CC000000"));
        layer.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = new TextView(contentView.getContext());
        back.setTextColor(Color.WHITE);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        back.setText(info.getText() != null ? info.getText() : "返回");
        back.setPadding(24, 12, 12, 12);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.onBackClick(v);
                }
                goBack(v, info);
                dismissBackPopLayer();
            }
        });
        TextView close = new TextView(contentView.getContext());
        close.setTextColor(Color.WHITE);
        close.setText("×");
        close.setPadding(12, 12, 24, 12);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.close();
                if (mEventListener != null) {
                    mEventListener.onCloseClick(v);
                }
                dismissBackPopLayer();
            }
        });
        layer.addView(back);
        layer.addView(close);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        ((FrameLayout) contentView).addView(layer, params);
        mLayer = layer;
        if (mEventListener != null) {
            mEventListener.onShow();
        }
    }

    public void dismissBackPopLayer() {
        dismissBackPopLayer(true);
    }

    /** Takes the bubble off the page; notify: the listener hears onDismiss. */
    public void dismissBackPopLayer(boolean notify) {
        View layer = mLayer;
        mLayer = null;
        if (layer != null && layer.getParent() instanceof ViewGroup) {
            ((ViewGroup) layer.getParent()).removeView(layer);
            if (notify && mEventListener != null) {
                mEventListener.onDismiss();
            }
        }
    }

    private static void goBack(View v, BackPopupInfo info) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getAction()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            v.getContext().startActivity(intent);
        } catch (RuntimeException e) {
            DebugLog.e(TAG, "cannot go back to ", info.getAction());
        }
    }
}
