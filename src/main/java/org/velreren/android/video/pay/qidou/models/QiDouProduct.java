/*
 * One recharge amount option as filled by RechargeInfo's parser, plus flags for selection and for
 * the editable custom-amount entry.
 */
package org.velreren.android.video.pay.qidou.models;

import java.io.Serializable;

public class QiDouProduct implements Serializable {
    public String amount = "";
    public int bySort = 0;
    public String checked = "";
    public String sale_promotion = "";
    public boolean isChecked = false;
    public boolean canEdit = false;
    public int index = -1;
}
