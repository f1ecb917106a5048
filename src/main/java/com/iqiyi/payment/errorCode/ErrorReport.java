/*
 * Holds the fields of one payment error report that ErrorCodeRequests sends. Version is fixed at
 * "1.0", and client version and user id are captured from ApiConfig and AccountState when the
 * report is constructed. Partner, platform and order code start as empty strings until the setters
 * fill them. Call the setters before building the request, because the values are read only at
 * that point.
 */
package com.iqiyi.payment.errorCode;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.api.infoAux.ApiConfig;

public class ErrorReport {
    private String clientVersion;
    private String errorCode;
    private String errorMessage;
    private String orderCode;
    private String partner;
    private String platform;
    private String uid;
    private String version;

    public ErrorReport(String code, String msg) {
        this.partner = "";
        this.platform = "";
        this.version = "1.0";
        this.clientVersion = ApiConfig.getClientVersion();
        this.uid = AccountState.getUserId();
        this.orderCode = "";
        // Code and message are stored exactly as given, with no null check.
        this.errorCode = code;
        this.errorMessage = msg;
    }

    public String getClientVersion() {
        return this.clientVersion;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public String getOrderCode() {
        return this.orderCode;
    }

    public String getPartner() {
        return this.partner;
    }

    public String getPlatform() {
        return this.platform;
    }

    public String getUid() {
        return this.uid;
    }

    public String getVersion() {
        return this.version;
    }

    public void setOrderCode(String od) {
        this.orderCode = od;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setPlatform(String pf) {
        this.platform = pf;
    }
}
