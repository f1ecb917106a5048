/*
 * Builds a confirmation dialog with a fixed style that touching outside does not close. Each
 * constructor inflates the layout through initViews before any setter can touch the view fields.
 * The negative button always just dismisses. The positive button gets its action only from
 * setPositiveListener. The subtitle becomes visible only through setSubTitle.
 */
package com.iqiyi.danmaku.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.danmaku.R;

/**
 * 确认弹框
 */
public class ConfirmDialog extends Dialog {
    private TextView titleView;
    private TextView subTitleView;
    private TextView positiveButton;
    private TextView negativeButton;

    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.confirmDialog);
        setCanceledOnTouchOutside(false);
        // The setters dereference the fields assigned here, so this must run before any of them.
        initViews();
    }

    public ConfirmDialog(@NonNull Context context, String subTitle) {
        super(context, R.style.confirmDialog);
        setCanceledOnTouchOutside(false);
        initViews();
        // A null or empty subtitle leaves the subtitle view as the layout defines it.
        if(!TextUtils.isEmpty(subTitle)){
            setSubTitle(subTitle);
        }
    }

    public void setPositiveText(String text){
        positiveButton.setText(text);
    }

    public void setSubTitle(String title) {
        subTitleView.setText(title);
        // The view is made visible each time, because the layout may hide it by default.
        subTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * Each call replaces the positive button's click listener. Until this is called, clicking that
     * button does nothing.
     */
    public void setPositiveListener(final ConfirmListener listener) {
        findViewById(R.id.tv_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
                // The dialog closes after the listener runs, and also when no listener was given.
                dismiss();
            }
        });
    }

    public interface ConfirmListener {
        void onClick();
    }

    private void initViews() {
        setContentView(R.layout.dialog_consume_score);
        titleView = findViewById(R.id.danmaku_common_dialog_title);
        subTitleView = findViewById(R.id.danmaku_common_dialog_sub_title);
        positiveButton = findViewById(R.id.tv_positive);
        negativeButton = findViewById(R.id.tv_negative);

        findViewById(R.id.tv_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

}
