/*
 * Sends GET requests to a material API for one resource type and passes each result to callbacks
 * the caller sets up through a DSL. Subclasses supply resType, which becomes part of every URL
 * path. getCategories and getCategoryList both request the "category" path, while
 * getListByCategoryId adds paging and category parameters and requests "list". Each of these goes
 * through dslRequest, which adds the optional subtype and sends success or failure to the DSL's
 * blocks.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesUgcRequester
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList
import com.iqiyi.muses.resource.utils.ResourceLog
import java.util.TreeMap

/**
 * 素材市场接口调用者
 */
abstract class MusesResourceRequester : MusesUgcRequester() {

    /**
     * 资源类型
     */
    abstract val resType: String

    /**
     * 获取分类
     */
    open fun getCategories(
        subType: String?,
        dsl: MusesResourceRequestDSL<MusesResCategoryList>.() -> Unit,
    ) {
        apiLog(TAG, "getCategories")

        dslRequest("category", TreeMap(), subType, dsl)
    }

    /**
     * Sends the same request and logs the same text as getCategories: the category path with only
     * the optional subtype.
     */
    open fun getCategoryList(
        subType: String?,
        dsl: MusesResourceRequestDSL<MusesResCategoryList>.() -> Unit
    ) {
        apiLog(TAG, "getCategories")
        dslRequest("category", TreeMap(), subType, dsl)
    }

    /**
     * 按分类获取列表
     * @param from 起始位置
     * @param size 数量
     */
    protected inline fun <reified T> getListByCategoryId(
        categoryId: Long,
        from: Int,
        size: Int,
        subType: String?,
        dsl: MusesResourceRequestDSL<T>.() -> Unit
    ) {
        apiLog(TAG, "getList, from: $from, size: $size, categoryId: $categoryId")
        // TreeMap keeps the parameters sorted by key, so they come out as category_id, from, size.
        val params = TreeMap<String, String>().apply {
            put("from", from.toString())
            put("size", size.toString())
            put("category_id", categoryId.toString())
        }
        dslRequest("list", params, subType, dsl)
    }

    /**
     * 以 GET 请求素材接口，结果回调给 DSL
     */
    protected inline fun <reified T> dslRequest(
        pathSegment: String,
        params: TreeMap<String, String>,
        subType: String?,
        callbackBlock: MusesResourceRequestDSL<T>.() -> Unit
    ) {
        // For example, resType "sticker" with pathSegment "list" gives
        // /api/v1/material/sticker/list.
        val apiUrl = "/api/v1/material/$resType/$pathSegment"
        // The caller's blocks are applied before the request starts, so the callbacks below use
        // the blocks as they were set here.
        val dsl = MusesResourceRequestDSL<T>().apply(callbackBlock)
        // Writes into the caller's map. A null subtype adds no material_subtype key.
        subType?.let { params["material_subtype"] = it }
        doGet<T>(apiUrl, params, object : MusesApiCallback<T> {
            override fun onSuccess(response: MusesResponse<T>) {
                dsl.successBlock.invoke(response)
            }

            override fun onFailure(error: Throwable) {
                dsl.errorBlock.invoke(error)
            }
        })
    }

    /**
     * Logs at info level through ResourceLog, under the tag the caller passes.
     */
    fun apiLog(tag: String, log: String) {
        ResourceLog.logInfo(tag, log)
    }

    companion object {
        const val TAG = "MusesResourceRequester"
    }

}
