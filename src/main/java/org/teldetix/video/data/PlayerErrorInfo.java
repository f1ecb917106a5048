/*
 * Holds a player error as a business code, a type code and an optional details string, plus extra
 * info, a translation log text, a hint and two flags. getCode joins the parts with dashes into the
 * key used by the message and parser lookups. Instances are filled through setters or copied from
 * a low-level player error.
 */
package org.teldetix.video.data;

import androidx.annotation.NonNull;

import com.norvabex.player.mctoplayer.MctoPlayerError;
import org.velreren.basecore.utils.StringUtils;

/**
 * 播放器播放错误信息
 */
public class PlayerErrorInfo {

    public PlayerErrorInfo() {

    }

    /**
     * Only business is set, so the code reads "-100-0" because type defaults to 0.
     */
    public static PlayerErrorInfo createUnknownError() {
        final PlayerErrorInfo errorInfo = new PlayerErrorInfo();
        // -100未知错误
        errorInfo.business = -100;
        return errorInfo;
    }

    /**
     * 播放能否重试
     */
    private boolean retryable;
    /**
     * 错误大码
     */
    private int business;
    /**
     * 错误小码
     */
    private int type;
    /**
     * 错误详细码
     */
    private String details;
    /**
     * 扩展字段
     */
    private String extendInfo;
    /**
     * 错误码翻译日志
     */
    private String desc;
    /**
     * 错误升级策略时提示信息
     */
    private String hint;
    /**
     * Whether the error waits for the unlock (trial) error too, as on PlayerError.
     */
    private boolean needReceiveUnlockError;

    public boolean isNeedReceiveUnlockError() {
        return needReceiveUnlockError;
    }

    public void setNeedReceiveUnlockError(boolean needReceiveUnlockError) {
        this.needReceiveUnlockError = needReceiveUnlockError;
    }

    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    public int getBusiness() {
        return business;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getDetails() {
        return details;
    }

    public String getDesc() {
        return desc;
    }

    public String getHint() {
        return hint;
    }

    /**
     * Business 4, type 2 and no details give "4-2"; details "503" give "4-2-503".
     */
    public String getCode() {
        String errorCode = business + "-" + type;
        if (StringUtils.isEmpty(details)) {
            return errorCode;
        }
        return errorCode + "-" + details;
    }

    public void setBusiness(int business) {
        this.business = business;
    }

    /**
     * -100 and -200 are the unknown markers; createUnknownError uses -100.
     */
    public boolean isUnknown() {
        return business == -100 || business == -200;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        // The output omits hint and the flags, and its label differs from the class name.
        return "PlayerErrorV2{" +
                "business = " + business +
                ", type = '" + type + '\'' +
                ", details = " + details +
                ", extend_info = '" + extendInfo + '\'' +
                ", desc = '" + desc + '\'' +
                '}';
    }

    /**
     * Copies the four fields directly from the source error; this is the only place extendInfo is
     * set.
     */
    public PlayerErrorInfo(@NonNull MctoPlayerError mctoPlayerError){
        this.business = mctoPlayerError.business;
        this.type = mctoPlayerError.type;
        this.details = mctoPlayerError.details;
        this.extendInfo = mctoPlayerError.extend_info;
    }
}
