/*
 * Concrete CSS data whose name and version come from its CssText data when present, and otherwise
 * from the locally set values.
 */
package org.velreren.basecard.v3.data.style;

public class PureCssData extends BaseCssData{
    public int code;
    public CssText data;

    @Override
    public String getName() {
        return data != null ? data.name : localName;
    }

    public String getVersion() {
        return data != null ? data.version : localVersion;
    }
}
