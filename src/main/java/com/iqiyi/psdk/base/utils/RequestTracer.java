/*
 * Singleton that collects the request trail of one login attempt. startTrace resets it and sets
 * pageId and pageName. recordRequest only records once both are non-empty, and each call adds the
 * code, message and details to three separate "->"-joined traces. recordTrace builds a fourth
 * trace and skips a step equal to the last one. Each trace stops growing once it reaches 200
 * characters, and the getters return the traces as strings.
 */
package com.iqiyi.psdk.base.utils;

import com.iqiyi.psdk.base.crypto.EncryptUtils;

public class RequestTracer {
    /**
     * Created eagerly when the class is initialised.
     */
    private static final RequestTracer instance;
    private String pageId;
    private String pageName;
    private String firstErrorCode;
    private String lastNode;
    private String encodedPhone;
    private String lastRecorded;
    private final StringBuilder fullTrace;
    private final StringBuilder nodeTrace;
    private final StringBuilder reqTrace;
    private final StringBuilder smsTrace;

    static {
        instance = new RequestTracer();
    }

    private RequestTracer() {
        this.fullTrace = new StringBuilder();
        this.nodeTrace = new StringBuilder();
        this.reqTrace = new StringBuilder();
        this.smsTrace = new StringBuilder();
        this.firstErrorCode = "";
        this.lastNode = "";
        this.encodedPhone = "";
        this.lastRecorded = "";
    }

    public void reset() {
        this.setPageId("");
        this.setPageName("");
        this.setEncodedPhone("");
        this.firstErrorCode = "";
        this.lastNode = "";
        this.fullTrace.setLength(0);
        this.nodeTrace.setLength(0);
        this.reqTrace.setLength(0);
        this.smsTrace.setLength(0);
        this.lastRecorded = "";
    }

    /**
     * The argument becomes pageName and pageId becomes "plogin", so recordRequest records nothing
     * while the argument is empty.
     */
    public void startTrace(String phone) {
        this.reset();
        this.setPageId("plogin");
        this.setPageName(phone);
    }

    public void setPageId(String id) {
        this.pageId = id;
    }

    public String getPageId() {
        return this.pageId;
    }

    public String getNodeTrace() {
        return String.valueOf(nodeTrace);
    }

    public String getFirstErrorCode() {
        return this.firstErrorCode;
    }

    public String getFullTrace() {
        return String.valueOf(this.fullTrace);
    }

    public String getLastNode() {
        return this.lastNode;
    }

    public String getPageName() {
        return this.pageName;
    }

    public String getEncodedPhone() {
        return this.encodedPhone;
    }

    public String getPageTrace() {
        return String.valueOf(reqTrace);
    }

    /**
     * Empty input is ignored and leaves the previous value; anything else is stored only in
     * EncryptUtils-encoded form.
     */
    public void setEncodedPhone(String phone) {
        if (StringUtils2.isEmpty(phone)) {
            return;
        }

        this.encodedPhone = EncryptUtils.encode(phone);
    }

    public void setPageName(String name) {
        this.pageName = name;
    }

    public String getErrorTrace() {
        return String.valueOf(smsTrace);
    }

    public void recordRequest(String code, String messageText, String details) {
        // Without a started trace, that is an empty pageId or pageName, every request is dropped.
        if (StringUtils2.isEmpty(pageId) || StringUtils2.isEmpty(pageName)) {
            return;
        }

        // skip a repeated error code
        if (!"A00000".equals(code) && !StringUtils2.isEmpty(code) && code.equals(this.firstErrorCode)) {
            return;
        }

        // The success code for gen_login_token.action is not recorded at all.
        if ("A00000".equals(code) && "gen_login_token.action".equals(details)) {
            return;
        }

        // Each helper skips an empty argument on its own, so one call may add to some traces and
        // not others.
        this.recordErrorCode(code);
        this.appendNode(messageText);
        this.appendPageTrace(details);
    }

    public void recordTrace(String trace) {
        if (StringUtils2.isEmpty(trace)) {
            return;
        }

        if (trace.equals(lastRecorded)) {
            return;
        }

        lastRecorded = trace;
        // The limit is checked before appending, so a trace can run past 200: at length 195 both
        // "->" and a 30-character step are added, giving 227, after which nothing more is added.
        if (this.fullTrace.length() > 0 && this.fullTrace.length() < 200) {
            this.fullTrace.append("->");
        }

        if (this.fullTrace.length() < 200) {
            this.fullTrace.append(trace);
        }
    }

    private void recordErrorCode(String code) {
        if (StringUtils2.isEmpty(code)) {
            return;
        }

        // "A00000" is stored only if no code is stored yet, and any other code replaces the stored
        // one. For example "P1", "A00000", "P1" leaves "P1" stored, so recordRequest drops the
        // third call as a repeat.
        if (StringUtils2.isEmpty(this.firstErrorCode) || !"A00000".equals(code)) {
            this.firstErrorCode = code;
        }

        if (this.smsTrace.length() > 0 && this.smsTrace.length() < 200) {
            this.smsTrace.append("->");
        }

        if (this.smsTrace.length() < 200) {
            this.smsTrace.append(code);
        }
    }

    private void appendNode(String node) {
        if (StringUtils2.isEmpty(node)) {
            return;
        }

        // Updated even after nodeTrace has stopped growing, so it always holds the latest
        // non-empty message.
        this.lastNode = node;
        if (this.nodeTrace.length() > 0 && this.nodeTrace.length() < 200) {
            this.nodeTrace.append("->");
        }

        if (this.nodeTrace.length() < 200) {
            this.nodeTrace.append(node);
        }
    }

    private void appendPageTrace(String page) {
        if (StringUtils2.isEmpty(page)) {
            return;
        }

        if (this.reqTrace.length() > 0 && this.reqTrace.length() < 200) {
            this.reqTrace.append("->");
        }

        if (this.reqTrace.length() < 200) {
            this.reqTrace.append(page);
        }
    }

    /**
     * Returns the single instance, which all callers share along with its state.
     */
    public static RequestTracer getInstance() {
        return RequestTracer.instance;
    }
}
