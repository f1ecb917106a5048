package org.teldetix.video.playernetwork.httprequest;

import android.content.Context;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;

/**
 * 功能描述:请求适配器<br/>
 * 具体使用可参照PlayerRequestManager类<br/>
 */
public abstract class BaseRequestAdapter {

	/**
	 * 发送请求，可指定BaseResponseAdapter自定义解析器.<br/>
	 * 
	 * @see BaseResponseAdapter
	 * @param context
	 * @param playerRequestImpl
	 * @param iPlayerRequestCallBack
	 * @param responseAdapter
	 * @param args
	 *            接口中使用到的参数
	 */
	public abstract void sendRequest(final Context context, PlayerRequestImpl playerRequestImpl, IPlayerRequestCallBack iPlayerRequestCallBack, BaseResponseAdapter responseAdapter,
			Object... args);

	/**
	 * 可以直接获取解析后对象的单一接口<br/>
	 * 
	 * @param context
	 * @param playerRequestImpl
	 * @param reqArgs
	 *            接口buildRequestUrl(Context context, Object... args)中使用到的参数
	 * @return 解析后的对象
	 */
	public abstract <T> T execute(Context context, PlayerRequestImpl<T> playerRequestImpl, Object... reqArgs);

	/**
	 * 与{@link #sendRequest(Context, PlayerRequestImpl, IPlayerRequestCallBack, BaseResponseAdapter, Object...)}相同,
	 * 不同的是，回调函数在子线程中执行<br/>
	 * 
	 * @see #sendRequest(Context, PlayerRequestImpl, IPlayerRequestCallBack, BaseResponseAdapter, Object...)
	 * @param context
	 * @param playerRequestImpl
	 * @param iPlayerRequestCallBack
	 * @param responseAdapter
	 * @param reqArgs
	 *            接口buildRequestUrl(Context context, Object... args)中使用到的参数
	 */
	public abstract void sendRequestCallbackInWorkThread(final Context context, PlayerRequestImpl playerRequestImpl, IPlayerRequestCallBack iPlayerRequestCallBack,
			BaseResponseAdapter responseAdapter, Object... reqArgs);

	/**
	 * 取消播放SDK的网络请求.
	 */
	public abstract void cancelRequest(PlayerRequestImpl playerRequestImpl);

}
