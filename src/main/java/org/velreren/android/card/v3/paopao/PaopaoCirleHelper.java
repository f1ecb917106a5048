/*
 * Holds one process-wide pending circle id and shows two confirmation dialogs for joining a
 * circle. The login dialog clears the pending id as soon as it is shown. It stores the given id
 * only if the user confirms, then starts login with the event data. isCircleIdValid reports
 * whether such an id is pending, and resetCircleId clears it. The join dialog passes its own id
 * argument straight to CardV3PaopaoApi.joinCircle and never touches the static field.
 */
package org.velreren.android.card.v3.paopao;

import android.app.Activity;
import android.content.DialogInterface;

import com.velreren.qybasepage.R;

import org.velreren.android.card.v3.CardV3BaseIntentUtls;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecore.widget.CustomDialog;

public class PaopaoCirleHelper {

    /**
     * Static and mutable, so one value is shared by every caller; -1 means no pending circle.
     */
    public static long circleId = -1;

    public static void resetCircleId() {
        circleId = -1;
    }

    public static boolean isCircleIdValid() {
        // Only strictly positive ids count, so both 0 and the -1 reset value read as no pending
        // circle.
        return circleId > 0;
    }

    /**
     * The parameter shadows the static field, so circleId inside this method means the argument.
     */
    public static void showJoinCircleDialog(final Activity act, final long circleId) {
        new CustomDialog.Builder(act)
                .setMessage(act.getString(R.string.join_circle_then_hit))
                .setDimValue(0.8F)
                .setModeDialog(true)
                .setPositiveButton(act.getString(R.string.join_circle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CardV3PaopaoApi.joinCircle(circleId,act);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(act.getString(R.string.phone_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).showDialog();
    }

    public static void showLoginDialog(final Activity activity, final EventData eventData, final long circleId) {
        // Clearing first means a cancelled dialog leaves no earlier id pending.
        resetCircleId();
        new CustomDialog.Builder(activity).setMessage(R.string.login_join_circle_then_hit).setNegativeButton(R.string.cancel_dialog, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(R.string.login_and_join_circle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Qualified with the class name because the final parameter of the same name
                // shadows the static field.
                PaopaoCirleHelper.circleId = circleId;
                CardV3BaseIntentUtls.intentToLogin(activity, eventData);
                dialog.dismiss();
            }
        }).showDialog();
    }
}
