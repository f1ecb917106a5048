package com.iqiyi.finance.smallchange.plus.model;

/**
 * The upgraded small-change home's header: the wallet's total principal, the VIP days it earned
 * and the summed profit, each with its caption, as the home fragment takes them from the wallet
 * server's answer.
 */
public class HomeHeaderModel {
    private String totalPrincipal = "";
    private String totalPrincipalText = "";
    private String totalVipDays = "";
    private String totalVipDaysText = "";
    private String sumProfit = "";
    private String sumProfitText = "";

    public void setTotalPrincipal(String totalPrincipal) {
        this.totalPrincipal = totalPrincipal;
    }

    public void setTotalPrincipalText(String totalPrincipalText) {
        this.totalPrincipalText = totalPrincipalText;
    }

    public void setTotalVipDays(String totalVipDays) {
        this.totalVipDays = totalVipDays;
    }

    public void setTotalVipDaysText(String totalVipDaysText) {
        this.totalVipDaysText = totalVipDaysText;
    }

    public void setSumProfit(String sumProfit) {
        this.sumProfit = sumProfit;
    }

    public void setSumProfitText(String sumProfitText) {
        this.sumProfitText = sumProfitText;
    }

    /** The total principal. */
    public String getTotalMoney() {
        return totalPrincipal;
    }

    /** The total principal's caption. */
    public String getTotalMoneyTitle() {
        return totalPrincipalText;
    }

    /** The VIP days earned. */
    public String getTotalVip() {
        return totalVipDays;
    }

    /** The VIP days' caption. */
    public String getTotalVipContent() {
        return totalVipDaysText;
    }

    /** The summed profit. */
    public String getTotalProfit() {
        return sumProfit;
    }

    /** The summed profit's caption. */
    public String getTotalProfitContent() {
        return sumProfitText;
    }
}
