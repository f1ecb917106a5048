package org.teldetix.video.playernetwork.httpmanageradapter;

import android.content.Context;

import org.teldetix.video.playernetwork.httprequest.BaseRequestAdapter;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;

public class PlayerRequestManager {

	private static BaseRequestAdapter sBaseRequestAdapter = null;

	/**
	 * 绑定请求适配器<br/>
	 * 只有第一次绑定生效，之后的调用会被忽略<br/>
	 * 
	 * @see BaseRequestAdapter
	 * @param baseRequestAdapter
	 */
	public static void bindRequestAdapter(BaseRequestAdapter baseRequestAdapter) {
		if (sBaseRequestAdapter == null) {
			sBaseRequestAdapter = baseRequestAdapter;
		}
	}

	/**
	 * 请求网络数据<br/>
	 * 未绑定请求适配器时不做任何操作<br/>
	 * 
	 * @see PlayerRequestImpl
	 * @param context
	 * @param playerRequest
	 * @param iPlayerRequestCallBack
	 * @param args
	 *            接口buildRequestUrl(Context context, Object... args)中使用到的参数
	 */
	public static void sendRequest(Context context, PlayerRequestImpl playerRequest, IPlayerRequestCallBack iPlayerRequestCallBack, Object... args) {
		if (sBaseRequestAdapter != null) {
			sBaseRequestAdapter.sendRequest(context, playerRequest, iPlayerRequestCallBack, null, args);
		}
	}

	/**
	 * 与{@link #sendRequest(Context, PlayerRequestImpl, IPlayerRequestCallBack, Object...)}相同,
	 * 不同的是，回调函数在子线程中执行<br/>
	 * 
	 * @see #sendRequest(Context, PlayerRequestImpl, IPlayerRequestCallBack, Object...)
	 * @param context
	 * @param playerRequestImpl
	 * @param iPlayerRequestCallBack
	 * @param reqArgs
	 *            接口buildRequestUrl(Context context, Object... args)中使用到的参数
	 */
	public static void sendRequestCallbackInWorkThread(Context context, PlayerRequestImpl playerRequestImpl, IPlayerRequestCallBack iPlayerRequestCallBack, Object... reqArgs) {
		if (null != sBaseRequestAdapter) {
			sBaseRequestAdapter.sendRequestCallbackInWorkThread(context, playerRequestImpl, iPlayerRequestCallBack, null, reqArgs);
		}
	}

	/**
	 * sendRequestCallbackInWorkThread的重载方法，主要用来指定添加BaseResponseAdapter自定义解析器.
	 * 
	 * @see BaseResponseAdapter
	 * @param context
	 * @param playerRequestImpl
	 * @param iPlayerRequestCallBack
	 * @param responseAdapter
	 * @param reqArgs
	 *            接口buildRequestUrl(Context context, Object... args)中使用到的参数
	 */
	public static void sendRequestCallbackInWorkThread(Context context, PlayerRequestImpl playerRequestImpl, IPlayerRequestCallBack iPlayerRequestCallBack, BaseResponseAdapter responseAdapter, Object... reqArgs) {
		if (null != sBaseRequestAdapter) {
			sBaseRequestAdapter.sendRequestCallbackInWorkThread(context, playerRequestImpl, iPlayerRequestCallBack, responseAdapter, reqArgs);
		}
	}

	/**
	 * 可以直接获取解析后对象的单一接口<br/>
	 * 未绑定请求适配器时返回null
	 * 
	 * @param context
	 * @param playerRequestImpl
	 * @param reqArgs
	 *            接口buildRequestUrl(Context context, Object... args)中使用到的参数
	 * @return 解析后的对象
	 */
	public static <T> T execute(Context context, PlayerRequestImpl<T> playerRequestImpl, Object... reqArgs) {
		T result = null;
		if (null != sBaseRequestAdapter) {
			result = sBaseRequestAdapter.execute(context, playerRequestImpl, reqArgs);
		}
		return result;
	}
	
	/**
	 * sendRequest重载方法，该方法主要用来指定添加BaseResponseAdapter自定义解析器.<br/>
	 * 
	 * @see BaseResponseAdapter
	 * @param context
	 * @param playerRequestImpl
	 * @param iPlayerRequestCallBack
	 * @param responseAdapter
	 * @param args
	 *            接口中使用到的参数
	 */
	public static void sendRequest(final Context context, PlayerRequestImpl playerRequestImpl, IPlayerRequestCallBack iPlayerRequestCallBack, BaseResponseAdapter responseAdapter, Object... args) {
		if (sBaseRequestAdapter != null) {
			sBaseRequestAdapter.sendRequest(context, playerRequestImpl, iPlayerRequestCallBack, responseAdapter, args);
		}
	}
	
	/**
	 * 取消播放SDK的网络请求.
	 */
	public static void cancleRequest(PlayerRequestImpl playerRequestImpl) {
		if (sBaseRequestAdapter != null) {
			sBaseRequestAdapter.cancelRequest(playerRequestImpl);
		}
	}

}
