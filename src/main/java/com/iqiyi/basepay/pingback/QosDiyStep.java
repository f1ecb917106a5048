package com.iqiyi.basepay.pingback;

/**
 * Where a cashier's quality record was filled: from the page's launch uri or from its request
 * parameters. No file gives the values: each is its own name in lower case.
 */
public class QosDiyStep {
    public static final String FROM_URI = "from_uri";
    public static final String FROM_PARAMS = "from_params";
}
