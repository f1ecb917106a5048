package org.velreren.android.video.basepay.pingback;

/**
 * Keys sent with every pay pingback. Each getter supplies the value for its matching key.
 */
public interface PayFixedParams {
    String PAY_P1 = "p1";
    String PAY_U = "u";
    String PAY_V = "v";
    String PAY_RN = "rn";
    String PAY_DE = "de";
    String PAY_PRU = "pru";
    String PAY_HU = "hu";
    String PAY_BSTP = "bstp";
    String PAY_MKEY = "mkey";
    String PAY_STIME = "stime";
    String PAY_MOD = "mod";
    /**
     * The key value is "ua_model". getPayUaMpdel() supplies it.
     */
    String PAY_UA_MPDEL = "ua_model";
    String PAY_QYIDV2 = "qyidv2";
    /**
     * PayPingback.addFixedParams() does not add this key. It is sent only when a caller adds "pu"
     * itself.
     */
    String PAY_PU = "pu";

    /**
     * Pingback固定参数"p1"，客户端平台标识。
     * @return <code>String</code>类型。
     */
    String getPayP1();

    /**
     * APP曝光，获取设备Id，Pingback固定参数使用。
     * @return 返回当前设备Id。<code>String</code>类型。
     */
    String getPayU();

    /**
     * APP曝光，获取当前客户端版本号，Pingback固定参数使用。
     * @return 返回当前客户端版本号。<code>String</code>类型。
     */
    String getPayV();

    /**
     * APP曝光，获取随机字符串，Pingback固定参数使用。
     * @return 返回随机字符串。<code>String</code>类型。
     */
    String getPayRn();

    /**
     * APP曝光，获取Sid，Pingback固定参数使用。
     * @return 返回当前APP的Sid。<code>String</code>类型。
     */
    String getPayDe();

    /**
     * Pingback固定参数"pru"。
     * @return <code>String</code>类型。
     */
    String getPayPru();

    /**
     * APP曝光，获取当前VIP用户等级，Pingback固定参数使用。
     * @return VIP用户等级标识。<code>String</code>类型。
     */
    String getPayHu();

    /**
     * Pingback固定参数"bstp"。
     * @return <code>String</code>类型。
     */
    String getPayBstp();

    /**
     * Pingback固定参数"mkey"。
     * @return <code>String</code>类型。
     */
    String getPayMkey();

    /**
     * APP曝光，获取当前系统时间，Pingback固定参数使用。
     * @return 返回当前系统时间。<code>String</code>类型。
     */
    String getPayStime();

    /**
     * APP曝光，获取当前页面所处的客户端类型，Pingback固定参数使用。
     * @return 返回当前页面所处的客户端类型。<code>String</code>类型。
     */
    String getPayMod();

    /**
     * APP曝光，Pingback固定参数使用，设备机型。
     * @return 返回当前设备的机型，<code>String</code>类型。
     */
    String getPayUaMpdel();

    /**
     * APP曝光，获取QICV2是用户辨识的重要标记（qyid v2），Pingback固定参数使用。
     * @return 返回QICV2（qyid v2）。<code>String</code>类型。
     */
    String getPayQyidv2();

    /**
     * APP曝光，获取当前用户的用户id，Pingback固定参数使用。
     * @return 返回当前登录的用户"pu"。<code>String</code>类型。
     */
    String getPayPu();
}
