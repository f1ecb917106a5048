/*
 * Shows an unlock prompt as an overlay inside the layout rather than as a window. Construction
 * inflates the layout and wires the close and unlock buttons through one shared click factory.
 * Either click hides the view, stops any running countdown and then reports the choice to the
 * UnlockListener, if one is set.
 */
package com.iqiyi.vipact.module.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.vipact.R;

public class ActUnlockDialog extends RelativeLayout {
    /**
     * Receives the outcome after the overlay has already hidden itself; each button click fires
     * exactly one of the two methods.
     */
    public interface UnlockListener {
        void onUnlock();
        void onClose();
    }

    public ActUnlockDialog(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public ActUnlockDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public ActUnlockDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    private View mContentView;
    private UnlockListener listener;
    private Context mContext;

    private ImageView unlock_back;
    private ImageView close_btn;

    private TextView unlock_title;
    private TextView unlock_sub_title;
    private TextView unlock_btn;
    private TextView unlock_time;

    private CountDownTimer countDownTimer;

    /**
     * Every id looked up here must exist in vip_unlock_dialog. findViewById returns null for a
     * missing id, so a missing close_btn or unlock_btn would throw NullPointerException on the
     * setOnClickListener calls during construction.
     */
    private void initViews() {
        mContentView = LayoutInflater.from(getContext())
                .inflate(R.layout.vip_unlock_dialog, this);
        unlock_back = mContentView.findViewById(R.id.unlock_back);
        close_btn = mContentView.findViewById(R.id.close_btn);
        unlock_title = mContentView.findViewById(R.id.unlock_title);
        unlock_sub_title = mContentView.findViewById(R.id.unlock_sub_title);
        unlock_btn = mContentView.findViewById(R.id.unlock_btn);
        unlock_time = mContentView.findViewById(R.id.unlock_time);

        // 0 = close, 1 = unlock
        close_btn.setOnClickListener(createClickListener(0));
        unlock_btn.setOnClickListener(createClickListener(1));
    }

    /**
     * The action code is captured when the button is wired, so both buttons share handleAction;
     * for example, unlock_btn always passes 1.
     */
    private View.OnClickListener createClickListener(final int i) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(i);
            }
        };
    }

    /**
     * The null check covers the case where no countdown was started. The field is not cleared
     * afterwards, so a second call cancels the same timer again.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * The view is hidden and the timer stopped before the callback, so the listener already sees
     * the overlay gone. Any code other than 1 counts as close, and with no listener set a click
     * only hides the view.
     */
    private void handleAction(int i) {
        setVisibility(View.GONE);
        cancelTimer();
        if (listener != null) {
            if (i == 1) {
                listener.onUnlock();
            } else {
                listener.onClose();
            }
        }
    }
}
