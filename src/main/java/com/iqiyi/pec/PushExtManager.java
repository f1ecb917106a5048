/*
 * Tries to treat a raw push message as an extension package. It parses the message with
 * PushExt.fill, broadcasts the result to this app's own package, and then hands it to the single
 * process-wide listener. processMessage returns true only when parsing gave an extension and
 * neither step threw.
 */
package com.iqiyi.pec;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.commom.log.LogUtils;
import com.iqiyi.pushservice.PushType;

/**
 * 推送扩展包管理器
 */
public class PushExtManager {

	/**
	 * 扩展包接收监听器
	 */
	public interface OnPushExtReceiveListener {

		/**
		 * 扩展包接收回调
		 * 
		 * @param ext
		 *            扩展包
		 */
		public void onPushExtReceive(PushExt ext);

	}

	/**
	 * 扩展包接收监听器
	 */
	private static OnPushExtReceiveListener sListener;

	/**
	 * 设置扩展包接收监听器
	 * 
	 * @param listener
	 *            监听器
	 */
	public static void setOnPushExtReceiveListener(
			OnPushExtReceiveListener listener) {
		// Replaces any earlier listener. Passing null stops the callbacks, but broadcasts still go
		// out.
		sListener = listener;
	}

	/**
	 * 处理消息（尝试性地处理扩展包）
	 * 
	 * @param context
	 * @param msg
	 *            消息内容
	 * @return 是否为扩展包消息
	 */
	public static boolean processMessage(Context context, String msg) {
		try {
			// 解析扩展包
			PushExt ext = PushExt.fill(msg);
			if (ext != null) {
				LogUtils.logd("PushExtManager", "processMessage, ext:" + ext);

				// 发送PEC广播
				sendPECMsg(context, ext);

				// 回调扩展包接收接口
				if (sListener != null) {
					LogUtils.logd("PushExtManager",
							"processMessage, onPushExtReceive");
					sListener.onPushExtReceive(ext);
				}

				return true;
			}
		} catch (Exception e) {
			// An exception from the broadcast or the listener also ends in false, even though fill
			// had already produced an extension.
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 发送PEC广播
	 * 
	 * @param context
	 * @param ext
	 *            扩展包
	 */
	public static void sendPECMsg(Context context, PushExt ext) {
		Intent intent = new Intent();
		intent.setAction("com.iqiyi.pushsdk.PEC_MSG");

		// The extension body travels as msg and its own type as pec_custom_type. The type extra
		// carries the PEC push type number as a string.
		intent.putExtra("msg", ext.body);
		intent.putExtra("type", String.valueOf(PushType.PEC.value()));

		intent.putExtra("pec_custom_type", ext.type);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

}
