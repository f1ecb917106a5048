/*
 * Gson-mapped holder for A/B test settings: a list of Data entries from "ab_test_config" and a
 * string array from "ab_test_white". ChannelConfigBean builds one from its own fields of the same
 * names. Each Data entry carries a name, a file name part, a format, an id list, an id type and a
 * tail list.
 */
package com.iqiyi.danmaku.config.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ABTestBean {
    @SerializedName("ab_test_config")
    private List<Data> ab_test_config;
    @SerializedName("ab_test_white")
    private String[] whiteList;

    /**
     * Stores both references as given, and either may be null.
     */
    public ABTestBean(List<Data> interfaceConfig, String[] whiteList) {
        this.ab_test_config = interfaceConfig;
        this.whiteList = whiteList;
    }

    public List<Data> getAb_test_config() {
        return ab_test_config;
    }

    public String[] getWhiteList() {
        return whiteList;
    }

    public void setAb_test_config(List<Data> ab_test_config) {
        this.ab_test_config = ab_test_config;
    }

    public void setWhiteList(String[] whiteList) {
        this.whiteList = whiteList;
    }

    public static class Data {
        @SerializedName("name")
        private String name;
        @SerializedName("fileNameExtend")
        private String fileNameExtend;
        @SerializedName("format")
        private String format;
        @SerializedName("idArray")
        private long[] idArray;
        @SerializedName("idType")
        private long idType;
        @SerializedName("tailArray")
        private String[] tailArray;

        /**
         * Maps null and empty values to "".
         */
        public String getFileNameExtend() {
            return TextUtils.isEmpty(fileNameExtend) ? "" : fileNameExtend;
        }

        /**
         * Uses the raw field without that fallback: "abc" gives "abc.z", and a null field gives
         * "null.z".
         */
        public String getFullFileName() {
            return fileNameExtend + ".z";
        }

        public long[] getIdArray() {
            return idArray;
        }

        public long getIdType() {
            return idType;
        }

        public String getName() {
            return TextUtils.isEmpty(name) ? "" : name;
        }

        public String[] getTailArray() {
            return tailArray;
        }

        public void setFileNameExtend(String fileNameExtend) {
            this.fileNameExtend = fileNameExtend;
        }

        public void setIdArray(long[] idArray) {
            this.idArray = idArray;
        }

        /**
         * Takes an int, which is widened to the long field.
         */
        public void setIdType(int idType) {
            this.idType = idType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTailArray(String[] tailArray) {
            this.tailArray = tailArray;
        }
    }
}
