package com.iqiyi.acg.runtime.baseconstants;

import com.iqiyi.acg.runtime.basemodules.ComicUtilsModule;

/**http请求需要的参数
 */
public class HttpConstants {
	 
	/**来源平台参数,android平台固定值为"23"*/
	public static  String SRC_PLATFORM_VALUE = "23";
	
	/**客户端版本号*/
	public static  String AGENT_VERSION = ComicUtilsModule.getAppVersion(); 
	
	/**app版本*/
	public static  String APP_VERSION = ComicUtilsModule.getAppVersion();


}
