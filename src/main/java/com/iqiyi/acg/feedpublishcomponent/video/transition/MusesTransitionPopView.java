/*
 * Assembles a vertical panel: a centred title, a row of transition choices that fills the free
 * height, and the confirm/cancel row at the bottom. Selection changes, confirmation and
 * cancellation all go to one TransitionCallback. Each call carries the transition that the select
 * row holds at that moment. Confirming or cancelling also hides the panel by setting it GONE, and
 * nothing here shows it again, so the owner must make it visible. cancel() goes through the cancel
 * button, so hiding and notifying from code work exactly like a tap.
 */
package com.iqiyi.acg.feedpublishcomponent.video.transition;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.comic.MusesTransition;

public class MusesTransitionPopView extends LinearLayout {
    public interface TransitionCallback {
        void onTransitionSelected(MusesTransition transition);
        void onTransitionCancelled(MusesTransition transition);
        void onTransitionConfirmed(MusesTransition transition);
    }

    /**
     * Optional. Every forward checks it for null, so events that happen before
     * setTransitionSelectCallback are dropped.
     */
    private TransitionCallback  callback;

    private MusesTransitionSelectView selectView;
    private MusesTransitionConfirmView confirmView;


    public MusesTransitionPopView(@NonNull Context context) {
        this(context, null);
    }

    public MusesTransitionPopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusesTransitionPopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
        // The three- and four-argument constructors build the same children and the same dark
        // background. The shorter constructors delegate to the three-argument one.
        setBackgroundColor(Color.parseColor("#FF252525"));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MusesTransitionPopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
        setBackgroundColor(Color.parseColor("#FF252525"));
    }

    /**
     * Delegates to the select row, which fires the selection callback only when the value actually
     * changes. A null argument falls back to MusesTransition.NON.
     */
    public void selectTransition(MusesTransition transition) {
        selectView.select(transition);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        setOrientation(VERTICAL);

        TextView tv = new TextView(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = DisplayUtils.dpToPxSafe(context, 16);
        tv.setLayoutParams(params);
        tv.setText("转场");
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(14);
        addView(tv);

        selectView = new MusesTransitionSelectView(context);
        // A height of 0 with weight 1 lets the select row take whatever vertical space the title
        // and the confirm row leave.
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        params.weight = 1;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        selectView.setLayoutParams(params);
        // The lambda's argument is ignored, and the current selection is read back from the select
        // row instead.
        selectView.setSelectCallback((transition) -> {
            if (callback != null) {
                callback.onTransitionSelected(selectView.getSelectedTransition());
            }
        });
        addView(selectView);

        confirmView = new MusesTransitionConfirmView(context);
        // The panel is hidden before the callback runs, so the callback already sees it GONE.
        confirmView.setOkCallback((v) -> {
            setVisibility(GONE);
            if (callback != null) {
                callback.onTransitionConfirmed(selectView.getSelectedTransition());
            }
        });
        // Cancelling reports the transition still selected in the row; the row's selection is not
        // reset here.
        confirmView.setCancelCallback((v) -> {
            setVisibility(GONE);
            if (callback != null) {
                callback.onTransitionCancelled(selectView.getSelectedTransition());
            }
        });
        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmView.setLayoutParams(params);
        addView(confirmView);
    }

    public void setTransitionSelectCallback(TransitionCallback callback) {
        this.callback = callback;
    }

    /**
     * Same path as a tap on cancel: the panel hides and onTransitionCancelled fires.
     */
    public void cancel() {
        confirmView.cancel();
    }
}
