package org.velreren.android.corejar.model.tkcloud;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;

/**
 * The purchase page of a cloud ticket (single payment) video: the common page with its replays, expanded tips, the product and the buttons that pull or float.
 */
public class TkCloudBuyData extends QiyiComBuyData implements Serializable {
    public ArrayList<QiyiComBuyData.TkCloudReplayData> mReplayDataList;
    private List<TkCloudPreviewTipData.TkCloudExpandData> expandDataList;
    private QYPurchaseInfo cloudTicketFloat;
    private QYPurchaseInfo autoPullAction;
    private Map<String, String> pingback;
    private TkCloudProduct cloudProduct;

    /** The product of a cloud ticket video. */
    public static class TkCloudProduct implements Serializable {
        public String detailPic;
        public int vodSource;
    }

    public List<TkCloudPreviewTipData.TkCloudExpandData> getExpandDataList() {
        return expandDataList;
    }

    public void setExpandDataList(List<TkCloudPreviewTipData.TkCloudExpandData> expandDataList) {
        this.expandDataList = expandDataList;
    }

    public QYPurchaseInfo getCloudTicketFloat() {
        return cloudTicketFloat;
    }

    public void setCloudTicketFloat(QYPurchaseInfo cloudTicketFloat) {
        this.cloudTicketFloat = cloudTicketFloat;
    }

    public QYPurchaseInfo getAutoPullAction() {
        return autoPullAction;
    }

    public void setAutoPullAction(QYPurchaseInfo autoPullAction) {
        this.autoPullAction = autoPullAction;
    }

    public Map<String, String> getPingback() {
        return pingback;
    }

    public void setPingback(Map<String, String> pingback) {
        this.pingback = pingback;
    }

    public TkCloudProduct getCloudProduct() {
        return cloudProduct;
    }

    public void setCloudProduct(TkCloudProduct cloudProduct) {
        this.cloudProduct = cloudProduct;
    }
}
