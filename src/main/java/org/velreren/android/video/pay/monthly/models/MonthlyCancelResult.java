/*
 * Reply to removePayType; the deduct rule fragment shows success only when code equals A00000.
 */
package org.velreren.android.video.pay.monthly.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class MonthlyCancelResult extends PayBaseModel {
    public String code;
    public String message;
}
