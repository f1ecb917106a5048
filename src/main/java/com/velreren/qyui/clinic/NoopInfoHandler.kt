/*
 * Info handler that discards every message passed to it, doing nothing.
 */
package com.velreren.qyui.clinic

class NoopInfoHandler : InfoHandler { override fun onInfo(module: String, info: Any) {} }
