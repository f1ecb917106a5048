/*
 * Plain data holder for one card: a body, a header, pingback data, an integer type and a version
 * number, with getters and setters only.
 */
package com.iqiyi.acg.comichome.smart.bean;

public class CardBean {
    /**
     * Constant values that match possible values of type; this class itself never compares type
     * against them.
     */
    public static final int TYPE_10001 = 10001;
    public static final int TYPE_10002 = 10002;
    public static final int TYPE_10003 = 10003;

    private BodyBean body;
    /**
     * The header reuses ContentBean, the same type the body lists as its contents.
     */
    private ContentBean header;
    private PingbackBean pingback;
    private int type;
    private int version;

    public BodyBean getBody() {
        return body;
    }

    public ContentBean getHeader() {
        return header;
    }

    public PingbackBean getPingback() {
        return pingback;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public void setHeader(ContentBean header) {
        this.header = header;
    }

    public void setPingback(PingbackBean pingback) {
        this.pingback = pingback;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
