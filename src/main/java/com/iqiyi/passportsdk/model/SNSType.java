package com.iqiyi.passportsdk.model;

import java.io.Serializable;

/**
 * A third-party sign-in the SNS page runs in its web view: the platform's config name, the
 * passport login type, the bind type (an SNSBIND_TYPE ordinal) and whether it signs in by scanning
 * a QR code.
 */
public class SNSType implements Serializable {
    /** The platforms an account binds, by their ordinal. */
    public enum SNSBIND_TYPE {
        NONE,
        SINA,
        QZONE,
        WEIXIN
    }

    public String config_name;
    public int login_type;
    public int bind_type;
    public boolean isQrScanType;
}
