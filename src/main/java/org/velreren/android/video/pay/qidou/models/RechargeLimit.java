/*
 * Recharge amount bounds; RechargeInfo overwrites the -1 defaults, writing 0 for missing keys.
 */
package org.velreren.android.video.pay.qidou.models;

import java.io.Serializable;

public class RechargeLimit implements Serializable {
    public int minLimit = -1;
    public int maxLimit = -1;
}
