/*
 * Plain data holder for per-tab quality-of-service reporting. It records which section and
 * subsection a home tab belongs to, whether the tab was created or selected, how it was preloaded,
 * and whether the low-memory strategy was on. Its public fields can be set directly or through the
 * nested builder.
 */
package org.velreren.android.analytics.model;

import androidx.annotation.Keep;

@Keep
public class HomeTabQosParams implements Cloneable{
    /**
     * 版块ID
     */
    public String bizId;

    /**
     * 子版块ID，可能为null
     */
    public String subBizId;

    /**
     * 当前Tab的状态：创建或选中
     */
    public QosState state = QosState.CREATE;

    /**
     * 当前tab的预加载策略
     */
    public PreloadStrategy strategy = PreloadStrategy.NO_PRELOAD;

    /**
     * 是否启用了标记的低内存设备专用策略
     */
    public boolean lowDevice = false;

    /**
     * Each constant carries a public integer code: CREATE is 0 and SELECTED is 1.
     */
    @Keep
    public enum QosState {

        CREATE(0),
        SELECTED(1);
        public int value;

        QosState(int value) {
            this.value = value;
        }

    }

    /**
     * Integer codes: NO_PRELOAD is 0, FAIL_PRELOAD is 1 and SUC_PRELOAD is 2.
     */
    @Keep
    public enum PreloadStrategy {
        NO_PRELOAD(0),
        FAIL_PRELOAD(1),
        SUC_PRELOAD(2);

        public int value;

        PreloadStrategy(int value) {
            this.value = value;
        }
    }

    /**
     * Builder fields start as null or false, and build copies all five as they are. An unset state
     * or strategy therefore yields null rather than the CREATE and NO_PRELOAD defaults of a
     * directly constructed instance.
     */
    public static final class HomeTabQosParamsBuilder {
        public String bizId;
        public String subBizId;
        public QosState state;
        public PreloadStrategy strategy;
        public boolean lowDevice;

        private HomeTabQosParamsBuilder() {
        }

        /**
         * The only way to get a builder, since its constructor is private.
         */
        public static HomeTabQosParamsBuilder aHomeTabQosParams() {
            return new HomeTabQosParamsBuilder();
        }

        public HomeTabQosParamsBuilder withBizId(String bizId) {
            this.bizId = bizId;
            return this;
        }

        public HomeTabQosParamsBuilder withSubBizId(String subBizId) {
            this.subBizId = subBizId;
            return this;
        }

        public HomeTabQosParamsBuilder withState(QosState state) {
            this.state = state;
            return this;
        }

        public HomeTabQosParamsBuilder withStrategy(PreloadStrategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public HomeTabQosParamsBuilder withLowDevice(boolean lowDevice) {
            this.lowDevice = lowDevice;
            return this;
        }

        public HomeTabQosParams build() {
            HomeTabQosParams homeTabQosParams = new HomeTabQosParams();
            homeTabQosParams.bizId = this.bizId;
            homeTabQosParams.strategy = this.strategy;
            homeTabQosParams.subBizId = this.subBizId;
            homeTabQosParams.lowDevice = this.lowDevice;
            homeTabQosParams.state = this.state;
            return homeTabQosParams;
        }
    }

    @Override
    public String toString() {
        // Prints raw field values, so a null id appears as 'null' inside the quotes.
        return "HomeTabQosParams{" +
                "bizId='" + bizId + '\'' +
                ", subBizId='" + subBizId + '\'' +
                ", state=" + state +
                ", strategy=" + strategy +
                ", lowDevice=" + lowDevice +
                '}';
    }
}
