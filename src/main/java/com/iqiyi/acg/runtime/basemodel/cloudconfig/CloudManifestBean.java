/*
 * Holds the cloud-returned feature and config sections and defines equality by the Gson JSON of
 * the whole bean. Two instances are equal exactly when their serialized fields match, and hashCode
 * agrees with that.
 */
package com.iqiyi.acg.runtime.basemodel.cloudconfig;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

/**
 * desc   : 云端返回的配置信息
 */
public class CloudManifestBean extends AcgSerializeBean {
    public FeatureBean feature;
    public ConfigBean config;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CloudManifestBean)) {
            return false;
        }
        CloudManifestBean other = (CloudManifestBean) obj;
        return TextUtils.equals(this.toString(), other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
