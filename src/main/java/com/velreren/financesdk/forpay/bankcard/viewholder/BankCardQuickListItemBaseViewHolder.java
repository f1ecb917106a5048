package com.velreren.financesdk.forpay.bankcard.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The quick-bind card list's row holders.
 */
public class BankCardQuickListItemBaseViewHolder extends RecyclerView.ViewHolder {

    public BankCardQuickListItemBaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
