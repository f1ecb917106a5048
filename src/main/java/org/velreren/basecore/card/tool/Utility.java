/*
 * Static helpers for card views: an MD5 hex digest, a player statistics JSON string built from a
 * block's click event and its card and page statistics, the fromType and fromSubType values that
 * string uses, and a TextView line-limit setter. getVideoStatistics is the main path. Its two
 * shorter overloads fill in play_type 0 and fromtype -1. It takes album extras from
 * getAlbumExtInfo and falls back to resetFromType and resetFromSubType for the source fields. No
 * state is shared, and the private constructor keeps the class from being instantiated.
 */
package org.velreren.basecore.card.tool;

import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.statistics.PageStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.utils.StringUtils;

public final class Utility {

	private final static String TAG = "Utility";

	private Utility() {
	}


	/**
	 * 返回字符串的MD5十六进制摘要，失败时返回原字符串
	 */
	public static String md5(String data) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(data.getBytes("UTF-8"));
			byte[] bytes = md.digest();

			StringBuilder sb = new StringBuilder();
			// Each byte becomes two hex digits: a byte such as 0x0A gives "a", so a leading "0" is
			// added to make "0a", and a 16-byte MD5 digest yields 32 characters.
			for (int i = 0; i < bytes.length; i++) {
				if ( Integer.toHexString(0xFF & bytes[i]).length() == 1) {
					sb.append("0").append( Integer.toHexString(0xFF & bytes[i]));
				} else {
					sb.append( Integer.toHexString(0xFF & bytes[i]));
				}
			}
			return sb.toString();

		} catch ( RuntimeException e) {
			CardLog.e(TAG, e);
		} catch ( Exception e) {
			CardLog.e(TAG, e);
		}
		return data;
	}

	public static String getVideoStatistics(_B block, boolean is_general, int sorder, String fv) {
		// play_type 0 falls to the else branch below, so this overload reports vvauto 2 and lets
		// resetFromType choose fromType.
		return getVideoStatistics(block, is_general, sorder, fv, 0);
	}

	public static String getVideoStatistics(_B block, boolean is_general, int sorder, String fv, int play_type) {
		return getVideoStatistics(block, is_general, sorder, fv, play_type, -1);
	}

	/**
	 * Returns null when the block, its click event, card, card statistics or page is missing; page
	 * statistics may still be null and are checked separately. A JSONException is logged, and
	 * whatever was put before it is still returned.
	 */
	public static String getVideoStatistics(_B block, boolean is_general, int sorder, String fv, int play_type, int fromtype) {
		if (block == null
			|| block.click_event == null
			|| block.card == null
			|| block.card.statistics == null
			|| block.card.page == null) {
			return null;
		}

		EVENT event = block.click_event;
		CardStatistics card_stat = block.card.statistics;
		PageStatistics page_stat = block.card.page.statistics;

		JSONObject json_attriles = new JSONObject();
		try {
			// If the page statistics are missing, getAlbumExtInfo returns an empty string.
			// JSONObject rejects that, so an empty object is used in its place.
			String albumExtStr = getAlbumExtInfo(block);
			JSONObject albumExtInfo = TextUtils.isEmpty(albumExtStr) ? new JSONObject() : new JSONObject(albumExtStr);
			albumExtInfo.put("pos", String.valueOf(block.show_order));

			// play_type maps to vvauto: 2 gives 1, 4 gives 3, and every other value, including the
			// default 0, gives 2.
			if (play_type == 2) {
				albumExtInfo.put("vvauto", 1);
			} else if (play_type == 4) {
				albumExtInfo.put("vvauto", 3);
			} else {
				albumExtInfo.put("vvauto", 2);
			}

			if (fromtype >= 0) { // 判断调用方是否有设置外层的fromtype，如果没有按照默认原则处理。
				json_attriles.put("fromType", String.valueOf(fromtype));
			}

			else {
				json_attriles.put("fromType", resetFromType(block));
			}

			json_attriles.put("fromSubType", resetFromSubType(block));

			// bstp comes from the event statistics first and from the card statistics when that is
			// empty; an empty result leaves the key out.
			String bstp = null;
			if (event.eventStatistics != null) {
				albumExtInfo.put("rtype", event.eventStatistics.rtype);
				json_attriles.put("categoryId", event.eventStatistics.tcid);
				bstp = event.eventStatistics.bstp;
			}
			if (StringUtils.isEmpty(bstp)) {
				bstp = block.card.statistics.bstp;
			}
			if (StringUtils.isEmpty(bstp) == false) {
				json_attriles.put("bstp", bstp);
			}
			json_attriles.put("leafCategoryId", "");
			// cardInfo is "page,card:showOrder,showType,dataId,sorder"; for example page "p", card
			// "c", order 3, type 5, not general, sorder 7 gives "p,c:3,5,,7".
			String cardInfo = card_stat.from_page_id + "," + card_stat.from_card_id + ":" + String.valueOf(card_stat.from_card_show_order) + "," + String.valueOf(card_stat.from_card_show_type);
			if (is_general && event.data != null) {
				cardInfo += "," + event.data.id;
			} else {
				cardInfo += ",";
			}
			cardInfo += "," + String.valueOf(sorder);
			json_attriles.put("cardInfo", cardInfo);
			if (page_stat != null) {
				if (!StringUtils.isEmptyStr(page_stat.from_category_id)) {
					json_attriles.put("fromCategoryId", page_stat.from_category_id);
				}

				if (!TextUtils.isEmpty(page_stat.tunetype)) {
					albumExtInfo.put("tunetype", page_stat.tunetype);
				}
			}
			// albumExtInfo is stored as a JSON string, not as a nested object.
			json_attriles.put("albumExtInfo", albumExtInfo.toString());
			if (fv != null) {
				json_attriles.put("fv", fv);
			}
		} catch (JSONException e) {
			CardLog.e(TAG, e);
		}
		CardLog.d("card_openPlayer", json_attriles.toString());
		return json_attriles.toString();
	}

	/**
	 * Builds {"rcstp": ...} from the page statistics; any exception is logged and leaves the empty
	 * string as the result.
	 */
	private static String getAlbumExtInfo(_B block) {
		JSONObject albumExt = null;
		String result = "";

		if (block == null)
			return result;

		try {
			albumExt = new JSONObject();
			albumExt.put("rcstp", block.card.page.statistics.rcstp);
			result = albumExt.toString();
		} catch (Exception e) {
			CardLog.e(TAG, e);
		}

		return result;
	}

	/**
	 * For show type 100 with subshow type 1 the subtype is the 1-based show order (show_order 0
	 * gives "1"). Otherwise it is the card's from_subtype, or "0" when the block, card or
	 * statistics is absent.
	 */
	public static String resetFromSubType(_B block) {
		if (block == null || block.card == null) {
			return "0";
		}

		if (block.card.statistics != null && block.card.statistics.from_card_show_type == 100 && block.card.subshow_type == 1) {
			return String.valueOf(block.show_order + 1); // 序号从0开始，此处转为从1开始
		}

		else if (block.card.statistics != null) {
			return block.card.statistics.from_subtype;
		}

		else {
			return "0";
		}
	}

	/**
	 * Uses the same condition as resetFromSubType: show type 100 with subshow type 1 gives "1",
	 * otherwise the card's from_type, and "0" when the block, card or statistics is missing.
	 */
	public static String resetFromType(_B block) {
		if (block == null || block.card == null) {
			return "0";
		}

		if (block.card.statistics != null && block.card.statistics.from_card_show_type == 100 && block.card.subshow_type == 1) {
			return "1";
		}

		else if (block.card.statistics != null) {
			return block.card.statistics.from_type;
		}

		else {
			return "0";
		}
	}

	public static void setTextViewMaxLine(TextView text, int line) {
		if (text == null) {
			return;
		}
		// getMaxLines is only available from Jelly Bean, so only there is the call skipped when
		// the limit already matches; older versions always reset the line mode.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			if (text.getMaxLines() != line) {
				// A line count of 1 uses setSingleLine; other values turn single-line off before
				// applying the limit.
				if (line == 1) {
					text.setSingleLine();
				} else {
					text.setSingleLine(false);
					text.setMaxLines(line);
				}
			}
		} else {
			if (line == 1) {
				text.setSingleLine();
			} else {
				text.setSingleLine(false);
				text.setMaxLines(line);
			}
		}

	}

}
