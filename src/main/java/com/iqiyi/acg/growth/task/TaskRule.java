/*
 * Gson models for task configuration: a task code, an API URL, a retry policy and a list of
 * disallowed rules, each matching channel, device, type, vertical and version ranges. Version
 * strings arrive as interval text, and parseVersions turns them into VersionRange objects. The
 * rules therefore need parseDisallowedRules after Gson parsing and before getRanges is read.
 * VersionRange.isInRange then tests a version against one interval by comparing dot-separated
 * numeric segments.
 */
package com.iqiyi.acg.growth.task;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TaskRule {
    @SerializedName("task_code")
    private String taskCode;
    @SerializedName("api_url")
    private String apiUrl;
    @SerializedName("retry")
    private RetryPolicy2 retry;
    @SerializedName("disallowed")
    private List<DisallowedRule> disallowed;

    public String getApiUrl() {
        return apiUrl;
    }

    public List<DisallowedRule> getDisallowed() {
        return disallowed;
    }

    public RetryPolicy2 getRetry() {
        return retry;
    }

    public String getTaskCode() {
        return taskCode;
    }

    /**
     * Must run after Gson parsing, which fills only versions. Until then each rule's getRanges()
     * returns null. A null list is skipped.
     */
    public void parseDisallowedRules(){
        if(disallowed == null){
            return;
        }
        for(DisallowedRule rule : disallowed){
            rule.parseVersions();
        }
    }


    public static class RetryPolicy2 {

        // no retry count is kept, so this always fails
        public int getMaxRetry() {
            throw null;
        }
    }

    /**
     * A single Gson-mapped rule. A device_id absent from the JSON leaves deviceId at 0.
     */
    public static class DisallowedRule {
        @SerializedName("channel_code")
        private String channelCode;
        @SerializedName("device_id")
        private int deviceId;
        @SerializedName("type_code")
        private String typeCode;
        @SerializedName("vertical_code")
        private String verticalCode;
        @SerializedName("versions")
        private List<String> versions;

        public String getChannelCode() {
            return channelCode;
        }

        public int getDeviceId() {
            return deviceId;
        }

        public String getTypeCode() {
            return typeCode;
        }

        /**
         * Filled only by parseVersions; it holds null before the first call.
         */
        public List<VersionRange> getRanges() {
            return ranges;
        }

        /**
         * Not annotated and not in the JSON; it is derived from versions.
         */
        private List<VersionRange> ranges;

        public String getVerticalCode() {
            return verticalCode;
        }

        //(a, b], [a, b)...
        public void parseVersions(){
            if(versions == null){
                return;
            }
            if(ranges == null){
                ranges = new ArrayList<>();
            }
            // Clearing makes repeated calls rebuild the list instead of appending duplicates.
            ranges.clear();
            for(String r : versions){
                VersionRange range = new VersionRange();
                if(r == null || r.isEmpty()){
                    continue;
                }
                char edge = r.charAt(0);
                switch (edge){
                    case '(':
                        range.setMinInclusive(false);
                        break;
                    case '[':
                        range.setMinInclusive(true);
                        break;
                    default:
                        // This continue sits inside a switch within the for loop, so it skips to
                        // the next string and drops an entry without a valid opening bracket.
                        continue;
                }
                edge = r.charAt(r.length() - 1);
                switch (edge){
                    case ')':
                        range.setMaxInclusive(false);
                        break;
                    case ']':
                        range.setMaxInclusive(true);
                        break;
                    default:
                        continue;
                }
                // The first comma splits the bounds, so "[1,2,3]" gives min "1" and max "2,3".
                // Such a range later fails parsing in isInRange and never matches.
                int comma = r.indexOf(',');
                if(comma < 0){
                    continue;
                }
                // Bracket, comma and surrounding spaces are cut away; for example, "( 1.2 , 3 ]"
                // gives "1.2" and "3".
                String minStr = r.substring(1, comma).trim();
                String maxStr = r.substring(comma + 1, r.length() - 1).trim();
                if(minStr == null || minStr.isEmpty()
                        || maxStr == null || maxStr.isEmpty()){
                    continue;
                }
                range.setMinVersion(minStr);
                range.setMaxVersion(maxStr);
                ranges.add(range);
            }
        }
    }

    /**
     * 版本号比较，采用"."分隔，逐段比较，遇到不相等位置，确定比较结果。
     * 注意：
     * 1. 不可以小数比较，小数点两端按不同等级对待。如2.15.0可以，2.3比较时1.153.0 > 1.22.0;
     * 2. 如果待定版本穷尽了，且全部相等，则待定版本较小。如1.0 < 1.0.0;
     */
    public static class VersionRange {
        private String minVersion;
        private String maxVersion;
        private boolean minInclusive;
        private boolean maxInclusive;

        public void setMaxInclusive(boolean maxInclusive) {
            this.maxInclusive = maxInclusive;
        }

        public void setMinInclusive(boolean minInclusive) {
            this.minInclusive = minInclusive;
        }

        public void setMinVersion(String minVersion) {
            this.minVersion = minVersion;
        }

        /**
         * Trace for [1.0, 2.0): "1.5" gives compMin 1 and compMax -1, so it is in range. "2.0"
         * gives compMax 0 with maxInclusive false, so it is out. "1.0.0" is above "1.0", so it
         * passes even an exclusive minimum.
         */
        public boolean isInRange(String version) {
            if (version == null || version.isEmpty()
                    || minVersion == null || minVersion.isEmpty()
                    || maxVersion == null || maxVersion.isEmpty()) {
                return false;
            }
            try {
                int compMin = compareVersions(version, minVersion);
                int compMax = compareVersions(version, maxVersion);
                return (compMin > 0 || (compMin == 0 && minInclusive))
                        && (compMax < 0 || (compMax == 0 && maxInclusive));
            } catch (NumberFormatException e) {
                return false;
            }
        }

        public void setMaxVersion(String maxVersion) {
            this.maxVersion = maxVersion;
        }


        /**
         * Returns 1, -1 or 0. Each segment is compared as an int, so "1.10" is above "1.9".
         * String.split drops trailing empty strings, so "1.0." compares like "1.0".
         */
        private int compareVersions(String self, String other) {
            String[] selfSegs = self.split("\\.");
            String[] otherSegs = other.split("\\.");
            int selfLen = selfSegs.length;
            int otherLen = otherSegs.length;
            for (int i = 0; i < Math.min(selfLen, otherLen); i++) {
                int sSub = Integer.parseInt(selfSegs[i]);
                int oSub = Integer.parseInt(otherSegs[i]);
                if (sSub > oSub) {
                    return 1;
                } else if (sSub < oSub) {
                    return -1;
                }
            }
            //equal when run through all digits
            if (selfLen > otherLen) {
                return 1;
            } else if (selfLen < otherLen) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
