package com.iqiyi.dataloader.beans;

/**
 * The hints of the "mine" page's entries, in their response envelope. An empty slogan means the
 * page shows its own text.
 */
public class MineInfoData {
    public String code;
    public String msg;
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String energyStationSlogan;
        private String taskCenterSlogan;
        private String redeemCouponSlogan;
        private String inviteFriend;

        public String getEnergyStationSlogan() {
            return energyStationSlogan;
        }

        public String getTaskCenterSlogan() {
            return taskCenterSlogan;
        }

        public String getRedeemCouponSlogan() {
            return redeemCouponSlogan;
        }

        public String getInviteFriend() {
            return inviteFriend;
        }
    }
}
