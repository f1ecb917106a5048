package com.iqiyi.video.qyplayersdk.module.statistics.vv;

/**
 * Where a play came from, for the VV pingback: the source levels s2, s3 and s4 (the page, its
 * block and its position), filled from the play's statistics when the caller left them empty.
 */
public class PlayStyleInfo {
    private String s2;
    private String s3;
    private String s4;

    public String getS2() {
        return s2;
    }

    public void setS2(String s2) {
        this.s2 = s2;
    }

    public String getS3() {
        return s3;
    }

    public void setS3(String s3) {
        this.s3 = s3;
    }

    public String getS4() {
        return s4;
    }

    public void setS4(String s4) {
        this.s4 = s4;
    }
}
