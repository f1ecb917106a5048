/*
 * Gson-mapped pair of internal id and order, both -1 by default, which can chain further entries
 * through next.
 */
package com.iqiyi.muses.data.template;

import com.google.gson.annotations.SerializedName;

public class InternalInfo {

    public InternalInfo() {
        this.internalOrder = -1;
        this.internalId = -1;
    }

    /**
     * Copies only id and order, so next stays null in the copy; info must be non-null.
     */
    public InternalInfo(InternalInfo info) {
        this.internalId = info.internalId;
        this.internalOrder = info.internalOrder;
    }

    @SerializedName("internal_id")
    public int internalId;

    @SerializedName("internal_order")
    public int internalOrder;

    @SerializedName("next")
    public InternalInfo next;
}
