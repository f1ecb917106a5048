/*
 * Holds the module, tag, level and detail text of one business message and turns them into a
 * string through QYExceptionUtils. A structured detail object can be attached, and serialize()
 * copies its non-empty output into the detail field before the message is serialized.
 */
package org.velreren.basecore.exception.biz;

import android.text.TextUtils;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.exception.utils.QYExceptionUtils;

public class QYExceptionBizMessage implements IQYExceptionBizSerializable {

    /**
     * at least, you need setup this
     */
    protected String module;
    protected String tag;
    protected String detail;

    /**
     * Stored as text; it is "3" until setLevel is called.
     */
    protected String level = String.valueOf(3);

    /**
     * Marked transient; serialize() passes its content on through the detail field instead.
     */
    private transient QYExceptionBizMessageDetail moreDetail;

    public QYExceptionBizMessage setModule(String module) {
        this.module = module;
        return this;
    }

    public final QYExceptionBizMessage setLevel(int level) {
        this.level = String.valueOf(level);
        return this;
    }

    public QYExceptionBizMessage setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public QYExceptionBizMessage setDetail(QYExceptionBizMessageDetail detail) {
        this.moreDetail = detail;
        return this;
    }

    @Override
    public String serialize() {

        String serizlize = "";
        try {
            if (null != moreDetail) {
                String tmp = moreDetail.serialize();
                if (!TextUtils.isEmpty(tmp)) {
                    detail = tmp;
                }
            }
            serizlize = QYExceptionUtils.serizlize(this);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
        }
        return serizlize;
    }
}
