package yh

import android.content.Context
import android.content.Intent
import com.iqiyi.pushservice.PushType

/**
 * A push channel's receiving side: it hands what the maker's service delivers to the app as the
 * push SDK's broadcasts (the message or token as "msg", the channel's number as the "type" string),
 * to this app's package only, as the built channels' receivers do.
 */
interface PushReceiver {

	val pushType: PushType

	fun sendBroadcast(context: Context, action: String, msg: String) {
		val intent = Intent(action)
		intent.putExtra("msg", msg)
		intent.putExtra("type", pushType.value().toString())
		intent.setPackage(context.packageName)
		context.sendBroadcast(intent)
	}
}
