/*
 * Shows a prompt with a title and one button inside a given container. Each instance inflates the
 * reader push toast layout, keeps its title label, and pins the inflated content to its own bottom
 * centre with a bottom margin. The static show builds an instance, sets the title and listener,
 * then adds it filling the container, so the container's bounds decide where that bottom edge
 * lies. Button taps pass through onBtnClick to the listener that was set last.
 */
package com.iqiyi.commonwidget.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.commonwidget.R;

public class ReaderPushToastView extends RelativeLayout {

    private TextView titleView;

    private OnClickListener btnListener;

    public ReaderPushToastView(Context context) {
        this(context, null);
    }

    public ReaderPushToastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderPushToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setId(R.id.push_toast_container);

        // Inflated with no root, so any layout params on the layout's root are dropped; the params
        // built below replace them.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.reader_push_toast, null);
        this.titleView = (TextView) view.findViewById(R.id.toast_title);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.reader_push_toast_margin_bottom);
        addView(view, layoutParams);

        view.findViewById(R.id.open_push_btn).setOnClickListener((v) -> onBtnClick());
    }

    private void onBtnClick() {
        if (this.btnListener != null) {
            // The listener receives null rather than the tapped button view, so it must not rely
            // on its argument.
            this.btnListener.onClick(null);
        }
    }

    public void setBtnListener(OnClickListener listener) {
        this.btnListener = listener;
    }

    public void setTitle(String title){
        this.titleView.setText(title);
    }

    /**
     * Adds a push toast with the given title to the container, filling it; the button calls the
     * listener. The container removes it by its id (push_toast_container).
     */
    public static ReaderPushToastView show(android.view.ViewGroup container, String title, OnClickListener listener) {
        ReaderPushToastView toast = new ReaderPushToastView(container.getContext());
        toast.setTitle(title);
        toast.setBtnListener(listener);
        container.addView(toast, new android.view.ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return toast;
    }
}
