/*
 * Builds diagnostic summaries for the CHINA_UNICOM case of RecLog.getLog, through a lazily created
 * singleton. It reads from UnicomPackageCache, LnOrderManager, CardOrderManager and cached files.
 * getReport returns an encrypted, newline-separated summary. getLocalData returns a single
 * plaintext line that also includes two cached status files.
 */
package com.velreren.qytraffic.feedback;

import android.content.Context;

import com.velreren.qytraffic.basewrapper.FileStorage;
import com.velreren.qytraffic.carrier.ctcc.crypto.CryptoUtil;
import com.velreren.qytraffic.unicom.status.CardOrderManager;
import com.velreren.qytraffic.unicom.status.LnOrderManager;
import com.velreren.qytraffic.unicom.status.UnicomPackageCache;
import com.velreren.qytraffic.core.BaseFlowHelper;

public final class CuccFeedback extends BaseFlowHelper {
    /**
     * volatile ensures the unlocked check in getInstance never sees a partly built object.
     */
    private static volatile CuccFeedback INSTANCE = null;

    private CuccFeedback() {
        super();
    }

    public static CuccFeedback getInstance() {
        if (INSTANCE == null) {
            synchronized (CuccFeedback.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CuccFeedback();
                }
            }
        }
        return INSTANCE;
    }

    // Returns the encrypted unicom state summary.
    public String getReport(Context context) {
        if (context == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        // Here userId comes from a cached file with "" as fallback, whereas getLocalData takes it
        // from UnicomPackageCache, so the two reports can differ.
        sb.append("userId:").append(FileStorage.readFile(FileStorage.getFile(context, "content_cache", "file_key_wo_flow_user_id"), ""));
        sb.append("\n");
        sb.append("status:").append(UnicomPackageCache.getInstance().getStatus(context));
        sb.append("\n");
        sb.append("ln-phone:").append(LnOrderManager.getInstance().getPhone(context)).append("\n");
        sb.append("ln-response:").append(LnOrderManager.getInstance().getResponse(context)).append("\n");
        sb.append("card-phone:").append(CardOrderManager.getInstance().getPhone(context)).append("\n");
        sb.append("card-response:").append(CardOrderManager.getInstance().getResponse(context)).append("\n");

        // The whole block is encrypted in one call, so the result reflects state at call time
        // rather than a saved copy.
        return CryptoUtil.encrypt(sb.toString(), "YOUR_CUCC_REPORT_KEY");
    }

    public String getLocalData(Context context) {
        if (context == null) {
            return "";
        }
        // Fourteen slots, with labels at even indices and values at odd ones. Null values print as
        // "null", so every label stays present.
        Object[] parts = new Object[14];
        parts[0] = "Local_CUCC_Data## userId:";
        parts[1] = UnicomPackageCache.getInstance().getUserId(context);
        parts[2] = " ln-phone:";
        parts[3] = LnOrderManager.getInstance().getPhone(context);
        parts[4] = " ln-response:";
        parts[5] = LnOrderManager.getInstance().getResponse(context);
        parts[6] = " card-phone:";
        parts[7] = CardOrderManager.getInstance().getPhone(context);
        parts[8] = " card-response:";
        parts[9] = CardOrderManager.getInstance().getResponse(context);
        parts[10] = " status_response:";
        parts[11] = FileStorage.readFile(FileStorage.getFile(context, "content_cache", "wo_flow_status"), null);
        parts[12] = " new-card-response:";
        parts[13] = FileStorage.readFile(FileStorage.getFile(context, "content_cache", "unicom_new_card_status"), null);

        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

}
