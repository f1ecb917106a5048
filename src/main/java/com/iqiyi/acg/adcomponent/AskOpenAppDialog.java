package com.iqiyi.acg.adcomponent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.acg.basewidget.BaseCustomizeDialogFragment;

/**
 * Asks before a commercial ad leaves the app for another app: open the app (its scheme), or see the
 * ad's web page instead. Either choice closes the dialog first.
 */
public class AskOpenAppDialog extends BaseCustomizeDialogFragment {

    public interface OnOpenListener {
        void onOpenWeb();

        void onOpenApp();
    }

    private String appName;
    private OnOpenListener onOpenListener;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setOnOpenListener(OnOpenListener onOpenListener) {
        this.onOpenListener = onOpenListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ad_dialog_ask_open_app, null);
        TextView message = root.findViewById(R.id.ask_open_app_message);
        message.setText(getString(R.string.ask_open_app_message, appName == null ? "" : appName));
        root.findViewById(R.id.ask_open_app_web).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (onOpenListener != null) {
                onOpenListener.onOpenWeb();
            }
        });
        root.findViewById(R.id.ask_open_app_open).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (onOpenListener != null) {
                onOpenListener.onOpenApp();
            }
        });
        return root;
    }
}
