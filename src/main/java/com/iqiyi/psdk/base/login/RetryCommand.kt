/*
 * Retries refreshing the login state while the current user's login response is flagged as
 * degraded. scheduleRetry stops if ten attempts have been made or the user is no longer degraded.
 * Otherwise it sets the shared retrying flag and posts retryLogin five minutes later. retryLogin
 * checks the flag again, counts the attempt, refreshes, clears retrying and calls scheduleRetry,
 * so the chain ends when either check fails. The counter and flag live in the companion object, so
 * all instances share them.
 */
package com.iqiyi.psdk.base.login

import com.iqiyi.psdk.base.PassportSdkFacade
import com.iqiyi.psdk.base.utils.JobUtils
import com.iqiyi.psdk.base.utils.PassportLog

class RetryCommand {
        fun scheduleRetry() {
            if (retryCount >= MAX_RETRY_TIME) {
                PassportLog.i(TAG_PB, "retry time is >= MAX_RETRY_TIME, so return")
                return
            }
            if (!checkDegraded()) {
                PassportLog.i(TAG_PB, "current user is not degrade, so return")
                return
            }
            retrying = true
            JobUtils.postDelayed(Runnable {
                retryLogin(this@RetryCommand)
            }, RETRY_INTERVAL)
        }

    companion object {
        private const val TAG_PB = "PbRetryCommand: "
        /**
         * 5 * 60 * 1000 = 300000 ms, so five minutes pass between attempts.
         */
        private const val RETRY_INTERVAL: Long = 5 * 60 * 1000
        private const val MAX_RETRY_TIME = 10
        /**
         * Stays true from posting the job until retryLogin runs, so canRetry reports false
         * meanwhile.
         */
        private var retrying: Boolean = false
        private var retryCount: Int = 0

        fun setRetryCount(count: Int) {
            retryCount = count
        }

        fun getRetryCount(): Int {
            return retryCount
        }

        fun isRetrying(): Boolean {
            return retrying
        }

        fun canRetry(): Boolean {
            return if (isRetrying()) {
                false
            } else if (getRetryCount() >= MAX_RETRY_TIME) {
                false
            } else {
                checkDegraded()
            }
        }

        private fun checkDegraded(): Boolean {
            return PassportSdkFacade.getCurrentUser()?.loginResponse?.isDegrade ?: false
        }

        private fun retryLogin(callback: RetryCommand) {
            if (!checkDegraded()) {
                retrying = false
                PassportLog.i(TAG_PB, "current user is not degrade inner, so return")
                return
            }
            // The count goes up before the refresh, so the first attempt logs 1; after the tenth,
            // scheduleRetry returns at its first check.
            PassportLog.i(TAG_PB, "retry time is : ${++retryCount}")
            PBLoginMgr.getInstance().refreshLoginState()
            retrying = false
            callback.scheduleRetry()
        }
    }
}
