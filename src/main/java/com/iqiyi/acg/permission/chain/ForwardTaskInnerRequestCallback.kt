/*
 * A result callback that ignores the returned list and simply advances the chain.
 */
package com.iqiyi.acg.permission.chain

private class ForwardTaskInnerRequestCallback(private val chain: PermissionTask.Chain) :
    (List<String>?) -> Unit {
    override fun invoke(list: List<String>?) {
        chain.onContinue()
    }

}
