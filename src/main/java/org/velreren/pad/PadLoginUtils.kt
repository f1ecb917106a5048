/*
 * Chooses the background image for the tablet login screen and sends a pingback when it is shown.
 * The source value from the login flow picks a branch. "kaiping_new" matches when the device id
 * ends in a listed character and uses a fixed URL. "kaiping_old" matches when a stored flag is "1"
 * and uses a stored URL. Titles and image position come from shared preferences, with fallbacks.
 */
package org.velreren.pad

import com.iqiyi.psdk.base.PB
import com.iqiyi.psdk.base.login.PBLoginFlow
import com.iqiyi.psdk.base.logout.SharedPrefs
import com.iqiyi.psdk.base.utils.PingbackSender
import com.iqiyi.psdk.base.utils.StringUtils2

object PadLoginUtils {
    /**
     * A device matches the new branch when the last character of its id is in this list. Lowercase
     * letters past 'b', such as 'c' or 'f', do not match.
     */
    private val kaipingNewList = listOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'a', 'b')
    private const val KAI_PING_NEW_BG_URL = "http://pic0.images.example/common/app/pad_kp_3x.png"

    /**
     * 判断是否匹配新的开屏
     */
    private fun matchPadNewTest(source: String): Boolean {
        return if (source == "kaiping_new") {
            val sDeviceId = PB.getter().deviceId
            // An empty id gives false, so the last character is never read from an empty string.
            if (!StringUtils2.isEmpty(sDeviceId)) {
                kaipingNewList.contains(sDeviceId[sDeviceId.length - 1])
            }else{
                false
            }
        } else {
            false
        }
    }
    /**
     * 判断是否匹配旧的开屏
     */
    private fun matchPadOldTest(source: String): Boolean {
        // The old branch needs both the "kaiping_old" source and a stored flag equal to "1". A
        // missing flag reads as "0", so it does not match.
        return if (source == "kaiping_old") {
            "1" == SharedPrefs.getValue("TBA-ADR_PHA-ADR_1_IP", "0", "com.iqiyi.passportsdk.SharedPreferences")
        } else {
            false
        }
    }

    /**
     * 左侧图片的位置是否为底部
     */
    fun showTitleBottom(): Boolean {
        return "1" == SharedPrefs.getValue("kaiping_gpad_left_position", "0", "com.iqiyi.passportsdk.SharedPreferences")
    }

    /**
     * 左侧文字标题
     */
    fun getFirstTitleNew(): String {
        return SharedPrefs.getValue("kaiping_gpad_title_experimental", "登录看新片", "com.iqiyi.passportsdk.SharedPreferences")
    }

    /**
     *左侧文字二级标题
     */
    fun getSecondTitleNew(): String {
        return SharedPrefs.getValue("kaiping_gpad_sub_title_experimental", "最高4折会员优惠", "com.iqiyi.passportsdk.SharedPreferences")
    }

    /**
     * 获取平板背景
     */
    fun getPadNewImageBgUrl(): String {
        val source = PBLoginFlow.get().s2;
        // The new branch is checked first. An empty string means no background, which is also the
        // result when the old branch has no stored picture.
        return when {
            matchPadNewTest(source) -> {
                KAI_PING_NEW_BG_URL
            }
            matchPadOldTest(source) -> {
                SharedPrefs.getValue("kaiping_gpad_left_pic", "", "com.iqiyi.passportsdk.SharedPreferences")
            }
            else -> {
                ""
            }
        }
    }
    /**
     * 展示平板背景图片时的pingback
     */
    fun sendPadShowPingBack(page:String) {
        // The image field is "kaiping_IP" only when the background URL is non-empty. The URL is
        // worked out again from the current login source on each call.
        PingbackSender.sendPingback("22", page, "", "", "",
            if (StringUtils2.isEmpty(getPadNewImageBgUrl())) {
                ""
            } else {
                "kaiping_IP"
            }, "", "")
    }
}
