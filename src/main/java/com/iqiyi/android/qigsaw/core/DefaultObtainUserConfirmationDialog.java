/*
 * Dialog-styled activity that asks the user to confirm a download. It finishes at once when the
 * inherited parameter check fails. Otherwise it shows the download size in megabytes with two
 * decimals and forwards only the first tap on confirm or cancel to the inherited onUserConfirm or
 * onUserCancel.
 */
package com.iqiyi.android.qigsaw.core;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.iqiyi.acg.R;

import java.text.DecimalFormat;

/**
 * default obtain user confirmation dialog activity
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DefaultObtainUserConfirmationDialog extends ObtainUserConfirmationDialog {

    /**
     * Shared by both buttons, so after the first tap any further tap on either button is ignored,
     * and confirm and cancel can never both be reported.
     */
    private boolean fromUserClick;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkInternParametersIllegal()) {
            finish();
            // Returning here skips the layout setup, since the activity is already finishing.
            return;
        }
        setContentView(R.layout.activity_obtain_user_confirmation);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touches outside the window do not close it, so the user has to pick one of the two
        // buttons.
        setFinishOnTouchOutside(false);
        TextView desc = findViewById(R.id.user_conformation_tv);
        // "#.00" keeps two decimals and drops a leading zero: 5,242,880 bytes / 1,048,576 = 5.0
        // shows as "5.00", and 524,288 bytes = 0.5 shows as ".50".
        DecimalFormat df = new DecimalFormat("#.00");
        float size = getRealTotalBytesNeedToDownload() / (1024.0f * 1024.0f);
        // The prompt_desc string acts as a format string and receives the formatted size as its
        // one argument.
        desc.setText(String.format(getString(R.string.prompt_desc), df.format(size)));
        findViewById(R.id.user_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fromUserClick) {
                    fromUserClick = true;
                    onUserConfirm();
                }
            }
        });
        findViewById(R.id.user_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fromUserClick) {
                    fromUserClick = true;
                    onUserCancel();
                }
            }
        });
    }

}
