/*
 * Holds cloud-delivered task rules and answers, per task, whether a request is allowed and which
 * retry policy applies. The rule list arrives through the package-visible configs field, which
 * ResponseCallback sets after a successful fetch; while it is null every check allows access and
 * getConfigValue returns null. Both queries pick a rule through findConfig, and isAllowed then
 * matches that rule's disallowed entries and version ranges.
 */
package com.iqiyi.acg.growth;

import com.iqiyi.acg.growth.task.TaskRule;
import com.velreren.baselib.utils.app.PackageVersions;

import java.util.List;

import org.velreren.context.QyContext;

public class CloudControlManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private volatile static CloudControlManager instance;
    List<TaskRule> configs;

    public static CloudControlManager getInstance() {
        if (instance == null) {
            synchronized (CloudControlManager.class) {
                if (instance == null) {
                    instance = new CloudControlManager();
                }
            }
        }
        return instance;
    }


    public TaskRule.RetryPolicy2 getConfigValue(String key, boolean isApiUrl) {
        if (configs == null) {
            return null;
        }
        TaskRule rule = findConfig(key, isApiUrl);
        if (rule == null) {
            return null;
        }
        return rule.getRetry();
    }


    /**
     * 禁用检测
     */
    public boolean isAllowed(String key, boolean isApiUrl,
                             String deviceId, String requestId,
                             String verticalCode, String taskCode) {

        if (configs == null) {
            return true;
        }
        TaskRule rule = findConfig(key, isApiUrl);

        if (rule == null) {
            return true;
        }
        List<TaskRule.DisallowedRule> disallowed = rule.getDisallowed();
        if (disallowed == null) {
            return true;
        }
        TaskRule.DisallowedRule _r = null;
        // The first matching entry wins; a match needs deviceId equal to the entry's device id
        // turned into a string with "" + (a null id becomes "null"), requestId equal to its
        // vertical code, and a type match.
        for (TaskRule.DisallowedRule r : disallowed) {
            if (!deviceId.equals("" + r.getDeviceId())) {
                continue;
            }
            if (!requestId.equals(r.getVerticalCode())) {
                continue;
            }
            // A null type code matches any task; otherwise verticalCode must equal it and taskCode
            // must equal the channel code unless that is null. Example: type "A" with channel null
            // matches verticalCode "A" with any taskCode.
            boolean taskCodeMatch = r.getTypeCode() == null;
            if (!taskCodeMatch) {
                taskCodeMatch = verticalCode.equals(r.getTypeCode())
                        && (r.getChannelCode() == null || taskCode.equals(r.getChannelCode()));
            }
            if (taskCodeMatch) {
                _r = r;
                break;
            }
        }

        if (_r == null) {
            return true;
        }

        List<TaskRule.VersionRange> ranges = _r.getRanges();
        // A matched entry without version ranges does not block access.
        if (ranges == null || ranges.isEmpty()) {
            return true;
        }
        String currentVer = PackageVersions.getVersionName(QyContext.sAppContext);
        // One range containing the installed version name is enough to block; the entry blocks
        // nothing when no range contains it.
        for (TaskRule.VersionRange range : ranges) {
            if (range.isInRange(currentVer)) {
                return false;
            }
        }
        return true;
    }

    private TaskRule findConfig(String key, boolean isApiUrl) {
        if (configs == null) {
            return null;
        }
        TaskRule rule = null;
        // Returns the first rule whose api url (when isApiUrl) or task code (otherwise) equals
        // key, or null if none does.
        for (TaskRule cfg : configs) {
            if (isApiUrl && key.equals(cfg.getApiUrl())) {
                rule = cfg;
                break;
            }
            if (!isApiUrl && key.equals(cfg.getTaskCode())) {
                rule = cfg;
                break;
            }
        }
        return rule;
    }

}
