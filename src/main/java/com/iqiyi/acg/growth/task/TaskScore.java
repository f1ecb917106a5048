/*
 * Gson model of a score total for one vertical code and type code. A missing "totalScore" leaves
 * totalScore at 0, and missing codes stay null.
 */
package com.iqiyi.acg.growth.task;

import com.google.gson.annotations.SerializedName;

public class TaskScore {

        @SerializedName("verticalCode")
        private String verticalCode;
        @SerializedName("typeCode")
        private String typeCode;
        @SerializedName("totalScore")
        private int totalScore;


    public int getTotalScore() {
        return totalScore;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getVerticalCode() {
        return verticalCode;
    }
}
