package com.velreren.qyui.clinic

import com.norvabex.unionsdk.util.LogUtils2

/**
 * Each message is written to LogUtils2 first and then passed to the handlers. The default handlers
 * discard everything, so only the local log remains.
 */
object ClinicLogger {
    // 默认空处理器
    private var handlers: HandlerProvider = object : HandlerProvider {
        override fun getInfoHandler(): InfoHandler = NoopInfoHandler()
        override fun getErrorHandler(): ErrorHandler2 = NoopErrorHandler()
    }

    fun logInfo(module: String, info: Any) {
        LogUtils2.info(module, info)
        handlers.getInfoHandler().onInfo(module, info)
    }

    fun logError(module: String, exception: Exception) {
        LogUtils2.error(module, exception)
        handlers.getErrorHandler().handle(module, exception)
    }

    /**
     * Logs any throwable; one that is no Exception goes to the handlers wrapped in one.
     */
    fun logErrorThrow(module: String, throwable: Throwable) {
        logError(module, throwable as? Exception ?: RuntimeException(throwable))
    }

    /**
     * The logger itself, for callers written against an instance.
     */
    val instance: ClinicLogger
        get() = this
}
