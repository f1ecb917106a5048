/*
 * Holds a code, a condition id, a message and an int daysurpluschance.
 */
package org.velreren.android.video.pay.monthly.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class PrivilegeInfo extends PayBaseModel {
    public String code;
    public String conditionId;
    public int daysurpluschance;
    public String msg;
}
