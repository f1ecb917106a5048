package yh

import android.content.Context

/** A maker's push channel: started and stopped by the app; its token goes out as a broadcast. */
abstract class BasePushManager : PushReceiver {

	abstract val tag: String

	abstract fun startWork(context: Context)

	abstract fun stopWork()
}
