/*
 * Runs the tasks in order. Each onContinue executes the task at index with a new chain pointing
 * one step further, and every copy shares one permission list.
 */
package com.iqiyi.acg.permission.chain

import com.iqiyi.acg.permission.ui.PermissionRequestHost
import kotlin.reflect.KClass

internal class RealChain(
    private val permissionList: MutableList<String>,
    private var index: Int,
    private val taskList: List<PermissionTask>,
    private val requestProxy: PermissionRequestHost?
) : PermissionTask.Chain {

    override fun permissions(): MutableList<String> = permissionList

    /**
     * Snapshot taken per instance, so a later copy's originList reflects the list as already
     * shrunk by earlier tasks.
     */
    private val originList: ArrayList<String> = ArrayList<String>().apply { addAll(permissionList) }

    override fun originList(): ArrayList<String> = originList

    private fun copy(index: Int = this.index) =
        RealChain(permissionList, index, taskList, requestProxy)

    fun requestProxy() = requestProxy

    override fun onContinue() {
        if (index >= taskList.size) {
            return
        }
        val chain = copy(index + 1)
        taskList[index].execute(chain)
    }

    fun forceTask(clazz: KClass<out PermissionTask>?) {
        // Jumps to the first task of the given class; a null or unmatched class keeps the current
        // index.
        index = clazz?.run {
            taskList.firstOrNull { it.javaClass == clazz.java }
        }?.run {
            taskList.indexOf(this).takeIf { it >= 0 } ?: index
        } ?: index
        onContinue()
    }

    override fun onInterrupt() {
        // With 8 tasks, for example, index becomes 7, so only taskList[7] runs next.
        index = taskList.size - 1
        onContinue()
    }
}
