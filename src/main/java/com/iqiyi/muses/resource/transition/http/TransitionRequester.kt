/*
 * Requests transition materials through the shared resource requester. Each public method builds a
 * string parameter map and passes it to dslRequest with an action name, an optional subtype and
 * the caller's configuration block for the expected response type.
 */
package com.iqiyi.muses.resource.transition.http

import com.iqiyi.muses.resource.data.entity.BatchList
import com.iqiyi.muses.resource.data.entity.MusesResPagedList
import com.iqiyi.muses.resource.data.remote.MusesResourceRequestDSL
import com.iqiyi.muses.resource.data.remote.MusesResourceRequester
import com.iqiyi.muses.resource.transition.MusesTransition2
import com.iqiyi.muses.resource.utils.treeMapOf

class TransitionRequester : MusesResourceRequester() {
    /**
     * Resource type string that is also interpolated into the request paths built below.
     */
    override val resType: String = "transition"

    fun getList(
        subtype: String,
        categoryId: Long,
        from: Int,
        size: Int,
        dsl: MusesResourceRequestDSL<MusesResPagedList<MusesTransition2>>.() -> Unit,
    ) {
        apiLog("MusesResourceRequester", "getList, pageNo: $from, size: $size, categoryId: $categoryId")
        val path = "/api/v1/material/$resType/list"
        // Numbers are turned into strings because every entry in the parameter map holds a string
        // value.
        val params = treeMapOf(
            "from" to from.toString(),
            "size" to size.toString(),
            "category_id" to categoryId.toString()
        )

        // The subtype is added after the caller's DSL block has been applied
        dslRequest<MusesResPagedList<MusesTransition2>>("list", params, subtype) {
            this.dsl()
            // The subtype is stored under material_subtype, beside the paging and category keys
            // set above.
            params["material_subtype"] = subtype
        }

    }

    fun getListByIds(
        ids: List<Int>,
        dsl: MusesResourceRequestDSL<BatchList<MusesTransition2>>.() -> Unit,
    ) {
        val path = "/api/v1/material/$resType/list_in_ids"
        val params = treeMapOf(
            "id_list" to ids.joinToString(",")
        )
        // This lookup has no subtype, so null is passed and the caller's block is used unchanged.
        dslRequest("list_in_ids", params, null, dsl)
    }
}
