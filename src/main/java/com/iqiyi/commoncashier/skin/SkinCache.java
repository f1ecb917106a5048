package com.iqiyi.commoncashier.skin;

import com.iqiyi.commoncashier.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The cashier's theme maps, built once per mode: each colour key names its day and night colours
 * ("color_ffff7e00_ffeb7f13": day ffff7e00, night ffeb7f13; a "fix" key keeps its one colour), and
 * each picture key its drawable (the SMS timer's key its colour list).
 */
public class SkinCache {
    private static final String[] COLOR_KEYS = {
            "color_7f000000_cc0c0d0f", "color_ff040f26_dbffffff", "color_ff19181a_ff202d3d",
            "color_ff191919_ff202d3d", "color_ff333333_dbffffff", "color_ff6d7380_a9ffffff",
            "color_ff8e939e_75ffffff", "color_ff999999_75ffffff", "color_ffc8c8c8_75ffffff",
            "color_ffdddddd_26ffffff", "color_ffe6e6e6_14ffffff", "color_ffeeeeee_14ffffff",
            "color_fff0f0f0_14ffffff", "color_ffff7e00_ffeb7f13", "color_ffff7e00_ffeb7f13_market",
            "color_ffffffff_dbffffff", "color_ffffffff_ff131f30", "color_ffffffff_fix"};

    private static Map<String, String> dayColors;
    private static Map<String, String> nightColors;
    private static Map<String, Integer> drawables;

    public static synchronized Map<String, String> colors(boolean dark) {
        if (dayColors == null) {
            dayColors = new HashMap<>();
            nightColors = new HashMap<>();
            for (String key : COLOR_KEYS) {
                String[] parts = key.split("_");
                dayColors.put(key, "#" + parts[1]);
                nightColors.put(key, "#" + ("fix".equals(parts[2]) ? parts[1] : parts[2]));
            }
        }
        return dark ? nightColors : dayColors;
    }

    public static synchronized Map<String, Integer> drawables() {
        if (drawables == null) {
            drawables = new HashMap<>();
            drawables.put("pic_top_back", R.drawable.p_qd_top_back);
            drawables.put("pic_qidou_icon", R.drawable.p_pay_qidou_icon);
            drawables.put("pic_qidou_arrow", R.drawable.p_arrow_1);
            drawables.put("pic_qidou_sms_tel_x", R.drawable.p_close_7_light);
            drawables.put("pic_qidou_recharge_success", R.drawable.p_qd_recharge_success);
            drawables.put("pic_common_close", R.drawable.p_close_7_light);
            drawables.put("pic_link", R.drawable.p_arrow_1);
            drawables.put("selector_qidou_sms_code_timer", R.color.p_qd_sms_timer);
        }
        return drawables;
    }

    /** Drops the built maps, so the next skin builds them again. */
    public static synchronized void clear() {
        dayColors = null;
        nightColors = null;
        drawables = null;
    }
}
