/*
 * Fetches camera item resources from the material API over GET: the newest single item, a paged
 * list by category, and a paged list for given IDs. Each method builds a sorted parameter map,
 * passes it with the action path to appendCommonParamsPublic, then calls callAsync. The result
 * passes through three layers: the callAsync callback feeds a MusesRequestDSL, which turns a
 * non-success business response into a RuntimeException, and that reaches the caller's
 * MusesResourceRequestDSL handlers. Callers must register their handlers inside the dsl lambda,
 * since it is applied once before the request starts.
 */
package com.iqiyi.muses.resource.cameraitem.http

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL
import com.iqiyi.muses.resource.data.entity.MusesResPagedList
import com.iqiyi.muses.resource.data.remote.MusesResourceRequestDSL
import com.iqiyi.muses.resource.data.remote.MusesResourceRequester
import com.iqiyi.muses.resource.effect.config.MusesCameraItem
import com.iqiyi.muses.resource.utils.treeMapOf
import java.util.TreeMap

class CameraItemRequester : MusesResourceRequester() {
    /**
     * This value becomes the path segment in every action, so the paths resolve to forms like
     * /api/v1/material/item/list.
     */
    override val resType: String = "item"

    /**
     * Sends only the common parameters; the response types let the success payload be a null
     * MusesCameraItem.
     */
    fun getLatestItem(dsl: MusesResourceRequestDSL<MusesCameraItem>.() -> Unit) {
        val paramMap: TreeMap<String, String> = treeMapOf()
        val action = "/api/v1/material/${resType}/get_latest_item"
        // The dsl runs at once on a fresh handler holder, so handlers must be set inside it to be
        // seen.
        val cb = MusesResourceRequestDSL<MusesCameraItem>().also(dsl)
        // A success response goes to successBlock, a non-success one to failureBlock, and any
        // Throwable to errorBlock.
        val callback = object : MusesApiCallback<MusesCameraItem> {
            override fun onFailure(error: Throwable) {
                cb.errorBlock(error)
            }

            override fun onSuccess(response: MusesResponse<MusesCameraItem?>) {
                if (response.isSuccess) {
                    cb.successBlock(response)
                } else {
                    cb.failureBlock(response)
                }
            }
        }
        // Called before callAsync with the same map that is later sent, so any entries it puts in
        // the map go out with the request.
        appendCommonParamsPublic(paramMap = paramMap, action = action, method = "GET")
        // 业务码非成功时转为异常回调
        val requestDsl = MusesRequestDSL<MusesCameraItem>().apply {
            onSuccess {
                if (it.isSuccess) {
                    callback.onSuccess(it)
                } else {
                    // For example, a response with code E1 and message bad becomes
                    // RuntimeException("(E1) bad") and reaches the caller through errorBlock, not
                    // failureBlock.
                    callback.onFailure(RuntimeException("(${it.code}) ${it.msg}"))
                }
            }
            onFailure { callback.onFailure(it) }
        }
        // Bridges the raw network result into requestDsl, so every response passes the isSuccess
        // check above before reaching the caller.
        callAsync(action, HTTP_METHOD_GET, paramMap, null, object : MusesApiCallback<MusesCameraItem> {
            override fun onFailure(error: Throwable) {
                requestDsl.failureBlock(error)
            }

            override fun onSuccess(response: MusesResponse<MusesCameraItem>) {
                requestDsl.successBlock(response)
            }
        })
    }

    /**
     * 获取item列表
     * @param categoryId 素材类目ID
     */
    fun getList(categoryId: Long, from: Int, size: Int, dsl: MusesResourceRequestDSL<MusesResPagedList<MusesCameraItem>>.() -> Unit) {
        // Logged under the base class name as tag.
        apiLog("MusesResourceRequester", "getList, from: $from, size: $size, categoryId: $categoryId")
        val action = "/api/v1/material/${resType}/list"
        // Numbers go out as decimal strings, e.g. from 20 and size 10 become from=20 and size=10;
        // the TreeMap keeps keys sorted, so category_id comes first.
        val paramMap: TreeMap<String, String> = treeMapOf(
            "from" to from.toString(),
            "size" to size.toString(),
            "category_id" to categoryId.toString()
        )
        val cb = MusesResourceRequestDSL<MusesResPagedList<MusesCameraItem>>().also(dsl)
        val callback = object : MusesApiCallback<MusesResPagedList<MusesCameraItem>> {
            override fun onFailure(error: Throwable) {
                cb.errorBlock(error)
            }

            override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesCameraItem>?>) {
                if (response.isSuccess) {
                    cb.successBlock(response)
                } else {
                    cb.failureBlock(response)
                }
            }
        }
        appendCommonParamsPublic(paramMap = paramMap, action = action, method = "GET")
        // 业务码非成功时转为异常回调
        val requestDsl = MusesRequestDSL<MusesResPagedList<MusesCameraItem>>().apply {
            onSuccess {
                if (it.isSuccess) {
                    callback.onSuccess(it)
                } else {
                    // As in getLatestItem, the business code and message survive only as the
                    // exception text.
                    callback.onFailure(RuntimeException("(${it.code}) ${it.msg}"))
                }
            }
            onFailure { callback.onFailure(it) }
        }
        callAsync(action, HTTP_METHOD_GET, paramMap, null, object : MusesApiCallback<MusesResPagedList<MusesCameraItem>> {
            override fun onFailure(error: Throwable) {
                requestDsl.failureBlock(error)
            }

            override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesCameraItem>>) {
                requestDsl.successBlock(response)
            }
        })
    }

    /**
     * 根据ID列表获取列表详情
     */
    fun getListByIds(
        ids: List<Int>,
        dsl: MusesResourceRequestDSL<MusesResPagedList<MusesCameraItem>>.() -> Unit
    ) {
        val action = "/api/v1/material/${resType}/list_in_ids"
        // IDs are comma-joined without spaces, e.g. listOf(3, 7, 9) becomes "3,7,9"; order and
        // duplicates are kept as given.
        val paramMap: TreeMap<String, String> = treeMapOf(
            "id_list" to ids.joinToString(",")
        )
        val cb = MusesResourceRequestDSL<MusesResPagedList<MusesCameraItem>>().also(dsl)
        val callback = object : MusesApiCallback<MusesResPagedList<MusesCameraItem>> {
            override fun onFailure(error: Throwable) {
                cb.errorBlock(error)
            }

            override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesCameraItem>?>) {
                if (response.isSuccess) {
                    cb.successBlock(response)
                } else {
                    cb.failureBlock(response)
                }
            }
        }
        appendCommonParamsPublic(paramMap = paramMap, action = action, method = "GET")
        // 业务码非成功时转为异常回调
        val requestDsl = MusesRequestDSL<MusesResPagedList<MusesCameraItem>>().apply {
            onSuccess {
                if (it.isSuccess) {
                    callback.onSuccess(it)
                } else {
                    callback.onFailure(RuntimeException("(${it.code}) ${it.msg}"))
                }
            }
            onFailure { callback.onFailure(it) }
        }
        // Each result goes from here through requestDsl and callback to the blocks set in dsl.
        callAsync(action, HTTP_METHOD_GET, paramMap, null, object : MusesApiCallback<MusesResPagedList<MusesCameraItem>> {
            override fun onFailure(error: Throwable) {
                requestDsl.failureBlock(error)
            }

            override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesCameraItem>>) {
                requestDsl.successBlock(response)
            }
        })
    }
}
