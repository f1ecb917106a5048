package com.velreren.qyreact.utils;

import com.velreren.qyreact.core.QYReactConstants;

/**
 * A business's bundle patch the server offers: its id, where to download it, its signature (md5)
 * and version. Patches download in their order: the base bundles, which the businesses' bundles
 * run on, first.
 */
public class PatchInfo implements Comparable<PatchInfo> {
    public String id;
    public String download;
    public String sig;
    public String version;
    public int order;

    /** 0 for a base bundle ("base", "rnbase"), 1 for a business's bundle. */
    public static int getOrder(String id) {
        return QYReactConstants.KEY_BASE.equals(id) || "rnbase".equals(id) ? 0 : 1;
    }

    @Override
    public int compareTo(PatchInfo other) {
        return Integer.compare(order, other.order);
    }

    @Override
    public String toString() {
        return "PatchInfo{id='" + id + "', download='" + download + "', sig='" + sig + "', version='" + version
                + "', order=" + order + '}';
    }
}
