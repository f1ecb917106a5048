package com.iqiyi.acg.runtime.seed.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The seed-package service's answer (ApiSeedPackageServer.getSeedPackage): code "A00000" and a
 * list of packages, each with its seed code, version, download URL and MD5.
 */
public class SeedPackageBean {

    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("seed_code")
        private String seedCode;
        private int version;
        @SerializedName("seed_package_url")
        private String seedPackageUrl;
        @SerializedName("seed_package_md5")
        private String seedPackageMd5;

        public String getSeedCode() {
            return seedCode;
        }

        public int getVersion() {
            return version;
        }

        public String getSeedPackageUrl() {
            return seedPackageUrl;
        }

        public String getSeedPackageMd5() {
            return seedPackageMd5;
        }
    }
}
