/*
 * Error handler that ignores every module and exception it receives.
 */
package com.velreren.qyui.clinic

class NoopErrorHandler : ErrorHandler2 { override fun handle(module: String, exception: Exception) {} }
