/*
 * Holds the views of one bank-card row. They are looked up once, when the holder is created, so
 * binding code can set the icon, name, description, arrow and divider without repeated lookups.
 */
package com.velreren.financesdk.forpay.bankcard.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velreren.financesdk.forpay.R;

public class BankCardQuickListItemViewHolder extends BankCardQuickListItemBaseViewHolder {
    public ImageView bankIcon, arrowIcon;
    public TextView bankName, bankDesc;
    public View rootView, dividerLine;

    /**
     * A field stays null if the inflated row has no view with that id.
     */
    public BankCardQuickListItemViewHolder(@NonNull View itemView) {
        super(itemView);
        rootView = itemView.findViewById(R.id.root_view);
        bankIcon = itemView.findViewById(R.id.iv_bank_icon);
        bankName = itemView.findViewById(R.id.tv_bank_name);
        bankDesc = itemView.findViewById(R.id.tv_bank_desc);
        arrowIcon = itemView.findViewById(R.id.iv_arrow);
        dividerLine = itemView.findViewById(R.id.divider_line);
    }
}
