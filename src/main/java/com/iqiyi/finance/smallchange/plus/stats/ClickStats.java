package com.iqiyi.finance.smallchange.plus.stats;

import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PayPingbackHelper;

/**
 * The small-change plus home pages' statistics: page shows (t 22) and clicks (t 20), sent as pay
 * pingbacks with the page (rpage), the seat clicked (rseat), the fc code and the page's status;
 * and the recharge and withdraw pages' shows and clicks (rpage lq_recharge / lq_withdraw).
 */
public class ClickStats {

    private static final String PLUS_HOME = "lq_home";
    private static final String PROFIT_HOME = "lq_profit_home";
    private static final String INTEREST_HOME = "lq_interest_home";
    private static final String RECHARGE = "lq_recharge";
    private static final String WITHDRAW = "lq_withdraw";
    private static final String UPGRADE = "lq_new_update";
    private static final String SET_PWD = "lq_set_pwd";

    private static PayPingback pingback(String t, String rpage, String fcCode, String status) {
        return PayPingbackHelper.initPingback()
                .add("t", t)
                .add("rpage", rpage)
                .add("v_fc", fcCode == null ? "" : fcCode)
                .add("mcnt", status == null ? "" : status);
    }

    private static void show(String rpage, String block, String fcCode, String status) {
        pingback("22", rpage, fcCode, status).add("block", block).send();
    }

    private static void click(String rpage, String rseat, String fcCode, String status) {
        pingback("20", rpage, fcCode, status).add("rseat", rseat).send();
    }

    private static String activity(boolean hasActivity) {
        return hasActivity ? "1" : "0";
    }

    public static void reportInterestHome(String fcCode, String status) {
        show(INTEREST_HOME, "", fcCode, status);
    }

    public static void reportProfitHome(String fcCode, String status) {
        show(PROFIT_HOME, "", fcCode, status);
    }

    public static void onPageShown(String fcCode, String status, boolean hasActivity) {
        pingback("22", PLUS_HOME, fcCode, status).add("bzid", activity(hasActivity)).send();
    }

    public static void onNoLoginPageShown(String fcCode, boolean hasActivity) {
        pingback("22", PLUS_HOME, fcCode, "").add("bzid", activity(hasActivity)).send();
    }

    public static void onIntroItemShown(String status) {
        show(PLUS_HOME, "lq_more_intro", "", status);
    }

    public static void onTradeDetailItemShown(String status) {
        show(PLUS_HOME, "lq_more_trade", "", status);
    }

    public static void onAccountInfoItemShown(String status) {
        show(PLUS_HOME, "lq_more_account", "", status);
    }

    public static void sendClick(String fcCode, String status, String rseat) {
        click(PLUS_HOME, rseat, fcCode, status);
    }

    public static void sendClick(String fcCode, String status, boolean hasActivity, String rseat) {
        pingback("20", PLUS_HOME, fcCode, status).add("rseat", rseat).add("bzid", activity(hasActivity)).send();
    }

    public static void sendProfitClick(String fcCode, String status, String rseat) {
        click(PROFIT_HOME, rseat, fcCode, status);
    }

    public static void sendProfitTipClick(String status) {
        click(INTEREST_HOME, "lq_profit_tip", "", status);
    }

    public static void sendInterestTipClick(String status) {
        click(INTEREST_HOME, "lq_interest_tip", "", status);
    }

    public static void sendActivityClick(String fcCode, boolean hasActivity, String rseat) {
        pingback("20", PLUS_HOME, fcCode, "").add("rseat", rseat).add("bzid", activity(hasActivity)).send();
    }

    public static void sendFirstButtonClick(String status) {
        click(PLUS_HOME, "lq_first_button", "", status);
    }

    public static void sendStatusClick(String fcCode, String status, boolean hasActivity) {
        sendClick(fcCode, status, hasActivity, "lq_status_button");
    }

    public static void sendWithdrawClick(String fcCode, String status, boolean hasActivity) {
        sendClick(fcCode, status, hasActivity, "lq_rollout");
    }

    public static void sendRechargeClick(String fcCode, String status, boolean hasActivity) {
        sendClick(fcCode, status, hasActivity, "lq_rollin");
    }

    // the recharge page

    public static void trackHomeShow(String fcCode) {
        show(RECHARGE, "lq_recharge_home", fcCode, "");
    }

    public static void trackSmsShow(String fcCode) {
        show(RECHARGE, "lq_recharge_sms", fcCode, "");
    }

    public static void trackPwdShow(String fcCode) {
        show(RECHARGE, "lq_recharge_pwd", fcCode, "");
    }

    public static void trackNextClick(String fcCode) {
        click(RECHARGE, "lq_recharge_next", fcCode, "");
    }

    public static void trackResultConfirm() {
        click(RECHARGE, "lq_recharge_result_ok", "", "");
    }

    // the withdraw page

    public static void sendPageShow(String fcCode) {
        show(WITHDRAW, "lq_withdraw_home", fcCode, "");
    }

    public static void sendNextClick() {
        click(WITHDRAW, "lq_withdraw_next", "", "");
    }

    public static void sendWithdrawAllClick() {
        click(WITHDRAW, "lq_withdraw_all", "", "");
    }

    public static void sendResultDialogClick() {
        click(WITHDRAW, "lq_withdraw_result_ok", "", "");
    }

    public static void sendRetainDialogShow() {
        show(WITHDRAW, "lq_withdraw_retain", "", "");
    }

    public static void sendRetainOkClick() {
        click(WITHDRAW, "lq_withdraw_retain_ok", "", "");
    }

    public static void sendRetainCancelClick() {
        click(WITHDRAW, "lq_withdraw_retain_cancel", "", "");
    }

    public static void sendSetPwdShow() {
        show(WITHDRAW, "lq_withdraw_set_pwd", "", "");
    }

    // the upgrade (open account) steps' tips and links

    public static void sendNameTipClick() {
        click(UPGRADE, "lq_new_update_1_tip", "", "");
    }

    public static void sendProtocolOneClick() {
        click(UPGRADE, "lq_new_update_1_protocol1", "", "");
    }

    public static void sendProtocolTwoClick() {
        click(UPGRADE, "lq_new_update_1_protocol2", "", "");
    }

    public static void onChangeCardClick() {
        click(UPGRADE, "lq_new_update_2_change_card", "", "");
    }

    public static void onCardTipClick() {
        click(UPGRADE, "lq_new_update_2_card_tip", "", "");
    }

    public static void onPhoneTipClick() {
        click(UPGRADE, "lq_new_update_2_phone_tip", "", "");
    }

    public static void recordAddBankClick() {
        click(UPGRADE, "lq_new_update_2_add_card", "", "");
    }

    // the older recharge/withdraw page and the plus set-password page

    public static void rechargePageShown(String fcCode) {
        show(RECHARGE, "lq_recharge_old", fcCode, "");
    }

    public static void rechargeNextClicked(String fcCode) {
        click(RECHARGE, "lq_recharge_next", fcCode, "");
    }

    public static void pwdDialogShown(String fcCode) {
        show(RECHARGE, "lq_recharge_pwd", fcCode, "");
    }

    public static void smsDialogShown(String fcCode) {
        show(RECHARGE, "lq_recharge_sms", fcCode, "");
    }

    public static void signSmsDialogShown(String fcCode) {
        show(RECHARGE, "lq_recharge_sign_sms", fcCode, "");
    }

    public static void rechargeResultConfirmed() {
        click(RECHARGE, "lq_recharge_result_ok", "", "");
    }

    public static void withdrawPageShown(String fcCode) {
        show(WITHDRAW, "lq_withdraw_old", fcCode, "");
    }

    public static void withdrawNextClicked() {
        click(WITHDRAW, "lq_withdraw_next", "", "");
    }

    public static void withdrawAllClicked() {
        click(WITHDRAW, "lq_withdraw_all", "", "");
    }

    public static void withdrawResultConfirmed() {
        click(WITHDRAW, "lq_withdraw_result_ok", "", "");
    }

    public static void withdrawSetPwdJump() {
        show(WITHDRAW, "lq_withdraw_set_pwd", "", "");
    }

    public static void retainDialogShown() {
        show(WITHDRAW, "lq_withdraw_retain", "", "");
    }

    public static void retainDialogConfirmClicked() {
        click(WITHDRAW, "lq_withdraw_retain_ok", "", "");
    }

    public static void retainDialogCancelClicked() {
        click(WITHDRAW, "lq_withdraw_retain_cancel", "", "");
    }

    public static void setPwdPageShown() {
        show(SET_PWD, "lq_set_pwd", "", "");
    }

    public static void setPwdBackClicked() {
        click(SET_PWD, "lq_set_pwd_back", "", "");
    }

    public static void setPwdSuccessShown() {
        show(SET_PWD, "lq_set_pwd_success", "", "");
    }

    public static void setPwdSuccessConfirmed() {
        click(SET_PWD, "lq_set_pwd_success_ok", "", "");
    }

    // the plus index page

    public static void onBeforeUpGetClick(String status) {
        click(PLUS_HOME, "lq_index_withdraw", "", status);
    }

    public static void onBalanceRecordClick(String status) {
        click(PLUS_HOME, "lq_index_balance_record", "", status);
    }

    public static void onGoldInfoClick(String status) {
        click(PLUS_HOME, "lq_index_gold_info", "", status);
    }

    public static void onProfitInfoClick(String status) {
        click(PLUS_HOME, "lq_index_profit_info", "", status);
    }

    public static void onAccountInfoClick(String status) {
        click(PLUS_HOME, "lq_index_account_info", "", status);
    }

    public static void onProfitRecordClick(String status) {
        click(PLUS_HOME, "lq_index_profit_record", "", status);
    }

    public static void onIntroduceClick(String status) {
        click(PLUS_HOME, "lq_index_introduce", "", status);
    }
}
