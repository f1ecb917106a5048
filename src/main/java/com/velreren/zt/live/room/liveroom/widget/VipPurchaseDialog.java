package com.velreren.zt.live.room.liveroom.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velreren.zt.live.room.R;

/**
 * Asks the user to become a VIP member for something only members get: its title and two
 * buttons; the confirm one (buy) and the cancel one each close the dialog and tell the listener.
 */
public class VipPurchaseDialog extends Dialog {

    /** What the user chose. */
    public interface ActionListener {
        void onConfirm();

        void cancel();
    }

    private VipPurchaseDialog(Context context) {
        super(context);
    }

    public static VipPurchaseDialog create(Context context, String confirmText, String cancelText, String title,
                                           final ActionListener listener) {
        final VipPurchaseDialog dialog = new VipPurchaseDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.zt_live14_dialog_vip_purchase);
        ((TextView) dialog.findViewById(R.id.vip_purchase_title)).setText(title);
        TextView confirm = dialog.findViewById(R.id.vip_purchase_confirm);
        confirm.setText(confirmText);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        TextView cancel = dialog.findViewById(R.id.vip_purchase_cancel);
        cancel.setText(cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
        return dialog;
    }
}
