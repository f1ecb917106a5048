package com.velreren.qyui.clinic

/**
 * Where ClinicLogger hands the messages it logged.
 */
interface HandlerProvider {
    fun getInfoHandler(): InfoHandler

    fun getErrorHandler(): ErrorHandler2
}

interface InfoHandler {
    fun onInfo(module: String, info: Any)
}

interface ErrorHandler2 {
    fun handle(module: String, exception: Exception)
}
