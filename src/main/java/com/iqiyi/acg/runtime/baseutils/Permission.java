/*
 * Immutable result for one permission: its name, whether it is granted and whether a rationale
 * should be shown; instances compare by all three fields.
 */
package com.iqiyi.acg.runtime.baseutils;

public class Permission {

    public final String name;
    public final boolean granted;
    public final boolean shouldShowRationale;

    /**
     * showSystemTip is stored as shouldShowRationale.
     */
    public Permission(String name, boolean granted, boolean showSystemTip) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRationale = showSystemTip;
    }

    @Override
    public boolean equals( Object o) {
        if (this == o) return true;
        // Requires the exact class, so a subclass never equals a Permission; name must be non-null
        // for equals and hashCode.
        if (o == null || Permission.class != o.getClass()) return false;

        Permission that = (Permission) o;

        if (granted != that.granted) return false;
        if (shouldShowRationale != that.shouldShowRationale) return false;
        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                ", shouldShowRequestPermissionRationale=" + shouldShowRationale +
                '}';
    }

}
