/*
 * Uploads rows stored in a local database table to a server in batches on a background thread,
 * then records the upload time in shared preferences. run takes a process-wide lock, opens the
 * database service and calls sendDataAll. That method reads batches, uploads each one to a URL
 * built from its first record's UA, and deletes it after a successful send. The context is static,
 * so all instances share it.
 */
package com.jalsavan.analytics.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.jalsavan.analytics.common.HVTCommonUtil;
import com.jalsavan.analytics.common.HVTConstants;
import com.jalsavan.analytics.common.HVTTool;
import com.jalsavan.analytics.util.HMTInfo;
import com.jalsavan.analytics.util.HVTInfoService;
import com.jalsavan.analytics.util.UploadService;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * get info from database
 * 
 */
public class HVTGetInfoFromFile extends Thread {
	private int type = 1;
	/**
	 * Shared by every instance, and each constructor overwrites it; only the application context
	 * is kept.
	 */
	private static Context context;
	/**
	 * Public static lock held for the whole of run, so two instances never upload at the same
	 * time.
	 */
	public static Object runSync = new Object();
	private String tableName;
	private String preUrl;

	private static final String TAG = HVTGetInfoFromFile.class.getSimpleName();
	
	/**
	 * flag for post info
	 */
	private boolean hvtInfoSuccess = true;

	public HVTGetInfoFromFile(Context con, String table, String url) {
		HVTCommonUtil.printLog(TAG, "HVTGetInfoFromFile");
		context = con.getApplicationContext();
		this.tableName = table;
		this.preUrl = url;
	}

	@Override
	public void run() {
		synchronized (runSync) {
			HVTCommonUtil.printLog(TAG, "run");
			sendUploadData();
		}
	}

	/**
	 * upload stored data and record the upload time on success
	 */
	private void sendUploadData() {
		HVTCommonUtil.printLog(TAG, "sendUploadData");
		HVTInfoService hvtInfoService = null;
		try {
			// If the database can't be opened, nothing is sent and the upload time is not saved.
			hvtInfoService = new HVTInfoService(context);
		} catch (SQLiteException e) {
			HVTCommonUtil.printLog(TAG, e.getMessage());
			return;
		}

		sendDataAll(hvtInfoService, preUrl, tableName);

		// The flag is cleared only when an upload is rejected, so an early return on a read error
		// still leads to saving the time.
		if (hvtInfoSuccess) {
			saveUploadTime();
		}
	}

	/**
	 * send all data which is not post；repeat until all data send
	 * 
	 * @param hvtInfoService
	 * @param preUrl
	 * @param tableName
	 */
	private void sendDataAll(HVTInfoService hvtInfoService, String preUrl,
			String tableName) {
		HVTCommonUtil.printLog(TAG, "sendDataAll");
		UploadService uploadService = null;
		String ua = "";
		ArrayList<HMTInfo> hvtInfoList;
		String requestUrl = "";
		boolean drained = false;
		// Caps the number of batches at TOTAL_DATABASE_SIZE divided by SEND_SIZE; if every batch
		// is full up to that cap, drained stays false and the table is not emptied.
		for (int i = 0; i < HVTConstants.TOTAL_DATABASE_SIZE
				/ HVTConstants.SEND_SIZE; i++) {
			try {
				hvtInfoList = hvtInfoService.getScrollData(tableName,
						HVTConstants.SEND_SIZE);
			} catch (SQLiteException e) {
				HVTCommonUtil.printLog(TAG, e.getMessage());
				return;
			}
			HVTCommonUtil.printLog(TAG + tableName, "" + hvtInfoList.size());

			if (hvtInfoList.size() == 0) {
				drained = true;
				break;
			}
			try {
				// If the last record's "sv" equals that literal, the batch is not uploaded: rows
				// are deleted through the last id and the next batch is read; parse errors are
				// logged and the batch is uploaded normally.
				if (hvtInfoList != null && hvtInfoList.size() > 0) {
					String info = hvtInfoList.get(hvtInfoList.size() - 1)
							.getInfo();
					if (!TextUtils.isEmpty(info)) {
						JSONObject commonInfoJson = new JSONObject(info);
						String sv = (String) commonInfoJson.get("sv");
						if (sv.equals("1.0.3")) {
							HVTCommonUtil
									.printLog(TAG, "data version is 1.0.3");
							hvtInfoService.deleteData(tableName,
									hvtInfoList.get(hvtInfoList.size() - 1)
											.getId());
							// A batch shorter than SEND_SIZE means no rows remain.
							if (hvtInfoList.size() < HVTConstants.SEND_SIZE) {
								drained = true;
								break;
							}
							continue;
						}
					}
				}
			} catch (Exception e) {
				HVTCommonUtil.printLog(TAG, e.getMessage());
			}
			// Every record in the batch is sent to a URL built from the first record's UA.
			ua = getFirstUa(hvtInfoList);
			requestUrl = HVTTool.getRequestUrl(context, preUrl, ua);

			uploadService = new UploadService( hvtInfoList, requestUrl);
			if (uploadService.start()) {
				hvtInfoService.deleteData(tableName,
						hvtInfoList.get(hvtInfoList.size() - 1).getId());
				if (hvtInfoList.size() < HVTConstants.SEND_SIZE) {
					drained = true;
					break;
				} else {
					continue;
				}
			} else {
				// The failed batch is not deleted, so it is retried on the next run.
				hvtInfoSuccess = false;
				break;
			}
		}
		// Reached only once every stored row has been read and sent or removed.
		if (drained) {
			hvtInfoService.emptyTable(tableName);
		}
	}

	/**
	 * get the UA of the first record
	 * 
	 * @param hvtList
	 */
	private String getFirstUa(ArrayList<HMTInfo> hvtList) {
		// Stays empty when the list or info is empty, or when "_ua" is missing or not a string,
		// since those exceptions are caught.
		String ua = "";
		try {
			if (hvtList != null && hvtList.size() > 0) {
				String info = hvtList.get(0).getInfo();
				if (!TextUtils.isEmpty(info)) {
					JSONObject commonInfoJson = new JSONObject(info);
					ua = (String) commonInfoJson.get("_ua");
				}
			}
		} catch (Exception e) {
			HVTCommonUtil.printLog(TAG, e.getMessage());
		}

		return ua;
	}

	/**
	 * 记录上传时间
	 */
	public void saveUploadTime() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"hvt_init_savetime", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong("upload_save_time", System.currentTimeMillis());
		// commit writes synchronously, which is fine on this background thread.
		editor.commit();
		HVTCommonUtil.printLog(TAG, "save upload time");
	}
}
