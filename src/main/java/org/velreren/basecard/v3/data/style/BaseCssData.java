/*
 * Base for versioned CSS data: subclasses resolve the name and version, and setName and setVersion
 * store local values that subclasses can return.
 */
package org.velreren.basecard.v3.data.style;

import org.velreren.basecard.common.utils.CardTextUtils;
import org.velreren.basecard.v3.data.Versionable;
import org.velreren.basecard.v3.data.trace.DataTraceMark;
import org.velreren.basecard.v3.style.Theme;

public abstract class BaseCssData implements Versionable<String> {
    protected String localName;
    protected String localVersion;
    public DataTraceMark traceMark;
    public transient Theme cssTheme;

    public abstract String getName();

    @Override
    public int compareVersion(String newVersion) {
        // A null or empty candidate version yields 1 without any comparison; otherwise the current
        // getVersion() is compared with it through CardTextUtils.versionCompare.
        return CardTextUtils.isNullOrEmpty(newVersion) ? 1 : CardTextUtils.versionCompare(getVersion(), newVersion);
    }

    public void setName(String name) {
        localName = name;
    }

    public void setVersion(String version) {
        localVersion = version;
    }
}
