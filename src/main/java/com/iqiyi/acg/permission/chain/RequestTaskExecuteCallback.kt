/*
 * Removes the returned permissions, or none when the list is null, from the chain's list, then
 * advances the chain.
 */
package com.iqiyi.acg.permission.chain

private class RequestTaskExecuteCallback(private val chain: PermissionTask.Chain) :
    (List<String>?) -> Unit {
    override fun invoke(list: List<String>?) {
        chain.permissions().removeAll(list ?: emptyList())
        chain.onContinue()
    }
}
