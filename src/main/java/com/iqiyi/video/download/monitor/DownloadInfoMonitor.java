/*
 * Writes download events as one-line text records to downloadlog.txt in the download log directory
 * and echoes each record to BLog under the "ADD_DOWNLOAD" tag. postDownloadLog, postLogFormat and
 * postLog hand the file write to a background job, while writeDownloadLog and recordDownloadError
 * write on the calling thread. statusToString turns the integer status codes into the words used
 * in each record. A record has the layout "[timestamp][traceId:…][level][app][step:…][action]",
 * and error statuses also add a line to downloadError.txt.
 */
package com.iqiyi.video.download.monitor;

import android.content.Context;

import com.iqiyi.video.download.module.PassportHelper2;
import com.iqiyi.video.download.utils.DownloadHelper;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.io.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.velreren.android.corejar.bizlog.BLog;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadObject;

public class DownloadInfoMonitor {
	/**
	 * Runs the work on a named background job, so the caller never waits on file I/O. In that job
	 * the main log line is always written first, and the error record follows only for status -1.
	 */
	public static void postDownloadLog(final Context context,
			final DownloadObject object, final int status) {
		try {
			JobManagerUtils.postRunnable(new Runnable() {
				@Override
				public void run() {
					writeDownloadLog(context, object, status);
					if (status == -1) {
						recordDownloadError(context, object);
					}
				}
			}, "RecordDownloadLogAsyn");
		} catch (OutOfMemoryError e) {
			ExceptionUtils.printStackTrace(e);
		}
	}
	
	public static void writeDownloadLog(Context context, DownloadObject object,
			int status) {
		try {
			Date date = new Date(System.currentTimeMillis());
			// A new formatter is made on each call because SimpleDateFormat is not thread-safe and
			// these methods run on background jobs. The leading "[" is not a pattern letter, so it
			// is printed as-is and opens the record.
			SimpleDateFormat format = new SimpleDateFormat(
					"[yyyy-MM-dd HH:mm:ss.SSS");
			String logTs = format.format(date);
			String userId = PassportHelper2.getUserId4();
			boolean sVipFlag = PassportHelper2.isHighVip();
			String netWork = DownloadHelper.getNetType(context);
			String tvId = object.tvId;

			String sdkPath = DownloadHelper.getLogDir(context);
			String logLevel = "info";
			if (status == -1) {
				logLevel = "error";
			}
			String appEvent = "";
			// For status -1 this gives
			// "error,<res_type>,<isVip>,<sVipFlag>,<userId>,<netWork>,<errorCode>", and the branch
			// below adds the "cube " prefix.
			String action = statusToString(status) + ","
					+ object.res_type + ","
					+ object.isVip()  + ","
					+ sVipFlag  + ","
					+ userId + "," + netWork + ","
					+ object.errorCode;
			// start, pause, success and error are reported to cube; delete and lose codes as task deletion
			if ((status == 0)
					|| (status == 2)
					|| (status == 1) || (status == -1)) {
				appEvent = "call_cube";
				action ="cube "+ action;
            } else if ((status == -11) || (status == -13) || (status == -14) || (status == -12)) {
				appEvent = "delete_dltask";
			}

			// The fields are joined in this order. For tvId 123 and status 0 the result is
			// "[ts][traceId:123][info][app][step:call_cube][cube start,…]" plus a newline.
			StringBuilder builder = new StringBuilder();
			builder.append(logTs);
			builder.append("][traceId:");
			builder.append(tvId);
			builder.append("][");
			builder.append(logLevel);
			builder.append("][");
			builder.append("app");
			builder.append("][");
			builder.append("step:");
			builder.append(appEvent);
			builder.append("][");
			builder.append(action);
			builder.append("]");
			builder.append("\n");
			String logPath = builder.toString();
			// The third argument appends to the file rather than overwriting it. The file name is
			// joined directly to the directory string returned by getLogDir.
			FileUtils.string2File(logPath, sdkPath + "downloadlog.txt", true);
			BLog.e("ADD_DOWNLOAD", "DownloadLog", logPath);
		} catch (IllegalArgumentException e) {
			ExceptionUtils.printStackTrace(e);
		}
	}

	public enum LogType {
		Info,Error
	}

	/**
	 * Writes a line in the same layout as writeDownloadLog, with a caller-supplied trace id, step
	 * and action. The level is "info" only for LogType.Info, so any other value, including null,
	 * logs as "error".
	 */
	public static void postLogFormat(final LogType logType, final String traceId, final String step, final String action) {
		JobManagerUtils.postRunnable(new Runnable() {
			@Override
			public void run() {
				Date date = new Date(System.currentTimeMillis());
				SimpleDateFormat format = new SimpleDateFormat(
						"[yyyy-MM-dd HH:mm:ss.SSS");
				String logTs = format.format(date);
				String sdkPath = DownloadHelper.getLogDir(QyContext.getAppContext());
				String logLevel = (logType == LogType.Info? "info" : "error");

				StringBuilder builder = new StringBuilder();
				builder.append(logTs);
				builder.append("][traceId:");
				builder.append(traceId);
				builder.append("][");
				builder.append(logLevel);
				builder.append("][");
				builder.append("app");
				builder.append("][");
				builder.append("step:");
				builder.append(step);
				builder.append("][");
				builder.append(action);
				builder.append("]");
				builder.append("\n");
				String logPath = builder.toString();
				FileUtils.string2File(logPath, sdkPath + "downloadlog.txt", true);
				BLog.e("ADD_DOWNLOAD", "DownloadLog", logPath);
			}
		},"recordDownloadLogAsynFormat"
		);
	}


	/**
	 * Writes free-form text with a timestamp to the second and no level, trace or step fields. The
	 * result is "[yyyy-MM-dd HH:mm:ss][" followed by the message and a newline.
	 */
	public static void postLog(final String message) {
		JobManagerUtils.postRunnable(new Runnable() {
			@Override
			public void run() {
				Date date = new Date(System.currentTimeMillis());
				SimpleDateFormat format = new SimpleDateFormat(
						"[yyyy-MM-dd HH:mm:ss");
				String logPath = format.format(date) +
						"][" +
						message +
						"\n";
				FileUtils.string2File(logPath, DownloadHelper.getLogDir(QyContext.getAppContext()) + "downloadlog.txt", true);
				BLog.e("ADD_DOWNLOAD", "DownloadLog", logPath);
			}
		},"recordDownloadLogAsyn"
		);
	}

	/**
	 * Returns without writing anything if either argument is null. Otherwise it appends a line
	 * such as "[ts]-<res_type>-<id>=<errorCode>#" to downloadError.txt.
	 */
	public static void recordDownloadError(Context context, DownloadObject object) {
		if ((context == null) || (object == null)){
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(DownloadHelper.getLogDir(context));
		sb.append("downloadError.txt");
		String fileName = sb.toString();
		SimpleDateFormat format = new SimpleDateFormat(
				"[yyyy-MM-dd HH:mm:ss]");
		// The builder is reused. Once the file name has been taken out, it is cleared so the error
		// line starts empty.
		sb.setLength(0);
		sb.append(format.format(new Date()));
		sb.append('-');
		sb.append(object.res_type);
		sb.append('-');
		sb.append(object.getId());
		sb.append('=');
		sb.append(object.errorCode);
		sb.append('#');
		sb.append('\n');
		String errorInfo = sb.toString();
		DebugLog.log("DownloadLog", "errorInfo:", errorInfo);
		FileUtils.string2File(errorInfo, fileName, true);
		BLog.e("ADD_DOWNLOAD", "DownloadLog", errorInfo);
	}

	/**
	 * Unknown codes map to "exception" instead of failing, so every status still yields a loggable
	 * word.
	 */
	public static String statusToString(int status) {
		switch (status) {
		case 0:
			return "start";
		case 1:
			return "success";
		case -1:
			return "error";
		case 2:
			return "pause";
		case -11:
			return "delete";
		case -13:
			return "lose_cancel";
		case -14:
			return "lose_readd";
		case -12:
			return "lose";
		default:
			return "exception";
		}
	}
}
