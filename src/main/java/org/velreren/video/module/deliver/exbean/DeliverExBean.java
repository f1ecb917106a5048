/*
 * Deprecated argument bean for deliver module calls, holding an action code, a context and one
 * slot per statistics type, plus general int, long, string and map values. The two-argument
 * constructor tags the action with the deliver module ID and logs it. Parceling carries only the
 * action, so every other field is null or zero after unparceling.
 */
package org.velreren.video.module.deliver.exbean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * 针对投递新提供的扩展Bean，包含所有投递的require data and return.
 */
@Deprecated
public class DeliverExBean extends ModuleBean implements Parcelable {

    public static final String TAG = "DeliverExBean";

    public int iValue1;
    public int iValue2;
    public long lValue1;
    public String sValue;
    public Context mContext;
    public String mUrl;
    public HashMap<String, String> mHashMap;
    public ClickPingbackStatistics mClickPingbackStatistics;
    public DeliverDownloadStatistics mDeliverDownloadStatistics;
    public ReaderClickStatistics mReaderClickStatistics;
    public PushPingbackStatistics mPushPingbackStatistics;
    public DeliverQosShareStatistics mDeliverQosShareStatistics;
    public DeliverQosYBControllerStatistics mDeliverQosYBControllerStatistics;
    public DeliverQosYBPushStatistics mDeliverQosYBPushStatistics;
    public DeliverQosYBStatistics mDeliverQosYBStatistics;
    public ClickPingbackNewStatistics mClickPingbackNewStatistics;

    public DeliverExBean() {
    }

    protected DeliverExBean(Parcel in) {
        this.mAction = in.readInt();
    }

    /**
     * Unlike DanmakuExBean, this constructor ORs in the module bits unconditionally. For example,
     * action 3 becomes 0x1000000 | 3 = 0x1000003, and an action that already has high bits keeps
     * them alongside 0x1000000.
     */
    public DeliverExBean(int action, Context context) {
        // 带上投递模块ID
        this.mAction = 0x1000000 | action;
        this.mContext = context;
        DebugLog.log(TAG, "mAction = ", mAction);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the action, matching the Parcel constructor, which reads one int back.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mAction);
    }

    public static final Parcelable.Creator<DeliverExBean> CREATOR = new Parcelable.Creator<DeliverExBean>() {
        public DeliverExBean createFromParcel(Parcel source) {
            return new DeliverExBean(source);
        }

        public DeliverExBean[] newArray(int size) {
            return new DeliverExBean[size];
        }
    };
}
