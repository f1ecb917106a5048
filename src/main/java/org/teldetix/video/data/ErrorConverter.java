/*
 * Converts a low-level player error, made of business, type and details, into a
 * QYMctoPlayerErrorV1 with a numeric code plus an optional response_code or server_code. The
 * business value picks a branch and the type, or sometimes the details string, picks the code
 * within it. Where the branch records a sub code, parseSubCode pulls an integer out of the
 * details; where it records server_code, the details text is copied as is. An unknown business
 * puts the whole triple into server_code and sets no code. Only static methods are used and
 * nothing is shared between calls.
 */
package org.teldetix.video.data;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.norvabex.player.mctoplayer.MctoPlayerError;

import org.velreren.basecore.utils.ExceptionUtils;

public class ErrorConverter {

	/**
	 * The argument must be non-null, since its fields are read with no check. In a branch, a type
	 * that matches no case leaves the new object's code and other fields as they were constructed.
	 */
	public static QYMctoPlayerErrorV1 convert(MctoPlayerError mctoPlayerError) {
		QYMctoPlayerErrorV1 qyMctoPlayerError = new QYMctoPlayerErrorV1();
		
		if (mctoPlayerError.business == 1) { // 获取播放地址错误，包括vv vps up apk adp权限验证失败信息
		    switch (mctoPlayerError.type) {
            case 1: // VV错误
                qyMctoPlayerError.code = 101;
                // For example, details "0-404" gives response_code 404, and details "abc" gives 0.
                qyMctoPlayerError.response_code = parseSubCode(mctoPlayerError.details);
                break;
            case 2: // URL验证鉴权失败
                qyMctoPlayerError.code = 103;
                break;
            case 3: // vps错误信息
                qyMctoPlayerError.code = 106;
                qyMctoPlayerError.server_code = mctoPlayerError.details; // type 3需要server_code
                break;
            case 4: // apk鉴权失败
                qyMctoPlayerError.code = 105;
                break;
            case 5: // 再次获取播放地址的错误
                qyMctoPlayerError.code = 104;
                qyMctoPlayerError.server_code = mctoPlayerError.details; // type 5需要server_code
                break;
            }
		}
		else if (mctoPlayerError.business == 2) { // 获取m3u8地址错误，包括vps权限验证失败信息
		    switch (mctoPlayerError.type) {
            case 1: // VV错误
                qyMctoPlayerError.code = 111;
                qyMctoPlayerError.response_code = parseSubCode(mctoPlayerError.details);
                break;
            case 2: // URL验证鉴权失败
                qyMctoPlayerError.code = 113;
                break;
            case 3: // vps错误信息
                qyMctoPlayerError.code = 114;
                qyMctoPlayerError.server_code = mctoPlayerError.details;
                break;
            case 4: // 是platform平台搜索不到CS格式的地址信息
                qyMctoPlayerError.code = 115;
                break;
            }
		}
		else if (mctoPlayerError.business == 3) { // 获取下载链接错误
		    switch (mctoPlayerError.type) {
            case 1: // VV错误
                qyMctoPlayerError.code = 501;
                qyMctoPlayerError.response_code = parseSubCode(mctoPlayerError.details);
                break;
            case 2: // URL验证鉴权失败
                qyMctoPlayerError.code = 503;
                break;
            case 3: // vps错误信息
                qyMctoPlayerError.code = 504;
                qyMctoPlayerError.server_code = mctoPlayerError.details;
                break;
            }
		}
		else if (mctoPlayerError.business == 4) { // lerlice server播放错误
		    switch (mctoPlayerError.type) {
            case 1: // VV错误
                qyMctoPlayerError.code = 201;
                qyMctoPlayerError.response_code = parseSubCode(mctoPlayerError.details);
                break;
            case 2: // URL验证鉴权失败
                qyMctoPlayerError.code = 203;
                break;
            }
		}
		else if (mctoPlayerError.business == 10) { // 边下边播出现错误
		    // This branch compares details as a string, so only exactly "3" gives 5001. Any other
		    // value, including null, gives 701.
		    if ("3".equals(mctoPlayerError.details)) {
                qyMctoPlayerError.code = 5001;
            }
		    else {
                qyMctoPlayerError.code = 701;
            }
            // details有以下情况：2:agent初始化失败；3:agent分配的端口无效
		}
		else if (mctoPlayerError.business == 14) { // hls标准错误信息type
		    switch (mctoPlayerError.type) {
            case 1: // VV错误
                qyMctoPlayerError.code = 121;
                qyMctoPlayerError.response_code = parseSubCode(mctoPlayerError.details);
                break;
            case 2: // URL验证鉴权失败
                qyMctoPlayerError.code = 123;
                break;
            }
		}
		else if (mctoPlayerError.business == 5) { // Dash直播错误type
		    switch (mctoPlayerError.type) {
            case 1: // VV错误
                qyMctoPlayerError.code = 3201;
                qyMctoPlayerError.response_code = parseSubCode(mctoPlayerError.details);
                break;
            case 2: // URL验证鉴权失败
                qyMctoPlayerError.code = 3203;
                break;
            case 3: // PUSH回调vps错误信息
                qyMctoPlayerError.code = 3204;
                qyMctoPlayerError.server_code = mctoPlayerError.details;
                break;
            }
		}
		else if (mctoPlayerError.business == 6) { // 直播错误type
		    switch (mctoPlayerError.type) {
            case 1: // VV错误
                qyMctoPlayerError.code = 4011;
                qyMctoPlayerError.response_code = parseSubCode(mctoPlayerError.details);
                break;
            case 2: // URL验证鉴权失败
                qyMctoPlayerError.code = 4016;
                break;
            }
		}
		else if (mctoPlayerError.business == 7) { // download的错误type
		    qyMctoPlayerError.code = 8100;
		    qyMctoPlayerError.server_code = mctoPlayerError.details;
		}
		else if (mctoPlayerError.business == 8) {
            qyMctoPlayerError.code = 655555;
        }
		else if (mctoPlayerError.business == 9) { // 数据穿透错误
            // Only type 0 is handled here; any other type, or details outside "1" to "4", leaves
            // code unset.
            if (mctoPlayerError.type == 0) {
                if ("1".equals(mctoPlayerError.details)) { // 初始化dmgr失败
                    qyMctoPlayerError.code = 655360; // 0x000a_0000
                } else if ("2".equals(mctoPlayerError.details)) { // dmgr尝试重新创建失败
                    qyMctoPlayerError.code = 655361; // 0x000a_0001
                } else if ("3".equals(mctoPlayerError.details)) { // dlive尝试重新创建失败
                    qyMctoPlayerError.code = 655362; // 0x000a_0002
                }  else if ("4".equals(mctoPlayerError.details)) { // dlive重连失败
                    qyMctoPlayerError.code = 655368; // 0x000a_0008
                }
            }
        }
		else if (mctoPlayerError.business == 11) {
            // Only details "1" and "3" are mapped; for example, details "2" leaves code unset.
            if (mctoPlayerError.type == 0) {
                if ("1".equals(mctoPlayerError.details)) {
                    qyMctoPlayerError.code = 4017; // isp停播或者审核
                } else if ("3".equals(mctoPlayerError.details)) {
                    qyMctoPlayerError.code = 4016; // 节目预告或无VV
                }
            }
        }
		else if (mctoPlayerError.business == 12) {
            qyMctoPlayerError.code = 4018;
        } else if (mctoPlayerError.business == 13) { // HTTPDNS调度
            switch (mctoPlayerError.type) {
            case 1: // VV获取错误
                // The exact string "-1--1" takes the fixed code. For any other details, such as
                // "0-403", response_code comes from the second segment, here 403.
                if ("-1--1".equals(mctoPlayerError.details)) {
                    qyMctoPlayerError.code = 4020;
                } else {
                    qyMctoPlayerError.code = 4021;
                    qyMctoPlayerError.response_code = parseSubCode(mctoPlayerError.details);
                }
                break;
            case 2: // HTTPDNS获取错误
                qyMctoPlayerError.code = 4019;
                break;
            }
        } 
		else if (mctoPlayerError.business == 32 || mctoPlayerError.business == 33 || mctoPlayerError.business == 34) { // VV错误type,新风控
            qyMctoPlayerError.code = 800;
            qyMctoPlayerError.response_code = parseSubCode(mctoPlayerError.details);
        } 
		else if (mctoPlayerError.business == 15) {
            qyMctoPlayerError.code = 3401;
        }
		else {
		    // The fallback keeps the raw parts as text: business 99, type 2, details "x" becomes
		    // server_code "99-2-x".
		    qyMctoPlayerError.server_code = mctoPlayerError.business + "-" + mctoPlayerError.type + "-" + mctoPlayerError.details;
		}
		
		return qyMctoPlayerError;
	}

    // 带"-"时取第二段, 否则整体解析; 失败返回0
    private static int parseSubCode(String details) {
        try {
            if (details.contains("-")) {
                String[] temp = details.split("-");
                if (temp != null && temp.length > 1) {
                    return Integer.parseInt(temp[1]);
                }
            }
            return Integer.parseInt(details);
        }
        catch (Exception e) {
            if (PlayerLog.isDebug()) {
                ExceptionUtils.printStackTrace(e);
            }
            return 0;
        }
    }

}
