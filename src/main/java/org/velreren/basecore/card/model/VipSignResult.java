package org.velreren.basecore.card.model;

import java.io.Serializable;

/**
 * The answer to a VIP sign-in: code, message and the sign-in counts and gifts.
 */
public class VipSignResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public String code;
    public String msg;
    public Data data;

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;

        public String totalSignCount;
        public String continueSignCount;
        public String gifName;
        public String leftDays;
        public String nextGiftName;
    }
}
