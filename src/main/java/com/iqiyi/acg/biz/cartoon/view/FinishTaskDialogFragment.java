/*
 * Task-complete dialog driven entirely by its arguments: onCreateView reads a title, a message, a
 * link text and a click event from the Bundle. It hides the title when it is empty and hides the
 * link when the click event is empty. A shown link navigates through Router, sends a pingback for
 * one special event, and then dismisses the dialog. A cancel callback can be registered separately
 * and runs only when the dialog is cancelled.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.fragment.BaseCustomizeDialogFragment;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.Router;

public class FinishTaskDialogFragment extends BaseCustomizeDialogFragment {
    TextView mTvEverydayTaskmainTitle;
    TextView mTvEverydayTaskaddVitalityTitle;
    TextView jumpToOtherTv;

    public static final String KEY_TITLE = "key_title";
    public static final String KEY_MSG = "key_msg";
    public static final String KEY_CLICK_TEXT = "key_click_text";
    public static final String KEY_CLICK_EVENT = "key_click_event";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialogfragment_send_success, null);
        mTvEverydayTaskmainTitle = (TextView) rootView.findViewById(R.id.tv_everyday_taskmain_title);
        mTvEverydayTaskaddVitalityTitle = (TextView)rootView.findViewById(R.id.tv_everyday_taskadd_vitality_title);
        jumpToOtherTv = (TextView) rootView.findViewById(R.id.jump_to_other_tv);


        // The Bundle is used without a null check, so arguments must be set before the view is
        // created.
        Bundle bundle = getArguments();

        String title = bundle.getString(KEY_TITLE);

        if(TextUtils.isEmpty(title)) {
            mTvEverydayTaskmainTitle.setVisibility(View.GONE);
        }
        else {
            mTvEverydayTaskmainTitle.setText(title);
        }
        // The message is set without an emptiness check, so a missing KEY_MSG leaves this line
        // blank.
        mTvEverydayTaskaddVitalityTitle.setText(bundle.getString(KEY_MSG));

        // Declared final so the click listener can capture it. An empty or missing value hides the
        // link, and KEY_CLICK_TEXT is then never read.
        final String clickEvent = bundle.getString(KEY_CLICK_EVENT);

        if(TextUtils.isEmpty(clickEvent)) {
            jumpToOtherTv.setVisibility(View.GONE);
        }
        else {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only "energy_gains" sends the click pingback and opens the coupon page.
                    // Every other non-empty value takes the Router route with the supplied
                    // click event.
                    if(clickEvent.equals("energy_gains")) {
                        PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK_PINGBACK,
                                "vipcards",
                                "",
                                "checkmygains",
                                null);
                        Router.navigate(getActivity(), "TARGET_RN_MINE_COUPON", null);
                    }
                    else {
                        Router.navigate(getActivity(), clickEvent, null);
                    }
                    dismiss();
                }
            };

            jumpToOtherTv.setVisibility(View.VISIBLE);
            jumpToOtherTv.setOnClickListener(clickListener);
            jumpToOtherTv.setText(bundle.getString(KEY_CLICK_TEXT));
        }

        initClose(rootView.findViewById(R.id.icon_close));
        return rootView;
    }

    /**
     * Set through setOnCancelListener and called from onCancel with a null View, so a listener
     * must not use its argument. A plain dismiss() does not go through onCancel.
     */
    private View.OnClickListener onCancelListener;

    public void setOnCancelListener(View.OnClickListener listener) {
        this.onCancelListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onClick(null);
        }
    }

}
