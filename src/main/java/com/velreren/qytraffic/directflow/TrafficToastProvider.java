/*
 * Builds the user-facing text for toasts, dialogs, the player and the VR player that describe how
 * much mobile data is left for the three carriers. Each public getter first checks for a null
 * context and checks the carrier or its order state. It then hands off to a private per-carrier
 * helper that sorts the remaining percentage into three bands (above 10 or negative, 1 to 10,
 * exactly 0) and formats a string resource. Nothing is cached here: every call reads the current
 * state of the carrier manager singletons and AppContextHolder. getJumpText turns a JumpTextConfig
 * entry into JSON, and getStartAppToast packs the start-up toast into a Bundle.
 */
package com.velreren.qytraffic.directflow;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.qytraffic.R;
import com.velreren.qytraffic.basewrapper.ExceptionReporter;
import com.velreren.qytraffic.basewrapper.OperatorUtil.OPERATOR;
import com.velreren.qytraffic.common.AppContextHolder;
import com.velreren.qytraffic.common.BaseFlowHelper;
import com.velreren.qytraffic.directflow.cucc.CuccFlowManager;
import com.velreren.qytraffic.directflow.jump.JumpTextConfig;
import com.velreren.qytraffic.directflow.jump.JumpTextData;
import com.velreren.qytraffic.operator.FlowLog;
import com.velreren.qytraffic.operator.NetworkUtil3;
import com.velreren.qytraffic.operator.OperatorHelper;
import com.velreren.qytraffic.order.CmccProductModel;
import com.velreren.qytraffic.order.cmcc.ChinaFlowStatus;
import com.velreren.qytraffic.order.cmcc.CmccOrderManager;
import com.velreren.qytraffic.ctcc.CtccFlowManager;
import com.velreren.qytraffic.ctcc.FlowReminder;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members and no fields of its own, so two calls give the same text only if the
 * carrier managers' state has not changed in between.
 */
public class TrafficToastProvider extends BaseFlowHelper {

	/**
	 * Log tag shared by the FlowLog calls below; getStartAppToast logs under a different tag.
	 */
	private static final String TAG = "SettingFlow_text";

	/**
	 * Returns text only when the SIM carrier also has an active order; any carrier value that no
	 * case matches leaves the result as "". For China Mobile an order counts when either
	 * hasOrderStatus is true or the cached product model is valid.
	 */
	public static String getDownloadToastOnAddVideoInMobile(Context context) {
		String toast = "";
		if (context == null) {
			return "";
		}
		OPERATOR op = OperatorHelper.getOperator(context);
		switch (op) {
		case CHINA_MOBILE:
			CmccProductModel product = CmccOrderManager.getInstance().getProductModel();
			boolean hasCmccOrderStatus = CmccOrderManager.getInstance().hasOrderStatus(context) || CmccProductModel.isValid(product);
			FlowLog.log(TAG, "getDownloadToastOnAddVideoInMobile# hasCmccOrderStatus:" + hasCmccOrderStatus
					+ " ; isValid:" + CmccProductModel.isValid(product));
			if (hasCmccOrderStatus) {
				// The "" passed in never reaches the caller, because the helper's three percentage
				// bands cover every int and each band assigns the text.
				toast = getCmccDownloadToastOnAddVideo(context, "");
			}
			break;
		case CHINA_UNICOM:
			if (CuccFlowManager.isOrdered()) {
				toast = getCuccDownloadToast(context);
			}
			break;
		case CHINA_TELECOM:
			CtccFlowManager mgr = CtccFlowManager.getInstance();
			if (mgr.isOrdered(context)) {
				// Here toast is still "", and the helper overwrites it in every band.
				toast = getCtccDownloadToastOnAddVideo(context, toast);
			}

			break;
		}
		FlowLog.log(TAG, "getDownloadToastOnAddVideoInMobile:", toast);
		return toast;
	}

	/**
	 * A missing reminder becomes percent -1 and an empty product, which puts it in the first
	 * branch, the same as plenty of data left. Example: percent 5 with an empty product gives the
	 * insufficient text formatted with "300M".
	 */
	private static String getCtccDownloadToastOnAddVideo(Context context,
			String toast) {
		FlowReminder reminder = CtccFlowManager.getInstance().getReminder();
		int percent = reminder == null ? -1 : reminder.getPercent();
		String product = reminder == null ? "": reminder.getProduct();

		// Negative values, including the -1 for a missing reminder, are grouped with values above
		// 10.
		if (percent > 10 || percent < 0) {
			toast = context
					.getString(R.string.phone_download_ctcc_traffic_download);
		} else if (percent <= 10 && percent > 0) {
			if (!TextUtils.isEmpty(product)) {
				toast = context.getString(
						R.string.phone_download_ctcc_insufficient, product);
			} else {
				toast = context.getString(
						R.string.phone_download_ctcc_insufficient, "300M");
			}
		} else if (percent == 0) {
			toast = context
					.getString(R.string.phone_download_ctcc_traffic_exhaust);
		}
		return toast;
	}

	/**
	 * Does not look at the SIM carrier first; it tests order state in a fixed order (China Mobile,
	 * China Unicom, China Telecom) and the first match wins. Both percentage-based branches pass
	 * isDownloading as true.
	 */
	public static String getDownloadToastOnWifiToCellular(Context context) {
		String downloadWifiToCelluarToast = "";
		if (context == null) {
			return downloadWifiToCelluarToast;
		}
		CmccProductModel product = CmccOrderManager.getInstance().getProductModel();
		boolean hasCmccOrderStatus = CmccOrderManager.getInstance().hasOrderStatus(context) || CmccProductModel.isValid(product);
		FlowLog.log(TAG, "getDownloadToastOnWifiToCelluar# hasCmccOrderStatus:" + hasCmccOrderStatus
				+ " ; isValid:" + CmccProductModel.isValid(product));
		if (hasCmccOrderStatus) {
			// Reads the instance getRemainPercent, whereas the other China Mobile paths in this
			// class use the static getRemainFlowInPercentage.
			int percent = CmccOrderManager.getInstance().getRemainPercent();
			// The callee branches again on the carrier reported by OperatorHelper, so a China
			// Mobile order combined with a SIM of another carrier can give China Telecom text or
			// "".
			downloadWifiToCelluarToast = getWifiToDataDownloadToast(context,percent, true);
		} else if (CuccFlowManager.isOrdered()) {
			// When the cucc operator flag is enabled the free-traffic text is used; otherwise the
			// exhausted-while-downloading wording is reused.
			if(AppContextHolder.isOperatorEnabled("cucc")){
				downloadWifiToCelluarToast = context
						.getResources()
						.getString(
								R.string.phone_download_wifi_to_free_unicom);
			} else {
				downloadWifiToCelluarToast = context
						.getResources()
						.getString(R.string.traffic_cucc_download_left_wifitodata_0_downlading);
			}
		} else if (CtccFlowManager.getInstance().isOrdered(context)) {
			FlowReminder reminder = CtccFlowManager.getInstance().getReminder();
			// With no reminder, -1 reaches getWifiToDataDownloadToast, which treats it like more
			// than 10 percent.
			int percent = reminder == null ? -1 : reminder.getPercent();
			downloadWifiToCelluarToast = getWifiToDataDownloadToast(context,percent, true);
		}
		FlowLog.log(TAG, "download toast on wifi to celluar:", downloadWifiToCelluarToast);
		return downloadWifiToCelluarToast;
	}

	/**
	 * For the non-VIP China Mobile download toast, isDownloading only matters in the 1 to 10 band
	 * and at 0; above 10 or negative always gives the same string.
	 */
	private static String getCmccDownloadToast(Context context,
			boolean isDownloading) {
		String toast = "";
		int percent = CmccOrderManager.getRemainFlowInPercentage();
		if (percent > 10 || percent < 0) {
			return context.getString(R.string.traffic_cmcc_download_left_nvip_more_10);
		} else if (percent <= 10 && percent > 0) {
			// The 1 to 10 band needs product details to pick a size label, so it moves to a
			// separate helper.
			return getCmccNoVipDownloadText(context,  isDownloading);
		} else if (percent == 0) {
			if (isDownloading) {
				toast = context.getString(R.string.traffic_cmcc_download_left_nvip_0);
			} else {
				toast = context.getString(R.string.traffic_cmcc_download_left_nvip_0_nodownloading);
			}
		}
		return toast;
	}

	/**
	 * Filters on the numeric operator type instead of the enum; only types 1, 2 and 3 get text,
	 * and getPlayerTrafficToast then resolves the carrier again through getOperator.
	 */
	public static String getPlayNormalToast(Context context) {
		String playNormalToast = "";
		if (context == null) {
			return playNormalToast;
		}
		int operac = OperatorHelper.getOperatorType(context);
		if (operac == 1 || operac == 2
				|| operac == 3) {
			playNormalToast = getPlayerTrafficToast(context);
		}
		FlowLog.log(TAG, "getPlayNormalToast:", playNormalToast);
		return playNormalToast;
	}

	/**
	 * The branches are nested the other way round from the China Mobile helper: the 0 to 10 range
	 * is tested first, and everything else, including -1 for a missing reminder, gets the
	 * more-than-10 text. Example: percent 7, empty product, downloading gives the less_10 text
	 * with "300M".
	 */
	private static String getCtccDownloadToast(Context context,
			boolean isDownloading) {
		String toast = "";
		FlowReminder reminder = CtccFlowManager.getInstance().getReminder();

		int percent = reminder == null ? -1 : reminder.getPercent();
		String product = reminder == null ? "" : reminder.getProduct();

		if (percent <= 10 && percent >= 0) {
			// The repeated upper bound is always true here; the lower bound is what sends percent
			// 0 to the else-if below.
			if (percent <= 10 && percent > 0) {
				if (TextUtils.isEmpty(product)) {
					if (isDownloading) {
						toast = context
								.getString(
										R.string.traffic_ctcc_download_left_nvip_less_10,
										"300M");
					} else {
						toast = context
								.getString(
										R.string.traffic_ctcc_download_left_nvip_less_10_nodownloading,
										"300M");
					}
				} else {
					if (!isDownloading) {
						toast = context
								.getString(
										R.string.traffic_ctcc_download_left_nvip_less_10_nodownloading,
										product);
					} else {
						toast = context.getString(
								R.string.traffic_ctcc_download_left_nvip_less_10,
								product);
					}
				}
			} else if (percent == 0) {
				if (isDownloading) {
					toast = context
							.getString(R.string.traffic_ctcc_download_left_nvip_0);
				} else {
					toast = context
							.getString(R.string.traffic_ctcc_download_left_nvip_0_nodownloading);
				}
			}
		} else {
			toast = context
					.getString(R.string.traffic_ctcc_download_left_nvip_more_10);
		}
		return toast;
	}

	/**
	 * Whether NetworkUtil3 reports itself enabled decides if the enabled or the default entry UI
	 * string comes from ActivityLifecycleListener.
	 */
	public static String getPlayerEntryUI(Context context) {
		if (context == null) {
			return "";
		}
		String entryUI = "";
		if (NetworkUtil3.isEnabled()) {
			entryUI = ActivityLifecycleListener.getEnabledEntryUI(context);
		} else {
			entryUI = ActivityLifecycleListener.getDefaultEntryUI(context);
		}
		FlowLog.log(TAG, "playerEntryUI:", entryUI);
		return entryUI;
	}

	public static String getPlayingToast(Context context) {
		String toast = "";
		if (context == null) {
			return "";
		}
		// Uses the same operator-type gate as getPlayNormalToast and gives the same result.
		int operac = OperatorHelper.getOperatorType(context);
		OperatorHelper.getOperatorName(context);
		if (operac == 1
				|| operac == 2 || operac == 3) {
			toast = getPlayerTrafficToast(context);
		}
		FlowLog.log(TAG, "getPlayingToast:", toast);
		return toast;
	}

	/**
	 * For China Unicom, dialog text appears only when an order exists and the cucc operator flag
	 * is disabled. The China Mobile and China Telecom helpers are called without any order check.
	 */
	public static String getDownloadDialogText(Context context) {
		String dialogMessage = "";
		if (context == null) {
			return dialogMessage;
		}

		OPERATOR op = OperatorHelper.getOperator(context);
		if (OPERATOR.CHINA_MOBILE == op) {
			dialogMessage = getCmccDownloadDialogText(context);
		} else if (OPERATOR.CHINA_UNICOM == op) {
			if (CuccFlowManager.isOrdered()) {
				if(!AppContextHolder.isOperatorEnabled("cucc")){
					dialogMessage = context.getString(R.string.traffic_cmcc_download_dialog_flow_exhaust);
				} 
			}
		} else if (OPERATOR.CHINA_TELECOM == op) {
			dialogMessage = getCtccDownloadDialogText(context);
		}
		return dialogMessage;
	}

	/**
	 * Only exactly 0 gives the exhausted text. Every other value, including negative ones and
	 * values above 10, gives the insufficient text with a size label.
	 */
	private static String getCmccDownloadDialogText(Context context) {
		String toast = "";
		int percent = CmccOrderManager.getRemainFlowInPercentage();
		if (percent == 0) {
			toast = context
					.getString(R.string.traffic_cmcc_download_dialog_flow_exhaust);
		} else {
			String productId = CmccOrderManager.getInstance().getProductId(context);
			String product = CmccOrderManager.getInstance().getProductName(context);
			String cloudLeft = CmccOrderManager.getInstance().getCloudLeft(context);
			FlowLog.log(TAG,
					"getTrafficLeftInPercentageDesriptionForDownloadWifiToData: productid="
							+ productId + " ; product=" + product
							+ " ; cloudLeft=" + cloudLeft);
			// cloudLeft is used as the label only when it is non-empty and at least one of product
			// name or id is present. Otherwise the label comes from the ChinaFlowStatus package
			// checks on the id in the order 3G, 600M, 1.5G, with "300M" as the fallback.
			if ((TextUtils.isEmpty(product) && TextUtils.isEmpty(productId))
					|| TextUtils.isEmpty(cloudLeft)) {
				if (ChinaFlowStatus.is3GPackage(productId)) {
					toast = context.getString(
							R.string.traffic_cmcc_download_dialog_flow_insufficient,
							"3G");
				} else if (ChinaFlowStatus.is600MPackage(productId)) {
					toast = context
							.getString(
									R.string.traffic_cmcc_download_dialog_flow_insufficient,
									"600M");
				} else if (ChinaFlowStatus.is1500MPackage(productId)) {
					toast = context
							.getString(
									R.string.traffic_cmcc_download_dialog_flow_insufficient,
									"1.5G");
				} else {
					toast = context
							.getString(
									R.string.traffic_cmcc_download_dialog_flow_insufficient,
									"300M");
				}
			} else {
				toast = context
						.getString(
								R.string.traffic_cmcc_download_dialog_flow_insufficient,
								cloudLeft);
			}

		}
		return toast;
	}

	/**
	 * Exactly 0 gives the exhausted text. Any other percent, including -1 for a missing reminder,
	 * gives the insufficient text with the reminder product or "300M".
	 */
	private static String getCtccDownloadDialogText(Context context) {
		String toast = "";
		FlowReminder reminder = CtccFlowManager.getInstance().getReminder();
		int percent = reminder == null ? -1 : reminder.getPercent();
		String product = reminder == null ? "" : reminder.getProduct();
		if (percent == 0) {
			toast = context
					.getString(R.string.traffic_ctcc_download_dialog_flow_exhaust);
		} else if (!TextUtils.isEmpty(product)) {
			toast = context
					.getString(
							R.string.traffic_ctcc_download_dialog_flow_insufficient,
							product);
		} else {
			toast = context
					.getString(
							R.string.traffic_ctcc_download_dialog_flow_insufficient,
							"300M");
		}
		return toast;
	}

	/**
	 * Gives a warning only for exactly 0 or for 1 to 10; more than 10 and negative values return
	 * "". The China Mobile order state is computed before the carrier check, so it is evaluated
	 * and logged even on other carriers.
	 */
	public static String getTrafficFlowUsageStatus(Context context) {
		String toast = "";
		if (context == null) {
			return toast;
		}
		CmccProductModel product = CmccOrderManager.getInstance().getProductModel();
		boolean hasCmccOrderStatus = CmccOrderManager.getInstance().hasOrderStatus(context) || CmccProductModel.isValid(product);
		FlowLog.log(TAG, "getTrafficFlowUsageStatus# hasCmccOrderStatus:" + hasCmccOrderStatus
				+ " ; isValid:" + CmccProductModel.isValid(product));
		OPERATOR op = OperatorHelper.getOperator(context);
		// China Mobile needs both the matching SIM carrier and an order. If the order is missing,
		// the else-ifs below are not reached for this carrier, because they test other carriers.
		if (OPERATOR.CHINA_MOBILE == op && hasCmccOrderStatus) {
			int percent = CmccOrderManager.getRemainFlowInPercentage();
			FlowLog.log(TAG, "getTrafficFlowUsageStatus# percent:" + percent);
			if (percent == 0) {
				toast = context
						.getString(R.string.traffic_cmcc_download_flow_exhaust);
			} else if (percent > 0 && percent <= 10) {
				toast = context
						.getString(R.string.traffic_cmcc_download_flow_insufficient);
			}
		} else if (OPERATOR.CHINA_UNICOM == op) {
			if (CuccFlowManager.isOrdered()) {
				if(!AppContextHolder.isOperatorEnabled("cucc")){
					toast = context
							.getString(R.string.traffic_cucc_download_flow_exhaust);
				}
			}
		} else if (OPERATOR.CHINA_TELECOM == op) {
			CtccFlowManager mgr = CtccFlowManager.getInstance();
			if (mgr.isOrdered(context)) {
				FlowReminder reminder = CtccFlowManager.getInstance().getReminder();
				int percent = reminder == null ? -1 : reminder.getPercent();
				if (percent == 0) {
					toast = context
							.getString(R.string.traffic_ctcc_download_flow_exhaust);
				} else if (percent > 0 && percent <= 10) {
					toast = context
							.getString(R.string.traffic_ctcc_download_flow_insufficient);
				}
			}
		}
		return toast;
	}

	/**
	 * China Mobile and China Telecom reuse the player text once an order is confirmed. China
	 * Unicom has its own pair of strings chosen by the cucc operator flag.
	 */
	public static String getB2cToast(Context context) {
		String b2cToast = "";
		if (context == null) {
			return b2cToast;
		}

		OPERATOR op = OperatorHelper.getOperator(context);
		switch (op) {
		case CHINA_MOBILE:
			CmccProductModel product = CmccOrderManager.getInstance().getProductModel();
			boolean hasCmccOrderStatus = CmccOrderManager.getInstance().hasOrderStatus(context) || CmccProductModel.isValid(product);
			FlowLog.log(TAG, "getTrafficLeftInPercentageDescriptionForB2C# hasCmccOrderStatus:" + hasCmccOrderStatus
					+ " ; isValid:" + CmccProductModel.isValid(product));
			if (hasCmccOrderStatus) {
				b2cToast = getPlayerTrafficToast(context);
			}
			break;
		case CHINA_TELECOM:
			CtccFlowManager mgr = CtccFlowManager.getInstance();
			if (mgr.isOrdered(context)) {
				b2cToast = getPlayerTrafficToast(context);
			}
			break;
		case CHINA_UNICOM:
			if (CuccFlowManager.isOrdered()) {
				 if (AppContextHolder.isOperatorEnabled("cucc")) {
					 b2cToast = context
									.getString(R.string.traffic_cucc_b2c_description);
				} else {
					// The disabled case borrows the China Mobile zero-percent player string.
					b2cToast = context
							.getString(R.string.traffic_cmcc_player_left_in_percentage_0);
				}
			}
			break;
		}

		FlowLog.log(TAG, "b2cToast:", b2cToast);
		return b2cToast;
	}

	/**
	 * Does no order check for China Mobile or China Telecom; getB2cToast and getVrToast check
	 * orders before calling it, but getPlayNormalToast and getPlayingToast do not. A China Unicom
	 * SIM without an order falls through to "".
	 */
	public static String getPlayerTrafficToast(Context context) {
		if (context == null) {
			return "";
		}

		OPERATOR op = OperatorHelper.getOperator(context);
		if (OPERATOR.CHINA_MOBILE == op) {
			return getCmccPlayerTrafficToast(context);
		} else if (OPERATOR.CHINA_UNICOM == op) {
			if (CuccFlowManager.isOrdered()) {
				if (AppContextHolder.isOperatorEnabled("cucc")) {
					return context.getString(R.string.dialog_cucc_traffic_tip);
				} else {
					return context.getString(R.string.traffic_cmcc_player_left_in_percentage_0);
				}
			}
		} else if (OPERATOR.CHINA_TELECOM == op) {
			return getCtccPlayerTrafficToast(context);
		}
		return "";
	}

	/**
	 * Unlike the download helpers, this one appends the size label to the resource string by
	 * concatenation instead of passing it as a format argument. The label is chosen by the same
	 * cloudLeft and product-id rules.
	 */
	private static String getCmccPlayerTrafficToast(Context context) {
		String toast = "";
		int percent = CmccOrderManager.getRemainFlowInPercentage();
		if (percent > 10 || percent < 0) {
			toast = context
					.getString(R.string.traffic_cmcc_player_left_in_percentage_more_10);
		} else if (percent <= 10 && percent > 0) {
			String productId = CmccOrderManager.getInstance().getProductId(context);
			String product = CmccOrderManager.getInstance().getProductName(context);
			String cloudLeft = CmccOrderManager.getInstance().getCloudLeft(context);
			FlowLog.log(TAG,
					"getTrafficLeftInPercentageDescriptionForPlayer: productid="
							+ productId + " ; product=" + product
							+ " ; cloudLeft=" + cloudLeft);
			if ((TextUtils.isEmpty(product) && TextUtils.isEmpty(productId))
					|| TextUtils.isEmpty(cloudLeft)) {
				if (ChinaFlowStatus.is3GPackage(productId)) {
					toast = context
							.getString(R.string.traffic_cmcc_player_left_in_percentage_less_10)
							+ "3G";
				} else if (ChinaFlowStatus.is600MPackage(productId)) {
					toast = context
							.getString(R.string.traffic_cmcc_player_left_in_percentage_less_10)
							+ "600M";
				} else if (ChinaFlowStatus.is1500MPackage(productId)) {
					toast = context
							.getString(R.string.traffic_cmcc_player_left_in_percentage_less_10)
							+ "1.5G";
				} else {
					toast = context
							.getString(R.string.traffic_cmcc_player_left_in_percentage_less_10)
							+ "300M";
				}
			} else {
				toast = context
						.getString(R.string.traffic_cmcc_player_left_in_percentage_less_10)
						+ cloudLeft;
			}
		} else if (percent == 0) {
			toast = context
					.getString(R.string.traffic_cmcc_player_left_in_percentage_0);
		}
		return toast;
	}

	/**
	 * Same band layout as getCtccDownloadToast: 0 to 10 is handled inside, and all other values,
	 * including -1 for a missing reminder, give the more-than-10 text.
	 */
	private static String getCtccPlayerTrafficToast(Context context) {
		FlowReminder reminder = CtccFlowManager.getInstance().getReminder();
		int percent = reminder == null ? -1 : reminder.getPercent();
		String product = reminder == null ? "" : reminder.getProduct();

		String toast = "";
		if (percent <= 10 && percent >= 0) {
			if (percent <= 10 && percent > 0) {
				// This is the only China Telecom helper that also treats the literal text "null"
				// (in any case) as a missing product.
				if (TextUtils.isEmpty(product) || "null".equalsIgnoreCase(product)) {
					toast = context
							.getString(R.string.traffic_ctcc_player_left_in_percentage_less_10)
							+ "300M";
				} else {
					toast = context
							.getString(R.string.traffic_ctcc_player_left_in_percentage_less_10)
							+ product;
				}
			} else if (percent == 0) {
				toast = context
						.getString(R.string.traffic_ctcc_player_left_in_percentage_0);
			}
		} else {
			toast = context
					.getString(R.string.traffic_ctcc_player_left_in_percentage_more_10);
		}

		return toast;
	}

	/**
	 * For China Unicom, package cards choose their text by the cucc operator flag. Other ordered
	 * cards always get the sheng-card description, whatever that flag is.
	 */
	public static String getVrToast(Context context) {
		String toast = "";
		if (context == null) {
			return toast;
		}

		OPERATOR op = OperatorHelper.getOperator(context);
		switch (op) {
		case CHINA_MOBILE:
			CmccProductModel product = CmccOrderManager.getInstance().getProductModel();
			boolean hasCmccOrderStatus = CmccOrderManager.getInstance().hasOrderStatus(context) || CmccProductModel.isValid(product);
			FlowLog.log(TAG, "getTrafficLeftInPercentageDescriptionForVR# hasCmccOrderStatus:" + hasCmccOrderStatus
					+ " ; isValid:" + CmccProductModel.isValid(product));
			if (hasCmccOrderStatus) {
				toast  = getPlayerTrafficToast(context);
			}
			break;
		case CHINA_TELECOM:
			CtccFlowManager mgr = CtccFlowManager.getInstance();
			if (mgr.isOrdered(context)) {
				toast = getPlayerTrafficToast(context);
			}
			break;
		case CHINA_UNICOM:
			if (CuccFlowManager.isOrdered()) {
				if(CuccFlowManager.isPackageCard(context)){
					if (AppContextHolder.isOperatorEnabled("cucc")) {
							toast = context
									.getString(R.string.traffic_cucc_package_vr_player_description);
					} else {
							toast = context.getString(R.string.traffic_cmcc_player_left_in_percentage_0);
					}
				} else {
					toast = context
								.getString(R.string.traffic_cucc_sheng_card_vr_player_description);
				}
				
			}
			break;
		}

		FlowLog.log(TAG, "vrToast:", toast);

		return toast;
	}

	/**
	 * Reached only from getDownloadToastOnAddSuccess. China Unicom and any other carrier return
	 * "".
	 */
	private static String getVipDownloadToast(Context context) {
		if (context == null) {
			return "";
		}

		if (OPERATOR.CHINA_MOBILE == OperatorHelper.getOperator(context)) {
			return getCmccVipDownloadToast(context);
		} else if (OPERATOR.CHINA_TELECOM == OperatorHelper.getOperator(context)) {
			return getCtccVipDownloadToast(context);
		}
		return "";
	}

	/**
	 * Same three bands and size-label rules as the other China Mobile helpers, but with VIP
	 * strings and no downloading distinction.
	 */
	private static String getCmccVipDownloadToast(Context context) {
		String toast = "";
		int percent = CmccOrderManager.getRemainFlowInPercentage();
		if (percent > 10 || percent < 0) {
			toast = context
					.getString(R.string.traffic_cmcc_download_left_vip_more_10);
		} else if (percent <= 10 && percent > 0) {
			String productId = CmccOrderManager.getInstance().getProductId(context);
			String product = CmccOrderManager.getInstance().getProductName(context);
			String cloudLeft = CmccOrderManager.getInstance().getCloudLeft(context);
			FlowLog.log(
					TAG,
					"getTrafficLeftInPercentageDesriptionForDownloadVIP: productid="
							+ productId + " ; product=" + product
							+ " ; cloudLeft=" + cloudLeft);
			if ((TextUtils.isEmpty(product) && TextUtils.isEmpty(productId))
					|| TextUtils.isEmpty(cloudLeft)) {
				if (ChinaFlowStatus.is3GPackage(productId)) {
					toast = context
							.getString(
									R.string.traffic_cmcc_download_left_vip_less_10,
									"3G");
				} else if (ChinaFlowStatus.is600MPackage(productId)) {
					toast = context
							.getString(
									R.string.traffic_cmcc_download_left_vip_less_10,
									"600M");
				} else if (ChinaFlowStatus.is1500MPackage(productId)) {
					toast = context
							.getString(
									R.string.traffic_cmcc_download_left_vip_less_10,
									"1.5G");
				} else {
					toast = context
							.getString(
									R.string.traffic_cmcc_download_left_vip_less_10,
									"300M");
				}
			} else {
				toast = context
						.getString(
								R.string.traffic_cmcc_download_left_vip_less_10,
								cloudLeft);
			}
		} else if (percent == 0) {
			toast = context
					.getString(R.string.traffic_cmcc_download_left_vip_0);
		}
		return toast;
	}

	/**
	 * Same as the China Mobile VIP helper, except that the label comes from the reminder product,
	 * falling back to "300M". A missing reminder (-1) gets the more-than-10 text.
	 */
	private static String getCtccVipDownloadToast(Context context) {
		String toast = "";
		FlowReminder reminder = CtccFlowManager.getInstance().getReminder();
		int percent = reminder == null ? -1 : reminder.getPercent();
		String product = reminder == null ? "" : reminder.getProduct();

		if (percent > 10 || percent < 0) {
			toast = context.getString(R.string.traffic_ctcc_download_left_vip_more_10);
		} else if (percent <= 10 && percent > 0) {
			if (!TextUtils.isEmpty(product)) {
				toast = context
						.getString(
								R.string.traffic_ctcc_download_left_vip_less_10,
								product);
			} else {
				toast = context
						.getString(
								R.string.traffic_ctcc_download_left_vip_less_10,
								"300M");
			}
		} else if (percent == 0) {
			toast = context
					.getString(R.string.traffic_ctcc_download_left_vip_0);
		}
		return toast;
	}

	/**
	 * Called only for the 1 to 10 band, so it never reads the percentage itself. isDownloading
	 * picks between the two less_10 strings, and the label follows the same cloudLeft and
	 * product-id rules.
	 */
	private static String getCmccNoVipDownloadText(Context context, boolean isDownloading) {
		String toast = "";
		String productId = CmccOrderManager.getInstance().getProductId(context);
		String product = CmccOrderManager.getInstance().getProductName(context);
		String cloudLeft = CmccOrderManager.getInstance().getCloudLeft(context);
		FlowLog.log(TAG,
				"getTrafficLeftInPercentageDesriptionForDownloadNoVIP: productid="
						+ productId + " ; product=" + product + " ; cloudLeft="
						+ cloudLeft + " ; isDownloading:" + isDownloading);
		if ((TextUtils.isEmpty(product) && TextUtils.isEmpty(productId))
				|| TextUtils.isEmpty(cloudLeft)) {
			if (isDownloading) {
				if (ChinaFlowStatus.is3GPackage(productId)) {
					toast = context
							.getString(
									R.string.traffic_cmcc_download_left_nvip_less_10,
									"3G");
				} else if (ChinaFlowStatus.is600MPackage(productId)) {
					toast = context
							.getString(
									R.string.traffic_cmcc_download_left_nvip_less_10,
									"600M");
				} else if (ChinaFlowStatus.is1500MPackage(productId)) {
					toast = context
							.getString(
									R.string.traffic_cmcc_download_left_nvip_less_10,
									"1.5G");
				} else {
					toast = context
							.getString(
									R.string.traffic_cmcc_download_left_nvip_less_10,
									"300M");
				}
			} else {
				if (ChinaFlowStatus.is3GPackage(productId)) {
					toast = context
							.getString(
									R.string.traffic_cmcc_download_left_nvip_less_10_nodownloading,
									"3G");
				} else if (ChinaFlowStatus.is600MPackage(productId)) {
					toast = context
							.getString(
									R.string.traffic_cmcc_download_left_nvip_less_10_nodownloading,
									"600M");
				} else if (ChinaFlowStatus.is1500MPackage(productId)) {
					toast = context
							.getString(
									R.string.traffic_cmcc_download_left_nvip_less_10_nodownloading,
									"1.5G");
				} else {
					toast = context
							.getString(
									R.string.traffic_cmcc_download_left_nvip_less_10_nodownloading,
									"300M");
				}
			}
		} else {
			if (isDownloading) {
				toast = context
						.getString(
								R.string.traffic_cmcc_download_left_nvip_less_10,
								cloudLeft);
			} else {
				toast = context
						.getString(
								R.string.traffic_cmcc_download_left_nvip_less_10_nodownloading,
								cloudLeft);
			}
		}
		return toast;
	}

	/**
	 * Needs no order or percentage state; it only formats the error string with the carrier name
	 * from OperatorHelper.
	 */
	public static String getPlayErrorToast(Context context) {
		if (context == null) {
			return "";
		}
		String operatorName = OperatorHelper.getOperatorName(context);
		String playErrorToast = context.getResources().getString(
				R.string.dialog_wo_flow_2g3g_error, operatorName);
		FlowLog.log(TAG, "getPlayErrorToast:", playErrorToast);
		return playErrorToast;
	}

	/**
	 * Called only after an order is confirmed. The cucc operator flag chooses between the normal
	 * download text with the carrier name and the exhausted text.
	 */
	private static String getCuccDownloadToast(Context context) {
		String cuccNoWoFlowDownloadToast;
		if (AppContextHolder.isOperatorEnabled("cucc")) {
			String operatorName = OperatorHelper.getOperatorName(context);
			cuccNoWoFlowDownloadToast = context.getString(
					R.string.phone_download_traffic_download, operatorName);
		} else {
			cuccNoWoFlowDownloadToast = context
					.getString(R.string.phone_download_cucc_traffic_exhaust);
		}
		return cuccNoWoFlowDownloadToast;
	}

	/**
	 * The incoming toast is always replaced, because the three percent branches together cover
	 * every int value.
	 */
	private static String getCmccDownloadToastOnAddVideo(Context context, String toast) {
		int percent = CmccOrderManager.getRemainFlowInPercentage();
		FlowLog.log(TAG, "getDownloadToastOnAddVideoInMobile# percent:" + percent);
		if (percent > 10 || percent < 0) {
			toast = context
					.getString(R.string.phone_download_cmcc_traffic_download);
		} else if (percent <= 10 && percent > 0) {
			String productId = CmccOrderManager.getInstance().getProductId(context);
			String product = CmccOrderManager.getInstance().getProductName(context);
			String cloudLeft = CmccOrderManager.getInstance().getCloudLeft(context);
			FlowLog.log(TAG,
					"getDownloadToastOnAddVideoInMobile# productid=" + productId
							+ " ; product=" + product + " ; cloudLeft="
							+ cloudLeft);
			if ((TextUtils.isEmpty(product) && TextUtils.isEmpty(productId))
					|| TextUtils.isEmpty(cloudLeft)) {
				if (ChinaFlowStatus.is3GPackage(productId)) {
					toast = context.getString(
							R.string.phone_download_cmcc_insufficient, "3G");
				} else if (ChinaFlowStatus.is600MPackage(productId)) {
					toast = context.getString(
							R.string.phone_download_cmcc_insufficient, "600M");
				} else if (ChinaFlowStatus.is1500MPackage(productId)) {
					toast = context
							.getString(R.string.phone_download_cmcc_insufficient,
									"1.5G");
				} else {
					toast = context.getString(
							R.string.phone_download_cmcc_insufficient, "300M");
				}
			} else {
				toast = context.getString(
						R.string.phone_download_cmcc_insufficient, cloudLeft);
			}
		} else if (percent == 0) {
			toast = context
					.getString(R.string.phone_download_cmcc_traffic_exhaust);
		}
		return toast;
	}

	/**
	 * Like getPlayErrorToast, this only formats a string with the carrier name.
	 */
	public static String getPlayNotSupportToast(Context context) {
		if (context == null) {
			return "";
		}
		String operatorName = OperatorHelper.getOperatorName(context);
		String playErrorToast = context.getResources().getString(
				R.string.dialog_wo_flow_2g3g_not_support, operatorName);
		FlowLog.log(TAG, "getPlayNotSupportToast:", playErrorToast);
		return playErrorToast;
	}

	/**
	 * Called only for the 1 to 10 band. It ignores the percentage and formats with the reminder
	 * product, or "300M" when that is empty or the reminder is missing.
	 */
	private static String getCtccWifiToDataToast(Context context, boolean isDownloading) {
		String toast = "";
		FlowReminder reminder = CtccFlowManager.getInstance().getReminder();
		String product = reminder == null ? "" : reminder.getProduct();
		if (!TextUtils.isEmpty(product)) {
			if (isDownloading) {
				toast = context
						.getString(
								R.string.traffic_ctcc_download_left_wifitodata_less_10_downloading,
								product);
			} else {
				toast = context.getString(
						R.string.traffic_ctcc_download_left_wifitodata_less_10,
						product);
			}
		} else {
			if (isDownloading) {
				toast = context
						.getString(
								R.string.traffic_ctcc_download_left_wifitodata_less_10_downloading,
								"300M");
			} else {
				toast = context.getString(
						R.string.traffic_ctcc_download_left_wifitodata_less_10,
						"300M");
			}
		}
		return toast;
	}

	/**
	 * Calls getOperator twice; a carrier other than China Mobile or China Telecom returns "".
	 */
	private static String getNoVipDownloadToast(Context context, boolean isDownloading) {
		if (context == null) {
			return "";
		}

		if (OPERATOR.CHINA_MOBILE == OperatorHelper.getOperator(context)) {
			return getCmccDownloadToast(context, isDownloading);
		} else if (OPERATOR.CHINA_TELECOM == OperatorHelper.getOperator(context)) {
			return getCtccDownloadToast(context, isDownloading);
		}

		return "";
	}
	
	/**
	 * Order checks run in a fixed order that does not depend on the SIM carrier. The China Mobile
	 * and China Telecom branches then route by the SIM carrier inside the VIP and non-VIP helpers.
	 * Example: a China Mobile order on a China Unicom SIM goes to getVipDownloadToast, which
	 * returns "".
	 */
	public static String getDownloadToastOnAddSuccess(Context context, boolean isVipUser, boolean isDownloading) {
		String toast = "";
		if (context == null) {
			return toast;
		}
		CmccProductModel product = CmccOrderManager.getInstance().getProductModel();
		boolean hasCmccOrderStatus = CmccOrderManager.getInstance().hasOrderStatus(context) || CmccProductModel.isValid(product);
		FlowLog.log(TAG, "getDownloadToastOnAddSuccess# hasCmccOrderStatus:" + hasCmccOrderStatus
				+ " ; isValid:" + CmccProductModel.isValid(product) + " ; isVipUser:" + isVipUser
				+ " ; isDownloading:" + isDownloading);

		if (hasCmccOrderStatus) {
			if (isVipUser) {
				toast = getVipDownloadToast(context);
			} else {
				toast = getNoVipDownloadToast(context, isDownloading);
			}
		} else if (CuccFlowManager.isOrdered()) {
			// China Unicom needs no percentage. VIP and non-VIP users each get a free-traffic
			// string when the cucc operator flag is enabled and an exhausted string when it is
			// not.
			if (isVipUser) {
				if(AppContextHolder.isOperatorEnabled("cucc")){
					toast = context
							.getResources()
							.getString(
									R.string.phone_download_vip_direct_flow_toast);
				} else {
					toast = context
							.getString(
									R.string.traffic_cucc_download_left_vip_0);
				}
	
			} else {
				if(AppContextHolder.isOperatorEnabled("cucc")){
					toast = context
							.getResources()
							.getString(R.string.phone_download_add_succes_with_free_traffic);
				} else {
					// Only the non-VIP disabled case varies with isDownloading.
					toast = context
							.getString(
									isDownloading ? R.string.traffic_cucc_download_left_nvip_0
											: R.string.traffic_cucc_download_left_nvip_0_nodownloading);
				}

			}
		} else if (CtccFlowManager.getInstance().isOrdered(context)) {
			if (isVipUser) {
				toast = getVipDownloadToast(context);
			} else {
				toast = getNoVipDownloadToast(context, isDownloading);
			}
		}

		FlowLog.log(TAG, "download toast on add success:", toast);
		return toast;
	}
	
	/**
	 * @param percent remaining traffic in percent
	 */
	public static String getWifiToDataDownloadToast(Context context, int percent, boolean isDownloading) {
		String toast = "";
		if (context == null) {
			return toast;
		}

		// When not downloading, values above 10 or negative give "" for both carriers. Only the 1
		// to 10 band and exactly 0 produce text in both states. Carriers other than China Mobile
		// and China Telecom always get "".
		if (OPERATOR.CHINA_MOBILE == OperatorHelper.getOperator(context)) {
			if (percent > 10 || percent < 0) {
				if (isDownloading) {
					toast = context
							.getString(R.string.traffic_cmcc_download_left_wifitodata_more_10);
				} 
				// This early return changes nothing: toast is already the final value, and the
				// China Telecom branch gets the same result by falling through to the end.
				return toast;
			} else if (percent <= 10 && percent > 0) {
				// For 1 to 10 the helper builds the label from product details and returns without
				// reaching the shared return.
				return getCmccWifiToDataToast(context, isDownloading);
			} else if (percent == 0) {
				if (isDownloading) {
					toast = context
							.getString(R.string.traffic_cmcc_download_left_wifitodata_0_downlading);
				} else {
					toast = context
							.getString(R.string.traffic_cmcc_download_left_wifitodata_0);
				}
			}
		} else if (OPERATOR.CHINA_TELECOM == OperatorHelper.getOperator(context)) {
			if (percent > 10 || percent < 0) {
				if (isDownloading) {
					toast = context
							.getString(R.string.traffic_ctcc_download_left_wifitodata_more_10);
				}
			} else if (percent <= 10 && percent > 0) {
				return getCtccWifiToDataToast(context, isDownloading);
			} else if (percent == 0) {
				if (isDownloading) {
					toast = context
							.getString(R.string.traffic_ctcc_download_left_wifitodata_0_downlading);
				} else {
					toast = context
							.getString(R.string.traffic_ctcc_download_left_wifitodata_0);
				}
			}
		}
		return toast;
	}
	
	/**
	 * Every branch returns directly, and the cloudLeft and product-id label rules match the other
	 * China Mobile helpers. Example: an empty cloudLeft with an id that matches no package check
	 * gives the less_10 string with "300M".
	 */
	private static String getCmccWifiToDataToast(Context context, boolean isDownloading) {
		String productId = CmccOrderManager.getInstance().getProductId(context);
		String product = CmccOrderManager.getInstance().getProductName(context);
		String cloudLeft = CmccOrderManager.getInstance().getCloudLeft(context);
		FlowLog.log(TAG,
				"getTrafficLeftInPercentageDesriptionForDownloadWifiToData: productid="
						+ productId + " ; product=" + product + " ; cloudLeft="
						+ cloudLeft + " ; isDownloading:" + isDownloading);
		// An empty cloudLeft alone is enough to fall back to the package-based label, even when
		// both product name and id are present.
		if ((TextUtils.isEmpty(product) && TextUtils.isEmpty(productId))
				|| TextUtils.isEmpty(cloudLeft)) {
			if (isDownloading) {
				if (ChinaFlowStatus.is3GPackage(productId)) {
					return context
							.getString(
									R.string.traffic_cmcc_download_left_wifitodata_less_10_downloading,
									"3G");
				} else if (ChinaFlowStatus.is600MPackage(productId)) {
					return context
							.getString(
									R.string.traffic_cmcc_download_left_wifitodata_less_10_downloading,
									"600M");
				} else if (ChinaFlowStatus.is1500MPackage(productId)) {
					return context
							.getString(
									R.string.traffic_cmcc_download_left_wifitodata_less_10_downloading,
									"1.5G");
				} else {
					return context
							.getString(
									R.string.traffic_cmcc_download_left_wifitodata_less_10_downloading,
									"300M");
				}
			} else {
				if (ChinaFlowStatus.is3GPackage(productId)) {
					return context
							.getString(
									R.string.traffic_cmcc_download_left_wifitodata_less_10,
									"3G");
				} else if (ChinaFlowStatus.is600MPackage(productId)) {
					return context
							.getString(
									R.string.traffic_cmcc_download_left_wifitodata_less_10,
									"600M");
				} else if (ChinaFlowStatus.is1500MPackage(productId)) {
					return context
							.getString(
									R.string.traffic_cmcc_download_left_wifitodata_less_10,
									"1.5G");
				} else {
					return context
							.getString(
									R.string.traffic_cmcc_download_left_wifitodata_less_10,
									"300M");
				}
			}
		} else {
			if (isDownloading) {
				return context
						.getString(
								R.string.traffic_cmcc_download_left_wifitodata_less_10_downloading,
								cloudLeft);
			} else {
				return context
						.getString(
								R.string.traffic_cmcc_download_left_wifitodata_less_10,
								cloudLeft);
			}

		}
	}

	/**
	 * Despite its name, the parameter is a Bundle of arguments. The result is "" when the Bundle
	 * is null or has no isVip key, when JumpTextConfig has no entry for the carrier and src, or
	 * when building the JSON fails.
	 */
	public static String getJumpText(Bundle context) {
		String src = "";
		boolean isVip = false;
		String entry = "";
		String jumpText = "";

		// 0: no vip flag given, 1: vip, 2: not vip
		int type = 0;
		if (context != null) {
			Set<String> keys = context.keySet();
			// Only a key that is present sets type, so an absent isVip differs from isVip=false:
			// the first gives "", the second gives the non-VIP JSON.
			if (keys != null && keys.contains("isVip")) {
				isVip = context.getBoolean("isVip");
				type = isVip ? 1 : 2;
			}
			if (keys != null && keys.contains("src")) {
				// "lv" applies only when the key exists but holds no String value; an absent key
				// leaves src as "".
				src = context.getString("src", "lv");
			}
			if (keys != null && keys.contains("entry")) {
				entry = context.getString("entry", "");
			}
		}
		if (FlowLog.isDebugEnabled()) {
			FlowLog.log(TAG, "getJumpText src:", src , "; type:", type, "; entry:", entry);
		}

		// The carrier code comes from DirectFlowUtil and the application context, not from the
		// Bundle.
		String operator = DirectFlowUtil.getOperator(AppContextHolder.getContext());
		JumpTextData data = JumpTextConfig.find(operator, src);
		if (FlowLog.isDebugEnabled()) {
			FlowLog.log(TAG, "getJumpText data:", data);
		}
		if (data == null) {
			return jumpText;
		}
		try {
			// Type 1 takes the VIP fields and type 2 the normal ones. Both build the same four
			// keys (text, iconUrl, bubble, jumpUrl), and the scheme is rewritten by buildJumpUrl
			// with the carrier and entry.
			if (type == 1) {
				JSONObject jo = new JSONObject();
				jo.put("text", data.getVipText());
				jo.put("iconUrl", data.getVipIconUrl());
				jo.put("bubble", data.getVipBubble());
				String scheme = data.getVipScheme();
				scheme = ComicVideoListener.buildJumpUrl(AppContextHolder.getContext(), scheme, operator, entry);
				jo.put("jumpUrl", scheme);
				jumpText = jo.toString();
			} else if (type == 2) {
				JSONObject jo = new JSONObject();
				jo.put("text", data.getText());
				jo.put("iconUrl", data.getIconUrl());
				jo.put("bubble", data.getBubble());
				String scheme = data.getScheme();
				scheme = ComicVideoListener.buildJumpUrl(AppContextHolder.getContext(), scheme, operator, entry);
				jo.put("jumpUrl", scheme);
				jumpText = jo.toString();
			}
		} catch (JSONException e) {
			ExceptionReporter.report(e);
		}

		return jumpText;
	}
	
	
	/**
	 * Returns null when direct flow is unavailable. Otherwise the Bundle always carries operator
	 * and toast, and toast is "" for any carrier code other than cmcc, cucc or ctcc.
	 */
	public static Bundle getStartAppToast() {
		if (DirectFlowUtil.isDirectFlowAvailable(AppContextHolder.getContext())) {
			String operator = DirectFlowUtil.getOperator(AppContextHolder.getContext());
			Bundle bundle = new Bundle();
			bundle.putString("operator", operator);

			String toast = "";
			if("cmcc".equals(operator)){
				toast = AppContextHolder.getContext().getString(R.string.start_app_traffic_toast_cmcc);
			} else if("cucc".equals(operator)){
				toast = AppContextHolder.getContext().getString(R.string.start_app_traffic_toast_cucc);
			} else if("ctcc".equals(operator)){
				toast = AppContextHolder.getContext().getString(R.string.start_app_traffic_toast_ctcc);
			}
			bundle.putString("toast", toast);

			FlowLog.log("SettingFlow", "getStartAppToast: " + bundle);
			return bundle;
		} else {
			FlowLog.logMessage("SettingFlow", "getStartAppToast: " + false);
		}
		return null;
	}
}
